/**
 * Names the function classes for the block makers; enabled names start at weight 1, disabled names
 * at 0 and are never picked.
 */
public class ArtGenFuncList {
	public static String[] enabledClasses = {
		"ArtGenHackExp",
		"ArtGenMix",
		"ArtGenProd",
		"ArtGenSin",
		"ArtGenHackDist",
		"ArtGenHackAtan2",
	};
	
	public static String[] disabledClasses = {
		"ArtGenAve",
		"ArtGenConst",
		"ArtGenHackMod",
		"ArtGenHackSin",
		"ArtGenIf",
		"ArtGenNormDiff",
		"ArtGenNeg",
		"ArtGenMax",
		"ArtGenMin",
	};
}
