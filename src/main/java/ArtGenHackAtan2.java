/**
 * Outputs the cosine of the angle atan2 gives for the two inputs; first input 1 and second 0 give
 * angle π/2, cosine 0.
 */
public class ArtGenHackAtan2 extends ArtGenFunc {
	public ArtGenHackAtan2() {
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
			mgr.getElementNum(inputs[0]);
		double val2 = 
			mgr.getElementNum(inputs[1]);
		val = Math.cos(Math.atan2(val, val2));
		mgr.setElementNum(outputs[0], val);
	}
}
