/**
 * Selects by the sign of the first input: negative picks the second, zero or positive picks the
 * third; inputs 0, 5 and 7 output 7.
 */
public class ArtGenIf extends ArtGenFunc {
	public ArtGenIf() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 3;
	}

	public static int numOutputs() {
		return 1;
	}

	public void compute(CompStack mgr) {

		/* If first argument is negative, output second, else third.
		 */
		double val;
		if (mgr.getElementNum(inputs[0]) < 0.0) {
			val = mgr.getElementNum(inputs[1]);
		} else {
			val = mgr.getElementNum(inputs[2]);
		}
		mgr.setElementNum(outputs[0], val);
	}

}
