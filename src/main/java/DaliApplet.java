/*
 * Runs as an applet that constructs a Dali on a background thread and paints a status message,
 * adding a second line once construction returns.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class DaliApplet extends Applet implements Runnable 
{
    Font f = new Font("TimesRoman", Font.BOLD, 12);
    Thread runner=null;
    boolean doneInitializing=false;


    public void start()
    {
	// Only the first start call creates a thread, so later calls do not construct another Dali.
	if (runner==null)
	{
	    runner = new Thread(this);
	    runner.start();
	}
    }


    public void run()
    {
	new Dali();
	doneInitializing = true;
	repaint();
    }



    public void paint(Graphics g)
    {
	setBackground(Color.black);
	g.setFont(f);
	g.setColor(Color.red);
	g.drawString("Initializing Dali...", 5, 40);
	if (doneInitializing)
	{
	    g.setColor(Color.green);
	    g.drawString("...done.", 5, 60);
	}

    }
}
