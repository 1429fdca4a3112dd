/*
 * Static helpers that each show a modal JOptionPane prompt, parse what the user typed or picked,
 * and return either that value or the caller's default. Each text prompt starts out filled with
 * the current default. Cancelling returns the default silently. Unparsable or out-of-range input
 * shows a warning dialog and also returns the default. The UE param classes call these from their
 * userEdit methods and store whatever comes back.
 */
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class ParameterDialogs
{
  /**
   * Both bounds are inclusive. With min 1, max 10 and def 5, typing 12 shows the range warning and
   * returns 5, while typing 10 returns 10.
   */
  public static int getInt(int min, int max, int def, String message, String title) {
    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    // Cancel or closing the dialog gives null, so the default comes back without any warning.
    if (input == null) return def;

    // With no selection list passed, the dialog returns the typed text, so the cast to String
    // holds.
    String str = (String)input;
    int result = def;
    try {
      result = Integer.parseInt(str);
      if (result < min || result > max) {
	JOptionPane.showMessageDialog
	  (null, "Value out of range!  Using default instead.",
	   title, JOptionPane.WARNING_MESSAGE);
	result = def;
      }
    }
    catch (NumberFormatException e) {
      // Parsing failed before result was reassigned, so the message reports def. For example,
      // "abc" with def 5 reports and returns 5.
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as an integer.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }

  /**
   * Works like the bounded getInt with no upper limit. The minimum is inclusive, so min 0 and def
   * 3 accept "0" but turn "-1" into 3.
   */
  public static int getIntWithMin(int min, int def, String message, String title) {
    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    if (input == null) return def;

    String str = (String)input;
    int result = def;
    try {
      result = Integer.parseInt(str);
      if (result < min) {
	JOptionPane.showMessageDialog
	  (null, "Value out of range!  Using default instead.",
	   title, JOptionPane.WARNING_MESSAGE);
	result = def;
      }
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as an integer.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }

  // returns user input if correctly formatted, else "def."
  public static int getInt(int def, String message, String title) {
    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    if (input == null) return def;

    String str = (String)input;
    int result = def;
    try {
      result = Integer.parseInt(str);
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as an integer.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }


  // returns user input if correctly formatted, else "def".
  public static double getDouble(double min, double max, double def, String message,
				 String title) {

    // Double.parseDouble accepts forms such as "1e3" and surrounding spaces, so "1e3" with max 100
    // parses and then gets the range warning.
    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    if (input == null) return def;

    String str = (String)input;
    double result = def;
    try {
      result = Double.parseDouble(str);
      if (result < min || result > max) {
	JOptionPane.showMessageDialog
	  (null, "Value out of range!  Using default instead.",
	   title, JOptionPane.WARNING_MESSAGE);
	result = def;
      }
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as a floating-point number.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;

  }

  public static double getDouble(double def, String message, String title) {

    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    if (input == null) return def;

    String str = (String)input;
    double result = def;
    try {
      result = Double.parseDouble(str);
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as a floating-point number.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;

  }


  public static double getDoubleWithMin
    (double min, double def, String message, String title) {

    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def + "");

    if (input == null) return def;

    String str = (String)input;
    double result = def;
    try {
      result = Double.parseDouble(str);
      if (result < min) {
	JOptionPane.showMessageDialog
	  (null, "Value out of range!  Using default instead.",
	   title, JOptionPane.WARNING_MESSAGE);
	result = def;
      }
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as a floating-point number.  Using default " +
	 result + " instead.", title, JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }


  // displays a list box for the user to choose a selection.
  public static int getOneOption(String[] options, int defaultChoice, String message, String title) {

    // The options array supplies both the choice list and the initial selection, so defaultChoice
    // must be a valid index or this line throws ArrayIndexOutOfBoundsException before any dialog
    // appears.
    Object o = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, options, options[defaultChoice]);

    for (int i=0; i<options.length; i++) {
      // Reference comparison works because the dialog hands back the very array element chosen.
      // The null returned on cancel matches no element, so the loop falls through to the default.
      if (options[i] == o)
	return i;
    }
    // no option chosen: keep the default
    return defaultChoice;
  }

  /** Prompts user for a subrange within a given bounded range.  If
      user input is not correctly formatted or is out of bounds,
      reverts to default values. */
  public static DoubleRange getBoundedDoubleRange
    (double boundmin, double boundmax, double rangemin,
     double rangemax, boolean allowDegenerate,
     String message, String title) {

    // This text is shown in the prompt and reused in both warnings, e.g. "[0.0,  1.0]" for the
    // range 0 to 1.
    String def = "[" + rangemin + ",  " + rangemax + "]";

    DoubleRange myRange = new DoubleRange(rangemin, rangemax);
    Object input = JOptionPane.showInputDialog
      (null, message, title, JOptionPane.QUESTION_MESSAGE,
       null, null, def);

    if (input == null) return myRange;

    String str = (String)input;
    // Spaces, brackets, commas and parentheses are all delimiters, so "[0.2, 0.8]", "(0.2,0.8)"
    // and "0.2 0.8" all give the tokens 0.2 and 0.8.
    StringTokenizer tk = new StringTokenizer(str, " [],()");
    double newmin = myRange.min;
    double newmax = myRange.max;
    try {
      // Input holding a single number leaves nothing for the second nextToken, which throws
      // NoSuchElementException. Catching Exception rather than only NumberFormatException routes
      // that case to the parse warning as well.
      newmin = Double.parseDouble(tk.nextToken());
      newmax = Double.parseDouble(tk.nextToken());
      // Endpoints may equal the bounds. Within bounds [0, 1], "0.8 0.2" is refused as reversed,
      // and "0.5 0.5" is refused unless allowDegenerate is set.
      if (newmin < boundmin || newmax > boundmax ||
	  newmin > newmax || (newmin==newmax && !allowDegenerate)) {
	JOptionPane.showMessageDialog
	  (null, "Invalid range.  Using default " + def + " instead.",
	   title, JOptionPane.WARNING_MESSAGE);
	return myRange;
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog
	(null, "I couldn't parse that as a floating-point range.  Using default " +
	 def + " instead.", title, JOptionPane.WARNING_MESSAGE);
      return myRange;
    }
    // The range object is changed only after every check passes, so each early return hands back
    // the original endpoints.
    myRange.min = newmin;
    myRange.max = newmax;
    return myRange;
  }
}
