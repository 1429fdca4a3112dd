/** Class used to store scalar values of double type and
    provides a UEParam interface for these values. */

class UEDouble extends UEParamHelper
{
   private double val;
  
  public UEDouble(){
    super();
    this.val = 0.0;
  }

  public UEDouble(double a){
    super();
    this.val = a;
  }

  public double getVal(){
    return val;
  }

  public void setVal(double a){
    this.val = a;
    notifyUEParamListeners();
  }

 
  /**
   * Any double is accepted. Cancel or bad text re-sets the current value, which still notifies
   * listeners.
   */
  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getDouble(val, "Enter a floating-point value: ",
				      ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
