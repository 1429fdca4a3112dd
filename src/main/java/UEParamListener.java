/** The method "paramChanged" is called whenever param changes */

public interface UEParamListener
{
  /**
   * param is the object that changed, such as the UEDouble itself or the whole
   * TreeMapUECompoundParam.
   */
  public void paramChanged(Object param);
}
