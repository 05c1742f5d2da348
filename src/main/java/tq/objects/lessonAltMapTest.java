package tq.objects;

import java.util.ArrayList;

import tq.inpdev.mapItem;
import tq.utils.RES;

/**
 * class to display a line and then check that the student
 * does (or can) type it correctly.
 *
 * The typed line is compiled into a list of mapped key items so that the
 *  display value can differ from the keystrokes that have to be entered
 * @area Objects
 */
public class lessonAltMapTest extends BaseLessonTextObject
{
	protected scaledMovingImage smStepObject;
	protected scaledMovingImage smTrackObject;
	private String sDisplayValue;

	// the compiled list of mapped key items for the line
	//  ie so the line can be shown in caret notation but typed out normally
	private ArrayList alMappedKeyItems = new ArrayList(5);
	/**
	 * Index into alTranslationPoints of the next point to use; points are used in the order
	 * computeSourceLines recorded them.
	 */
	private int iTranslationPointIndex;
	/**
	 * One entry per translation source character: its index in sDisplayValue plus one.
	 */
	private ArrayList alTranslationPoints = new ArrayList(5);

	/**
	 * Set after a mapped item advances, because sEntered has already been rebuilt from the line,
	 * so the following addChar must not append the raw key as well.
	 */
	private boolean bSurpressNextAdd;

	// 0 based index on alMappedKeyItems
	private int iCurrentIndex;

	public char cTranslateSource; // ie ~ or ^ etc
	public char cTranslateTarget;
	public boolean bSourceCaret;

    /**
     * class to display a line and check that user types it (or can type it if it's
     * on a scaledMovingImage object)
     * @param  sValue    the line value that user must match
     * @param  sDisplayValue the line value that's displayed
     */
    public lessonAltMapTest(String sValue, String sDisplayValue,
    					char cTranslateSource, char cTranslateTarget,
    					scaledMovingImage smStepObject,
    					scaledMovingImage smTrackObject,
    					boolean bSourceCaret)
    {
        super(sValue, false);

        this.smStepObject = smStepObject;
        this.smTrackObject = smTrackObject;
        this.sDisplayValue = sDisplayValue;
		this.cTranslateSource = cTranslateSource;
		this.cTranslateTarget = cTranslateTarget;
		this.bSourceCaret = bSourceCaret;
        bRequiresInput = true;
    }

    /**
     * lets lesson know we've started to be shown
     * @return  0 to keep on running
     */
   public int start ()
   {
    	// Restart from the first translation point each time this is shown.
    	iTranslationPointIndex = 0;

        // the step size is calculated based on how long the string is
        // that we're going to use, so we have to tell it how many characters
        // total we're going to check against
        if (smStepObject != null)
            smStepObject.adjustStepSize(sValue.length());
        else if (smTrackObject != null)
        	smTrackObject.adjustStepSizeAndSpeed(sValue.length());

        setActivityText(RES.s("Composition Practice"));
        setAdviceText(RES.s("Compose the characters shown."));
		setStatusText(null);
    return super.start();
    }

	/**
     * add a character to the entered string, and do nothing else with it
     * unless the add is being suppressed after a mapped match
     * @param  chChar      the character added, converted to upper case
     */
    public void addChar(	char chChar )
    {
	    // The flag drops exactly one add and is then cleared, so a second keystroke is stored
	    // normally.
	    if (bSurpressNextAdd)
    	{
			bSurpressNextAdd = false;
    	}
    	else
    		// add the entered letter (all uppercase)
        	sEntered += Character.toUpperCase(chChar);
	}


    /**
     *  check whether the provided character matches the next
     * character in the lesson ie the one for the current mapped item
     * @param chNext character to check against current lesson one
     * @return   true if it matches, otherwise false
     */
    public boolean matchNextChar(char chNext)
    {
	    // want to return true and increase position if matched
    	// otherwise it's a simple test
    	mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
	    boolean bResult = mllItem.matchNextChar(chNext);

    	if (bResult)
    		if ((Character.MIN_VALUE == mllItem.nextChar()) || mllItem.bSpecialProcessingCompleted)
    		{
				// increase the index so we look at the next character
	    		iCurrentIndex++;
			    // Moves past every line character the item covers, so a two-character sub map
			    // advances two places.
			    iCurrentPosition += mllItem.miItem.sValue.length();

				// now check if it's one of the translations and if so,
				//  put the display value back in front of the rest of the line
				if ((mllItem.miItem != null) && (mllItem.miItem.alLetters != null) && (0 != mllItem.miItem.alLetters.size()))
				{
					// Only an item whose first letter list is exactly the target character is
					// treated as a translation.
					String sLetters = (String)mllItem.miItem.alLetters.get(0);
					if ((1 == sLetters.length()) &&
						(cTranslateTarget == sLetters.charAt(0)))
					{
						Integer intPoint = (Integer)alTranslationPoints.get(iTranslationPointIndex++);
						if (intPoint != null)
						{
							int iPoint = intPoint.intValue();

							// Splices the display text up to the point onto the rest of the value.
							// For example, with a point of 2 the line becomes the first two
							// display characters followed by the value from the current position.
							String sTemp = sDisplayValue.substring(0,iPoint) +
											sValue.substring(iCurrentPosition);
							sValue = sTemp;

							iCurrentPosition = iPoint;

							// The entered text becomes the display text before the source
							// character, which is one shorter than the point.
							sEntered = sDisplayValue.substring(0,iPoint-1);
						}
					}
				}

				// let the image know the speed point is here
				if (smTrackObject != null)
					smTrackObject.setSpeedPoint(iCurrentPosition);

				// using the mapped index we can find how much
				// of the string we really matched and keep just that much
				String sSource = sValue;
				// Non-positive results are clamped to 0. sEntered is then cut from the line
				// itself, so it shows the line's text rather than the raw keystrokes.
				int iEndIndex = (sEntered.length() - (mllItem.iLetterIndex - 1)) + mllItem.miItem.sValue.length();
				if (1 > iEndIndex)
					iEndIndex = 0;
		        sEntered = sSource.substring(0, iEndIndex);

    			if (mllItem.bSpecialProcessingCompleted)
    			{
					// Clear both flags so the item does not re-enter special processing if it is
					// reached again.
					mllItem.bSpecialProcessing = false;
					mllItem.bSpecialProcessingCompleted = false;

    				// if it's the leftover (after lower case for
    				//  uppercase letter) then try matching again
    				if (mllItem.bIsLeftOver)
    				{
						// if we matched 1 character then it's safe to move next
						//  and start trying to match again
						if (mllItem.bLengthIsOne)
						{
							// The index has already moved on, so the same key is matched against
							// the next item, if the line has one.
							if (iCurrentIndex >= alMappedKeyItems.size())
								return (bResult);
							return (matchNextChar(chNext));
						}
						else
						{
							// match with the lower case version first
		    				matchNextChar(Character.toLowerCase(
        							((String)mllItem.miItem2.alLetters.get(mllItem.iSequenceIndex)).
        									charAt(0)));
							return (matchNextChar(chNext));
						}
    				}
	    			else
    				{
		    			// Suppress the next add because sEntered was already rebuilt above.
		    			bSurpressNextAdd = true;
    				}
    			}
    			else
    				// we haven't matched all the mapped key elements so
    				//  we might get the next one through the next match
	    			bSurpressNextAdd = true;
    		}
        return (bResult);
    }

    /**
     * retrieve the next expected character for the current mapped item
     * @return the next character, or '\0' if past the end
     */
    public char nextChar()
    {
        // if we're past the end then abort
        if ((iCurrentPosition >= sValue.length()) ||
        	(iCurrentIndex >= alMappedKeyItems.size()))
            return '\0';

        // otherwise return the next character of the current item
		mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
		return (mllItem.nextChar());
    }

    /**
     * retrieve the list of characters for this current mapped item
     * @return the next character list for the current item index
     */
    public Object[] nextCharList()
    {
		// Unlike nextChar there is no end check, so iCurrentIndex must be inside alMappedKeyItems.
		mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
		return (mllItem.nextCharList());
    }


	/***
	* find whether the provided character is a top level key map
	* @param alKeyMaps the current set of key map items to check against
	* @param chMatch the character to look for
	* returns null if not found, otherwise the mapItem found
	***/
	public mapItem matchChar(ArrayList alKeyMaps, char chMatch)
	{
		// The first item whose value starts with the character wins; null or empty items are
		// ignored.
		for (int iKeyIndex = 0; iKeyIndex < alKeyMaps.size(); iKeyIndex++)
			{
			// get the character value
			mapItem mItem = (mapItem)alKeyMaps.get(iKeyIndex);
			// skip unusable items
			if ((mItem == null) || (mItem.sValue == null) || (0 == mItem.sValue.length()))
				continue;
			if (chMatch == mItem.sValue.charAt(0))
				return (mItem);
			}
		// there's no match so we return null
		return (null);
	}

	/***
	* find whether the provided character is a sub key map
	* @param miParent the mapItem with the child items to check
	* @param chMatch the character to look for
	* returns null if not found, otherwise the mapItem found
	***/
	public mapItem matchSubChar(mapItem miParent, char chMatch)
	{
		// Sub maps are matched on the second character of their value, and items shorter than two
		// characters are skipped. miParent.alChars must not be null.
		for (int iIndex = 0; iIndex < miParent.alChars.size(); iIndex++)
		{
			mapItem mItem = (mapItem)miParent.alChars.get(iIndex);
			// skip unusable items
			if ((mItem == null) || (mItem.sValue == null) || (1 >= mItem.sValue.length()))
				continue;
			char chMap = mItem.sValue.charAt(1);
			if (chMap == chMatch)
				return (mItem);
		}
		return (null);
	}

	/***
	* this compiles the line to a list of mapped key items that
	* if played out by the student would generate the raw line desired
	*
	* the translation source character is mapped to the target character
	* and its position in the display value is recorded, sub key maps
	* consume two characters of the line, look ahead maps get the first
	* letter of the following map added in front of their letters and
	* characters without a map are added as they are
	* @param alKeyMapItems the key map items to match against
	* @return 1
	***/
	public int computeSourceLines(ArrayList alKeyMapItems)
	{
		// Search start in sDisplayValue, so repeated source characters map to successive
		// occurrences. For a display value of "a~b~" the points recorded are 2 and 4.
		int iLastTranslationIndex = 0;

		for (int iIndex = 0; iIndex < sValue.length(); iIndex++)
		{
			char chMatch = sValue.charAt(iIndex);

			if (chMatch == cTranslateSource) // ie ~ means do next few
			{
				String sTranslate = "" + cTranslateTarget;
				mapListItem mllItem = new mapListItem(sTranslate,sTranslate);
				alMappedKeyItems.add(mllItem);


				String sOriginal =  "" + cTranslateSource;

				// find where the source character is in the display value
				iLastTranslationIndex = sDisplayValue.indexOf(sOriginal, iLastTranslationIndex);

				alTranslationPoints.add(new Integer(iLastTranslationIndex + 1));
				iLastTranslationIndex++;
			}
			else
			{
				mapItem mItem = matchChar(alKeyMapItems, chMatch);
				mapItem mItemNext2 = null;
		    mapItem mItemNext = null;

				if (mItem != null)
				{
			    // The following character's top-level map is passed as the second argument of the
			    // list item.
			    if ((iIndex + 1) < sValue.length())
			    {
				    char chNext = sValue.charAt(iIndex + 1);
				    mItemNext2 = matchChar(alKeyMapItems, chNext);
			    }

					// A sub map match takes priority over look ahead and consumes both characters.
					if  ( ((iIndex + 1) < sValue.length()) &&
						(mItem.alChars != null) &&
						(0 != mItem.alChars.size()))
					{
						// now process the sub collection character
	          char chNext = sValue.charAt(iIndex + 1);
	          mItemNext = matchSubChar(mItem, chNext);

						if (mItemNext != null)
						{
							mapListItem mllItem = new mapListItem(mItemNext, mItemNext);
							alMappedKeyItems.add(mllItem);

							// the sub character has been used too
							iIndex++;
							continue;
						}
					}

					// if it allows a look ahead we add the next map's first letter
          if (mItem.bLookAhead && ((iIndex + 1) < sValue.length()))
					{
	          char chNext = sValue.charAt(iIndex + 1);

	          mItemNext = matchChar(alKeyMapItems, chNext);

            if (mItemNext != null)
            {
		          // The following map must have at least one letter list.
		          String sLetters = (String)mItemNext.alLetters.get(0);
	  						if (sLetters != null)
	  						{
		              // create the new mapItem
            	      mapItem miTemp = new mapItem();

            	      miTemp.sValue = mItem.sValue;
            	      mItem.getAudioFileName();
            	      miTemp.sAudio = mItem.sAudio;
            	      miTemp.bLookAhead = mItem.bLookAhead;
            	      miTemp.iMaxLetterWidth = mItem.iMaxLetterWidth;

            	      if (mItem.alChars != null)
            		      {
            		      for (int iCount = 0; iCount < mItem.alChars.size(); iCount++)
            			      {
            			      miTemp.alChars.add(mItem.alChars.get(iCount));
            			      }
            		      }

            	      // add the new letters at top for this one go thru
            	      miTemp.alLetters.add(sLetters.substring(0,1).toUpperCase());
            	      if (mItem.alLetters != null)
            		      {
            		      for (int iCount = 0; iCount < mItem.alLetters.size(); iCount++)
            			      {
            			      miTemp.alLetters.add(mItem.alLetters.get(iCount));
            			      }
            		      }
            	      mItem = miTemp;
            	  }
	  			      	}
		      }
		      		mapListItem mllItem = new mapListItem(mItem, mItemNext2);
		      		alMappedKeyItems.add(mllItem);
				}
				else
				{
					// no map for this character so it's added as it is
		 		  String sNoMatch = "" + chMatch;
            // Unmapped characters have no second item.
            mapListItem mllItem = new mapListItem(sNoMatch, sNoMatch);
            alMappedKeyItems.add(mllItem);
				}
	      }
		}
		// Always returns 1.
		return (1);
	}


	/***
	* get the display value being shown for the value to type (since the
	* typed value is translated for the ^ ~ etc)
	***/
	public String getDisplayValue()
	{
		return (sDisplayValue);
	}

}
