/**
 * Writes sin of its input times pi, so an input of 0.5 gives 1 and an input of 1 gives about 0.
 */
public class ArtGenSin extends ArtGenFunc
{
    public ArtGenSin()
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
	stack.setElementNum(outputs[0], Math.sin(a*Math.PI));
    }
}
