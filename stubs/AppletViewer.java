// Stand-in for an applet host, which no registry serves for this JDK: it puts a DaliApplet in a
// Frame and calls init() and start() as a host would.
import java.awt.Frame;

public class AppletViewer
{
    public static void main(String[] args)
    {
	DaliApplet applet = new DaliApplet();
	Frame frame = new Frame("DaliApplet");
	frame.add(applet);
	frame.setSize(300, 120);
	frame.setVisible(true);
	applet.init();
	applet.start();
    }
}
