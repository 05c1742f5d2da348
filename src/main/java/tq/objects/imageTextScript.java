package tq.objects;

import tq.utils.RES;
import tq.utils.TQDebug;

public class imageTextScript {
	public String[][] sConversions = {
		{ "@", "@" },
		{ "W", null },
		{ "G", null },
		{ "S", null },
		{ "U", null },
		{ "P", null },
		{ "C", null },
		{ "A", null },
		{ "D", null },
		{ "L", null },
		{ "T", null },
		{ "1", RES.s("Your speed is") },
		{ "2", RES.s("Goal:") },
		{ "3", RES.s("Your accuracy is") },
		{ "4", RES.s("Your score:") },
	};

	/**
	 * The first matching code wins. An unknown code is logged, and the table is left unchanged.
	 */
	public void setConversion(char chIndex, String sValue) {
		for(int iConversions = 0; iConversions < sConversions.length; iConversions++) {
			if(sConversions[iConversions][0].charAt(0) == chIndex) {
				sConversions[iConversions][1] = sValue;
				return;
			}
		}
		TQDebug.TQLogger.warning(
				"Unable to find script type " + chIndex + ". So unable to set its value to " + sValue + "."
		);
	}

	/**
	 * The source must not be null. "a@1b" gives "a" + "Your speed is" + "b", and "@@" gives "@". A
	 * code whose value is still null emits "null". An '@' before an unknown code is dropped and
	 * the next character is copied. A trailing lone '@' is kept.
	 */
	public String convertString(String sSource) {
		char[] chSource = sSource.toCharArray();
		String sTarget = "";

		for(int iIndex = 0; iIndex < chSource.length - 1; iIndex++) {
			/* If we have found convertor (@) and it is not the last character in the string */
			if('@' == chSource[iIndex]) {
				for(int iConversions = 0; iConversions < sConversions.length; iConversions++) {
					/* We might have something we can convert */
					if(sConversions[iConversions][0].charAt(0) == chSource[iIndex + 1]) {

						/* Convert the text and move to next character */
						sTarget += String.valueOf(sConversions[iConversions][1]);
						iIndex++;

						/* If the code was the last character, stop */
						if(iIndex >= chSource.length - 1) return(sTarget);

						break;
					}
				}
			} else {
				/* We already know how to handle ourself */
				sTarget += String.valueOf(chSource[iIndex]);
			}
		}

		// The loop stops before the last character, so it is appended here unless it was consumed
		// as a code. An empty source gives "".
		if(chSource.length > 0) 
		sTarget += String.valueOf(chSource[chSource.length - 1]);

		return(sTarget);
	}
}
