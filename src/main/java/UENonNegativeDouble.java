/**
 * Holds a double edited through ParameterDialogs.getDoubleWithMin with a minimum of 0, so a user
 * edit below 0 reverts to the current value, while setVal and the constructor accept any value.
 */
class UENonNegativeDouble extends UEParamHelper
{
  private double val;

  public UENonNegativeDouble(){
    super();
    val = 0.0;
  }

  public UENonNegativeDouble(double a){
    super();
    val = a;
  }

  public double getVal(){
    return val;
  }

  public void setVal(double a){
    val = a;
    notifyUEParamListeners();
  }

  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getDoubleWithMin(0, val, "Enter a nonnegative floating-point value: ",ev.externParamName));
  }
  
  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }
}
