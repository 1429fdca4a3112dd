import javax.swing.JFrame;

/** A UEOption object provides a UEParam containing an arbitrary number of
   strings, provided by the user at object creation time.  The value field of
   a UEOption is used to return the index of the selected option. */

class UEOption extends UEParamHelper
{
  private String options[];
  int currentOption;

  public UEOption(String[] options, int currentOption){
    super();
    // The array is copied, so later changes to the caller's array do not alter the choices; the
    // strings themselves are shared.
    this.options = new String[options.length];
    for(int i=0; i<this.options.length; i++){
      this.options[i] = options[i];
    }
    // The index is not range-checked. An index outside options makes userViewString and userEdit
    // throw ArrayIndexOutOfBoundsException.
    this.currentOption = currentOption;
  }
  
  public int getVal(){
    return currentOption;
  }
  
  public void setVal(int a){
    currentOption = a;
    notifyUEParamListeners();
  }

  public void userEdit(UEEditEvent ev){
    // Cancelling returns currentOption, which is re-set and still notifies listeners.
    setVal(ParameterDialogs.getOneOption(options, currentOption, "Choose one: ",
					 ev.externParamName));
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + options[currentOption];
  }


  public static void main(String[] arg) {
    String[] store = {"Option 1", "Option 2", "Option 3"};
    UEOption uo = new UEOption(store, 1);
    UETreeEditor ct = new UETreeEditor(uo,"option");
    JFrame f = new JFrame("option");
    f.setContentPane(ct);
    f.pack();
    f.setVisible(true);
  }
  
}
