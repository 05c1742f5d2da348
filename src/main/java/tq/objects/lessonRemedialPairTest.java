/*
 * Runs the pair test once for each character of sPairList, pairing the character with a partner
 * key. When a round ends, run resets and restarts the base drill for the next character, and
 * returns 1 only after the last. An empty or null list clears sValue, so start returns 1 and the
 * step is skipped.
 */
package tq.objects;

import tq.inpdev.keyItem;
import tq.utils.RES;

public class lessonRemedialPairTest extends lessonPairTest
{
	private String	sPairList;
	private String	sKeyList;
	private int         iCurrentCharacter;

	public lessonRemedialPairTest(String sValue)
	{
		super(sValue);
	}

    public void setPairAndKeyList(String sPairList, String sKeyList)
    {
		this.sKeyList = sKeyList;
		if(sPairList != null && sPairList.length() != 0)
		{
			this.sPairList = sPairList;
			createPairText();
		}
		else
		{
			sValue = null;
			sPairList = null;
		}
	}

	private void createPairText()
	{
		char[] chPairList =  new char[2];
		chPairList[0] = sPairList.charAt(iCurrentCharacter);
		keyItem theKey = null;
		theKey = kbBoard.findKey(chPairList[0]);
		chPairList[1] = theKey.sPairPal.charAt(0);
		// When the partner is not in sKeyList, the character before it in sKeyList is used, or the
		// second character if it is first or absent; with "asdf" and 's', the partner is 'a'.
		if(sKeyList.indexOf(chPairList[1]) < 0)
		{
            int iCharIndex = sKeyList.indexOf(chPairList[0]);
			if(1 > iCharIndex)
			{
                if(1 < sKeyList.length())
					chPairList[1] = sKeyList.charAt(1);
			}
			else
                chPairList[1] = sKeyList.charAt(iCharIndex-1);
		}
		sValue =  new String(chPairList);
		sPairTest = mixText.GenerateKeyboardPairTest(sValue);
	}

	public int start()
	{
		if(sValue == null)
			return 1;
		setAdviceText(RES.s("Try to catch my cursor"));
		setStatusText(null);
		// Shortcutting is switched off just for the base start, so the audio and background always
		// start.
		boolean bTemp = bShortCuttingLessons;
		bShortCuttingLessons = false;
		int iResult =  super.start();
		bShortCuttingLessons = bTemp;
		return iResult;
	}

	public int run(boolean bHadKeypress)
	{
    	int iResult = super.run(bHadKeypress);
    	if(1 == iResult)
    	{
			iCurrentCharacter++;
			if(iCurrentCharacter < sPairList.length())
			{
				createPairText();
				if(super.reset())
					return  super.start();
			}
	    }
	    return iResult;
	}
}
