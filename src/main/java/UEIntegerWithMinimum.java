/** Class used to store scalar values of integer type and
    provides a UEParam interface for these values. */

class UEIntegerWithMinimum extends UEParamHelper
{
  private int val;
  /**
   * The minimum is enforced only by the edit dialog. The two-argument constructor and setVal
   * accept values below min.
   */
  private int min;
  
  /**
   * Both the value and the minimum default to 1.
   */
  public UEIntegerWithMinimum(){
    super();
    val = 1;
    min = 1;
  }

  public UEIntegerWithMinimum(int min){
    super();
    this.min = min;
    this.val = min;
  }

  public UEIntegerWithMinimum(int min, int val){
    super();
    this.min = min;
    this.val = val;
  }

  public int getVal(){
    return val;
  }

  public void setVal(int a){
    this.val = a;
    notifyUEParamListeners();
  }

 
  public void userEdit(UEEditEvent ev){
    setVal(ParameterDialogs.getIntWithMin(min, val, 
					  "Enter a integer greater than or equal to " + min + ": ",
					  ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + val;
  }

}
