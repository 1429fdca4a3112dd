/**
 * Writes half the difference of its two input slots, so inputs within -1..1 give a result within
 * -1..1.
 */
public class ArtGenNormDiff extends ArtGenFunc
{
    public ArtGenNormDiff()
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
	stack.setElementNum(outputs[0], (a-b)/2);
    }

}
