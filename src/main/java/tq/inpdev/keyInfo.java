package tq.inpdev;

/**
 * One layer of a key (normal, shifted, ctrl or alt): the name the lessons use, the character it
 * types, and how often it was pressed and missed.
 */
public class keyInfo
{
	public String sKeyName;

	public String sTypeName;

	public int iPressCount;

	public int iMissCount;

	/**
	 * Characters made with a dead key (acute, grave, alt gr) and the dead keys themselves; a
	 * layout without dead keys leaves them null.
	 */
	public String sAAKeyName, sAASKeyName, sSAAKeyName, sSAASKeyName;

	public String sGAKeyName, sGASKeyName, sSGAKeyName, sSGASKeyName, sAGKeyName;

	public String aadeadkey, saadeadkey, gadeadkey, sgadeadkey;

	public keyInfo(String sKeyName,String sTypeName)
	{
		this.sKeyName = sKeyName;
		this.sTypeName = sTypeName;
	}

	/**
	 * True when the layer is named by this one character.
	 */
	public boolean isNamed(char chName)
	{
		return (1 == sKeyName.length()) && (chName == sKeyName.charAt(0));
	}
}
