/**
 * Blends the second and third inputs by the first, mapped from [-1, 1] to t in [0, 1]; a first
 * input of 0 gives their average.
 */
public class ArtGenMix extends ArtGenFunc {
	public ArtGenMix() {
		super(numInputs(), numOutputs());
	}

	public static int numInputs() {
		return 3;
	}

	public static int numOutputs() {
		return 1;
	}

	public void compute(CompStack mgr) {
		/* t is scaled to be within 0 and 1 */
		double t =
			(mgr.getElementNum(inputs[0])+1.0) / 2.0;
		double val = (1.0 - t)*(mgr.getElementNum(inputs[1]))
			+ t *mgr.getElementNum(inputs[2]);
		mgr.setElementNum(outputs[0], val);
	}

}
