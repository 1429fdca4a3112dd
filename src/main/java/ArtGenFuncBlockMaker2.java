/*
 * Builds a random straight-line program as a chain of members. Each input is chosen among spatial,
 * temporal and intermediate values by relative weight, and each output is either a fresh slot or
 * an overwrite of an earlier one. Both intermediate choices go through getRandomIntermediateInput,
 * which favours recently allotted slots geometrically by intermediateDecayRate.
 * makeRandomMultiFunc tracks nextFreeSlot, passes it to getRandomInput and getRandomOutput, and
 * advances it whenever an output lands at or past it. main opens a UETreeEditor window on the
 * shared static params.
 */
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;

public class ArtGenFuncBlockMaker2 {

	static class FuncWeightHash extends TreeMapUECompoundParam
				implements Serializable {
		FuncWeightHash(String[] enabledClasses, String[] disabledClasses) {
			for (int i = 0; i < enabledClasses.length; i++) {
				put(enabledClasses[i], new UEDouble(1.0));
			}
			for (int i = 0; i < disabledClasses.length; i++) {
				put(disabledClasses[i], new UEDouble(0.0));
			}
		}
	}

	static class ArtGenFuncBlockMaker2Params implements Serializable {
		public UENonNegativeInteger numMembers =
			new UENonNegativeInteger (300);

		/*
		 * Relative weights for the probabilities of getting inputs from the
		 * spatial/physical domain, the temporal domain (previous frames), and
		 * from intermediate results.  These weights do not need to sum to
		 * anything.
		 */
		public UENonNegativeDouble spatialWeight = new UENonNegativeDouble(0.2);
		public UENonNegativeDouble temporalWeight = new UENonNegativeDouble(0.07);
		public UENonNegativeDouble intermediateWeight = new UENonNegativeDouble(0.6);

		//
		// Probability of over-writing an intermediate variable.  The parameter
		// is useful because without an over-write of some variables, they will
		// just be left alone (ind effect constants).
		//
		public UEBoundedDouble overwritingProb =
			new UEBoundedDouble (0.5, 0, 1);

		//
		// For the first few members in a program, we don't allow overwrites, so
		// that there will always be some variables to read.
		//
		public UEInteger minMembersBeforeOverwriting = new UEInteger(10);

		/*
		 * When choosing from intermediate inputs (within an individual) we use a
		 * power law heuristic --- biass towards variables that were allotted
		 * most recently.
		 *
		 */
		public UEBoundedDouble intermediateDecayRate = new UEBoundedDouble(0.9, 0, 1);

		public FuncWeightHash functionWeights =
			new FuncWeightHash(ArtGenFuncList.enabledClasses,
					ArtGenFuncList.disabledClasses);

		public ArtGenFuncBlockMaker2Params () { }
	}

	public static ArtGenFuncBlockMaker2Params params =
		new ArtGenFuncBlockMaker2Params();

	static Random rand = new Random();

	/**
	 * Picks an intermediate variable index below maxIndex, with weights
	 * decaying from the highest index downwards.
	 *
	 */
	static int getRandomIntermediateInput(int maxIndex) {
		// Index maxIndex-1 gets weight 1, the next lower index d, then d squared, and so on. With
		// maxIndex 3 and d 0.9, indices 2, 1 and 0 weigh 1, 0.9 and 0.81, for a total of 2.71.
		double total = 0.0;
		double weight = 1.0;

		// first compute the total weight.
		for (int i = maxIndex-1; i >= 0; i--) {
			total += weight;
			weight = weight * params.intermediateDecayRate.getVal();
		}

		// Now choose the r.v. according to the total weight.
		double r = rand.nextDouble() * total;
		weight = 1.0;
		// Walks the same weights from the top until r falls inside one band. The fallback below is
		// reached when maxIndex is not positive, or when rounding leaves r past the last band.
		for (int i = maxIndex-1; i >= 0; i--) {
			if (r <= weight) {
				return i;
			}
			r -= weight;
			weight = weight * params.intermediateDecayRate.getVal();
		}

		System.out.println("Hmmm...probably shouldn't have gotten here.");
		return 0;
	}

	/**
	 * Chooses and returns a variable for input, according to the probabilities
	 * given by the resp field values (see above).
	 * @param init An initializer object
	 * @param nextFreeSlot Where the next free slot in the global address space is.
	 */
	static int getRandomInput(FuncInitializer init, int nextFreeSlot) {
		// The weights are relative; with the defaults 0.2, 0.07 and 0.6 the total is 0.87, and any
		// r below 0.6 asks for an intermediate value.
		double totalWeight = params.spatialWeight.getVal() +
			params.temporalWeight.getVal() + params.intermediateWeight.getVal();
		double r = rand.nextDouble() * totalWeight;

		// Intermediate values can only be read once some have been written.
		if (r < params.intermediateWeight.getVal() &&
				nextFreeSlot > init.numInitialValues()) {
			// The offset moves the pick into the written intermediate range; with 5 initial values
			// and nextFreeSlot 8, getRandomIntermediateInput(3) gives 0 to 2, so the result is 5
			// to 7.
			return getRandomIntermediateInput(nextFreeSlot - init.numInitialValues())
				+ init.numInitialValues();
		}
		// r is shifted even when the intermediate branch was refused for lack of written slots, so
		// a small r then lands in the temporal band; for example r 0.1 becomes -0.5, which is
		// below 0.07.
		r = r - params.intermediateWeight.getVal();

		// Temporal values are skipped when there are none.
		if (r < params.temporalWeight.getVal() && init.numTemporalValues() > 0) {
			int numt = init.numTemporalValues();
			return init.getTemporalValueNum(rand.nextInt(numt));
		}

		// Everything else falls back to a spatial value.
		int nums = init.numSpatialValues();
		// All remaining r, including values past every band, fall through to a spatial value,
		// which needs numSpatialValues above zero.
		return init.getSpatialValueNum(rand.nextInt(nums));
	}

	/**
	 * Chooses the output slot for a member: either the next free slot, or an
	 * already-written intermediate variable to overwrite.
	 *
	 * @param init
	 * @param curMemberNum the index (frem 0) of the current member.
	 * @param nextFreeSlot Where the next free slot in the global address space is.
	 */
	static int getRandomOutput(FuncInitializer init,
					int curMemberNum, int nextFreeSlot) {
		// Counts slots that members have written so far.
		int nintermediate = nextFreeSlot - init.numInitialValues();

		if ((curMemberNum < params.minMembersBeforeOverwriting.getVal()) ||
				(nintermediate < 1)) {
			// Either not enough members so far, or no complete over-writes.
			return nextFreeSlot;
		}
		// With the default 0.5, about half of the outputs after the first ten members reuse an
		// earlier slot.
		if (rand.nextDouble() > params.overwritingProb.getVal()) {
			// Lost the random probability to overwrite an old value.
			return nextFreeSlot;
		}
		// Overwrites share the recency bias, so recently written intermediates are overwritten
		// most often.
		return getRandomIntermediateInput(nintermediate) + init.numInitialValues();
	}

	static double totalFuncWeight() {
		double total=0.0;
		Iterator i = params.functionWeights.entrySet().iterator();
		while (i.hasNext()) {
			UEDouble w = (UEDouble)((Map.Entry)i.next()).getValue();
			total += w.getVal();
		}
		return total;
	}


	/**
	 * Uses the same weighted roulette as the other block makers; if all weights are zero, the
	 * Error below is thrown.
	 */
	public static ArtGenFunc getRandomFunc() {
		ArtGenFunc fn = null;
		double ftotal = totalFuncWeight();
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

		if (fClassName == null) {
			throw new java.lang.Error("Bleah.");
		}

		try {
			Class fClass = Class.forName(fClassName);
			Constructor fCons =
				fClass.getConstructor(new Class[] {});
			fn = (ArtGenFunc) fCons.newInstance(new Object[] {});
			return fn;
		} catch (Exception e) {
			throw new java.lang.Error("Fail: " + e);
		}
	}


	public static ArtGenMultiFunc makeRandomMultiFunc(FuncInitializer init) {
		ArtGenMultiFunc mf = new ArtGenMultiFunc();

		int numMembers = params.numMembers.getVal();
		int nextFreeSlot = init.numInitialValues();

		for (int i=0; i < numMembers; i++) {
			ArtGenFunc fn = getRandomFunc();
			int numInputs = fn.dynamicNumInputs();
			int numOutputs = fn.dynamicNumOutputs();

			for (int inp=0; inp < numInputs; inp++) {
				// Inputs are chosen against nextFreeSlot before this member's outputs advance it,
				// so they never point at a slot this member first allots.
				fn.setInputNum(inp, getRandomInput(init, nextFreeSlot));
			}

			for (int outp=0; outp < numOutputs; outp++) {
				int pick = getRandomOutput(init, i, nextFreeSlot);
				fn.setOutputNum(outp, pick);
				// A fresh pick equals nextFreeSlot and advances it by one; an overwrite lies below
				// it and leaves it unchanged. Each later output of the same member sees the
				// advanced value.
				if (pick >= nextFreeSlot) {
					nextFreeSlot = pick + 1;
				}
			}

			mf.addFunc(fn);
		}
		return mf;
	}

	public static void main(String[] args) {
		// Edits the static params that every makeRandomMultiFunc call reads.
		UETreeEditor tr = new UETreeEditor(params, "ArtGenFuncBlockMaker2.params");
		JFrame f = new JFrame("ArtGenFuncBlockMaker2.params");
		f.setContentPane(tr);
		f.pack();
		f.setVisible(true);
	}
}
