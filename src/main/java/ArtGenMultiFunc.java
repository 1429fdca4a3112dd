/*
 * Chains a list of ArtGenFunc members into one function that runs them in insertion order on a
 * shared CompStack. Its input and output slot lists are the sorted, duplicate-free union of the
 * members' slots. They are rebuilt lazily: addFunc and eliminateUnnecessaryFunctions mark them
 * stale, and each accessor and compute rebuilds them before use. eliminateUnnecessaryFunctions
 * drops members whose outputs never lead to the requested slots, and createPrunedCopy does the
 * same on a clone so the original keeps its members.
 */
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

public class ArtGenMultiFunc extends ArtGenFunc
{
    private Vector funcVector;
    private Vector inputVector;
    private Vector outputVector;
    /**
     * Set by addFunc and eliminateUnnecessaryFunctions, cleared by recomputeIOVectors; readers of
     * inputVector or outputVector test it first so they never see lists from an older member set.
     */
    private boolean ioVecsNeedRecomputing;

    public ArtGenMultiFunc()
    {
	// Fixed counts of zero are passed because the real counts come from the members through the
	// dynamic accessors.
	super(0,0);
	funcVector = new Vector();
	inputVector = new Vector();
	outputVector = new Vector();
	ioVecsNeedRecomputing = false;
    }



    public static int numInputs()
    {
	// A result of -1 means the count is not fixed for this class; dynamicNumInputs gives the count
	// for one instance.
	return -1;
    }

    public static int numOutputs()
    {
	return -1;
    }

    public int dynamicNumInputs()
    {
	if (ioVecsNeedRecomputing)
	    recomputeIOVectors();
	return inputVector.size();
    }

    public int getInputNum(int n)
    {
	if (ioVecsNeedRecomputing)
	    recomputeIOVectors();
	// n indexes the sorted union, so members reading slots 3, 0 and 3 give the list [0, 3], and
	// getInputNum(1) returns 3.
	return ((Integer)(inputVector.get(n))).intValue();
    }

    public int dynamicNumOutputs()
    {
	if (ioVecsNeedRecomputing)
	    recomputeIOVectors();
	return outputVector.size();
    }

    public int getOutputNum(int n)
    {
	if (ioVecsNeedRecomputing)
	    recomputeIOVectors();
	return ((Integer)(outputVector.get(n))).intValue();
    }

    public void compute(CompStack stack)
    {
	final int len=funcVector.size();
	if (ioVecsNeedRecomputing)
	    recomputeIOVectors();
	// Members run in the order they were added, so a member reading a slot sees what earlier
	// members wrote there in this pass.
	for (int i=0; i<len; i++)
	    ((ArtGenFunc)(funcVector.get(i))).compute(stack);
    }

    public void addFunc(ArtGenFunc func)
    {
	funcVector.add(func);
	ioVecsNeedRecomputing = true;
    }

    protected void sortVector(Vector v)
    {
	final int len = v.size();
	Object[] a = new Object[len];
	for (int i=0; i<len; i++)
	    a[i] = v.get(i);
	// Arrays.sort uses natural ordering, which puts the Integer slot numbers in ascending order;
	// the sorted values are then written back into the same Vector.
	Arrays.sort(a);
	for (int i=0; i<len; i++)
	    v.set(i,a[i]);
    }

    protected boolean intIsInVector(int k, Vector v)
    {
	for (int i=0; i<v.size(); i++)
	{
	    try
	    {
		// An element that is not an Integer throws here, the exception is swallowed and the
		// element is skipped.
		if (k==((Integer)v.get(i)).intValue())
		    return true;
	    }
	    catch (Exception e)
	    {
	    }
	}
	return false;
    }

    protected void recomputeIOVectors()
    {
	ArtGenFunc f;
	Integer temp;
	int len1,len2;
	// Cleared before rebuilding, and both lists are replaced by new Vectors rather than emptied.
	ioVecsNeedRecomputing = false;
	inputVector = new Vector();
	outputVector = new Vector();
	for (int fun=0; fun<funcVector.size(); fun++)
	{
	    f = (ArtGenFunc)(funcVector.get(fun));
	    len1=f.dynamicNumInputs();
	    len2=f.dynamicNumOutputs();
	    for (int i=0; i<len1; i++)
	    {
		temp = new Integer(f.getInputNum(i));
		if (!intIsInVector(temp.intValue(), inputVector))
		    inputVector.add(temp);
	    }
	    // Sorting after each member keeps the list ascending, and the membership test above keeps
	    // each slot number once.
	    sortVector(inputVector);

	    for (int i=0; i<len2; i++)
	    {
		temp=new Integer(f.getOutputNum(i));
		if (!intIsInVector(temp.intValue(), outputVector))
		    outputVector.add(temp);
	    }
	    sortVector(outputVector);
	}
    }
    
    public Object clone() throws CloneNotSupportedException
    {
	ArtGenMultiFunc temp = (ArtGenMultiFunc)(super.clone());
	// Vector.clone copies only the list, so adding or removing members in the copy leaves this
	// object's list alone, while the ArtGenFunc members themselves are shared.
	temp.funcVector = (Vector)(funcVector.clone());
	temp.inputVector = (Vector)(inputVector.clone());
	temp.outputVector = (Vector)(outputVector.clone());
	return temp;
    }



    /**
     * Example: f0 reads 0 and writes 5, f1 reads 1 and writes 6, f2 reads 5 and writes 7,
     * outputsNeeded {7}. f2 is kept and 5 becomes needed, f1 is dropped, f0 is kept and 0 becomes
     * needed, leaving [f0, f2].
     */
    public void eliminateUnnecessaryFunctions(int [] outputsNeeded)
    {
	final int len_funcVector = funcVector.size();
	boolean[] retainl = new boolean[len_funcVector];
	for (int i=0; i<len_funcVector; i++)
	    retainl[i] = false;
	HashSet stillNeed = new HashSet();
	for (int i=0; i<outputsNeeded.length; i++)
	    stillNeed.add(new Integer(outputsNeeded[i]));
	int len2, len3, curr;
	ArtGenFunc f;
	// Walk backwards: a function is kept if it produces a still-needed value,
	// and its inputs then become needed in turn.
	for (int i=len_funcVector-1; i>=0; i--)
	{
	    f = (ArtGenFunc)(funcVector.get(i));
	    len2 = f.dynamicNumOutputs();
	    for (int j=0; j<len2; j++)
	    {
		curr = f.getOutputNum(j);
		if (stillNeed.contains(new Integer(curr)))
		{
		    // Once a slot is satisfied it is removed, so an earlier member writing the same slot
		    // is not kept for it; the last writer before the use is the one retained.
		    stillNeed.remove(new Integer(curr));
		    retainl[i]=true;
		}
	    }
	    if (retainl[i])
	    {
		len3=f.dynamicNumInputs();
		for (int j=0; j<len3; j++)
		{
		    curr = f.getInputNum(j);
		    stillNeed.add(new Integer(curr));
		}
	    }
	}

	Vector temp = new Vector();
	// The member set changes below, so the slot lists must be rebuilt on next use.
	ioVecsNeedRecomputing = true;
	for (int i=0; i<len_funcVector; i++)
	    if (retainl[i])
		temp.add(funcVector.get(i));
	System.out.println("Number of functions reduced from "+
			   funcVector.size()+" to "+temp.size()+".");
	funcVector=temp;
    }


    public ArtGenMultiFunc createPrunedCopy(int [] outputsNeeded)
    {
	try
	{
	    // The clone is pruned, never this object; a failed clone is turned into an Error.
	    ArtGenMultiFunc retme = (ArtGenMultiFunc)(this.clone());
	    retme.eliminateUnnecessaryFunctions(outputsNeeded);
	    return retme;
	}
	catch (Exception e)
	{
	    throw new Error ("Oops.");
	}
    }



    
    public int numFuncs()
    {
	return funcVector.size();
    }
   

    public ArtGenFunc getFuncNum(int n)
    {
	return (ArtGenFunc)(funcVector.get(n));
    }

    /**
     * Prints each member's class and slot numbers in execution order to standard output.
     */
    public void debugDump()
    {
	int numFuncs = numFuncs();
	ArtGenFunc curr;
	int fin, fout;
	int inpval, outpval;
	for (int i=0; i<numFuncs; i++)
	{
	    curr = getFuncNum(i);
	    System.out.println("FUNCTION #"+i+": "+curr.getClass());
	    fin = curr.dynamicNumInputs();
	    for (int j=0; j<fin; j++)
	    {
		inpval = curr.getInputNum(j);
		System.out.println("  input #"+j+": "+inpval);
	    }
	    fout = curr.dynamicNumOutputs();
	    for (int j=0; j<fout; j++)
	    {
		outpval = curr.getOutputNum(j);
		System.out.println("  output #"+j+": "+outpval);
	    }
	}
    }
}
