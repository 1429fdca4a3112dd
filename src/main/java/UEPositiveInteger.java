/** Class used to store scalar values of integer type and provides a
    UEParam interface for these values. */

class UEPositiveInteger extends UEParamHelper
{
  private int val;
  
  public UEPositiveInteger(){
    super();
    val = 1;
  }

  public UEPositiveInteger(int a){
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
   * The minimum of 1 is enforced only by this dialog. The one-argument constructor and setVal
   * accept 0 or negatives as given.
   */
  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getIntWithMin(1, val, "Enter a positive integer: ",
					  ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
