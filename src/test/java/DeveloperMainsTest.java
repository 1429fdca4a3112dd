/*
 * Runs the developer main methods. The Maker3 and DumbUtils mains print to a captured standard
 * output, which is parsed to check that members are numbered from 0 and that each input names slot
 * 0, slot 1 or a slot written by an earlier output line. The other three mains open parameter-tree
 * frames, which are found by title, checked for a non-empty tree and closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/** The public mains. */
class DeveloperMainsTest
{
  @Test
  void mainsPrintTheirDumpsAndOpenTheirEditors() throws Exception
  {
    ArtGenFuncBlockMaker3.ArtGenFuncBlockMaker3Params p = ArtGenFuncBlockMaker3.params;
    // Maker3's depth bounds are shared static parameters, so they are saved here and restored in
    // the finally block, whatever the main sets them to.
    int minDepth = p.minDepth.getVal(), maxDepth = p.maxDepth.getVal();
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      ArtGenFuncBlockMaker3.main(new String[0]);
      DumbUtils.main(new String[0]);
    }
    finally
    {
      // Standard output is restored before any assertion runs, so a failure still reports to the
      // real console.
      System.setOut(out);
      p.minDepth.setVal(minDepth);
      p.maxDepth.setVal(maxDepth);
    }
    // Slots 0 and 1 count as written from the start; an input naming any other slot fails unless
    // an earlier output line added it.
    Set<Integer> written = new HashSet<>(Set.of(0, 1));
    int members = 0;
    // Each FUNCTION line must carry the next member number before its colon, so the members are
    // numbered 0, 1, 2 and so on, in print order.
    for (String line : buf.toString().split("\n"))
    {
      if (line.startsWith("FUNCTION #"))
        assertEquals("FUNCTION #" + members++, line.substring(0, line.indexOf(':')));
      else if (line.startsWith("  input #"))
        assertTrue(written.contains(Integer.valueOf(line.substring(line.indexOf(": ") + 2))), line);
      else if (line.startsWith("  output #"))
        written.add(Integer.valueOf(line.substring(line.indexOf(": ") + 2)));
    }
    // Every leaf sits at depth 3, so at least the three levels above it are members.
    assertTrue(members >= 3);
    // The DumbUtils main has to print a path ending in blorp.ppm, followed by a line break.
    assertTrue(buf.toString().contains("blorp.ppm\n"));

    ArtGenFuncBlockMaker2.main(new String[0]);
    UEOption.main(new String[0]);
    UETreeEditor.main(new String[0]);
    for (String title : new String[] {"ArtGenFuncBlockMaker2.params", "option", "bc2"})
    {
      JFrame f = Gui.window(JFrame.class, w -> w.getTitle().equals(title));
      assertNotNull(Gui.find(f, JTree.class, t -> t.getRowCount() > 0));
      // The content pane of each frame is cast to UETreeEditor so that cleanup() runs before the
      // frame is disposed.
      Gui.run(() -> { ((UETreeEditor) f.getContentPane()).cleanup(); f.dispose(); });
    }
  }
}
