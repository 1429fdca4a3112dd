import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drives Dali's windows as a user does: menu items clicked on the event thread, modal dialogs and
 * file choosers found among Window.getWindows() and answered there, right-clicks in parameter
 * trees. Never closes a Dali frame.
 */
class Gui
{
  static final long TIMEOUT = 60000;

  static <T> T onEdt(Callable<T> c) throws Exception
  {
    FutureTask<T> t = new FutureTask<>(c);
    SwingUtilities.invokeAndWait(t);
    return t.get();
  }

  static void run(Runnable r) throws Exception
  {
    onEdt(() -> { r.run(); return null; });
  }

  /** Runs r on the event thread without waiting, for actions that open a modal dialog. */
  static FutureTask<Object> later(Runnable r)
  {
    FutureTask<Object> t = new FutureTask<>(r, null);
    SwingUtilities.invokeLater(t);
    return t;
  }

  static void finish(FutureTask<?> t) throws Exception
  {
    t.get(TIMEOUT, TimeUnit.MILLISECONDS);
  }

  /** Polls c on the event thread until it gives something other than null or false. */
  static <T> T waitFor(Callable<T> c) throws Exception
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (true)
    {
      T t = onEdt(c);
      if (t != null && !Boolean.FALSE.equals(t))
        return t;
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting");
      Thread.sleep(50);
    }
  }

  static <T extends Component> T find(Component c, Class<T> cls, Predicate<T> p)
  {
    if (cls.isInstance(c) && p.test(cls.cast(c)))
      return cls.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
      {
        T t = find(k, cls, p);
        if (t != null)
          return t;
      }
    return null;
  }

  static <T extends Window> T window(Class<T> cls, Predicate<T> p) throws Exception
  {
    return waitFor(() ->
    {
      for (Window w : Window.getWindows())
        if (cls.isInstance(w) && w.isShowing() && p.test(cls.cast(w)))
          return cls.cast(w);
      return null;
    });
  }

  static JDialog dialog(String title) throws Exception
  {
    return window(JDialog.class, d -> title.equals(d.getTitle()));
  }

  static void press(Component c, String text) throws Exception
  {
    run(() -> find(c, JButton.class, b -> text.equals(b.getText())).doClick());
  }

  /** The option pane of a showing dialog with this title and message type. */
  static JOptionPane pane(String title, int type) throws Exception
  {
    JDialog d = window(JDialog.class, w -> title.equals(w.getTitle())
      && find(w, JOptionPane.class, p -> p.getMessageType() == type) != null);
    return find(d, JOptionPane.class, p -> true);
  }

  /** Types text into (or picks it from) the input dialog with this title and presses OK. */
  static void answer(String title, String text) throws Exception
  {
    JOptionPane p = pane(title, JOptionPane.QUESTION_MESSAGE);
    run(() ->
    {
      JComboBox<?> box = find(p, JComboBox.class, b -> true);
      if (box != null)
        box.setSelectedItem(text);
      else
        find(p, JTextField.class, f -> true).setText(text);
    });
    press(p, "OK");
  }

  static void warned(String title) throws Exception
  {
    press(pane(title, JOptionPane.WARNING_MESSAGE), "OK");
  }

  static void choose(File f) throws Exception
  {
    JDialog d = window(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null);
    JFileChooser fc = find(d, JFileChooser.class, c -> true);
    run(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
  }

  /** Right-clicks the parameter at the path of field names in a parameter dialog's tree. */
  static FutureTask<Object> rightClick(JDialog d, String... names) throws Exception
  {
    JTree tree = find(d, JTree.class, t -> true);
    Rectangle r = onEdt(() ->
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
      for (String name : names)
        for (int i = 0; i < node.getChildCount(); i++)
        {
          DefaultMutableTreeNode k = (DefaultMutableTreeNode) node.getChildAt(i);
          if (name.equals(((UETreeEditor.TreeNodeUserData) k.getUserObject()).varString))
          {
            node = k;
            break;
          }
        }
      TreePath path = new TreePath(node.getPath());
      tree.expandPath(path.getParentPath());
      return tree.getPathBounds(path);
    });
    return later(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
      System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
      r.x + 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3)));
  }

  static Dali start() throws Exception
  {
    Dali dali = new Dali();
    idle(dali);
    return dali;
  }

  /** Waits until the function computer has enabled the menus again. */
  static void idle(Dali dali) throws Exception
  {
    waitFor(() -> dali.newFuncItem.isEnabled());
  }

  static void click(JMenuItem item) throws Exception
  {
    run(item::doClick);
  }

  /** The surfer shows its channel in grey and the combiner its three channels as RGB. */
  static void assertShown(Dali dali)
  {
    FullByteBuffer b = dali.surfer.getBuffer();
    int[] ch = dali.combiner.getChannels();
    int k = 0;
    for (int y = 0; y < b.getYRes(); y++)
      for (int x = 0; x < b.getXRes(); x++, k++)
      {
        int g = b.getBufferElement(dali.surfer.getCurrentChannel(), x, y);
        assertEquals(0xff000000 | g << 16 | g << 8 | g, dali.surfer.pix[k]);
        assertEquals(0xff000000 | b.getBufferElement(ch[0], x, y) << 16
          | b.getBufferElement(ch[1], x, y) << 8 | b.getBufferElement(ch[2], x, y),
          dali.combiner.pix[k]);
      }
  }
}
