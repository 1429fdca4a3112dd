/*
 * Base class for single-value params. It keeps a duplicate-free listener list and calls
 * paramChanged on each listener. Its userEdit does nothing and its userViewString returns an empty
 * string unless a subclass overrides them.
 */
import java.io.Serializable;
import java.util.Vector;

public class UEParamHelper implements UEParam, Serializable
{
  Vector UEParamListeners;

  UEParamHelper(){
    UEParamListeners = new Vector();
  }

  public void userEdit(UEEditEvent ev){
  }

  public String userViewString(String externalName){
    return "";
  }
  
  public void addUEParamListener(UEParamListener uepl){
    if(!UEParamListeners.contains(uepl)){
      UEParamListeners.add(uepl);
    }
  }
  
  public void removeUEParamListener(UEParamListener uepl){
    UEParamListeners.remove(uepl);
  }
  
  public void notifyUEParamListeners(){
    // Iterating over a copy lets a listener add or remove listeners inside paramChanged without
    // disturbing this loop.
    Vector v = (Vector) UEParamListeners.clone();
    for(int i=0; i<v.size(); i++){
      UEParamListener uepl = (UEParamListener) v.get(i);
      uepl.paramChanged(this);
    }
  }

}
