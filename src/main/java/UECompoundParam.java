import java.util.Iterator;

/** A uECompoundParam is a container for ueParams.  The collection
    of uEParams is returned by an iteration of objects each containing
    a string that is a label for the uEParam and that has a method
    to return the uEParam corresponding to the string. */
public interface UECompoundParam
{

  /** The iterators for UECompoundParams hold both the label and the
      object of each contained param.

      The following interface defines an object that can be returned by
      a uECompound param's enumerator.
      */
  public interface UESubParam
    {
      /** Get the label associated with an UESubParam. */
      public String getLabel();

      /** The contained param is returned as type Object. */
      public Object getSubObject();
    }
  
  /** getSubParamEnumerator() returns an iterator which enumerates the
      contents of the uECompoundParam.  Each item of the enumerator is a
      uESubParam. */
  public Iterator getSubParamEnumerator();

  /** uECompoundParams must support the ability to add support for
      UEParamListeners, so that we have a hope of implementing a
      UI for UEParams. */
  public void addUEParamListener(UEParamListener uepl);
  /**
   * Removing a listener that was never added has no effect in the shown implementations.
   */
  public void removeUEParamListener(UEParamListener uepl);
}
