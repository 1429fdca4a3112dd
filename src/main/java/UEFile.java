/*
 * Holds a File and lets the user replace it through a Swing file chooser opened on the file's
 * absolute path with the current file preselected. Each setVal notifies listeners.
 */
import java.io.File;

import javax.swing.JFileChooser;

/** Class to store file specifications. */

class UEFile extends UEParamHelper
{
  File file;
  
  public UEFile(){
    super();
    file = new File("");
  }

  public UEFile(String a){
    super();
    file = new File(a);
  }

  public UEFile(File a){
    super();
    file = a;
  }

  public File getVal(){
    return file;
  }

  public void setVal(String a){
    file = new File(a);
    notifyUEParamListeners();
  }

  public void setVal(File a){
    file = a;
    notifyUEParamListeners();
  }
  
  public void userEdit(UEEditEvent ev){
    JFileChooser t = new JFileChooser(file.getAbsolutePath());
    t.setSelectedFile(file);
    // Only an approved choice is stored, so cancelling leaves the file unchanged and sends no
    // notification.
    if(t.showDialog(null,"Select File") == JFileChooser.APPROVE_OPTION){
      setVal(t.getSelectedFile());
    }
  }

  public String userViewString(String externParamName){
    return externParamName + " = " + file.getAbsolutePath();
  }

}
