/*
 * Drives the Function menu of a running Dali window. It covers New function with each of the three
 * makers, editing the generation parameters through the parameter dialog's tree, saving and
 * loading parameters and functions through file choosers in a temporary directory, and refusing
 * serialized files of other classes. Actions that open a modal dialog are queued with Gui.later;
 * the test answers the dialog from its own thread and then waits on the returned task. Static
 * maker parameters that a test changes are set back before that test ends.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Function menu, driven through the Dali window. */
class FunctionMenuTest
{
  @TempDir
  Path dir;

  /** Maker3 builds a tree whose every member writes a fresh slot. */
  static boolean allFresh(ArtGenMultiFunc mf, FuncInitializer finit)
  {
    for (int i = 0; i < mf.numFuncs(); i++)
      if (mf.getFuncNum(i).getOutputNum(0) != finit.numInitialValues() + i)
        return false;
    return true;
  }

  @Test
  void newFunctionUsesTheChosenMaker() throws Exception
  {
    Dali dali = Gui.start();
    // The computed function reaches the surfer's slider on the event thread.
    Vector<Boolean> onEdt = new Vector<>();
    dali.surfer.channelSlider.addPropertyChangeListener("model",
      e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
    for (int maker = 0; maker < 3; maker++)
    {
      // whichMaker values 0, 1 and 2 pick Maker1, Maker2 and Maker3, as the checks for each maker
      // below confirm.
      dali.makerParams.whichMaker.setVal(maker);
      Gui.click(dali.newFuncItem);
      // The menus are enabled again only once the new function has been computed, so this wait
      // comes before any check on dali.func.
      Gui.idle(dali);
      ArtGenMultiFunc mf = (ArtGenMultiFunc) dali.func;
      assertSame(mf, dali.surfer.getBuffer().getFunc());
      if (maker == 0)
        assertEquals(ArtGenFuncBlockMaker1.params.numMembers.getVal(), mf.numFuncs());
      else if (maker == 1)
        assertEquals(ArtGenFuncBlockMaker2.params.numMembers.getVal(), mf.numFuncs());
      else
        assertTrue(allFresh(mf, dali.finit));
      Gui.assertShown(dali);
    }
    // Each New function gives exactly one slider model change, three in all, and every one of them
    // is on the event thread.
    assertEquals(List.of(true, true, true), onEdt);
  }

  @Test
  void editedGenerationParametersAreUsedByTheNextNewFunction() throws Exception
  {
    Dali dali = Gui.start();
    ArtGenFuncBlockMaker1.ArtGenFuncBlockMaker1Params p = ArtGenFuncBlockMaker1.params;
    int members = p.numMembers.getVal();
    // The edit dialog is modal, so the click is queued with later and the dialog is then found by
    // its title.
    Gui.later(dali.editGenerationItem::doClick);
    JDialog d = Gui.dialog("Edit function generation parameters");

    // The right-click opens an input dialog on the event thread; answer fills it in, and finish
    // waits for the edit to return.
    FutureTask<Object> edit = Gui.rightClick(d, "whichMaker");
    Gui.answer("whichMaker", "maker3");
    Gui.finish(edit);
    // The useTime right-click opens no input dialog; the next New function then uses time, as the
    // timeUsed check below shows.
    Gui.finish(Gui.rightClick(d, "useTime"));
    edit = Gui.rightClick(d, "maker1Params", "numMembers");
    Gui.answer("numMembers", "7");
    Gui.finish(edit);
    edit = Gui.rightClick(d, "maker1Params", "overwritingProb");
    // Here 2 is refused: a warning appears and the value stays at 0.9, which is the value the test
    // restores at its end.
    Gui.answer("overwritingProb", "2");
    Gui.warned("overwritingProb");
    Gui.finish(edit);
    assertEquals(0.9, p.overwritingProb.getVal());
    edit = Gui.rightClick(d, "maker1Params", "overwritingProb");
    Gui.answer("overwritingProb", "0.25");
    Gui.finish(edit);
    Gui.press(d, "OK");

    // The choice "maker3" is stored as index 2.
    assertEquals(2, dali.makerParams.whichMaker.getVal());
    assertEquals(7, p.numMembers.getVal());
    assertEquals(0.25, p.overwritingProb.getVal());
    Gui.click(dali.newFuncItem);
    Gui.idle(dali);
    assertTrue(dali.finit.timeUsed());
    assertTrue(allFresh((ArtGenMultiFunc) dali.func, dali.finit));
    // Restores the shared Maker1 parameters so that other tests see the same values.
    p.numMembers.setVal(members);
    p.overwritingProb.setVal(0.9);
  }

  @Test
  void savedGenerationParametersLoadBackIntoTheMakers() throws Exception
  {
    Dali dali = Gui.start();
    File f = dir.resolve("params.ser").toFile();
    dali.makerParams.whichMaker.setVal(1);
    // After the save, whichMaker is set to 0 and numMembers to members + 1, so the load has to
    // bring back both values.
    int members = ArtGenFuncBlockMaker2.params.numMembers.getVal();
    Gui.later(dali.saveGenerationParamsItem::doClick);
    Gui.choose(f);
    // Saving finishes after the chooser is approved, so the test polls until the file has data.
    Gui.waitFor(() -> f.length() > 0);

    dali.makerParams.whichMaker.setVal(0);
    ArtGenFuncBlockMaker2.params.numMembers.setVal(members + 1);
    Gui.later(dali.loadGenerationParamsItem::doClick);
    Gui.choose(f);
    Gui.waitFor(() -> dali.makerParams.whichMaker.getVal() == 1);
    assertEquals(members, ArtGenFuncBlockMaker2.params.numMembers.getVal());
    // After the load, makerParams holds the very objects the makers read as their static params.
    assertSame(dali.makerParams.maker1Params, ArtGenFuncBlockMaker1.params);
    assertSame(dali.makerParams.maker2Params, ArtGenFuncBlockMaker2.params);
    assertSame(dali.makerParams.maker3Params, ArtGenFuncBlockMaker3.params);
  }

  @Test
  void savedFunctionLoadsBackWithItsChannels() throws Exception
  {
    Dali dali = Gui.start();
    File f = dir.resolve("func.ser").toFile();
    // Copies are taken so that later changes to the combiner's arrays cannot alter the expected
    // values.
    int[] channels = dali.combiner.getChannels().clone();
    int[] pix = dali.combiner.pix.clone();
    Gui.later(dali.saveFunctionItem::doClick);
    Gui.choose(f);
    Gui.waitFor(() -> f.length() > 0);

    Gui.click(dali.newFuncItem);
    Gui.idle(dali);
    // The new function has to change the image; otherwise the load check below would pass even if
    // nothing had been loaded.
    assertFalse(Arrays.equals(pix, dali.combiner.pix));
    Gui.later(dali.loadFunctionItem::doClick);
    Gui.choose(f);
    // Matching pixels show that the saved function is back in place; idle then waits for the menus
    // before the channels are compared.
    Gui.waitFor(() -> Arrays.equals(pix, dali.combiner.pix));
    Gui.idle(dali);
    assertArrayEquals(channels, dali.combiner.getChannels());
    Gui.assertShown(dali);
  }

  @Test
  void filesHoldingOtherClassesAreRefusedBeforeTheyAreRead() throws Exception
  {
    Dali dali = Gui.start();
    File f = dir.resolve("date.ser").toFile();
    // A serialized java.util.Date is a class that neither load item accepts.
    try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(f)))
    {
      os.writeObject(new Date());
    }
    ArtGenFunc func = dali.func;
    Dali.FuncMakerParams params = dali.makerParams;
    for (JMenuItem item : new JMenuItem[] {dali.loadFunctionItem, dali.loadGenerationParamsItem})
    {
      FutureTask<Object> t = Gui.later(item::doClick);
      Gui.choose(f);
      // Each refused load shows an error dialog titled "D'oh." whose message contains REJECTED;
      // after OK, the click task has to finish.
      JOptionPane error = Gui.pane("D'oh.", JOptionPane.ERROR_MESSAGE);
      String message = (String) error.getMessage();
      assertTrue(message.contains("REJECTED"), message);
      Gui.press(error, "OK");
      Gui.finish(t);
    }
    // Neither load replaced the function or the parameter object.
    assertSame(func, dali.func);
    assertSame(params, dali.makerParams);
  }
}
