/**
 * Holds the editable movie defaults: 320×240 output, oversampling factor 1, a time-based file
 * base, non-cyclic time from -1 to 1, and a frame count, all edited through a tree dialog.
 */
public class MovieMakerOptions {
  public UEPositiveInteger xsize, ysize, xoversampling, yoversampling;
  public UEFile filenameBase;
  public UEBoolean cyclic;
  public UEBoundedDoubleRange timeRange;
  public UEIntegerWithMinimum numFrames;

  public MovieMakerOptions() {
    xsize = new UEPositiveInteger(320);
    ysize = new UEPositiveInteger(240);
    xoversampling = new UEPositiveInteger(1);
    yoversampling = new UEPositiveInteger(1);
    filenameBase = new UEFile("p" + DumbUtils.getTimeBasedFileString());
    cyclic = new UEBoolean(false);
    timeRange = new UEBoundedDoubleRange(-1., 1., -1., 1.,
					 false);
    numFrames = new UEIntegerWithMinimum(2, 240);
  }
}
