/*
 * Exercises Render to PPM, Movie preview, Make movie and About in a running Dali window. Options
 * are set directly on the shared option objects and then confirmed with OK in the options dialog.
 * Output files in a temporary directory are compared byte for byte with the combiner image or with
 * a FuncPPMPlotter run. Large sizes keep a job running long enough for Cancel, which has to remove
 * the partial file and close the progress window. The preview test checks that a bad time range is
 * refused, that every frame is rendered, and that a second preview reuses the same window.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Render to PPM, Movie preview, Make movie and About. */
class RenderMovieTest
{
  @TempDir
  Path dir;

  /**
   * A binary PPM header for a 128 by 128 image with a maximum value of 255, including the comment
   * line that the render writes.
   */
  static final String HEADER = "P6\n# Dali rendering\n128 128\n255\n";

  @Test
  void renderWritesTheCombinerImageAsPpmAndCancelDeletesIt() throws Exception
  {
    Dali dali = Gui.start();
    Dali.RenderOptions o = dali.renderOptions;
    o.file.setVal(dir.resolve("x.ppm").toFile());
    o.xsize.setVal(128);
    o.ysize.setVal(128);
    o.xoversampling.setVal(1);
    o.yoversampling.setVal(1);
    Gui.later(dali.plotItem::doClick);
    Gui.press(Gui.dialog("Choose rendering options"), "OK");
    File f = o.file.getVal();
    assertEquals(dir.toFile(), f.getParentFile());
    // The test polls for the full size, header plus 3 bytes per pixel, which is 49152 pixel bytes
    // for 128 by 128.
    Gui.waitFor(() -> f.length() == HEADER.length() + 128 * 128 * 3);

    byte[] b = Files.readAllBytes(f.toPath());
    assertEquals(HEADER, new String(b, 0, HEADER.length()));
    int[] pix = dali.combiner.pix;
    // Each combiner pixel is ARGB. The file holds its red, green and blue bytes, taken with shifts
    // of 16, 8 and 0; the & 0xff undoes Java's signed bytes.
    for (int k = 0, i = HEADER.length(); k < pix.length; k++)
      for (int shift = 16; shift >= 0; shift -= 8)
        assertEquals((pix[k] >> shift) & 0xff, b[i++] & 0xff);

    dir.resolve("big").toFile().mkdir();
    o.file.setVal(dir.resolve("big").resolve("x.ppm").toFile());
    // At 4000 by 4000 the render lasts long enough for Cancel to be pressed after the file
    // appears.
    o.xsize.setVal(4000);
    o.ysize.setVal(4000);
    Gui.later(dali.plotItem::doClick);
    Gui.press(Gui.dialog("Choose rendering options"), "OK");
    File big = o.file.getVal();
    // The progress frame is found by the absolute file path in its title.
    JFrame w = Gui.window(JFrame.class, x -> x.getTitle().equals("Rendering " + big.getAbsolutePath()));
    Gui.waitFor(big::exists);
    Gui.press(w, "Cancel");
    Gui.waitFor(() -> !big.exists() && !w.isShowing());
  }

  @Test
  void moviePreviewRendersEveryFrameAndReconfiguresTheSameWindow() throws Exception
  {
    Dali dali = Gui.start();
    Gui.later(dali.moviePreviewItem::doClick);
    JDialog d = Gui.dialog("Choose preview options");
    FutureTask<Object> edit = Gui.rightClick(d, "timeRange");
    // [0.5, 0.2] has its min above its max, so a warning appears and the range keeps its earlier
    // min of -1.
    Gui.answer("timeRange", "[0.5, 0.2]");
    Gui.warned("timeRange");
    Gui.finish(edit);
    assertEquals(-1.0, dali.moviePreviewOptions.timeRange.getMin());
    edit = Gui.rightClick(d, "timeRange");
    Gui.answer("timeRange", "[-0.5, 0.5]");
    Gui.finish(edit);
    edit = Gui.rightClick(d, "numFrames");
    Gui.answer("numFrames", "3");
    Gui.finish(edit);
    Gui.press(d, "OK");

    MoviePreviewer p = Gui.waitFor(() -> dali.moviePreviewer);
    // Progress reaches numFrames, here 3, once every frame is rendered.
    Gui.waitFor(() -> p.progress.getValue() == 3);
    assertEquals(-0.5, p.minTime);
    assertEquals(0.5, p.maxTime);
    // The alpha byte of every frame pixel is 0xff, so all of them are opaque.
    for (int[] frame : p.frameBuffers)
      for (int px : frame)
        assertEquals(0xff000000, px & 0xff000000);
    // Moving the slider to frame 2 shows that frame's buffer and its time.
    Gui.run(() -> p.frameSlider.setValue(2));
    assertArrayEquals(p.frameBuffers[2], p.pix);
    assertEquals("Time: " + p.getTimeFromFrameNumber(2), p.timeLabel.getText());

    int[][] old = p.frameBuffers;
    Gui.later(dali.moviePreviewItem::doClick);
    Gui.press(Gui.dialog("Choose preview options"), "OK");
    // A new frameBuffers array together with full progress means the re-render has finished; the
    // previewer object and its window are reused.
    Gui.waitFor(() -> p.frameBuffers != old && p.progress.getValue() == 3);
    assertSame(p, dali.moviePreviewer);
    assertTrue(p.isShowing());
  }

  static MovieMaker movieMaker(File base) throws Exception
  {
    String title = "MovieMaker: " + base.getAbsolutePath();
    return Gui.waitFor(() ->
    {
      for (Window w : Window.getWindows())
        if (w instanceof MovieMaker && ((MovieMaker) w).getTitle().equals(title))
          return (MovieMaker) w;
      return null;
    });
  }

  /** Whether this process still has a file under d open. */
  static boolean holdsOpen(Path d) throws IOException
  {
    // The directory is resolved with toRealPath so that it can be compared with the targets of the
    // links in /proc/self/fd. An entry that cannot be read as a link counts as not being under d.
    Path real = d.toRealPath();
    try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd")))
    {
      return fds.anyMatch(fd ->
      {
        try
        {
          return Files.readSymbolicLink(fd).startsWith(real);
        }
        catch (IOException e)
        {
          return false;
        }
      });
    }
  }

  @Test
  void makeMovieWritesOnePpmPerFrameAndCancelRemovesThePartialFrame() throws Exception
  {
    Dali dali = Gui.start();
    // The new function is made with time turned on before the preview and the movie are made.
    dali.makerParams.useTime.setVal(true);
    Gui.click(dali.newFuncItem);
    Gui.idle(dali);
    dali.moviePreviewOptions.numFrames.setVal(2);
    Gui.later(dali.moviePreviewItem::doClick);
    Gui.press(Gui.dialog("Choose preview options"), "OK");
    MoviePreviewer p = Gui.waitFor(() -> dali.moviePreviewer);

    MovieMakerOptions o = MovieMaker.options;
    o.filenameBase.setVal(dir.resolve("base").toFile());
    o.xsize.setVal(8);
    o.ysize.setVal(8);
    o.numFrames.setVal(3);
    Gui.later(p.makeMovieButton::doClick);
    Gui.press(Gui.dialog("Choose movie-making options"), "OK");
    File base = o.filenameBase.getVal();
    assertEquals(dir.toFile(), base.getParentFile());
    MovieMaker mm = movieMaker(base);
    Gui.waitFor(() -> mm.done && !mm.isShowing());
    // Each frame is written to base-NNNNN.ppm, with a five-digit index. Its bytes must equal a
    // plotter run over -1 to 1 on both axes, at 8 by 8, with no oversampling, at that frame's
    // time.
    for (int i = 0; i < 3; i++)
    {
      ByteArrayOutputStream expected = new ByteArrayOutputStream();
      new FuncPPMPlotter(p.func, p.finit, -1, 1, -1, 1, 8, 8, 1, 1,
        mm.getTimeFromFrameNumber(i), p.channels, expected, "Dali movie frame").run();
      assertArrayEquals(expected.toByteArray(),
        Files.readAllBytes(new File(base.getPath() + String.format("-%05d.ppm", i)).toPath()));
    }
    // Only three frames were asked for, so no file exists for index 3.
    assertFalse(new File(base.getPath() + "-00003.ppm").exists());

    dir.resolve("cancel").toFile().mkdir();
    o.filenameBase.setVal(dir.resolve("cancel").resolve("base").toFile());
    // At 3000 by 3000 the first frame renders long enough for Cancel to be pressed while its file
    // exists.
    o.xsize.setVal(3000);
    o.ysize.setVal(3000);
    Gui.later(p.makeMovieButton::doClick);
    Gui.press(Gui.dialog("Choose movie-making options"), "OK");
    MovieMaker slow = movieMaker(o.filenameBase.getVal());
    File first = new File(o.filenameBase.getVal().getPath() + "-00000.ppm");
    Gui.waitFor(first::exists);
    Gui.press(slow, "Cancel");
    Gui.waitFor(() -> !first.exists() && !slow.isShowing());
    // Finished and cancelled frames alike leave no file open.
    Gui.waitFor(() -> !holdsOpen(dir));
  }

  @Test
  void aboutShowsTheAboutBox() throws Exception
  {
    Dali dali = Gui.start();
    FutureTask<Object> t = Gui.later(dali.aboutItem::doClick);
    JOptionPane box = Gui.pane("About Dali", JOptionPane.INFORMATION_MESSAGE);
    // The About box message has to start with "Dali version".
    assertTrue(((String) box.getMessage()).startsWith("Dali version"));
    Gui.press(box, "OK");
    Gui.finish(t);
  }
}
