/**
 * Holds a closed subrange of a bounding interval, defaulting to [0, 1] within [0, 1] with
 * degenerate ranges disallowed. userEdit asks ParameterDialogs.getBoundedDoubleRange for a new
 * range, which returns the current range on cancel or invalid input, then stores the result and
 * notifies listeners. setRange does the same without any checking. setBoundingRange changes the
 * bounds without notifying, so new bounds take effect at the next edit.
 */
class UEBoundedDoubleRange extends UEParamHelper
{
  private double rangemin, rangemax;
  private double boundmin, boundmax;
  private boolean allowDegenerate;
  
  public UEBoundedDoubleRange(){
    super();
    boundmin = 0;
    boundmax = 1;
    rangemin = 0;
    rangemax = 1;
    allowDegenerate = false;
  }
  
  public UEBoundedDoubleRange(double boundmin, double boundmax, double rangemin, double rangemax, boolean allowDegenerate){
    super();
    this.boundmin = boundmin;
    this.boundmax = boundmax;
    this.rangemin = rangemin;
    this.rangemax = rangemax;
    this.allowDegenerate = allowDegenerate;
  }
  
  public void setBoundingRange(double boundmin, double boundmax){
    this.boundmin = boundmin;
    this.boundmax = boundmax;
  }

  public void setRange(double rangemin, double rangemax){
    this.rangemin = rangemin;
    this.rangemax = rangemax;
    notifyUEParamListeners();
  }

  public double getBoundingMin(){
    return boundmin;
  }

  public double getBoundingMax(){
    return boundmax;
  }

  public double getMin(){
    return rangemin;
  }
  
  public double getMax(){
    return rangemax;
  }
    

  public void userEdit(UEEditEvent ev){
    DoubleRange newRange = ParameterDialogs.getBoundedDoubleRange
	(boundmin, boundmax, rangemin, rangemax, allowDegenerate,
	 "Enter a " + (allowDegenerate?"":"nondegenerate ") +
	 "floating-point range that is a subrange of [" + boundmin + ", " + boundmax + "]: ",
	 ev.externParamName);
      // Listeners are notified even when the dialog fell back to the old range.
      rangemin = newRange.min;
      rangemax = newRange.max;
      notifyUEParamListeners();
  }
  
  public String userViewString(String externParamName){
    return externParamName + " = [" + rangemin + ", " + rangemax + "]";
  }
}
