// Stand-in for the outside PrintfFormat class, which no registry serves: only the members Dali
// calls, with the formatting handed on to the JDK's String.format.

public class PrintfFormat
{
  private String format;

  public PrintfFormat(String format){
    this.format = format;
  }

  public String sprintf(int x){
    return String.format(format, x);
  }
}
