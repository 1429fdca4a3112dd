/** Class used to store scalar values of integer type and
    provides a UEParam interface for these values. */

class UEInteger extends UEParamHelper
{
   private int val;
  
  public UEInteger(){
    super();
    val = 0;
  }

  public UEInteger(int a){
    super();
    val = a;
  }

  public int getVal(){
    return val;
  }

  public void setVal(int a){
    val = a;
    notifyUEParamListeners();
  }

  /**
   * Any int is accepted. Cancel or bad text keeps the current value but still notifies listeners.
   */
  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getInt(val, "Enter an integer: ",
				      ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
