/** Class used to store scalar values of boolean type and
    provides a UEParam interface for these values. */

class UEBoolean extends UEParamHelper
{
   private boolean val;
  
  public UEBoolean(){
    super();
    val = false;
  }

  public UEBoolean(boolean a){
    super();
    val = a;
  }

  public boolean getVal(){
    return val;
  }

  public void setVal(boolean a){
    val = a;
    notifyUEParamListeners();
  }

 
  /**
   * Editing needs no dialog: each edit flips the value and notifies listeners.
   */
  public void userEdit(UEEditEvent ev){
    setVal(!getVal());
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
