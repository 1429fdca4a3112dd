/*
 * Supplies a constant with no inputs: each instance draws c uniformly from [-1, 1) once, and
 * compute writes it to its output.
 */
import java.util.Random;

public class ArtGenConst extends ArtGenFunc {
	private double c;
	public ArtGenConst() {
		super(numInputs(), numOutputs());
		c = 2.0 * rand.nextDouble() - 1.0;
	}

	public static int numInputs() {
		return 0;
	}

	public static int numOutputs() {
		return 1;
	}

	void setConstValue(double c) {
		this.c = c;
	}

	double getConstValue() {
		return c;
	}

	public void compute(CompStack mgr) {
		mgr.setElementNum(outputs[0], c);
	}

	private static Random rand = new Random();
}
