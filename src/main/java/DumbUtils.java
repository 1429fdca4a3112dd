import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DumbUtils
{
    /**
     * A failed cast moves up to the parent. The method throws an Error if no ancestor is a Frame.
     */
    public static Frame getParentFrame(Component c)
    {
	try
	{
	    return (Frame)c;
	}
	catch (Exception e)
	{
	    Container C =c.getParent();
	    if (C==null)
		throw new Error("getParentFrame: null?!");
	    return getParentFrame(C);
	}
    }



    /**
     * Returns the last name of the path, e.g. "a/b/c.ppm" gives "c.ppm". It relies on the parent
     * path plus one separator being a prefix of the whole path; a root parent such as "/" already
     * ends in its separator, which is dropped first.
     */
    public static String getFinalPathChunk(File f)
    {

	String wholePath = f.getAbsolutePath();
	String startPath = f.getAbsoluteFile().getParentFile().getAbsolutePath();
	if (startPath.endsWith(File.separator))
	    startPath = startPath.substring(0, startPath.length()-1);
	int startLen = startPath.length(), wholeLen=wholePath.length();
	return wholePath.substring(startLen+1,wholeLen);
    }


    public static String getFinalPathChunk(String s)
    {
	return getFinalPathChunk(new File(s));
    }


    /**
     * Produces fixed-width digits for year, month, day, hour, minute and second, i.e. 14 digits
     * for a four-digit year.
     */
    public static String getTimeBasedFileString()
    {
	Calendar now = new GregorianCalendar();
	PrintfFormat pf;
	String ret = "";
	
	pf = new PrintfFormat("%4d");
	ret+=pf.sprintf(now.get(Calendar.YEAR));

	pf = new PrintfFormat("%02d");
	// Calendar.MONTH is zero-based, so January is written as 00.
	ret+=pf.sprintf(now.get(Calendar.MONTH));

	pf = new PrintfFormat("%02d");
	ret+=pf.sprintf(now.get(Calendar.DATE));
	
	pf = new PrintfFormat("%02d");
	ret+=pf.sprintf(now.get(Calendar.HOUR_OF_DAY));

	pf = new PrintfFormat("%02d");
	ret+=pf.sprintf(now.get(Calendar.MINUTE));

	pf = new PrintfFormat("%02d");
	ret+=pf.sprintf(now.get(Calendar.SECOND));

	return ret;
    }

    public static URL urlFromFile(File f)
    {
	try
	{
	    // Builds a file: URL from the absolute path; any failure becomes an Error.
	    return new URL("file:"+f.getAbsolutePath());
	}
	catch (Exception e)
	{
	    throw new Error(e+"");
	}
    }

    public static void main(String[] args)
    {
	System.out.println(getFinalPathChunk("ooga/booga/blorp.ppm/"));
    }


}
