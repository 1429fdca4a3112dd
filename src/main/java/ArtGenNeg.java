/**
 * Writes the negation of its single input slot into its single output slot, e.g. 0.4 becomes -0.4.
 */
public class ArtGenNeg extends ArtGenFunc
{
    public ArtGenNeg()
    {
	super(numInputs(), numOutputs());
    }

    public static int numInputs()
    {
	return 1;
    }

    public static int numOutputs()
    {
	return 1;
    }

    public void compute(CompStack stack)
    {
	double a = stack.getElementNum(inputs[0]);
	stack.setElementNum(outputs[0],-a);
    }
}
