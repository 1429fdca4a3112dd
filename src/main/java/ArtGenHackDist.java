/**
 * Outputs 2r−1, where r is the root-mean-square of the two inputs; inputs 1 and 1 give r 1 and
 * output 1, inputs 0 and 0 give -1.
 */
public class ArtGenHackDist extends ArtGenFunc {
	public ArtGenHackDist() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 2;
	}

	public static int numOutputs() {
		return 1;
	}

	public void compute(CompStack mgr) {
		double x =
			mgr.getElementNum(inputs[0]);
		double y = 
			mgr.getElementNum(inputs[1]);
		double r = Math.sqrt((x*x + y*y) / 2.0);
		double val = 2 * r - 1.0;
		mgr.setElementNum(outputs[0], val);
	}
}
