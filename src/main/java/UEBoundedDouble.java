/** Class used to store scalar values of double type within inclusive
    bounds and provides a UEParam interface for these values. */

class UEBoundedDouble extends UEParamHelper
{
  private double val;
  private double min, max;

  /**
   * The bounds are enforced only by the edit dialog; the constructor and setVal take any value.
   */
  public UEBoundedDouble(double val, double min, double max){
    super();
    this.val = val;
    this.min = min;
    this.max = max;
  }

  public double getVal(){
    return val;
  }

  public void setVal(double a){
    val = a;
    notifyUEParamListeners();
  }

  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getDouble(min, max, val,
				      "Enter a floating-point value in [" + min + ", " + max + "]: ",
				      ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
