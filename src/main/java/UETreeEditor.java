import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel that shows an object as a JTree. UEParam nodes are rebuilt when their param changes, and
 * right-clicking one of them opens its editor.
 */
class UETreeEditor extends JPanel
{
  JTree tree;
  DefaultMutableTreeNode root;
  DefaultTreeModel treeModel;

  //====================================================================
  // UETreeEditor methods.  This section has methods for displaying
  // objects in a tree view, with mouse handlers for editing them.
  //====================================================================

  // If necessary, this could be replaced for speed with one that built a hashtable of listeners
  // to remove.
  void recursiveRemoveListeners(DefaultMutableTreeNode parent)
  {
    // Every node here was built by objectStuffToTreeNode, so its user object is always a
    // TreeNodeUserData.
    TreeNodeUserData parentUserData = (TreeNodeUserData) (parent.getUserObject());
    Object o = parentUserData.object;
    try
    {
      ((UEParam) o).removeUEParamListener(parentUserData.listener);
    }
    catch (Exception e)
    {
      // It's OK if the object in question doesn't implement UEParam.  We just shouldn't
      // have registered it as a listener the first time.
    }
    // Recursing over the whole subtree unhooks nested UEParams too, not just this node's own
    // object.
    for (int i = 0; i < parent.getChildCount(); i++)
      recursiveRemoveListeners((DefaultMutableTreeNode) (parent.getChildAt(i)));
  }

  /**
   * Call the UETreeEditor's cleanup method before you stop using it so that it is
   * knocked out of any parameter listener lists it put itself on.
   */
  public void cleanup()
  {
    if (root != null)
      recursiveRemoveListeners(root);
  }

  /**
   * Registered only on nodes whose object is a UEParam. On a change it rebuilds that node's
   * subtree, because the view string and the children may both differ afterwards.
   */
  class UETreeEditorListener implements UEParamListener
  {
    DefaultMutableTreeNode node;
    UETreeEditorListener(DefaultMutableTreeNode _node)
    {
      node = _node;
    }

    public void paramChanged(Object generatingParam)
    {
      TreeNodeUserData myNodeUserData = (TreeNodeUserData) (node.getUserObject());
      Object o = myNodeUserData.object;
      // I may as well reuse this; it was already computed.
      String nameOfParamGivenToObject = myNodeUserData.varString;
      // The old subtree's listeners must come off before rebuilding. Otherwise they stay on the
      // params and keep firing for nodes that are no longer in the tree.
      recursiveRemoveListeners(node);
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) (node.getParent());
      // A node with no parent is the root, so the rebuilt node replaces the model's root.
      if (parentNode == null)
      {
        root = objectStuffToTreeNode(o, nameOfParamGivenToObject);
        treeModel.setRoot(root);
      }
      else
      {
        // Reinserting at the same index keeps the node's place among its siblings.
        int myIndex = parentNode.getIndex(node);
        parentNode.remove(myIndex);
        // The object is a UEParam here, so the rebuild never returns null.
        DefaultMutableTreeNode newNode = objectStuffToTreeNode(o, nameOfParamGivenToObject);
        parentNode.insert(newNode, myIndex);
        // Tells the JTree to redraw the replaced subtree.
        treeModel.nodeStructureChanged(newNode);
      }
    }
  }

  //====================================================================
  // This group of methods is used for collecting all of the declared fields
  // of a class and of its superclasses.
  //====================================================================
  private static void getAllFieldsHelper(String cName, Vector v) throws ClassNotFoundException
  {
    Class c = Class.forName(cName);
    Field[] thisClassFields = c.getDeclaredFields();
    for (int i = 0; i < thisClassFields.length; i++)
    {
      // Subclass fields come first, then each superclass's fields in turn up the chain.
      v.add(thisClassFields[i]);
    }
    // Object has no superclass, so the recursion stops there.
    Class parent = c.getSuperclass();
    if (parent != null)
      getAllFieldsHelper(parent.getName(), v);    // Recurse if there is a parent.
//    getFields and getDeclaredFields apparently actually are designed to operate
//    like this.  E.g., if I declare class A {public int x;} and class B extends A {public int y;}
//    then getFields on class B gets x and y, but getDeclaredFields gets only y.
  }

  /**
   * Given the name of a class, look up that class and return a Vector of its full set of declared fields
   * as Field objects.  This includes getting a class's parent's (and its parent's (etc.)) declared fields.
   */
  public static Vector getAllFields(String cName) throws ClassNotFoundException
  {
    Vector v = new Vector();
    getAllFieldsHelper(cName, v);
    return v;
  }
  //====================================================================
  // End field collecting section.
  //====================================================================

  static boolean classImplementsInterface(Class c, Class iface)
  {
    // Only interfaces declared directly on c count. Ones inherited through a superclass or a
    // superinterface do not match.
    Class[] ifaces = c.getInterfaces();
    for (int i = 0; i < ifaces.length; i++)
      if (ifaces[i] == iface)
        return true;
    return false;
  }
  /**
   * User object of every tree node. toString is what the JTree shows as the node's label.
   */
  static class TreeNodeUserData
  {
    public String varString;
    public String varValString;
    public Object object;
    public UETreeEditorListener listener;
    TreeNodeUserData(Object _object, String _varString, String _varValString)
    {
      object = _object;
      varString = _varString;
      varValString = _varValString;
    }
    public String toString()
    {
      return varValString;
    }
  }

  //====================================================================
  // This group of static methods and classes is used for sorting all of
  // the public fields of an object into alphabetical order before we generate
  // a subtree to represent them.
  //====================================================================
  static class FieldSortDummy implements Comparable
  {
    public Field field;
    public FieldSortDummy(Field _field)
    {
      field = _field;
    }
    /**
     * Ordered by name only. Fields of the same name from different classes compare equal, and
     * Arrays.sort keeps such ties in their original order.
     */
    public int compareTo(Object o)
    {
      FieldSortDummy fsd = (FieldSortDummy) o;
      return field.getName().compareTo(fsd.field.getName());
    }

  }
  /**
   * Sorts fs in place by field name. An empty array is left as is.
   */
  static void sortFields(Field[] fs)
  {
    int i;
    int nFields = fs.length;
    FieldSortDummy[] fsds = new FieldSortDummy[nFields];
    for (i = 0; i < fs.length; i++)
      fsds[i] = new FieldSortDummy(fs[i]);
    Arrays.sort(fsds);
    for (i = 0; i < fsds.length; i++)
      fs[i] = fsds[i].field;
  }
  //====================================================================
  // End public Field sorting section.
  //====================================================================


  /*
  Converts an object and its param name to a tree node.

   The pseudocode for this method is in fact:

  objectStuffToTreeNode(object, paramName)
  {
    if object implements UEParam
    {
      node = new node with (object, paramName, object.userViewString(paramName))
      attach event listener to object
    }
    else
      node = new node with (object, paramName, paramName)

    if object implements UECompoundParam
      subobjects = its sub params
    else
      subobjects = its non-primitive, non-null, non-static public fields, sorted by name

    for every subobject of object
    {
      subnode = objectStuffToTreeNode(subobject)
      if subnode is not null
        node.insertChild(subNode)
    }
    if node.childCount > 0 OR object is a UEParam
      return node
    else
      return null
  }


  */
  public DefaultMutableTreeNode objectStuffToTreeNode(Object object, String paramName)
  {
    DefaultMutableTreeNode returnVal = null;
    boolean objectImplementsUEParam = false;
    // Initialization and UEParam check.
    try
    {
      // Throws ClassCastException when the object is not a UEParam, which sends it to the
      // plain-label branch.
      UEParam p = (UEParam) object;
      objectImplementsUEParam = true;
      String viewString = p.userViewString(paramName);
      TreeNodeUserData ud = new TreeNodeUserData(object, paramName, viewString);
      returnVal = new DefaultMutableTreeNode(ud);
      // The listener keeps a reference to this node so that a change can rebuild it in place.
      UETreeEditorListener listener = new UETreeEditorListener(returnVal);
      ud.listener = listener;
      p.addUEParamListener(listener);
    }
    catch (ClassCastException e)
    {
      returnVal = new DefaultMutableTreeNode(new TreeNodeUserData(object, paramName, paramName));
    }
    finally
    {
      // Add all of the subparams as children.
      try
      {
        // A non-compound object makes this cast fail, and it falls through to its public fields
        // below.
        Iterator it = ((UECompoundParam) (object)).getSubParamEnumerator();
        while (it.hasNext())
        {
          UECompoundParam.UESubParam subParam = (UECompoundParam.UESubParam) (it.next());
          String subParamName = subParam.getLabel();
          DefaultMutableTreeNode subParamNode = objectStuffToTreeNode(subParam.getSubObject(), subParamName);
          if (subParamNode != null)
            returnVal.add(subParamNode);
        }
      }
      catch (ClassCastException e)   // oops, not a compound param
      {
        // Objects that are not UECompoundParam get their public fields as children instead.
        Field[] f = object.getClass().getFields();
        // getFields returns public fields only, inherited ones included, so non-public fields such
        // as foooga never appear.
        sortFields(f);
        for (int i = 0; i < f.length; i++)
        {
          Field field = f[i];
          Object subObject;
          try
          {
            subObject = field.get(object);
          }
          catch (java.lang.IllegalAccessException e2)
          {
            throw new Error("Oops.");
          }
          String subParamName = field.getName();
          // Primitive, null and static fields give no child node.
          if (!(field.getType().isPrimitive()) && (subObject != null) && !Modifier.isStatic(field.getModifiers()))
          {
            DefaultMutableTreeNode subParamNode = objectStuffToTreeNode(subObject, subParamName);
            if (subParamNode != null)
              returnVal.add(subParamNode);
          }
        }
      }
    }

    // Objects with no displayable children are dropped unless they are UEParams themselves.
    if (((returnVal.getChildCount() == 0) && !objectImplementsUEParam))
      returnVal = null;
    // May be null. Callers must check before adding the result as a child.
    return returnVal;
  }
  UETreeEditor(Object o, String paramName)
  {
    super();
    // root is null when the object has neither a UEParam nor any displayable children.
    root = objectStuffToTreeNode(o, paramName);
    treeModel = new DefaultTreeModel(root);
    tree = new JTree(treeModel);

    // This business builds me a gridbag layout manager and proceeds to jam the tree into a
    // scrollpane instance that fills this panel.
    GridBagLayout g = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(g);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    c.weightx = 1.0;
    JScrollPane scPane = new JScrollPane(tree);
    g.setConstraints(scPane, c);
    add(scPane);

    // Add mouse handling.
    tree.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Both the row and the path come from the same point. A row of -1 means the click missed
        // every node, and selPath is null then.
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        if (selRow != -1)
        {
          // Only the right button starts an edit.
          if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
          {
            DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) (selPath.getLastPathComponent());
            TreeNodeUserData tnud = (TreeNodeUserData) (mtn.getUserObject());
            // We are only interested if a UEParam was clicked.  If we are not on a UEParam,
            // then there is nothing to edit.
            try
            {
              UEParam p = (UEParam) tnud.object;
              UEEditEvent eventParams = new UEEditEvent();
              // The editor gets the name the param was given in the tree, not the node's view
              // string.
              eventParams.externParamName = tnud.varString;
              eventParams.evoker = tree;
              eventParams.x = e.getX();
              eventParams.y = e.getY();

              // The edit can fire paramChanged, which replaces the clicked node in the tree.
              p.userEdit(eventParams);
            }
            catch (ClassCastException cce)
            {
            }
          }
        }
      }
    }
    );
  }

  //====================================================================
  // End the UETreeEditor methods section.
  //====================================================================

  //====================================================================
  // Test classes used by main.
  //====================================================================
  static class BogoClass77
  {
    int foooga;
    public UEInteger i1;
    BogoClass77()
    {
      i1 = new UEInteger(-888);
    }
  }
  static class BogoClass0
  {
    int x;
    double y;
    public BogoClass77 bc77;
    BogoClass0()
    {
      bc77 = new BogoClass77();
    }
  }
  static class BogoClass1
  {
    public UEInteger i1;
    public UEDouble d1;
    BogoClass1()
    {
      i1 = new UEInteger();
      d1 = new UEDouble();
    }
  }
  static class BogoClass2
  {
    public UEInteger i1;
    public BogoClass1 bc42, bc1_2;
    public BogoClass0 bc0;
    BogoClass2()
    {
      i1 = new UEInteger();
      bc42 = new BogoClass1();
      bc1_2 = new BogoClass1();
      bc0 = new BogoClass0();
    }
  }
  /**
   * Demo showing nested public fields, UEParams and skipped primitive fields.
   */
  public static void main(String[] args)
  {
    BogoClass2 bc2 = new BogoClass2();
    bc2.i1.setVal(77);
    UETreeEditor uTree = new UETreeEditor(bc2, "bc2");
    JFrame jf = new JFrame("bc2");
    jf.setContentPane(uTree);
    jf.pack();
    jf.setVisible(true);
  }
}
