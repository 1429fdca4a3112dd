/*
 * Previews an animation at low resolution. A background thread renders every frame into its own
 * ARGB buffer, and the window shows one frame through a MemoryImageSource backed by pix. When a
 * finished row belongs to the frame on show, it is copied into pix. Moving the slider copies a
 * whole buffer in, so an unfinished frame fills in as rendering continues. changeConfiguration
 * stops the thread, waits for it, rebuilds the buffers and restarts it. Make movie hands the same
 * function and bounds to MovieMaker for a full-size render.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Shows motion by changing frames.

public class MoviePreviewer extends JFrame
  implements ActionListener, ChangeListener {

  ArtGenFunc func;
  FuncInitializer finit;
  int xres, yres, numFrames;
  double minTime, maxTime;
  double xmin, xmax, ymin, ymax;
  boolean cyclic;
  int channels[];
  /**
   * Holds one int[xres*yres] per frame; the chugger thread writes these and the window reads them.
   */
  int frameBuffers[][];
  int pix[];
  /**
   * The frame currently copied into pix; rows of other frames are not drawn when they finish.
   */
  int currentFrame;

  MoviePreviewChugger chugger;

  MemoryImageSource mi;
  JSlider frameSlider;
  JLabel timeLabel;
  JProgressBar progress;
  JButton makeMovieButton;

  public double
  getTimeFromFrameNumber(int i) {
    double step;

    if (cyclic)
      step = (maxTime - minTime) / numFrames;
    else
      step = (maxTime - minTime) / (numFrames - 1);

    return minTime + step * i;
  }

  // All called in chugger thread.

  public synchronized void
  noteRowDone(int frame, int row) {
    // Synchronized with changeToFrame, so a slider move cannot swap frames partway through this
    // row copy. Row 3 of a 320-wide image covers indices 960 to 1279.
    if (currentFrame == frame) {
      int i = row * xres;
      for (int col = 0; col < xres; col++) {
	pix[i] = frameBuffers[frame][i];
	i++;
      }
      mi.newPixels(0, row, xres, 1);
    }
  }

  public void
  noteFrameDone(int frame) {
    // The bar's maximum is numFrames, so frame + 1 is the count of finished frames.
    progress.setValue(frame + 1);
  }

  public void
  notePreviewDone() {
  }

  public synchronized void
  changeToFrame(int frame) {
    int i = 0;

    // Copies the whole buffer even while the frame is still rendering; rows not yet done stay zero
    // until noteRowDone fills them.
    for (int row = 0; row < yres; row++) {
      for (int col = 0; col < xres; col++) {
	pix[i] = frameBuffers[frame][i];
	i++;
      }
    }
    mi.newPixels(0, 0, xres, yres);

    currentFrame = frame;

    double thisTime = getTimeFromFrameNumber(frame);
    timeLabel.setText("Time: " + thisTime);
  }

  public void
  stateChanged(ChangeEvent e) {
    if (e.getSource() == frameSlider) {
      changeToFrame(frameSlider.getValue());
    }
  }

  public void
  makeMovie() {
    File head, newhead;

    // fill in options based on params
    head = MovieMaker.options.filenameBase.getVal();

    // Keeps the directory of the last base name but takes a new time-based name in it.
    newhead = new File(head.getParent(), "p" + DumbUtils.getTimeBasedFileString());
    MovieMaker.options.filenameBase.setVal(newhead);

    // The preview's cyclic flag and time range become the dialog's starting values.
    MovieMaker.options.cyclic.setVal(cyclic);
    MovieMaker.options.timeRange.setRange(minTime, maxTime);

    UETreeEditorDialog optdi =
      new UETreeEditorDialog(this,
			     MovieMaker.options,
			     "Movie-making options (right-click a parameter to change it)",
			     "Choose movie-making options",
			     true,
			     500, 200
			     );
    optdi.show();
    // Returns without rendering when the dialog is not accepted; the options set above stay set.
    if (!optdi.wasAccepted)
      return;

    // The function, channels and x/y bounds come from the preview; size, oversampling, time range,
    // frame count and file name come from the options.
    new MovieMaker(func, finit,
		   channels,
		   xmin, xmax, ymin, ymax,
		   MovieMaker.options.xsize.getVal(),
		   MovieMaker.options.ysize.getVal(),
		   MovieMaker.options.xoversampling.getVal(),
		   MovieMaker.options.yoversampling.getVal(),
		   MovieMaker.options.timeRange.getMin(),
		   MovieMaker.options.timeRange.getMax(),
		   MovieMaker.options.numFrames.getVal(),
		   MovieMaker.options.cyclic.getVal(),
		   MovieMaker.options.filenameBase.getVal().getAbsolutePath()
		   );
  }

  public void
  actionPerformed(ActionEvent e) {
    if (e.getSource() == makeMovieButton)
      makeMovie();
  }

  /**
   * Renders all preview frames in the background. It reads the previewer's settings directly,
   * which is why changeConfiguration changes them only after stopped turns true.
   */
  static class 
  MoviePreviewChugger extends Thread {
    volatile boolean stopRequested;
    volatile boolean stopped;
    /**
     * Keeps the buffer array given at construction and writes into it.
     */
    int frameBuffers[][];
    private final MoviePreviewer previewer;

    MoviePreviewChugger(MoviePreviewer p, int fb[][]) {
      previewer = p;
      frameBuffers = fb;
      stopped = false;
    }

    /**
     * The stack must hold the initial values and every output slot. For example, 3 initial values
     * and outputs at 2 and 7 need depth 8.
     */
    int
    getDepth() {
      int depthNeeded = previewer.finit.numInitialValues();
      int nout;

      nout = previewer.func.dynamicNumOutputs();

      for (int i = 0; i < nout; i++) {
	int num = previewer.func.getOutputNum(i);
	if (num >= depthNeeded) {
	  depthNeeded = num + 1;
	}
      }

      return depthNeeded;
    }

    void
    cleanup() {
      frameBuffers = null;
      stopped = true;
    }

    public void
    run() {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      int bufi = 0;
      int frame, row, col, ch, val;

      // Each pixel is sampled at its centre. With xmin -1, xmax 1 and xres 4, the step is 0.5 and
      // the columns sample -0.75, -0.25, 0.25 and 0.75.
      double xstep = (previewer.xmax - previewer.xmin) / previewer.xres;
      double ystep = (previewer.ymax - previewer.ymin) / previewer.yres;
      double xlandscape, ylandscape;
      double doubleBrightness;

      double time;

      CompStack stack;
      stack = new CompStack(getDepth());

      stopped = false;

      // cleanup runs even when the render throws, so changeConfiguration never waits forever.
      try {
      // stopRequested is checked in every loop, so a stop takes effect after the current pixel.
      for (frame = 0; frame < previewer.numFrames && !stopRequested; frame++) {

	bufi = 0;

	time = previewer.getTimeFromFrameNumber(frame);

	System.out.println("time = " + time);

	for (row = 0; row < previewer.yres && !stopRequested; row++) {
	  ylandscape = previewer.ymin + ystep * (row + 0.5);

	  for (col = 0; col < previewer.xres && !stopRequested; col++) {

	    // Clearing the stack per pixel keeps values from the previous pixel out of this one.
	    stack.clear();
	    xlandscape = previewer.xmin + xstep * (col + 0.5);
	    previewer.finit.initialize(stack, xlandscape, ylandscape, time);

	    previewer.func.compute(stack);

	    // Each pixel starts opaque with zero colour bits, and each channel then ORs in its byte.
	    frameBuffers[frame][bufi] = 0xff000000;

	    for (ch = 0; ch < previewer.channels.length; ch++) {
	      int shift;

	      // Channels 0, 1 and 2 go to red, green and blue; a fourth channel throws an Error.
	      if (ch == 0) {
		shift = 16;
	      } else if (ch == 1) {
		shift = 8;
	      } else if (ch == 2) {
		shift = 0;
	      } else {
		throw new Error("Oops.");
	      }

	      // Map [-1, 1] to [0, 255].
	      doubleBrightness = (stack.getElementNum(previewer.channels[ch]) + 1.0) / 2.0 * 255.0;
	      // For example, -1 gives 0, 0 gives 128 (127.5 rounded) and 1 gives 255.
	      val = (int)Math.round(doubleBrightness);
	      frameBuffers[frame][bufi] |= (val << shift);
	    } //for all channels in channels

	    bufi++;
	  } //for all cols

	  // Callbacks are skipped once a stop is requested, so an abandoned render does not touch the
	  // display.
	  if (!stopRequested)
	    previewer.noteRowDone(frame, row);

	} // for all rows

	if (!stopRequested)
	  previewer.noteFrameDone(frame);

      } // for all time steps
      if (!stopRequested)
	previewer.notePreviewDone();

      } finally {
      cleanup();
      }
    }
  }

  /**
   * Only raises the flag; the thread ends at its next check, so callers that need it finished must
   * wait on stopped.
   */
  void
  cleanUp() {
    chugger.stopRequested = true;
  }

  public
  MoviePreviewer(ArtGenFunc f,
		 FuncInitializer fi,
		 int chans[],
		 int _xres, int _yres, int _numFrames,
		 double _xmin, double _xmax, double _ymin, double _ymax,
		 double _minTime, double _maxTime,
		 boolean _cyclic
		 ) {
    super("Movie previewer");

    Container cp = new JPanel();
    setContentPane(cp);
    GridBagLayout gbag = new GridBagLayout();
    cp.setLayout(gbag);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;

    func = f;
    finit = fi;
    channels = new int[chans.length];
    for (int i = 0; i < channels.length; i++)
      channels[i] = chans[i];
    xres = _xres; yres = _yres;
    numFrames = _numFrames;
    xmin = _xmin; xmax = _xmax;
    ymin = _ymin; ymax = _ymax;
    minTime = _minTime; maxTime = _maxTime;

    // Memory is frames × width × height ints, e.g. 60 frames at 160×120 is 1,152,000.
    frameBuffers = new int[numFrames][];
    for (int i = 0; i < numFrames; i++) {
      frameBuffers[i] = new int[xres*yres];
    }
    pix = new int[xres*yres];
    cyclic = _cyclic;

    gbc.ipady = 3;

    // add progress indicator
    gbc.gridy = 0;
    progress = new JProgressBar(0, numFrames);
    gbag.setConstraints(progress, gbc);
    progress.setStringPainted(true);
    progress.setBorderPainted(true);
    cp.add(progress);
    gbc.gridy++;

    mi = new MemoryImageSource(xres, yres,
			       pix, 0, xres);
    // Animated mode makes newPixels push changes in pix through to the displayed image.
    mi.setAnimated(true);
    Image im = createImage(mi);
    ImageIcon icon = new ImageIcon(im);
    JLabel lab = new JLabel(icon);
    gbag.setConstraints(lab, gbc);
    cp.add(lab);
    gbc.gridy++;

    frameSlider = new JSlider(0, 100);
    frameSlider.setPaintTicks(true);
    frameSlider.setMajorTickSpacing(10);
    frameSlider.setMinorTickSpacing(5);
    gbag.setConstraints(frameSlider, gbc);
    cp.add(frameSlider);
    frameSlider.setMinimum(0);
    // Slider positions are frame numbers 0 to numFrames - 1.
    frameSlider.setMaximum(numFrames - 1);
    frameSlider.setValue(0);
    frameSlider.addChangeListener(this);
    gbc.gridy++;

    timeLabel = new JLabel("Time: " + getTimeFromFrameNumber(0));
    gbag.setConstraints(timeLabel, gbc);
    cp.add(timeLabel);
    gbc.gridy++;

    makeMovieButton = new JButton("Make movie");
    gbag.setConstraints(makeMovieButton, gbc);
    makeMovieButton.addActionListener(this);
    cp.add(makeMovieButton);

    currentFrame = 0;

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	System.out.println("WINDOWCLOSING");
	// Hides the window and stops rendering; DISPOSE_ON_CLOSE then disposes it.
	hide();
	cleanUp();
      }
    });
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    pack();
    setVisible(true);

    chugger = new MoviePreviewChugger(this, frameBuffers);
    // Rendering starts after the window is shown, because the callbacks update its components.
    chugger.start();
  }

  public void changeConfiguration(ArtGenFunc f,
				  FuncInitializer fi,
				  int chans[],
				  int _numFrames,
				  double _xmin, double _xmax, double _ymin, double _ymax,
				  double _minTime, double _maxTime,
				  boolean _cyclic) {
    cleanUp();
    // Polls every 100 ms until the old thread has finished, since it still reads the settings
    // replaced below.
    while (!chugger.stopped) {
      try {
	Thread.currentThread().sleep(100);
      } catch (Exception e) {
      }
    }

    func = f;
    finit = fi;
    channels = new int[chans.length];
    for (int i = 0; i < channels.length; i++)
      channels[i] = chans[i];
    numFrames = _numFrames;
    xmin = _xmin; xmax = _xmax;
    ymin = _ymin; ymax = _ymax;
    minTime = _minTime; maxTime = _maxTime;
    cyclic = _cyclic;

    // xres and yres are unchanged, so pix and the image source are reused and only the frame
    // buffers are rebuilt for the new frame count.
    frameBuffers = new int[numFrames][];
    for (int i = 0; i < numFrames; i++) {
      frameBuffers[i] = new int[xres * yres];
    }
    // Clear pixels in window
    for (int i = 0; i < pix.length; i++) {
      pix[i] = 0;
    }
    mi.newPixels(0, 0, xres, yres);
    frameSlider.setMaximum(numFrames - 1);
    frameSlider.setValue(0);
    progress.setValue(0);
    progress.setMaximum(numFrames);
    // A new thread is created because a Thread cannot be started twice.
    chugger = new MoviePreviewChugger(this, frameBuffers);
    chugger.start();
  }

}
