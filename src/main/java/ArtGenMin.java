/**
 * Writes the smaller of its two inputs; on a tie, or when a NaN makes the comparison false, the
 * second input wins.
 */
public class ArtGenMin extends ArtGenFunc {
	public ArtGenMin() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 2;
	}

	public static int numOutputs() {
		return 1;
	}

	public void compute(CompStack mgr) {
		double val1 =
			((mgr.getElementNum(inputs[0])));
		double val2 = 
			(mgr.getElementNum(inputs[1]));
		double val;
		if (val1 < val2) {
			val = val1;
		} else {
			val = val2;
		}
		mgr.setElementNum(outputs[0], val);
	}

}
