/*
 * Base for one computation step that holds the indices it reads inputs from and writes outputs to,
 * with compute overridden by subclasses to read those indices from a CompStack and write results
 * back. The block makers create instances through a public no-argument constructor, then fill both
 * index arrays through setInputNum and setOutputNum before adding the function to a
 * multi-function.
 */
import java.io.Serializable;

public class ArtGenFunc implements Cloneable, Serializable {
	/**
	 * Both arrays are sized once in the constructor, so any index passed to the setters and
	 * getters must stay below dynamicNumInputs or dynamicNumOutputs.
	 */
	protected int[] inputs;
	protected int[] outputs;

	public ArtGenFunc(int numInputs, int numOutputs) {
		inputs = new int[numInputs];
		outputs = new int[numOutputs];
	}

	/**
	 * Returns the number of static inputs for instances of this class.
	 * For most functions this will be the same as <code>dynamicNumInputs()</code>.
	 * Functions that allow a varying number of inputs (a sum function for
	 * example), should always return 0.
	 *
	 */
	public static int numInputs() {
		return 0;
	}

	/**
	 * Returns the number of static outputs for instances of this class.  If
	 * <code>dynamicNumOutputs()</code> returns a non-zero value for this class,
	 * <code>numOutputs()</code> should always return 1.
	 *
	 */
	public static int numOutputs() {
		return 0;
	}

	/**
	 * Returns the true number of inputs for this instance of the function.
	 * The default implementation should be fairly reasonable for most functions.
	 *
	 */
	public int dynamicNumInputs() {
		return inputs.length;
	}
	/**
	 * Returns the true number of outputs for this instance of the function.
	 * The default implementation should be fairly reasonable for most functions,
	 * though functions with a singe output but the ability to store in more than
	 * one location need to override this.
	 *
	 */
	public int dynamicNumOutputs() {
		return outputs.length;
	}

	/**
	 * Should be fairly static, simply return one of the input numbers.
	 *
	 */
	public int getInputNum(int n) {
		return inputs[n];
	}

	/**
	 * Should be fairly static, simply return one of the output numbers.
	 *
	 */
	public int getOutputNum(int n) {
		return outputs[n];
	}

	/**
	 * Simply sets the input number.
	 *
	 */
	public void setInputNum(int inputIndex, int inputNum) {
		inputs[inputIndex] = inputNum;
	}

	/**
	 * Simply sets the output number.
	 *
	 */
	public void setOutputNum(int outputIndex, int outputNum) {
		outputs[outputIndex] = outputNum;
	}

	/**
	 * Writes nothing by default.
	 */
	public void compute(CompStack mgr) {
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only the array references, so both arrays are cloned next; without
		// this a clone and its source would share and overwrite each other's indices.
		ArtGenFunc f = (ArtGenFunc) super.clone();
		f.inputs = inputs.clone();
		f.outputs = outputs.clone();
		return f;
	}

}
