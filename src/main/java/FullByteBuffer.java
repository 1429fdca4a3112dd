/*
 * Renders an ArtGenFunc over an xres by yres grid covering -1..1 in x and y, keeping one byte
 * plane per stack slot. depth is the larger of the initializer's value count and one past the
 * highest output slot, and that many planes are allocated. The second constructor or changeFunc
 * must run before compute, since the first constructor leaves buffers null. compute walks every
 * cell, evaluates the function on a reused CompStack and stores each slot as a byte.
 */
import javax.swing.ProgressMonitor;

public class FullByteBuffer
{
    ArtGenFunc func;
    FuncInitializer finit;
    private int xres;

    private int yres;

    double cellXSpan, cellYSpan;

    private int depth;

    private double xmin;
    private double xmax;

    private double ymin;
    private double ymax;

    private int dmult;

    byte [][] buffers;

    public FullByteBuffer(int xres_, int yres_)
    {
	xres = xres_;
	yres = yres_;
	// Number of cells in one plane; each plane is indexed as y*xres+x.
	dmult = xres*yres;
	xmin = ymin = -1;
	xmax = ymax = 1;
	func = null;
	finit = null;
	depth =0;
    }

    public FullByteBuffer(ArtGenFunc f,FuncInitializer finit_,
			  int xres_, int yres_)
    {
	xres = xres_;
	yres = yres_;
	dmult = xres*yres;
	xmin = ymin = -1;
	xmax = ymax = 1;
	changeFunc(f,finit_);
    }

    public void changeFunc(ArtGenFunc f,FuncInitializer finit_)
    {
	buffers = null;

	func = f;
	finit = finit_;
	depth = finit.numInitialValues();
	int fdepth = func.dynamicNumOutputs(), tmp;

	for (int i=0; i<fdepth; i++)
	{
	    tmp=func.getOutputNum(i);
	    // Example: an initializer with 4 values and outputs in slots 3 and 9 give depth 10.
	    if (tmp>=depth)
		depth = tmp+1;
	}

	buffers = new byte[depth][];
	for (int i=0; i<depth; i++)
	    buffers[i] = new byte[dmult];
    }

    public int getDepth()
    {
	return depth;
    }

    public int getXRes()
    {
	return xres;
    }

    public int getYRes()
    {
	return yres;
    }

    public ArtGenFunc getFunc()
    {
	return func;
    }

    public FuncInitializer getFuncInitializer()
    {
	return finit;
    }

    // Values 0..255 are stored in signed bytes, offset by -128.
    public int getBufferElement(int bufnum,int x, int y)
    {
	return buffers[bufnum][y*xres+x]+128;
    }

    public void setBufferElement(int bufnum,int x, int y,
				 int value)
    {
	// Values are stored offset by -128 and read back; a value outside 0..255 does not survive the
	// byte cast and is reported.
	buffers[bufnum][y*xres+x] = (byte)(value-128);
	int tmp = getBufferElement(bufnum,x,y);
	if (tmp != value)
	    System.out.println("ARRRGH! "+value+" -> "+tmp);
    }


    public void computeBufferElement(int x, int y, double time, 
				     CompStack stack,FuncInitializer finit) 
    {
	stack.clear();
	// Samples the cell centre: with xres 4 the span is 0.5, so x = 0 gives -1 + 0.25 = -0.75.
	double X = xmin + cellXSpan*(x+0.5);
	double Y = ymin + cellYSpan*(y+0.5);
	stack.setElementNum(0,X);
	stack.setElementNum(1,Y);
	// initialize writes its values from slot 0 upward, replacing the raw X and Y set above.
	finit.initialize(stack,X,Y,time);

	func.compute(stack);
	int tmp;
	for (int i=0; i<depth; i++)
	{
	    // map -1..1 onto 0..255
	    tmp = (int)Math.round((stack.getElementNum(i)+1)/2.0*255);
	    setBufferElement(i,x,y, tmp);
	}
    }


    public void compute(double time)
    {
	// Sized to depth so each slot up to the highest output fits.
	CompStack stack = new CompStack(depth);
	// The spans are set here, so computeBufferElement depends on compute having run first.
	cellXSpan = (xmax-xmin)/xres;
	cellYSpan = (ymax-ymin)/yres;
	ProgressMonitor progressMonitor = new ProgressMonitor (null, "Computing function...",
							       null, 0, yres);
	for (int y=0; y<yres; y++)
	{
	    for (int x=0; x<xres; x++)
		computeBufferElement(x,y,time,stack,finit);
	    progressMonitor.setProgress(y);
	}
	progressMonitor.close();
    }
}
