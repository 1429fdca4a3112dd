/*
 * Starts Dali through Gui.start, which waits until the menus are enabled again. It then checks
 * that the window is showing, that the surfer's buffer has more slots than the initial values,
 * that the surfer shows the last slot, and that the combiner's three channels are valid slot
 * indices.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DaliStartTest
{
  @Test
  void startOpensTheWindowWithAComputedFunction() throws Exception
  {
    Dali dali = Gui.start();
    assertTrue(Gui.onEdt(dali::isShowing));
    assertEquals("Dali", dali.getTitle());
    int depth = dali.surfer.getBuffer().getDepth();
    assertTrue(depth > dali.finit.numInitialValues());
    assertEquals(depth - 1, dali.surfer.getCurrentChannel());
    assertEquals(3, dali.combiner.getChannels().length);
    for (int c : dali.combiner.getChannels())
      assertTrue(c >= 0 && c < depth);
    Gui.assertShown(dali);
  }
}
