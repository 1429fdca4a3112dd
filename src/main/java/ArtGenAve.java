/**
 * Averages the values at its two input indices in mgr and writes the mean to its one output index.
 */
public class ArtGenAve extends ArtGenFunc {
	public ArtGenAve() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 2;
	}

	public static int numOutputs() {
		return 1;
	}

	public void compute(CompStack mgr) {
		double val =
			((mgr.getElementNum(inputs[0])) +
			(mgr.getElementNum(inputs[1])))/2.0;
		mgr.setElementNum(outputs[0], val);
	}

}
