/**
 * Writes the product of its two input slots into one output slot; inputs within -1..1 keep the
 * result there.
 */
public class ArtGenProd extends ArtGenFunc
{
    public ArtGenProd()
    {
	super(numInputs(), numOutputs());
    }

    public static int numInputs()
    {
	return 2;
    }

    public static int numOutputs()
    {
	return 1;
    }

    public void compute(CompStack stack)
    {
	double a = stack.getElementNum(inputs[0]);
	double b = stack.getElementNum(inputs[1]);
	stack.setElementNum(outputs[0], a*b);
    }
}
