/*
 * Keeps labelled sub-parameters in a sorted map and notifies registered listeners after each
 * change made through put, putAll, remove or clear. Editors walk the contents with
 * getSubParamEnumerator, which wraps each map entry as a label and object pair, and they subscribe
 * with addUEParamListener to hear about changes.
 */
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;

public class TreeMapUECompoundParam extends TreeMap implements UECompoundParam, Serializable
{
  /**
   * Listeners in registration order. addUEParamListener keeps out duplicates, so each listener is
   * called once per change.
   */
  Vector UEParamListeners;

  public TreeMapUECompoundParam() {
    super();
    UEParamListeners = new Vector();
  }

  /**
   * Calls the no-argument super constructor and copies afterwards, because the overridden putAll
   * notifies listeners and the vector must exist by then.
   */
  public TreeMapUECompoundParam(java.util.Map t) {
    super();
    UEParamListeners = new Vector();
    putAll(t);
  }

  public Object put(Object key, Object value){
    Object old = super.put(key, value);
    notifyUEParamListeners();
    return old;
  }

  public void putAll(Map t){
    super.putAll(t);
    notifyUEParamListeners();
  }

  public Object remove(Object key){
    Object old = super.remove(key);
    notifyUEParamListeners();
    return old;
  }
  
  public void clear(){
    super.clear();
    notifyUEParamListeners();
  }

  /** Subparam object to which this class' Iterator returns links
      (see below). */
  public class TMSubParam implements UECompoundParam.UESubParam {
    public String label;
    public Object subObject;
    public String getLabel() { return label; }
    public Object getSubObject() { return subObject; }
  }


  /** Custom links TreeMap entry sets to UESubParams, one TMSubParam per
      entry in the set. */
  class MyIterator implements Iterator {
    protected Iterator treeMapIterator;
    MyIterator(Iterator treeMapIterator) { this.treeMapIterator = treeMapIterator; }
    public boolean hasNext() { return treeMapIterator.hasNext(); }
    public void remove() { treeMapIterator.remove(); }
    public Object next() { 
      Map.Entry entry = (Map.Entry) treeMapIterator.next();
      TMSubParam t = new TMSubParam();
      // Keys must be Strings; any other key type throws ClassCastException here when its entry is
      // reached.
      t.label = (String) entry.getKey();
      t.subObject = entry.getValue();
      return t;
    }
  }

  /** Method to return the Iterator described above. */
  public Iterator getSubParamEnumerator() {
    // Entries come in the map's key order, so labels appear sorted.
    return new MyIterator(entrySet().iterator());
  }
  
  public void addUEParamListener(UEParamListener uepl){
    if(!UEParamListeners.contains(uepl)){
      UEParamListeners.add(uepl);
    }
  }

  public void removeUEParamListener(UEParamListener t){
    UEParamListeners.remove(t);
  }

  public void notifyUEParamListeners(){
    for(int i=0; i<UEParamListeners.size(); i++){
      UEParamListener uepl = (UEParamListener) UEParamListeners.get(i);
      // Each listener receives the whole map as the changed param.
      uepl.paramChanged(this);
    }
  }

  /**
   * Holder whose fields main hands to UETreeEditor together with a label.
   */
  static class TestWooger
  {
    public TreeMapUECompoundParam testTree;
    public UEDouble testDouble;
    public TestWooger() {
      testTree = new TreeMapUECompoundParam();
      testDouble = new UEDouble(42);
    }
  }

  static void main(String[] args) {
    TestWooger w = new TestWooger();
    w.testTree.put("Eenie", new UEDouble(0.3));
    w.testTree.put("Meanie", new UEDouble(0.6));
    UETreeEditor ct = new UETreeEditor(w, "woog");
    JFrame f = new JFrame("woog");
    f.setContentPane(ct);
    f.pack();
    f.setVisible(true);
  }
}
