package tq.inpdev;

import tq.objects.audioObject;

/**
 * One key of the keyboard with its layers, the hand that types it (1 left, 2 right), the key it is
 * drilled with in pair tests and the name of its sound.
 */
public class keyItem
{
	public keyInfo kiNormalKey, kiShiftedKey, kiCtrledKey, kiAltedKey;

	public String sPairPal;

	public int iHandSide;

	public int iRow;

	public boolean isSpaceBar, isEnterKey, isTabKey;

	private String sAudioName;

	private String sSoundFolder;

	private Object oAudioFile;

	/**
	 * sSoundFolder is the URL of the folder of key sounds, ending in '/'; sAudioName "-" means the
	 * key has no sound.
	 */
	public keyItem(int iRow,keyInfo kiNormalKey,keyInfo kiShiftedKey,int iHandSide,String sPairPal,String sAudioName,String sSoundFolder)
	{
		this.iRow = iRow;
		this.kiNormalKey = kiNormalKey;
		this.kiShiftedKey = kiShiftedKey;
		this.iHandSide = iHandSide;
		this.sPairPal = sPairPal;
		this.sAudioName = sAudioName;
		this.sSoundFolder = sSoundFolder;
		isSpaceBar = kiNormalKey.sKeyName.equals("Spacebar");
		isEnterKey = kiNormalKey.sKeyName.equals("Enter");
		isTabKey = kiNormalKey.sKeyName.equals("Tab");
	}

	/**
	 * True when the character is typed on the layer the flags pick, the normal layer when none is
	 * set. The space, enter and tab keys also answer to ' ', '\n' and '\t'.
	 */
	public boolean isKeyName(char chName,boolean bShifted,boolean bCtrled,boolean bAlted)
	{
		keyInfo kiLayer = kiNormalKey;
		if(true == bShifted) {kiLayer = kiShiftedKey;}
		else if(true == bCtrled) {kiLayer = kiCtrledKey;}
		else if(true == bAlted) {kiLayer = kiAltedKey;}
		if(null == kiLayer) {return false;}
		if( (kiLayer == kiNormalKey) && 
		    ( ( (' ' == chName) && (true == isSpaceBar) ) || ( ('\n' == chName) && (true == isEnterKey) ) || ( ('\t' == chName) && (true == isTabKey) ) ) )
		{
			return true;
		}
		return kiLayer.isNamed(chName);
	}

	public Object getAudioFile()
	{
		return oAudioFile;
	}

	public void setAudioFile(audioObject aoAudioFile)
	{
		oAudioFile = aoAudioFile;
	}

	/**
	 * The URL of the key's sound, or null when it has none.
	 */
	public String getAudioFileName()
	{
		if(sAudioName.equals("-")) {return null;}
		return sSoundFolder + sAudioName + ".wav";
	}
}
