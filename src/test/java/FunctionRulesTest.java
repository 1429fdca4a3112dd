/*
 * Unit checks of the rules under the Function menu, mostly without the Dali window. They cover
 * slot use by the three block makers, pruning a multi-function down to the writers of needed
 * slots, the initializer's layout of its values, CompStack's slot and stack operations, edits that
 * keep the old value on cancel or bad input, and which fields become tree nodes. Edits run on the
 * event thread through Gui, and their dialogs are answered from the test thread.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The rules the Function menu rests on. */
class FunctionRulesTest
{
  /**
   * Inputs read initial values or slots written before; an output takes the next fresh slot or,
   * from member freshBefore on, overwrites a written slot.
   */
  static void assertSlotRules(ArtGenMultiFunc mf, FuncInitializer init, int freshBefore)
  {
    // next is the next fresh slot. Slots below initial hold initial values, and fresh outputs must
    // come in the order initial, initial + 1, and so on.
    int initial = init.numInitialValues(), next = initial;
    Set<Integer> written = new HashSet<>();
    boolean overwrote = false;
    for (int i = 0; i < mf.numFuncs(); i++)
    {
      ArtGenFunc f = mf.getFuncNum(i);
      for (int j = 0; j < f.dynamicNumInputs(); j++)
        assertTrue(f.getInputNum(j) < initial || written.contains(f.getInputNum(j)));
      int out = f.getOutputNum(0);
      if (out == next)
        next++;
      else
      {
        // For example, with freshBefore set to 4, member 4 may write slot 2 only if an earlier
        // member wrote 2, while member 3 has to write next.
        assertTrue(i >= freshBefore && written.contains(out), "member " + i + " writes " + out);
        overwrote = true;
      }
      written.add(out);
    }
    // Overwriting must happen exactly when it is allowed. Maker3 is given Integer.MAX_VALUE, so
    // none of its members may overwrite, while each of the other two makers must overwrite at
    // least once.
    assertEquals(freshBefore < Integer.MAX_VALUE, overwrote);
  }

  @Test
  void blockMakersReadOnlyWrittenSlotsAndWriteFreshOrOverwrite()
  {
    // The same initializer serves all three makers, so their initial slots are alike.
    FuncInitializer init = new FuncInitializer(true, true, false);
    assertSlotRules(ArtGenFuncBlockMaker1.makeRandomMultiFunc(init), init,
      ArtGenFuncBlockMaker1.params.minMembersBeforeOverwriting.getVal());
    assertSlotRules(ArtGenFuncBlockMaker2.makeRandomMultiFunc(init), init,
      ArtGenFuncBlockMaker2.params.minMembersBeforeOverwriting.getVal());
    assertSlotRules(ArtGenFuncBlockMaker3.makeRandomMultiFunc(init), init, Integer.MAX_VALUE);
  }

  static ArtGenFunc neg(int in, int out)
  {
    ArtGenFunc f = new ArtGenNeg();
    f.setInputNum(0, in);
    f.setOutputNum(0, out);
    return f;
  }

  static ArtGenFunc[] members(ArtGenMultiFunc mf)
  {
    ArtGenFunc[] fs = new ArtGenFunc[mf.numFuncs()];
    for (int i = 0; i < fs.length; i++)
      fs[i] = mf.getFuncNum(i);
    return fs;
  }

  @Test
  void pruningKeepsOnlyTheWritersOfNeededSlots()
  {
    // A writes 5, B reads 5 and writes 7, C writes 6, D overwrites 5 after B has read it.
    ArtGenFunc a = neg(0, 5), b = neg(5, 7), c = neg(1, 6), d = neg(1, 5);
    ArtGenMultiFunc mf = new ArtGenMultiFunc();
    for (ArtGenFunc f : new ArtGenFunc[] {a, b, c, d})
      mf.addFunc(f);

    // Only slot 7 is needed. B writes it and reads 5, which A wrote earlier; C writes the unused
    // slot 6, and D writes 5 after B has read it, so C and D are both dropped.
    ArtGenMultiFunc pruned = mf.createPrunedCopy(new int[] {7});
    assertArrayEquals(new ArtGenFunc[] {a, b}, members(pruned));
    // The source keeps all four members, so pruning builds a new multi-function.
    assertEquals(4, mf.numFuncs());
    // The pruned copy reports two outputs, one for each kept member in order, so output 1 is B's
    // slot 7.
    assertEquals(2, pruned.dynamicNumOutputs());
    assertEquals(7, pruned.getOutputNum(1));
    // Once 5 is needed as well, D is kept too, since it is the last writer of 5.
    assertArrayEquals(new ArtGenFunc[] {a, b, d}, members(mf.createPrunedCopy(new int[] {7, 5})));

    CompStack s = new CompStack(8);
    s.setElementNum(0, 0.3);
    // With slot 0 set to 0.3, the value passes through A into slot 5 and through B into slot 7,
    // which ends up holding 0.3.
    pruned.compute(s);
    assertEquals(0.3, s.getElementNum(7));
  }

  @Test
  void initializerPutsSpatialThenTemporalValuesAndWrapsThem()
  {
    // From these checks: (false, false, true) gives 2 values; (false, true, false) gives 3, with
    // its temporal value in slot 2; (true, true, true) gives 6, with temporal index 1 in slot 5. A
    // temporal index past the last one throws an Error.
    assertEquals(2, new FuncInitializer(false, false, true).numInitialValues());
    FuncInitializer plain = new FuncInitializer(false, true, false);
    assertEquals(3, plain.numInitialValues());
    assertEquals(2, plain.getTemporalValueNum(0));
    FuncInitializer wrapped = new FuncInitializer(true, true, true);
    assertEquals(6, wrapped.numInitialValues());
    assertEquals(5, wrapped.getTemporalValueNum(1));
    assertThrows(Error.class, () -> wrapped.getTemporalValueNum(2));

    CompStack s = new CompStack(6);
    // The plain initializer puts its three arguments into slots 0 to 2, in argument order.
    plain.initialize(s, 0.25, -0.5, 0.75);
    assertArrayEquals(new double[] {0.25, -0.5, 0.75},
      new double[] {s.getElementNum(0), s.getElementNum(1), s.getElementNum(2)});
    CompStack t = new CompStack(6);
    // The wrapped initializer gives the same six values whether the first and third arguments are
    // -1 or 1, so the two ends of the range meet.
    wrapped.initialize(s, -1, 0.5, -1);
    wrapped.initialize(t, 1, 0.5, 1);
    for (int i = 0; i < 6; i++)
      assertEquals(s.getElementNum(i), t.getElementNum(i), 1e-12);
  }

  @Test
  void compStackHandsOutSlotsAndWorksAsAStack()
  {
    CompStack s = new CompStack(4);
    // A stack of size 4 hands out new slots 0, 1 and 2, and then -1.
    assertEquals(0, s.getNewElementNum());
    assertEquals(1, s.getNewElementNum());
    assertEquals(2, s.getNewElementNum());
    assertEquals(-1, s.getNewElementNum());
    s.clear();
    s.push(1);
    s.push(2);
    // Position 1 counts down from the top, so this replaces 1, the element under 2, and the pops
    // give 2 and then 5.
    s.setRelativeToStackPosition(1, 5);
    assertEquals(2, s.getRelativeToStackPosition(0));
    assertEquals(2, s.pop());
    assertEquals(5, s.pop());
    s.setElementNum(3, 0.5);
    // Setting element 3 directly makes four elements count as used; a negative relative position
    // throws an Error.
    assertEquals(4, s.getNumUsedElements());
    assertThrows(Error.class, () -> s.getRelativeToStackPosition(-1));
  }

  static FutureTask<Object> edit(UEParam p, String name)
  {
    // The name becomes the dialog title, which Gui then uses to find the dialog.
    UEEditEvent ev = new UEEditEvent();
    ev.externParamName = name;
    return Gui.later(() -> p.userEdit(ev));
  }

  @Test
  void editsKeepTheOldValueOnCancelBadTextOrOutOfRange() throws Exception
  {
    UEInteger i = new UEInteger(5);
    FutureTask<Object> t = edit(i, "i");
    Gui.press(Gui.pane("i", JOptionPane.QUESTION_MESSAGE), "Cancel");
    Gui.finish(t);
    assertEquals(5, i.getVal());

    UEOption o = new UEOption(new String[] {"a", "b"}, 1);
    t = edit(o, "o");
    Gui.press(Gui.pane("o", JOptionPane.QUESTION_MESSAGE), "Cancel");
    Gui.finish(t);
    assertEquals(1, o.getVal());

    UEPositiveInteger n = new UEPositiveInteger(5);
    t = edit(n, "n");
    // 0 is refused with a warning, and the value stays at 5.
    Gui.answer("n", "0");
    Gui.warned("n");
    Gui.finish(t);
    assertEquals(5, n.getVal());

    UEDouble d = new UEDouble(0.5);
    t = edit(d, "d");
    Gui.answer("d", "x");
    Gui.warned("d");
    Gui.finish(t);
    assertEquals(0.5, d.getVal());

    UEBoundedDouble bounded = new UEBoundedDouble(0.5, 0, 1);
    t = edit(bounded, "bounded");
    // The bounds are inclusive, so 1, the upper bound, is taken without a warning.
    Gui.answer("bounded", "1");
    Gui.finish(t);
    assertEquals(1.0, bounded.getVal());

    UEBoundedDoubleRange r = new UEBoundedDoubleRange(0, 1, 0.2, 0.4, false);
    t = edit(r, "r");
    // "(0.3,0.3)" draws a warning and the max stays at 0.4, while "0.1 0.9", given without
    // brackets, is accepted.
    Gui.answer("r", "(0.3,0.3)");
    Gui.warned("r");
    Gui.finish(t);
    assertEquals(0.4, r.getMax());
    t = edit(r, "r");
    Gui.answer("r", "0.1 0.9");
    Gui.finish(t);
    assertEquals(0.1, r.getMin());
    assertEquals(0.9, r.getMax());
  }

  static class WithEnum
  {
    public UEInteger count = new UEInteger(3);
    public Thread.State state = Thread.State.NEW;
  }

  @Test
  void parameterTreesShowInstanceParamsAndMapsCopiedIntoParams() throws Exception
  {
    // The enum's constants are static fields of its own type: they give no nodes.
    UETreeEditor withEnum = Gui.onEdt(() -> new UETreeEditor(new WithEnum(), "w"));
    // The tree has one child, count, shown as name = value; the state field gives no node.
    assertEquals(1, withEnum.root.getChildCount());
    assertEquals("count = 3", withEnum.root.getFirstChild().toString());

    TreeMapUECompoundParam copy = new TreeMapUECompoundParam(Map.of("a", new UEDouble(0.5)));
    UETreeEditor ofCopy = Gui.onEdt(() -> new UETreeEditor(copy, "copy"));
    // The map entry shows as a node named by its key.
    assertEquals("a = 0.5", ofCopy.root.getFirstChild().toString());
  }
}
