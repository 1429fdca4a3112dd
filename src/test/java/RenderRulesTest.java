/*
 * Checks the numeric rules of the byte buffer, the PPM plotter and frame timing directly, using
 * small hand-built functions. Values from -1 to 1 map onto bytes 0 to 255, samples are taken at
 * cell centres, and oversamples are averaged. The tests also check that frame times spread over
 * the range with or without its end point, that a previewer recovers from a failed render, and
 * that the file-name helpers work.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the surfer, rendering and movies rest on. */
class RenderRulesTest
{
  @TempDir
  Path dir;

  @Test
  void bufferMapsMinusOneToOneOntoBytesAndCoversEveryOutputSlot()
  {
    ArtGenMultiFunc mf = new ArtGenMultiFunc();
    double[] vals = {-1, 0, 1, 0.5};
    for (int k = 0; k < vals.length; k++)
    {
      ArtGenConst c = new ArtGenConst();
      c.setConstValue(vals[k]);
      // The constants write slots 2, 4, 6 and 8, and the buffer depth comes to 9, one past the
      // highest written slot.
      c.setOutputNum(0, 2 + 2 * k);
      mf.addFunc(c);
    }
    FullByteBuffer b = new FullByteBuffer(mf, new FuncInitializer(false, false, false), 4, 2);
    assertEquals(9, b.getDepth());
    b.compute(0);
    // The bytes match round((v + 1) / 2 * 255): -1 gives 0, 0 gives 127.5 and so 128, 1 gives 255,
    // and 0.5 gives 191.25 and so 191.
    assertArrayEquals(new int[] {0, 128, 255, 191}, new int[] {b.getBufferElement(2, 3, 1),
      b.getBufferElement(4, 3, 1), b.getBufferElement(6, 3, 1), b.getBufferElement(8, 3, 1)});
    // Cell centres: column 0 of 4 is x = -0.75, row 1 of 2 is y = 0.5.
    assertEquals(32, b.getBufferElement(0, 0, 1));
    assertEquals(191, b.getBufferElement(1, 0, 1));
  }

  @Test
  void plotterAveragesSubsamplesTakenAtTheirCentres()
  {
    ArtGenFunc square = new ArtGenProd();
    square.setInputNum(0, 0);
    square.setInputNum(1, 0);
    square.setOutputNum(0, 2);
    ArtGenMultiFunc mf = new ArtGenMultiFunc();
    mf.addFunc(square);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    FuncPPMPlotter p = new FuncPPMPlotter(mf, new FuncInitializer(false, false, false),
      -1, 1, -1, 1, 2, 1, 2, 1, 0, new int[] {2, 0, 1}, os, "c");
    boolean[] done = {false};
    p.addListener(new FuncPPMPlotter.FuncPPMPlotterListener()
    {
      public void handlePlotterProgressReport(FuncPPMPlotter fpp, double fractionDone) { }
      public void handlePlotterDone(FuncPPMPlotter fpp) { done[0] = true; }
    });
    p.run();
    assertTrue(done[0]);
    byte[] b = os.toByteArray();
    String header = "P6\n# c\n2 1\n255\n";
    assertEquals(header, new String(b, 0, header.length()));
    // Pixel 0 samples x = -0.75 and -0.25: x*x averages 0.3125 (167), x averages -0.5 (64).
    int[] rgb = new int[6];
    for (int i = 0; i < 6; i++)
      rgb[i] = b[header.length() + i] & 0xff;
    // Pixel 1 samples 0.25 and 0.75. The square also averages 0.3125, giving 167, and x averages
    // 0.5, giving 191. y is 0 at the single row centre, so blue is 128 in both pixels.
    assertArrayEquals(new int[] {167, 64, 128, 167, 191, 128}, rgb);
  }

  @Test
  void frameTimesSpreadOverTheRangeCyclicOrNot() throws Exception
  {
    ArtGenMultiFunc none = new ArtGenMultiFunc();
    FuncInitializer init = new FuncInitializer(false, false, false);
    int[] channels = {0, 1, 0};
    // Both objects render four frames over the time range -1 to 1, with cyclic timing.
    MoviePreviewer p = new MoviePreviewer(none, init, channels, 2, 2, 4, -1, 1, -1, 1, -1, 1, true);
    MovieMaker m = new MovieMaker(none, init, channels, -1, 1, -1, 1, 2, 2, 1, 1, -1, 1, 4, true,
      dir.resolve("m").toString());
    Gui.waitFor(() -> m.done);
    Gui.run(p::dispose);
    // Cyclic frames step by 2 / 4 = 0.5 and leave out the end point, which equals the start;
    // straight frames step by 2 / 3 and include both ends.
    double[] cyclic = {-1, -0.5, 0, 0.5}, straight = {-1, -1.0 / 3, 1.0 / 3, 1};
    for (int i = 0; i < 4; i++)
    {
      assertEquals(cyclic[i], p.getTimeFromFrameNumber(i), 1e-12);
      assertEquals(cyclic[i], m.getTimeFromFrameNumber(i), 1e-12);
    }
    // The flag is changed after construction, and the next calls follow the new value.
    p.cyclic = m.cyclic = false;
    for (int i = 0; i < 4; i++)
    {
      assertEquals(straight[i], p.getTimeFromFrameNumber(i), 1e-12);
      assertEquals(straight[i], m.getTimeFromFrameNumber(i), 1e-12);
    }
  }

  @Test
  void previewReconfiguresAfterARenderThatFailed() throws Exception
  {
    ArtGenMultiFunc none = new ArtGenMultiFunc();
    FuncInitializer init = new FuncInitializer(false, false, false);
    // A fourth channel makes the render thread throw.
    MoviePreviewer p = new MoviePreviewer(none, init, new int[] {0, 1, 0, 1}, 2, 2, 2, -1, 1, -1, 1,
      -1, 1, false);
    // Reconfiguration runs on its own daemon thread and must return within Gui's timeout;
    // afterwards progress has to reach the new frame count of 2.
    FutureTask<Object> t = new FutureTask<>(() -> p.changeConfiguration(none, init,
      new int[] {0, 1, 0}, 2, -1, 1, -1, 1, -1, 1, false), null);
    Thread reconfigure = new Thread(t);
    reconfigure.setDaemon(true);
    reconfigure.start();
    Gui.finish(t);
    Gui.waitFor(() -> p.progress.getValue() == 2);
    Gui.run(p::dispose);
  }

  @Test
  void fileNamesFromTheTimeAndThePath()
  {
    // The time-based string is exactly fourteen digits.
    assertTrue(DumbUtils.getTimeBasedFileString().matches("\\d{14}"));
    // The final chunk is the text after the last slash, or the whole string when there is no
    // slash.
    assertEquals("c.ppm", DumbUtils.getFinalPathChunk("a/b/c.ppm"));
    assertEquals("c.ppm", DumbUtils.getFinalPathChunk("c.ppm"));
  }
}
