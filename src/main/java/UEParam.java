/** The purpose of this interface is to
define the public interface that user
editable parameters must support.
</p><p>

* void userEdit(UEEditEvent) the basic user interface to editing a
UEParam object.  The UEParamListener mechanism allows a UEEditor to
insure that the modifications to a UEParam are reflected properly in the UI.
* String userViewString(java.lang.String) this method is used to provide
access to a string description of the state of an editable parameter.
*/

public interface UEParam
{

  /** Method which provides the user edit of a param. */
  public void userEdit(UEEditEvent ev);
  /**
   * The containing name is prefixed to the state, e.g. a UEDouble of 0.5 named "alpha" gives
   * "alpha = 0.5".
   */
  public String userViewString(String externalName);
  public void addUEParamListener(UEParamListener uepl);
  public void removeUEParamListener(UEParamListener uepl);
}
