package tq.inpdev;

import java.util.ArrayList;

/**
 * A character of a key map: the value shown, the spellings that type it, the name of its sound,
 * whether it takes the first letter of the next value, and the two-character values it starts.
 */
public class mapItem
{
	public String sValue;

	public String sAudio;

	public boolean bLookAhead;

	public int iMaxLetterWidth;

	public ArrayList alChars = new ArrayList();

	public ArrayList alLetters = new ArrayList();

	/**
	 * Without a sound name of its own the item is heard by its first spelling, which is then kept.
	 */
	public String getAudioFileName()
	{
		if( (null == sAudio) && (0 != alLetters.size()) ) {sAudio = ((String)alLetters.get(0)).toLowerCase();}
		return sAudio;
	}
}
