import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog holding a UETreeEditor. Afterwards, wasAccepted and wasCancelled tell the caller
 * which button closed it.
 */
class UETreeEditorDialog extends JDialog implements ActionListener
{
  JButton okButton, cancelButton;
  public boolean wasAccepted, wasCancelled;
  UETreeEditor tree;


  // Here we just pick out which button generated the click.
  public void actionPerformed(ActionEvent e)
  {
    Object sourceButton = e.getSource();
    // If the window is closed from its title bar, neither flag gets set.
    if (sourceButton == okButton)
    {
      wasAccepted = true;
    }
    if (sourceButton == cancelButton)
    {
      wasCancelled = true;
    }
    // Disposing fires windowClosed, which takes the editor off the listener lists.
    dispose();
  }


  /**
   * Create a JDialog for editing an object.
   *
   * @param owner The dialog's parent
   * @param o The object to be edited.
   * @param objectName The name to be associated with the object.
   * Just use the name of the object's class if the object is on its own.
   *
   * @param title The title for the dialog window
   * @param canCancel True if this window should provide a Cancel button
   * @param w The desired width (actual width may vary)
   * @param h The desired height (actual height may vary)
   */
  UETreeEditorDialog(Frame owner, Object o, String objectName, String title, boolean canCancel, int w, int h)
  {

    // Modal, so show() blocks until the dialog is disposed. Callers can then read the flags and
    // edited values straight after it.
    super(owner, title, true);
    wasAccepted = false;
    Container cp = new JPanel();
    setContentPane(cp);
    GridBagLayout g = new GridBagLayout();
    cp.setLayout(g);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    c.weightx = 1.0;

    tree = new UETreeEditor(o, objectName);
    tree.setPreferredSize(new Dimension(w, h));
    g.setConstraints(tree, c);
    cp.add(tree);

    // The second row holds the buttons at their natural size and takes no extra space.
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    // Make a dummy container to help get the horizontal part of buttons roughly centered.
    Container buttonHolder = new JPanel();
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    buttonHolder.add(okButton);
    // cancelButton stays null without canCancel. The event source is never null, so the cancel
    // check then never matches.
    if (canCancel)
    {
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      buttonHolder.add(cancelButton);
    }
    g.setConstraints(buttonHolder, c);
    cp.add(buttonHolder);
    // Pressing Enter accepts the dialog.
    getRootPane().setDefaultButton(okButton);
    addWindowListener(new WindowAdapter()
    {
      // Once the dialog is closed, take the tree editor off the parameter listener lists.
      public void windowClosed(WindowEvent e)
      {
        // The handler is removed first so the dispose below cannot run cleanup a second time.
        e.getWindow().removeWindowListener(this);
        tree.cleanup();
        dispose();
      }
    }
    );
    // Closing from the title bar also disposes the dialog, so cleanup still runs.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
  }

  static class TestOoga
  {
    // An entirely silly class for verifying that all of these things work.
    public UEInteger i = new UEInteger(10);
    public UEInteger j = new UEInteger(20);
    public UEFile f = new UEFile("blah.jpg");

  }

  static class TestOogaTester extends JFrame implements ActionListener
  {
    TestOoga ooga;

    TestOogaTester(TestOoga _ooga)
    {
      super("TestOogaTester");
      ooga = _ooga;
      Container cp = new JPanel();
      setContentPane(cp);
      AbstractButton press = new JButton("Click me");
      press.addActionListener(this);
      cp.add(press);
      pack();
      setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
      // show() returns only after the modal dialog closes, so the printed values are the edited
      // ones.
      new UETreeEditorDialog(this, ooga, "Ooga!", "TestOoga", false, 300, 200).show();
      System.out.println(ooga.i.getVal());
      System.out.println(ooga.j.getVal());
    }

  }

  static void main(String args[])
  {
    TestOoga oog = new TestOoga();
    new TestOogaTester(oog);
  }
}
