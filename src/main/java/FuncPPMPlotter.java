/*
 * Runs as a thread that samples an ArtGenFunc over a rectangle and writes a binary PPM image to a
 * stream. For each pixel it averages the chosen slots over an oversampling grid, maps the averages
 * from -1..1 to 0..255 and writes three bytes. Listeners get a progress report after each row and
 * a done report at the end, both skipped once requestStop is called. The stream is closed when run
 * ends, whatever the outcome.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FuncPPMPlotter extends Thread
{
    ArtGenFunc func;
    FuncInitializer finit;
    public int xres;
    public int yres;
    public double xmin, xmax;
    public double ymin, ymax;
    public int xoversample;
    public int yoversample;
    /**
     * Stack slots read for each pixel; the constructor copies the caller's array, so later changes
     * to it have no effect.
     */
    int [] channels;
    OutputStream os;

    double time;

    String comment;

    Vector listeners;

    /**
     * volatile because requestStop sets it from another thread while run polls it in every loop.
     */
    volatile boolean stopRequested;

    public FuncPPMPlotter(ArtGenFunc func_, FuncInitializer finit_,
			  double xmin_, double xmax_,
			  double ymin_, double ymax_,
			  int xres_, int yres_,
			  int xoversample_, int yoversample_,
			  double time_, int [] channels_, OutputStream os_, 
			  String comment_)
    {
	func = func_;
	finit=finit_;
	xmin = xmin_;
	xmax = xmax_;
	ymin = ymin_;
	ymax = ymax_;
	xres = xres_;
	yres = yres_;
	xoversample = xoversample_;
	yoversample = yoversample_;
	channels = new int [channels_.length];
	for (int i=0; i<channels.length; i++)
	    channels[i] = channels_[i];
	os = os_;
	time = time_;
	listeners = new Vector();
	comment = comment_;
    }

    public void addListener(FuncPPMPlotterListener li)
    {
	listeners.add(li);
    }

    public void removeListener(FuncPPMPlotterListener li)
    {
	listeners.remove(li);
    }

    public void reportProgress(double fractionDone)
    {
	for (int i=0; i<listeners.size(); i++)
	    ((FuncPPMPlotterListener)(listeners.get(i))).
		handlePlotterProgressReport(this, fractionDone);
    }

    public void reportDone()
    {
	for (int i=0; i<listeners.size(); i++)
	    ((FuncPPMPlotterListener)(listeners.get(i))).
		handlePlotterDone(this);
    }



    /**
     * Same rule as FullByteBuffer: the larger of the initial value count and one past the highest
     * output slot.
     */
    int getDepth()
    {
	int depth=finit.numInitialValues(), tmp;
	int fdepth = func.dynamicNumOutputs();

	for (int i=0; i<fdepth; i++)
	{
	    tmp=func.getOutputNum(i);
	    if (tmp>=depth)
		depth = tmp+1;
	}
	return depth;
    }

    public interface FuncPPMPlotterListener
    {
	public void handlePlotterProgressReport(FuncPPMPlotter fpp, double 
						fractionDone);
	public void handlePlotterDone(FuncPPMPlotter fpp);
    }


    public void requestStop()
    {
	stopRequested=true;
    }


    protected static void writeString(String s, OutputStream os) throws IOException
    {
        os.write(s.getBytes());
    }


    public void run()
    {
	// Reset at the start, so a stop requested before run begins is forgotten.
	stopRequested = false;
	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

	double cellXSpan = (xmax-xmin)/xres;
	double cellYSpan = (ymax-ymin)/yres;
	double myx, myy;
	int depth = getDepth();


	CompStack stack = new CompStack(depth);

	int numChannels = channels.length;
	double [] myval_init = new double[numChannels];
	int [] myval_final = new int[numChannels];
	double tempval;
	// Samples per pixel, e.g. 2 by 3 oversampling gives 6.
	double oversamp = xoversample*yoversample;

	try
	{
	    // binary PPM header
	    writeString("P6\n",os);
	    writeString("# "+comment+"\n",os);
	    writeString(xres+" "+ yres+"\n",os);
	    writeString("255\n",os);
	    
	    for (int i=0; i<yres&&!stopRequested; i++)
	    {
		for (int j=0; j<xres&&!stopRequested; j++)
		{
		    for (int h=0; h<myval_init.length; h++)
			myval_init[h] = 0.;

		    // average over the subsamples of this pixel
		    for (int q=0; q<yoversample&&!stopRequested; q++)
		    {
			// Sub-samples sit at the centres of equal sub-cells: with yoversample 2 they fall at
			// one quarter and three quarters of the cell.
			myy = ymin+cellYSpan*i + cellYSpan/(2*yoversample)+cellYSpan*q/(yoversample);
			for (int p=0; p<xoversample&&!stopRequested; p++)
			{
			    myx= xmin+cellXSpan*j + cellXSpan/(2*xoversample)+cellXSpan*p/(xoversample);
			    // Only the initializer's slots are rewritten for each sample; other slots keep
			    // values from earlier samples until the function overwrites them.
			    finit.initialize(stack,myx,myy,time);
			    func.compute(stack);
			    for (int k=0; k<numChannels; k++)
			    {
				tempval = stack.getElementNum(channels[k]);
				myval_init[k]+=tempval;
			    }
			}
		    }
		    for (int h=0; h<myval_init.length; h++)
			myval_init[h] = myval_init[h]/oversamp;

		    // Exactly three bytes, red, green and blue, are written per pixel, so channels needs
		    // at least three entries; any beyond the third are averaged but not written.
		    for (int p=0; p<3; p++)
		    {
			myval_final[p] = (int)Math.round((myval_init[p]+1)/2.0*255.0);
			os.write(myval_final[p]);
		    }
		    
		    
		    
		}
		// After a stop, neither further progress nor the done report is sent.
		if (!stopRequested)
		    reportProgress((double)(i+1)/yres);
	    }


	    if (!stopRequested)
		reportDone();

	}
	catch(IOException e)
	{
	    // An I/O error ends the plot with a dialog, and the finally block still closes the stream.
	    JOptionPane.showMessageDialog (null, ("Error: "+e),"D'oh.", JOptionPane.ERROR_MESSAGE);
	}
	finally
	{
	    // Finished, stopped or failed, the plot is over and its stream is closed.
	    try
	    {
		os.close();
	    }
	    catch(IOException e)
	    {
	    }
	}


    }
}
