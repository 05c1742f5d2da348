package tq.inpdev;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The keyboard read from a layout file, the keys learnt so far, the press and miss counts of every
 * key layer, and what the panel shows on the keyboard (student, example and bad keys, hands).
 */
public class KeyBoard
{
	/**
	 * The rows of the keyboard, each a list of keyItems.
	 */
	public static ArrayList alKeyboard = new ArrayList();

	public boolean bFullRedraw;

	public char chStudentKey, chExampleKey, chBadCharacter;

	public boolean bBigHands, bMiniHands, bLeftHand, bRightHand, bBigLearntKeys;

	private String sLearntKeys = "";

	/**
	 * One key a line: row, normal name, shifted name ("-" for none), hand side, pair partner and
	 * sound name ("-" for none), separated by spaces. The sounds are in "key sounds" beside the
	 * layout file.
	 */
	public KeyBoard(String sLayoutFile) throws IOException
	{
		File fLayout = new File(sLayoutFile).getAbsoluteFile();
		String sSoundFolder = new File(fLayout.getParentFile(),"key sounds").toURI().toString();
		if(false == sSoundFolder.endsWith("/")) {sSoundFolder += "/";}
		alKeyboard = new ArrayList();
		Iterator itLines = Files.readAllLines(fLayout.toPath(),StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = ((String)itLines.next()).trim();
			if( (0 == sLine.length()) || (sLine.startsWith("#")) ) {continue;}
			String[] sFields = sLine.split("\\s+");
			int iRow = Integer.parseInt(sFields[0]);
			while(alKeyboard.size() <= iRow) {alKeyboard.add(new ArrayList());}
			keyInfo kiShifted = null;
			if(false == sFields[2].equals("-")) {kiShifted = createLayer(sFields[2]);}
			keyItem kiKey = new keyItem(iRow,createLayer(sFields[1]),kiShifted,Integer.parseInt(sFields[3]),sFields[4],sFields[5],sSoundFolder);
			((ArrayList)alKeyboard.get(iRow)).add(kiKey);
		}
	}

	/**
	 * The space, enter and tab keys are named in words and type ' ', '\n' and '\t'.
	 */
	private static keyInfo createLayer(String sName)
	{
		String sType = sName;
		if(sName.equals("Spacebar")) {sType = " ";}
		else if(sName.equals("Enter")) {sType = "\n";}
		else if(sName.equals("Tab")) {sType = "\t";}
		return new keyInfo(sName,sType);
	}

	public ArrayList getKeyboardList()
	{
		return alKeyboard;
	}

	/**
	 * Every key, row by row.
	 */
	private static ArrayList allKeys()
	{
		ArrayList alKeys = new ArrayList();
		for(int iRow = 0;iRow < alKeyboard.size();iRow++) {alKeys.addAll((ArrayList)alKeyboard.get(iRow));}
		return alKeys;
	}

	/**
	 * The key with a layer named by the character, or null.
	 */
	public keyItem findKey(char chKey)
	{
		ArrayList alKeys = allKeys();
		for(int iIndex = 0;iIndex < alKeys.size();iIndex++)
		{
			keyItem kiKey = (keyItem)alKeys.get(iIndex);
			if( kiKey.isKeyName(chKey,false,false,false) || kiKey.isKeyName(chKey,true,false,false) ||
			    kiKey.isKeyName(chKey,false,true,false) || kiKey.isKeyName(chKey,false,false,true) )
			{
				return kiKey;
			}
		}
		return null;
	}

	/**
	 * The key with a layer that types the character, or null.
	 */
	public keyItem findTranslationKey(char chTyped)
	{
		ArrayList alKeys = allKeys();
		for(int iIndex = 0;iIndex < alKeys.size();iIndex++)
		{
			keyItem kiKey = (keyItem)alKeys.get(iIndex);
			keyInfo[] kiLayers = {kiKey.kiNormalKey,kiKey.kiShiftedKey,kiKey.kiCtrledKey,kiKey.kiAltedKey};
			for(int iLayer = 0;iLayer < kiLayers.length;iLayer++)
			{
				if( (null != kiLayers[iLayer]) && (kiLayers[iLayer].sTypeName.equals(String.valueOf(chTyped))) ) {return kiKey;}
			}
		}
		return null;
	}

	public keyItem getKeyObject(char chKey)
	{
		return findKey(chKey);
	}

	/**
	 * The shift key on the other hand from the key.
	 */
	public keyItem getShiftKeyObject(keyItem kiKey)
	{
		ArrayList alKeys = allKeys();
		for(int iIndex = 0;iIndex < alKeys.size();iIndex++)
		{
			keyItem kiShift = (keyItem)alKeys.get(iIndex);
			if( (kiShift.kiNormalKey.sKeyName.equals("Shift")) && (kiShift.iHandSide != kiKey.iHandSide) ) {return kiShift;}
		}
		return null;
	}

	/**
	 * The layer of a key that the character names, or null.
	 */
	private keyInfo findLayer(char chKey)
	{
		keyItem kiKey = findKey(chKey);
		if(null == kiKey) {return null;}
		if(true == kiKey.isKeyName(chKey,false,false,false)) {return kiKey.kiNormalKey;}
		if(true == kiKey.isKeyName(chKey,true,false,false)) {return kiKey.kiShiftedKey;}
		if(true == kiKey.isKeyName(chKey,false,true,false)) {return kiKey.kiCtrledKey;}
		return kiKey.kiAltedKey;
	}

	public void setStudentKey(char chKey)
	{
		chStudentKey = chKey;
		bFullRedraw = true;
	}

	public void setExampleKey(char chKey)
	{
		chExampleKey = chKey;
		bFullRedraw = true;
	}

	public void setBadCharacter(char chKey)
	{
		chBadCharacter = chKey;
		bFullRedraw = true;
	}

	public void showBigHands(boolean bShow)
	{
		bBigHands = bShow;
		bFullRedraw = true;
	}

	public void showMiniHands(boolean bShow)
	{
		bMiniHands = bShow;
		bFullRedraw = true;
	}

	public void selectHands(boolean bLeft,boolean bRight)
	{
		bLeftHand = bLeft;
		bRightHand = bRight;
		bFullRedraw = true;
	}

	public void showBigLearntKeys(boolean bShow)
	{
		bBigLearntKeys = bShow;
		bFullRedraw = true;
	}

	public void setLearntKeys(String sKeys)
	{
		sLearntKeys = "";
		addLearntKeys(sKeys);
	}

	/**
	 * Keys already learnt are not added again, so the order they were learnt in is kept.
	 */
	public void addLearntKeys(String sKeys)
	{
		for(int iIndex = 0;iIndex < sKeys.length();iIndex++)
		{
			if(0 > sLearntKeys.indexOf(sKeys.charAt(iIndex))) {sLearntKeys += sKeys.charAt(iIndex);}
		}
		bFullRedraw = true;
	}

	public String getLearntKeys()
	{
		return sLearntKeys;
	}

	/**
	 * Learns every one-character key name, or forgets every key.
	 */
	public void learnAllKeys(boolean bLearn)
	{
		sLearntKeys = "";
		ArrayList alKeys = allKeys();
		for(int iIndex = 0;(true == bLearn) && (iIndex < alKeys.size());iIndex++)
		{
			keyItem kiKey = (keyItem)alKeys.get(iIndex);
			if(1 == kiKey.kiNormalKey.sKeyName.length()) {addLearntKeys(kiKey.kiNormalKey.sKeyName);}
			if( (null != kiKey.kiShiftedKey) && (1 == kiKey.kiShiftedKey.sKeyName.length()) ) {addLearntKeys(kiKey.kiShiftedKey.sKeyName);}
		}
		bFullRedraw = true;
	}

	/**
	 * Counts a press of the key the lesson expected. The time is not kept.
	 */
	public void addKeyPress(char chKey,long lPressTime)
	{
		keyInfo kiLayer = findLayer(chKey);
		if(null != kiLayer) {kiLayer.iPressCount++;}
	}

	/**
	 * Counts a miss of the key the lesson expected.
	 */
	public void addKeyMiss(char chKey)
	{
		keyInfo kiLayer = findLayer(chKey);
		if(null != kiLayer) {kiLayer.iMissCount++;}
	}

	/**
	 * Takes back a press undone by a backspace, and its miss when the press was wrong.
	 */
	public void undoKeyPress(char chKey,boolean bUndidError)
	{
		keyInfo kiLayer = findLayer(chKey);
		if(null == kiLayer) {return;}
		if(0 < kiLayer.iPressCount) {kiLayer.iPressCount--;}
		if( (true == bUndidError) && (0 < kiLayer.iMissCount) ) {kiLayer.iMissCount--;}
	}
}
