/**
 * Holds a fixed-size array of doubles used two ways: as numbered slots through getElementNum and
 * setElementNum, and as a push/pop stack growing up from index 0. lowestUnusedElement is one past
 * the highest slot written; clear resets both counters but leaves the stored values.
 */
public class CompStack
{
    private double [] stack;
    private int lowestUnusedElement;
    private int stackPosition;

    public CompStack(int n)
    {
	stack = new double[n];
	lowestUnusedElement = 0;
	stackPosition = 0;
    }
    
    public void clear()
    {
	stackPosition = 0;
	lowestUnusedElement = 0;
    }

    public int getNewElementNum()
    {
	// The last array slot is never handed out: with length 4 the calls return 0, 1, 2 and then -1.
	if (lowestUnusedElement >= stack.length-1)
	    return -1;
	return lowestUnusedElement++;
    }

    public int getNumUsedElements()
    {
	return lowestUnusedElement;
    }

    public double getElementNum(int n)
    {
	return stack[n];
    }
    
    public void setElementNum(int n, double d)
    {
	if (n>=lowestUnusedElement)
	    lowestUnusedElement = n+1;
	stack[n]=d;
    }

    public int getStackPosition()
    {
	return stackPosition;
    }

    public double getRelativeToStackPosition(int n)
    {
	if (n<0)
	    throw new Error("Fail.");
	// n counts down from the top, so n = 0 reads the most recently pushed value.
	return stack[stackPosition-1-n];
    }

    public void setRelativeToStackPosition(int n, double d)
    {
	if (n<0)
	    throw new Error("Fail.");
	stack[stackPosition-1-n] = d;
    }




    public double pop()
    {
	double ret = stack[stackPosition-1];
	stackPosition--;
	return ret;
    }

    public void push(double x)
    {
	stack[stackPosition]=x;
	// lowestUnusedElement only grows when the push lands exactly on it.
	if (stackPosition==lowestUnusedElement)
	    lowestUnusedElement++;
	stackPosition++;
    }
}
