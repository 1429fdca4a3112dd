/**
 * This function is like a sin function in positional space, but takes the
 * half-period length as an argument .
 *
 */
public class ArtGenHackSin extends ArtGenFunc {
	public ArtGenHackSin() {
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
		double val;
		// A near-zero half-period would divide by almost zero, so the output is fixed at 0.
		if (Math.abs(y) < 1E-5) {
			val = 0.0;
		} else {
			// Moving x by y flips the sign; x 0.5 and y 1 give sin(π/2), which is 1.
			val = Math.sin(Math.PI * x / y);
		}
		mgr.setElementNum(outputs[0], val);
	}
}
