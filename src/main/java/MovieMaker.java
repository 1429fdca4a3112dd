/*
 * Writes an animation to disk as numbered PPM images, one frame at a time, while a small window
 * shows progress and offers Cancel. The constructor copies the render settings, builds the window
 * and starts frame 0. Each frame gets its own FuncPPMPlotter. That plotter's done callback
 * advances currentFrame and starts the next plotter, so frames are rendered strictly one after
 * another. The last callback marks the job done and closes the window. Cancel, or closing the
 * window early, stops the running plotter and deletes the unfinished file.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

// Renders a sequence of frames, one PPM file per frame.

public class MovieMaker extends JFrame 
  implements FuncPPMPlotter.FuncPPMPlotterListener, ActionListener {

  /**
   * Shared by every MovieMaker and updated by MoviePreviewer.makeMovie, so choices made in the
   * options dialog carry over to the next movie.
   */
  static MovieMakerOptions options = new MovieMakerOptions();

  JProgressBar frameProgressBar, overallProgressBar;
  JButton cancelButton;
  FuncPPMPlotter plotter;

  WindowAdapter wa;

  String filenameBase;
  int currentFrame;
  /**
   * The file of the frame being written; cancel deletes it because it is incomplete.
   */
  File currentFile;

  // Set once the last frame is finished, so closing the window doesn't cancel.
  boolean done = false;

  ArtGenFunc func;
  FuncInitializer finit;
  int channels[];
  int xres, yres, xoversample, yoversample;
  int numFrames;
  double xmin, xmax, ymin, ymax;
  double minTime, maxTime;
  boolean cyclic;

  public void
  handlePlotterProgressReport(FuncPPMPlotter p, double fractionDone) {
    // fractionDone runs from 0 to 1 and is scaled to the 0..100 bar, e.g. 0.425 becomes 42.
    frameProgressBar.setValue((int)(fractionDone * 100.));
  }

  public void
  handlePlotterDone(FuncPPMPlotter p) {
    // On the last frame, done is set before dispose so the windowClosed handler does not treat the
    // close as a cancel and delete the finished file.
    if (currentFrame == numFrames - 1) {
      done = true;
      cleanup();
      dispose();
    } else {
      // The finished plotter is detached before the next one is made, so only the current plotter
      // reports to this window.
      p.removeListener(this);
      currentFrame++;
      // After the increment, currentFrame counts finished frames, e.g. 3 of 10 shows 30.
      overallProgressBar.setValue((int)(100. * currentFrame / numFrames));
      startNextFrame();
    }
  }

  public double
  getTimeFromFrameNumber(int i) {
    double step;

    // Cyclic movies split the range into numFrames steps and stop one step short of maxTime, so
    // the loop does not repeat its first image. For example, -1..1 with 4 frames gives -1, -0.5,
    // 0, 0.5, while non-cyclic gives -1, -1/3, 1/3, 1.
    if (cyclic)
      step = (maxTime - minTime) / numFrames;
    else
      step = (maxTime - minTime) / (numFrames - 1);

    return minTime + step * i;
  }

  // Set up the thread that'll handle the next frame, and start it.
  public void
  startNextFrame() {
    FileOutputStream os = null;
    try {
      String filename;
      PrintfFormat fmt;

      fmt = new PrintfFormat("-%05d.ppm");
      // The frame number is zero-padded to five digits, e.g. base "movie" and frame 7 give
      // movie-00007.ppm.
      filename = filenameBase + fmt.sprintf(currentFrame);
      currentFile = new File(filename);
      // The stream is not closed here; it goes to the plotter, which closes it when the frame ends.
      os = new FileOutputStream(currentFile);

      double thisTime = getTimeFromFrameNumber(currentFrame);

      plotter = new FuncPPMPlotter(func, finit,
				   xmin, xmax, ymin, ymax,
				   xres, yres,
				   xoversample, yoversample,
				   thisTime,
				   channels,
				   os,
				   "Dali movie frame"
				   );
      plotter.addListener(this);
      plotter.start();
    } catch (Exception e) {
      // A failure opening the file or building the plotter only shows a dialog; no further frames
      // are started.
      JOptionPane.showMessageDialog(this, "Error: " + e, "D'oh.",
				    JOptionPane.ERROR_MESSAGE);
    }

  }

  void
  cancel() {
    if (plotter != null)
      plotter.requestStop();
    dispose();
    cleanup();
    // Removes the partly written frame; frames already finished are kept.
    currentFile.delete();
  }

  void
  cleanup() {
    // Detaches each listener this window registered, so later plotter callbacks or window events
    // cannot start frames or cancel again.
    removeWindowListener(wa);
    if (plotter != null)
      plotter.removeListener(this);
    cancelButton.removeActionListener(this);
  }

  public void
  actionPerformed(ActionEvent e) {
    cancel();
  }

  public
  MovieMaker(ArtGenFunc f, FuncInitializer fi,
		int chans[],
		double _xmin, double _xmax, double _ymin, double _ymax,
		int _xres, int _yres,
		int _xoversample, int _yoversample,
		double _minTime, double _maxTime,
		int _numFrames, boolean _cyclic,
		String _filenameBase
	    ) {
    super("MovieMaker: " + _filenameBase);

    func = f;
    finit = fi;
    xmin = _xmin; xmax = _xmax;
    ymin = _ymin; ymax = _ymax;
    xres = _xres; yres = _yres;
    xoversample = _xoversample; yoversample = _yoversample;
    minTime = _minTime; maxTime = _maxTime;
    numFrames = _numFrames;
    cyclic = _cyclic;

    filenameBase = _filenameBase;

    channels = new int[chans.length];
    for (int i = 0; i < channels.length; i++)
      channels[i] = chans[i];

    plotter = null;

    Container cp = new JPanel();
    setContentPane(cp);
    GridBagLayout gbag = new GridBagLayout();
    cp.setLayout(gbag);
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridy = 0; gbc.gridx = 0;

    gbc.ipadx = 10;
    JLabel lab;
    lab = new JLabel("Frame progress");
    gbag.setConstraints(lab, gbc);
    cp.add(lab);
    gbc.gridx++;
    frameProgressBar = new JProgressBar(0, 100);
    frameProgressBar.setStringPainted(true);
    frameProgressBar.setBorderPainted(true);
    gbag.setConstraints(frameProgressBar, gbc);
    cp.add(frameProgressBar);

    gbc.gridy++; gbc.gridx = 0;
    lab = new JLabel("Overall progress");
    gbag.setConstraints(lab, gbc);
    cp.add(lab);
    gbc.gridx++;
    overallProgressBar = new JProgressBar(0, 100);
    overallProgressBar.setStringPainted(true);
    overallProgressBar.setBorderPainted(true);
    gbag.setConstraints(overallProgressBar, gbc);
    cp.add(overallProgressBar);

    gbc.gridy++; gbc.gridx = 0;
    gbc.gridwidth = 2;
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    gbag.setConstraints(cancelButton, gbc);
    cp.add(cancelButton);

    // windowClosed fires for the normal dispose at the end too; done tells the two cases apart.
    wa = new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
	if (!done) cancel();
      }
    };
    addWindowListener(wa);
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    pack();
    setVisible(true);

    // Now that frame is visible, start thread.
    currentFrame = 0;
    // Only frame 0 is started here; each later frame is started from handlePlotterDone.
    startNextFrame();
  }

}
