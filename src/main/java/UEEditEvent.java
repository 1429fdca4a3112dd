import java.awt.Component;

// Used to pass info to trigger the user edit method on a UEParam so
//   that the interface for editing the param can be made available.

// It carries the evoking component along with the current mouse
//   coordinates relative to that component so the dialog can be
//   presented as a popup.

public class UEEditEvent
{
  /** Used if this is a compound param.  The name of this param as
      contained in its enclosing param.  */
  public String externParamName;
  /**
   * The shown editors pass a null parent to their dialogs and use externParamName as the dialog
   * title.
   */
  public Component evoker;
  public int x, y;
}
