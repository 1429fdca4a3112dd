/*
 * Builds a random straight-line program. getRandomFunc picks a function class by weighted roulette
 * over params.functionWeights and instantiates it reflectively, and makeRandomMultiFunc appends
 * numMembers such functions to an ArtGenMultiFunc. Indices below numInitialValues hold initial
 * values. Each member reads indices below the current next free slot and writes either to a fresh
 * slot or, after the first minMembersBeforeOverwriting members and with probability
 * overwritingProb, to a slot an earlier member wrote. Settings and the Random are static, so every
 * call shares them.
 */
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class ArtGenFuncBlockMaker1 {

	static class FuncWeightHash extends TreeMapUECompoundParam
						implements Serializable {
		/**
		 * Enabled classes start at weight 1 and disabled ones at 0; a zero weight is never chosen
		 * by getRandomFunc, since r is never below 0.
		 */
		FuncWeightHash(String[] enabledClasses, String[] disabledClasses) {
			for (int i = 0; i < enabledClasses.length; i++) {
				put(enabledClasses[i], new UEDouble(1.0));
			}
			for (int i = 0; i < disabledClasses.length; i++) {
				put(disabledClasses[i], new UEDouble(0.0));
			}
		}
	}
	static class ArtGenFuncBlockMaker1Params implements Serializable {
		public UENonNegativeInteger numMembers =
			new UENonNegativeInteger(100);

		// Probability that a new member in the multi-function will be re-using
		// an intermediate variable instead of a fresh value.
		public UEBoundedDouble overwritingProb =
			new UEBoundedDouble(0.9, 0, 1);

		public UEInteger minMembersBeforeOverwriting =
			new UEInteger(12);

		public FuncWeightHash functionWeights =
			new FuncWeightHash(ArtGenFuncList.enabledClasses,
					ArtGenFuncList.disabledClasses);

		public ArtGenFuncBlockMaker1Params() { }
	}

	public static ArtGenFuncBlockMaker1Params params =
		new ArtGenFuncBlockMaker1Params();

	static double totalFuncWeight() {
		double total=0.0;
		Iterator i = params.functionWeights.entrySet().iterator();
		while (i.hasNext()) {
			UEDouble w = (UEDouble)((Map.Entry)i.next()).getValue();
			total += w.getVal();
		}
		return total;
	}

	public static ArtGenFunc getRandomFunc() {
		ArtGenFunc fn = null;
		double ftotal = totalFuncWeight();
		// r is uniform in [0, total), and subtracting each weight until r falls below one picks a
		// class with probability weight/total. With weights 1, 0 and 1 and r 1.3, the first is
		// skipped (r becomes 0.3), the zero is skipped, and the third is picked.
		double r = rand.nextDouble() * ftotal;

		String fClassName = null;
		Iterator i = params.functionWeights.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
			UEDouble weight = (UEDouble)me.getValue();
			if (r < weight.getVal()) {
				fClassName = (String)me.getKey();
				break;
			} else {
				r = r - weight.getVal();
			}
		}

		// Reached when no weight caught r, for example when every weight is zero, so r is 0 and
		// never below any weight.
		if (fClassName == null) {
			throw new java.lang.Error("Bleah.");
		}

		try {
			// Only public no-argument constructors are found; any lookup or construction failure
			// is rethrown as an Error.
			Class fClass = Class.forName(fClassName);
			Constructor fCons =
				fClass.getConstructor(new Class[] {});
			fn = (ArtGenFunc) fCons.newInstance(new Object[] {});
			return fn;
		} catch (Exception e) {
			throw new java.lang.Error("Fail: " + e);
		}
	}

	public static Random rand = new Random();

	public static ArtGenMultiFunc makeRandomMultiFunc(FuncInitializer init) {
		/**
		 * The general strategy here is simply to track the "next free slot", in
		 * which a function can write itself.  Initially, this is just after all
		 * the initial values (i.e the first non-initial value.)
		 *
		 * As we walk through functions, we allot each one a free slot to write
		 * itself.  Some patterns can emerge over the space.  For one, if
		 * overwriting of already-written slots (low entropy entropy) is too
		 * rampant, the global picture will just be a big waste of writes.  On
		 * the other hand, a highly entropic system (the next free slot is
		 * always used) will be biassed towards functions that use early allotted
		 * spaces, and very little else.  At the moment we're doing a rough
		 * compromise between these two extremes.
		 *
		 */
		int nextFreeSlot = init.numInitialValues();
		double pOverwrite = params.overwritingProb.getVal();
		// With the default 12, the first 12 members always take fresh slots, so written slots
		// exist before any overwrite is tried.
		int minMembersBeforeOverwriting = params.minMembersBeforeOverwriting.getVal();

		ArtGenMultiFunc mf = new ArtGenMultiFunc();

		int numMembers = params.numMembers.getVal();
		for (int i=0; i < numMembers; i++) {
			ArtGenFunc fn = getRandomFunc();
			int numInputs = fn.dynamicNumInputs();
			int numOutputs = fn.dynamicNumOutputs();

			/**
			 * The inputs can only read values before the calling member, so we set
			 * them up based on the numbers before the next free slot.
			 *
			 */
			int nextUnallocSlot = nextFreeSlot;
			// Inputs use the slot count from before this member's outputs are placed, so they
			// never point at a slot this member newly allots. nextInt needs nextUnallocSlot above
			// zero, which means at least one initial value.
			for (int inp = 0; inp < numInputs; inp++) {
				fn.setInputNum(inp, rand.nextInt(nextUnallocSlot));
			}


			/**
			 * The outputs either over-write something generated by a previous
			 * member, or they pick a new slot.  The latter happens if an
			 * "overwriting roll" fails.
			 *
			 */
			for (int outp=0; outp < numOutputs; outp++) {
				int pick;
				// After the first minMembersBeforeOverwriting members, a fresh slot is taken only
				// when the roll exceeds pOverwrite; with 0.9 that is about one output in ten. An
				// overwrite picks from [numInitialValues, nextUnallocSlot), which must be non-empty
				// for nextInt.
				if ((i < minMembersBeforeOverwriting) || rand.nextDouble() > pOverwrite) {
					// Can't over-write, or didn't "roll" an overwrite.
					pick = nextFreeSlot++;
				} else {
					// Choose to overwrite some member output.
					pick = init.numInitialValues() +
						rand.nextInt(nextUnallocSlot - init.numInitialValues());
				}
				// Two outputs of one member can receive the same target when both roll an
				// overwrite.
				fn.setOutputNum(outp, pick);
			}

			mf.addFunc(fn);
		}
		return mf;
	}
}
