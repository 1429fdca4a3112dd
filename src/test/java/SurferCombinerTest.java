/*
 * Drives a fresh Dali GUI through the Gui helper to check the channel surfer, the Change time
 * command and the channel combiner. Each test changes components through Gui.run or Gui.click,
 * then checks state and calls Gui.assertShown.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/** The channel surfer, Change time and the channel combiner. */
class SurferCombinerTest
{
  @Test
  void sliderShowsAChannelAndChangeTimeRecomputes() throws Exception
  {
    Dali dali = Gui.start();
    Gui.run(() -> dali.surfer.channelSlider.setValue(1));
    assertEquals(1, dali.surfer.getCurrentChannel());
    Gui.assertShown(dali);

    // useTime is set before the new function is made, so that function includes the sin(time * pi)
    // term checked below.
    dali.makerParams.useTime.setVal(true);
    Gui.click(dali.newFuncItem);
    Gui.idle(dali);
    for (String bad : new String[] {"5", "abc"})
    {
      // The click is started as a task so the test can answer the Time prompt before finishing it.
      FutureTask<Object> t = Gui.later(dali.changeTimeItem::doClick);
      Gui.answer("Time", bad);
      // Both "5" and "abc" draw a warning and leave the time at 0.0, while 0.5 is accepted.
      Gui.warned("Time");
      Gui.finish(t);
      Gui.idle(dali);
      assertEquals(0.0, dali.currentTime);
    }
    // The initializer's sin(time * pi) sits in slot 3: 0 at time 0, 1 at time 0.5.
    assertEquals(128, dali.surfer.getBuffer().getBufferElement(3, 0, 0));
    FutureTask<Object> t = Gui.later(dali.changeTimeItem::doClick);
    Gui.answer("Time", "0.5");
    Gui.finish(t);
    Gui.idle(dali);
    assertEquals(0.5, dali.currentTime);
    assertEquals("Time: 0.5", dali.surfer.timeLabel.getText());
    assertEquals(255, dali.surfer.getBuffer().getBufferElement(3, 0, 0));
    Gui.assertShown(dali);
  }

  @Test
  void combinerTakesSurferAndRandomChannels() throws Exception
  {
    Dali dali = Gui.start();
    int depth = dali.surfer.getBuffer().getDepth();
    for (int i = 0; i < 3; i++)
    {
      // A fresh local is needed because the lambda may only capture an effectively final value.
      int channel = i + 1;
      Gui.run(() -> dali.surfer.channelSlider.setValue(channel));
      Gui.click(dali.surfToChannelItems[i]);
    }
    assertArrayEquals(new int[] {1, 2, 3}, dali.combiner.getChannels());
    Gui.assertShown(dali);
    Gui.run(() -> dali.surfer.channelSlider.setValue(0));
    Gui.click(dali.surfToAllItem);
    assertArrayEquals(new int[] {0, 0, 0}, dali.combiner.getChannels());
    Gui.assertShown(dali);

    // Randomizing slot 1 must leave slots 0 and 2 at the 0 set just before.
    Gui.click(dali.randomToChannelItems[1]);
    assertEquals(0, dali.combiner.getChannels()[0]);
    assertEquals(0, dali.combiner.getChannels()[2]);
    Gui.assertShown(dali);
    // Twenty rounds check that every random pick stays in [0, depth).
    for (int n = 0; n < 20; n++)
    {
      Gui.click(dali.randomToAllItem);
      for (int c : dali.combiner.getChannels())
        assertTrue(c >= 0 && c < depth);
    }
    Gui.assertShown(dali);
  }
}
