/**
 * Maps y through an exponential curve of steepness 5x, fitted so that y of -1 gives -1 and y of 1
 * gives 1.
 */
public class ArtGenHackExp extends ArtGenFunc {
	/* Sorta like the usual exponential function, but it linearizes the
	 * arguments on the y axis, not on the x-axis.
	 * Instead of trying to think what this means conceptually, consider if
	 * it looks nice :)
	 */

	public ArtGenHackExp() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 2;
	}

	public static int numOutputs() {
		return 1;
	}



	protected double func(double x, double y) {
		// As x nears zero, the denominator ox − fx nears zero and the curve tends to the identity,
		// so y is returned directly.
		if (Math.abs(x) < 1E-5) {
			return y;
		}
		x *= 5;
		double fx = Math.exp(-x);
		double ox = Math.exp(x);
		double oy = Math.exp(y*x);
		double m = 2.0 / (ox - fx);
		double b = 1.0 - m*ox;
		return m * oy + b;
	}



	public void compute(CompStack mgr) {
		double val =
			this.func((mgr.getElementNum(inputs[0])),
				(mgr.getElementNum(inputs[1])));
		mgr.setElementNum(outputs[0], val);
	}
}
