/*
 * Sets up a line-copying exercise. The constructor builds the text to type and a display form of
 * it: in keypad mode each space becomes a line break shown as four spaces, and otherwise tabs are
 * shown as sTabReplace. start sizes the step or track image to the text length, rotates the advice
 * text using a counter shared by all instances, and trims trailing whitespace when an IME is
 * active. addChar pads each typed character so the entered text stays aligned with the display
 * form, and moves the track image along.
 */
package tq.objects;

import tq.utils.RES;

public class lessonTextTest extends BaseLessonTextObject {

	public static	boolean	bEnterKeyEnds	= false;
	public static	int		iSpacesToUse	= 0;
	/**
	 * Static, so the advice rotation continues from one exercise to the next.
	 */
	private static	int		iAdviceShown	= 0;
	
	protected		int		iAudience	= 0;
	
   protected scaledMovingImage		smStepObject;
   protected scaledMovingImage		smTrackObject;
   private String          			sDisplayValue;
   
	public lessonTextTest() {

		super(null, true);

	} // lessonTextTest
	
  public lessonTextTest(String theValue,
  						scaledMovingImage theStepObject,
  						scaledMovingImage theTrackObject,
  						boolean keyPadInput) {

   	super(theValue, keyPadInput);
    smStepObject = theStepObject;
    smTrackObject = theTrackObject;
    bRequiresInput	= true;

    if (bKeypadInput) {
    
	    sValue = removeSpaces(sValue);
	    
		sDisplayValue = "";
		
		// The bound uses theValue while the loop reads sValue; removeSpaces swaps characters one
		// for one, so both have the same length. For example, "ab cd" becomes "ab\ncd" and is
		// displayed as "ab    cd".
		for (int i = 0; i < theValue.length(); i++) {
	
			char aNextChar = sValue.charAt(i);
			
			if ('\n' == aNextChar) {
			
				sDisplayValue += "    ";
	
			} else {
		
				sDisplayValue += aNextChar;
			
			} //if ('\n' == aNextChar)
		
		}
	
		// Four matches the four spaces that stand for each line break in the display.
		iReturnLength = 4;
	
	} else {
	
		sValue = verifyPreferences(sValue);
	
		sDisplayValue = "";
		
		for (int i = 0; i < sValue.length(); i++) {
	
			char aNextChar = sValue.charAt(i);
			
			if ('\t' == aNextChar) {
			
				sDisplayValue += sTabReplace;
	
			} else {
		
				sDisplayValue += aNextChar;
			
			} //if ('\t' == aNextChar)
		
		}
	
	} //if (bKeypadInput)
   	
   } // lessonTextTest
   
/**
 * Replaces each space with a line break one for one, so positions and length are preserved.
 */
protected String removeSpaces (String theSource) {

	String aResult = "";
	
	for (int i = 0; i < theSource.length(); i++) {
	
		char aNextChar = theSource.charAt(i);
		
		if (' ' == aNextChar) {
		
			aResult += '\n';
		
		} else {			
		
			aResult += aNextChar;
		
		}
	
	}
	

	return aResult;
	
} //removeSpaces

	 public int getAudience() {
	 	
	 	return this.iAudience;
	 	
	 }  // getAudience

	 public void setAudience(int theValue) {
	 	
	 	this.iAudience = theValue;
	 	
	 }  // setAudience

   public String currentWord() {

   	return currentValuesWord();

   }

public int start() {

	if (null != smStepObject) {
		
		smStepObject.adjustStepSize(sValue.length());
		
	} else if (null != smTrackObject) {
		
		smTrackObject.adjustStepSizeAndSpeed(sValue.length());
		
	} //if (null != smStepObject)

	setActivityText(RES.s("Word and Text Practice"));

	// The counter is advanced on every start. Outside a speed test, 3 is skipped, giving the order
	// 1, 2, 4, 0. In a speed test, 4 is skipped, giving 1, 2, 3, 0. Anything above 4 wraps to 0.
	iAdviceShown++;

	if ((3 == iAdviceShown) && (!(lessonAutoRun.bSpeedTest))) {

		iAdviceShown++;

	} //if ((3 == iAdviceShown) && (!(lessonAutoRun.bSpeedTest)))

	if ((4 == iAdviceShown) && (lessonAutoRun.bSpeedTest)) {

		iAdviceShown++;

	} //if ((4 == iAdviceShown) && (lessonAutoRun.bSpeedTest))

	if (4 < iAdviceShown) {
	
		iAdviceShown = 0;
	
	}

	switch (iAdviceShown) {

		case	0:
			if (bEnterKeyEnds) {

				setAdviceText(RES.s("Press the Enter key at the end of a line."));
			
			} else if (2 == iSpacesToUse) {
		
				setAdviceText(RES.s("Enter two spaces at the end of a line."));
			
			} else {
			
				setAdviceText(RES.s("Press the Space key at the end of a line."));
			
			}

			break;
		
		case	1:
			setAdviceText(RES.s("Copy the line presented."));
			
			break;
		
		case	2:
			if (0 == iSpacesToUse) {
			
				setAdviceText(RES.s("Copy the letters presented."));
			
			} else if (1 == iSpacesToUse) {
			
				setAdviceText(RES.s("Press one space after a full stop."));
			
			} else {
			
				setAdviceText(RES.s("Press two spaces after a full stop."));
			
			} //if (0 == iSpacesToUse)
			
			break;
		
		case	3:
			setAdviceText(RES.s("Type as fast as you can ignoring all mistakes."));
			
			break;

		case	4:
			setAdviceText(RES.s("Concentrate on accuracy and ignore your speed. That will come."));

			break;
			
		default:
			setAdviceText(RES.s("Copy the line presented."));

	}//switch (iAdviceShown)


			
	setStatusText(null);

	// Strip trailing spaces and line breaks when an IME is in use

	if (null != lessonList.localeIME) {

		// Drops trailing line breaks and spaces one character at a time from the end.
		char aNextChar = sValue.charAt(sValue.length() - 1);

		while (('\n' == aNextChar) || (' ' == aNextChar)) {
	
			sValue = sValue.substring(0, sValue.length() -1); 
	
			aNextChar = sValue.charAt(sValue.length() - 1);
	
		} // while (('\n' == aNextChar) || (' ' == aNextChar))

	} // if (null != lessonList.localeIME)

   	return super.start();

}  // start

   public void addChar(char theChar) {

   		// If a line break is expected in keypad mode, the entry is padded to four characters to
   		// match the display, e.g. a typed 'x' becomes "x   ".
   		if ('\n' == nextChar()) {
   		
   			if (bKeypadInput) {
   			
   				if ('\n' == theChar) {
   					
   					sEntered += "    ";
   					
   				} else {
   				
   					sEntered += (theChar + "   ");
   				
   				}

   			} else {
   			
   				sEntered += theChar;
   			
   			}
   			
   		} else if ('\t' == nextChar()) {

   			// If a tab is expected, a typed tab becomes sTabReplace and any other key is padded
   			// with three spaces; elsewhere a stray tab is entered as a single space.
   			if ('\t' == theChar) {
   				
   				sEntered += sTabReplace;
   				
   			} else {
   				
   				sEntered += (theChar + "   ");
   				
   			}
   			
   		} else {
   		
   			if ('\t' == theChar) {
			
				sEntered += ' ';
			
			} else {
			
   				sEntered += theChar;
			
			}

   		}
   		
 		// The position advances by one per key, however many characters were appended.
 		iCurrentPosition++;



		if (null != smTrackObject) {

			 smTrackObject.setSpeedPoint(iCurrentPosition);

		 } // if (null != smTrackObject)

   }  // addChar

   
   public String getDisplayValue() {
	
		return sDisplayValue;	
	
   } // getDisplayValue

} // lessonTextTest
