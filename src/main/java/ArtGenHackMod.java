/**
 * Wraps x into one period of length y by floored modulo and maps that linearly onto [-1, 1); x 3
 * and y 2 give x1 1 and output 0. A y within 1e-5 of zero outputs 0.
 */
public class ArtGenHackMod extends ArtGenFunc {
	public ArtGenHackMod() {
		super(numInputs(), numOutputs());
		inputs = new int[numInputs()];
		outputs = new int[numOutputs()];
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
		if (Math.abs(y) < 1E-5) {
			val = 0.0;
		} else {
			double x1 = x - y * Math.floor(x/y);
			double m = 2.0 / y;
			double b = 1.0 - m*y;
			val = m * x1 + b;
		}
		mgr.setElementNum(outputs[0], val);
	}
}
