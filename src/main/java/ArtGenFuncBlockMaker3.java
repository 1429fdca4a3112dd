/*
 * Builds a random expression tree rather than a chain. recursiveWooger descends from depth 0, and
 * each call either returns a leaf index or creates a random function whose inputs come from
 * recursive calls. A function is added only after the subtrees of its inputs, so members arrive in
 * post-order and each one reads slots placed before it. nextFreeSlot is a one-element array, so
 * every recursive call shares and advances the same counter. main builds a tree with every leaf at
 * depth 3 and dumps it.
 */
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;

public class ArtGenFuncBlockMaker3 {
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

	static class ArtGenFuncBlockMaker3Params implements Serializable {
		public UENonNegativeInteger minDepth =
			new UENonNegativeInteger(6);
		public UENonNegativeInteger maxDepth =
			new UENonNegativeInteger(8);

		/*
		 * Relative weights for the probabilities of getting inputs from the
		 * spatial/physical domain, the temporal domain (previous frames), and
		 * from intermediate results.  These weights do not need to sum to
		 * anything.
		 */
		public UENonNegativeDouble spatialWeight = new UENonNegativeDouble(0.1);
		public UENonNegativeDouble temporalWeight = new UENonNegativeDouble(0.05);
		public UENonNegativeDouble intermediateWeight = new UENonNegativeDouble(0.1);
		public UENonNegativeDouble constantWeight = new UENonNegativeDouble(0.0);

		// Probability of recursing further down.
		public UEBoundedDouble recurseProb = new UEBoundedDouble(0.7, 0, 1);

		public FuncWeightHash functionWeights =
			new FuncWeightHash(ArtGenFuncList.enabledClasses,
					ArtGenFuncList.disabledClasses);

		public ArtGenFuncBlockMaker3Params () { }
	}

	public static ArtGenFuncBlockMaker3Params params =
		new ArtGenFuncBlockMaker3Params();

	static Random rand = new Random();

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



	/**
	 * Below minDepth a call always recurses, at maxDepth or deeper it always makes a leaf, and in
	 * between it makes a leaf when the roll exceeds recurseProb; with the defaults 6, 8 and 0.7,
	 * depths 6 and 7 stop with probability 0.3. Returns the index of the slot holding the produced
	 * value.
	 */
	public static int recursiveWooger(
			FuncInitializer init, ArtGenMultiFunc mf, int[] nextFreeSlot, int depth) {
		
		// See if we should do a "woog" (pick a leaf value), or do a "recurse".
		if ((depth >= params.minDepth.getVal()) &&
				((depth >= params.maxDepth.getVal()) ||
				(rand.nextDouble() > params.recurseProb.getVal()))) {

			// We make a selection based on the value type frequencies
			// which are specified in the parameters.
			double vTypeTotal = 
				params.spatialWeight.getVal() + params.constantWeight.getVal();

			// Intermediate and temporal weights join the total only when such values exist, so
			// their bands are dropped instead of being refused after the roll.
			int nintermediate = nextFreeSlot[0] - init.numInitialValues();
			if (nintermediate > 0) {
				vTypeTotal += params.intermediateWeight.getVal();
			}
			if (init.numTemporalValues() > 0) {
				vTypeTotal += params.temporalWeight.getVal();
			}

			// Bands run in the order spatial, temporal, intermediate, constant. The defaults with
			// both optional kinds present give a total of 0.25, and r 0.12 lands in temporal after
			// 0.1 is subtracted.
			double r = rand.nextDouble() * vTypeTotal;

			if (r < params.spatialWeight.getVal()) {
				int nums = init.numSpatialValues();
				return init.getSpatialValueNum(rand.nextInt(nums));
			}
			r = r - params.spatialWeight.getVal();

			if (init.numTemporalValues() > 0) {
				if (r < params.temporalWeight.getVal()) {
					int numt = init.numTemporalValues();
					return init.getTemporalValueNum(rand.nextInt(numt));
				}
				r = r - params.temporalWeight.getVal();
			}
			
			if (nintermediate > 0) {
				if (r < params.intermediateWeight.getVal()) {
					// Chooses uniformly among the written intermediates, with no recency bias.
					return rand.nextInt(nintermediate) +
						init.numInitialValues();
				}
				r = r - params.intermediateWeight.getVal();
			}

			if (r < params.constantWeight.getVal()) {
				// A constant leaf takes a fresh slot and is added as its own member, with no
				// inputs to fill.
				ArtGenFunc fn = new ArtGenConst();
				int num = nextFreeSlot[0];
				fn.setOutputNum(0, num);
				mf.addFunc(fn);
				nextFreeSlot[0] ++;
				return num;
			}
			r = r - params.constantWeight.getVal();

			// If got all the way here, we must have gotten bad values for
			// some the weights.  
			System.out.println("Uhhhh...shouldn't get here");
			// Reached only when r passes every band, for example when the total is zero because
			// the spatial and constant weights are zero and no intermediate or temporal values
			// exist.
			throw new Error("Oops");
		}

		// Time for a new random function
		ArtGenFunc fn = getRandomFunc();
		int numOutputs = fn.dynamicNumOutputs();
		int numInputs = fn.dynamicNumInputs();
		
		// Set the inputs by a recursive call.
		for (int j=0; j < numInputs; j++) {
			fn.setInputNum(
					j, 
					recursiveWooger(init, mf, nextFreeSlot, depth+1));
		}

		// Set the outputs.
		int myOutputNum = nextFreeSlot[0];
		for (int j=0; j < numOutputs; j++) {
			fn.setOutputNum(j, myOutputNum);
		}

		mf.addFunc(fn);
		// Advanced once, even with several outputs, because they all write the same slot.
		nextFreeSlot[0]++;
		return myOutputNum;
	}

	public static ArtGenMultiFunc makeRandomMultiFunc(FuncInitializer init) {
		int nextFreeSlot = init.numInitialValues();

		ArtGenMultiFunc mf = new ArtGenMultiFunc();
		// The root's slot index is not kept; it is the output of the member added last.
		recursiveWooger(init, mf, new int[] {nextFreeSlot}, 0);
		return mf;
	}

	public static void oldmain(String[] args) {
		UETreeEditor tr = new UETreeEditor(params, "ArtGenFuncBlockMaker2.params");
		JFrame f = new JFrame("ArtGenFuncBlockMaker2.params");
		f.setContentPane(tr);
		f.pack();
		f.setVisible(true);
	}

	public static void main(String[] args) {
		// Setting both depths to 3 forces recursion down to exactly depth 3; these writes change
		// the shared static params.
		FuncInitializer init = new FuncInitializer(false, false, false);
		params.minDepth.setVal(3);
		params.maxDepth.setVal(3);
		ArtGenMultiFunc mf = makeRandomMultiFunc(init);
		mf.debugDump();
	}
}
