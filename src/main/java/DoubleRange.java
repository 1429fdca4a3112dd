/** A floating-point range from min to max, as returned by
    ParameterDialogs.getBoundedDoubleRange. */

public class DoubleRange
{
  public double min, max;

  public DoubleRange(double min, double max){
    this.min = min;
    this.max = max;
  }
}
