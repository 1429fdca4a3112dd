/*
 * Decides which coordinate values fill the first stack slots and how many there are. Spatial
 * values come first, either x and y or the cosine and sine of each scaled by pi. Time values
 * follow when used, either time itself or its cosine and sine. The count and slot numbers reported
 * by the other methods follow the same layout as initialize.
 */
import java.io.Serializable;

public class FuncInitializer implements Serializable 
{
    boolean wrapXY, hasTime, wrapTime;

    public FuncInitializer(boolean wrapXY_, boolean hasTime_, boolean wrapTime_)
    {
	wrapXY = wrapXY_;
	hasTime = hasTime_;
	wrapTime = wrapTime_;
    }

    public int numInitialValues()
    {
	// Example: wrapped x and y with unwrapped time give 2 + 2 + 1 = 5 values.
	int temp = 2;
	if (wrapXY)
	    temp+=2;
	if (hasTime)
	{
	    if (wrapTime)
		temp+=2;
	    else
		temp++;
	}
	return temp;
    }
    
    public int numSpatialValues()
    {
	if (wrapXY)
	    return 4;
	else
	    return 2;
    }

    public int getSpatialValueNum(int valnum)
    {
	if (valnum>=numSpatialValues())
	    throw new Error("Fail.");
	// Spatial values fill slots from 0, so the value index is the slot number.
	return valnum;
    }

    public int numTemporalValues()
    {
	if (!hasTime)
	    return 0;
	if (wrapTime)
	    return 2;
	else
	    return 1;
    }
    
    public int getTemporalValueNum(int valnum)
    {
	if (valnum>=numTemporalValues())
	    throw new Error("Fail.");
	// Time values sit after the spatial ones: with wrapping on both, they are slots 4 and 5.
	return valnum+numSpatialValues();
    }

    public void initialize(CompStack stack, 
			   double x, double y, 
			   double time)
    {
	int tempvalnum=0;

	if (wrapXY)
	{
	    // Scaling by pi turns -1..1 into a full turn, so x = -1 and x = 1 give the same pair and
	    // the image wraps.
	    stack.setElementNum(tempvalnum++, Math.cos(x*Math.PI));
	    stack.setElementNum(tempvalnum++, Math.sin(x*Math.PI));
	    stack.setElementNum(tempvalnum++, Math.cos(y*Math.PI));
	    stack.setElementNum(tempvalnum++, Math.sin(y*Math.PI));
	}
	else
	{
	    stack.setElementNum(tempvalnum++, x);
	    stack.setElementNum(tempvalnum++, y);
	}
	if (hasTime)
	{
	    if (wrapTime)
	    {
		stack.setElementNum(tempvalnum++, Math.cos(time*Math.PI));
		stack.setElementNum(tempvalnum++, Math.sin(time*Math.PI));
	    }
	    else
	    {
		stack.setElementNum(tempvalnum++, time);
	    }
	}
    }

    public boolean xyWrapped()
    {
	return wrapXY;
    }

    public boolean timeUsed()
    {
	return hasTime;
    }

    public boolean timeWrapped()
    {
	return wrapTime;
    }

}
