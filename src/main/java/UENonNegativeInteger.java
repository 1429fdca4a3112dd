/** Class used to store scalar values of integer type and
    provides a UEParam interface for these values. */

class UENonNegativeInteger extends UEParamHelper
{
  private int val;
  
  public UENonNegativeInteger(){
    super();
    val = 0;
  }

  public UENonNegativeInteger(int a){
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
   * The inclusive lower bound of 0 is enforced only by this dialog; the constructor and setVal
   * accept negative values as given.
   */
  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getIntWithMin(0, val, "Enter a nonnegative integer: ",
					  ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
