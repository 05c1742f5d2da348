/*
 * Builds weak-word practice from a list of weakWordItem. assignWeakText fills the first line by
 * walking the list backwards and cyclically up to a length limit, and fills the second line with
 * random picks. When the first line is finished on pass 0 or pass 3, run swaps in the second line
 * and resets the base for another round. iCurrentLine counts passes across calls, and
 * setLineObject must be called before run switches lines.
 */
package tq.objects;

import java.util.ArrayList;

import tq.utils.RES;

public class lessonWeakTest extends BaseLessonTextObject {

	private String 		sFirstLine = "";
	private String 		sSecondLine = "";
	private int	   		iCurrentLine;
	private displayLine	dlLine;
	private String		sDisplayValue;
	
  public lessonWeakTest(String theValue,
  						boolean keyPadInput) {

   	super(theValue, keyPadInput);

   } // lessonWeakTest
   
public void setLineObject(displayLine theLine) {

	dlLine = theLine;

} // setLineObject
   
public void assignWeakText(ArrayList theWeakArray) {

   	int		iArraySize;

   	// A null list counts as empty; that leaves sValue null, so start returns 1 without starting.
   	iArraySize = (null == theWeakArray) ? 0 : theWeakArray.size();

	bRequiresInput	= true;

	// Set up if this lesson has been run before
	if (iCurrentLine > 0) {

			// On later calls, the pass is advanced and both lines are rebuilt; once the pass is
			// past 3, no text is produced.
			iCurrentLine++;

			sFirstLine = "";
			sSecondLine = "";

	} //if (iCurrentLine > 0)

   	// No words, like no list, leave no text.
   	if ((0 != iArraySize) && (3 >= iCurrentLine)) {

		int		iLineLimit;
	   	int		aTempInt;

		// The first pass uses a 40-character line and later passes use 25; the last word may push
		// past the limit.
		if (0 == iCurrentLine) {

			iLineLimit = 40;

		} else {

			iLineLimit = 25;

		}

	   	// The walk starts at the last item and wraps, e.g. with three words the indices go 2, 1,
	   	// 0, 2, 1.
	   	int 	aWeakRepeat = iArraySize;

	   	while ((iLineLimit > (sFirstLine.length()))) {

				aWeakRepeat--;

				weakWordItem wwItem =
							(weakWordItem) theWeakArray.get(aWeakRepeat);

				if (bKeypadInput) {

					sFirstLine += (wwItem.sWord + "\n");

				} else {

					sFirstLine += (wwItem.sWord + " ");

				}

				if (0 == aWeakRepeat) {

					aWeakRepeat = iArraySize;

				} //if (0 == aWeakRepeat)

		}

		sValue = verifyPreferences(sFirstLine);

		sDisplayValue = createDisplayValue(sValue);

		// The second line is built on the first pass, and later only when there are more than five
		// words; otherwise it stays empty and run does not switch lines.
		if ((0 == iCurrentLine) || (5 < iArraySize)) {

			while ((iLineLimit > (sSecondLine.length()))) {

				 // The modulo keeps the index between 0 and size minus 1.
				 aTempInt = (int) (Math.random() * 32767 % iArraySize);

				 weakWordItem wwItem =
							(weakWordItem) theWeakArray.get(aTempInt);

				 if (bKeypadInput) {

					sSecondLine += (wwItem.sWord + "\n");

				 } else {

					sSecondLine += (wwItem.sWord + " ");

				 }

			}

		}//if ((0 == iCurrentLine) || (5 < iArraySize))

	} else {

		sValue = null;

   	}

} // assignWeakText

public String currentWord() {

  	return currentValuesWord();

}

public int start() {


	if (null == sValue) {

		return 1;

	} // if (null == sValue)


	setActivityText(RES.s("Weak word Practice"));

	setAdviceText(RES.s("Carefully retype the words shown."));

	setStatusText(null);

	super.start();

   	return 0;

}  // start

public int run(boolean aKeyPress) {

	int aResult = super.run(aKeyPress);

	if (1 == aResult) {

		// Switches lines only after the base reports the line done on pass 0 or 3; a successful
		// reset returns 0 so the lesson keeps going with the new line.
		if ((0 == iCurrentLine) && (null != sSecondLine) && 
			(0 != sSecondLine.length())) {

			sValue = verifyPreferences(sSecondLine);

			sDisplayValue = createDisplayValue(sValue);

			dlLine.nextLine();

			dlLine.doCurrent.setSourceText(sDisplayValue);
			dlLine.doCurrent.setTargetText("");

			bNeedFullRedraw = true;

			iCurrentLine++;

			if (super.reset()) {

				bHasStarted = true;

				aResult = 0;

			} //if (super.reset())

		} else if ((3 == iCurrentLine) && (null != sSecondLine) && 
			(0 != sSecondLine.length())) {

			sValue = verifyPreferences(sSecondLine);

			sDisplayValue = createDisplayValue(sValue);

			dlLine.nextLine();

			dlLine.doCurrent.setSourceText(sDisplayValue);
			dlLine.doCurrent.setTargetText("");

			bNeedFullRedraw = true;

			iCurrentLine++;

			if (super.reset()) {

				bHasStarted = true;

				aResult = 0;

			}//if (super.reset())

		} //if (0 == iCurrentLine)

	} //if (1 == aResult)

    return aResult;

} // run

/**
 * Reads sValue rather than the argument; each caller has just set sValue to that same string. In
 * keypad mode each line break is shown as four spaces, matching iReturnLength.
 */
protected String createDisplayValue(String theSource) {

	String aResult = "";
	
	if (bKeypadInput) {

		aResult = "";

		for (int i = 0; i < sValue.length(); i++) {

			char aNextChar = sValue.charAt(i);

			if ('\n' == aNextChar) {

				aResult += "    " ;

			} else {
		
				aResult += aNextChar;
		
			} //if ('\n' == aNextChar)

		}

		iReturnLength = 4;

	} else {

		aResult = sValue;

	}
	
	return aResult;
	
} // createDisplayValue

   public void addChar(char theChar) {

   		// A keypad line break is entered as four spaces to match the display form.
   		if ((bKeypadInput) && ('\n' == theChar)) {
   			
   			sEntered += "    ";
   			
   		} else {
   		
   			sEntered += (theChar);		
   		
   		}
   		
   		iCurrentPosition++;

   } // addChar

   public String getDisplayValue() {

		return sDisplayValue;

   } // getDisplayValue

} // lessonWeakTest
