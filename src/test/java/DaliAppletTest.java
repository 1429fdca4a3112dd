/*
 * Checks that DaliApplet, hosted in an AWT Frame and driven through init() and start(), opens a
 * new window titled Dali and then paints its finished state. It paints into an offscreen image and
 * scans a band of it for a pure green pixel. The host frame is disposed at the end.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** A host puts DaliApplet in a Frame and calls init() and start(). */
class DaliAppletTest
{
  @Test
  void startBuildsDaliAndPaintsDone() throws Exception
  {
    // Windows open before the applet starts, so the Dali frame found below has to be one this
    // applet opened and not one left by another test.
    List<Window> before = Arrays.asList(Window.getWindows());
    DaliApplet applet = new DaliApplet();
    Frame host = new Frame("host");
    Gui.run(() -> { host.add(applet); host.setSize(300, 120); host.setVisible(true); });
    applet.init();
    applet.start();
    Gui.window(JFrame.class, f -> f.getTitle().equals("Dali") && !before.contains(f));
    Gui.waitFor(() -> applet.doneInitializing);

    BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
    Gui.run(() -> applet.paint(img.getGraphics()));
    boolean green = false;
    // Rows 45 to 64 and columns 0 to 99 are scanned; any pixel that is exactly opaque 0xff00ff00
    // sets the flag.
    for (int y = 45; y < 65; y++)
      for (int x = 0; x < 100; x++)
        green |= img.getRGB(x, y) == 0xff00ff00;
    assertTrue(green, "...done. is painted in green");
    Gui.run(host::dispose);
  }
}
