/*
 * Typing-lesson item that compares typed characters against the target text sValue.
 * iCurrentPosition indexes the next expected character: addChar appends input and advances it,
 * doBackspace trims input and moves it back, and run reports 1 once it reaches the end.
 * verifyPreferences rewrites the spacing after '.', '!' and '?' according to the shared static
 * flags bOneSpace and bEnterKey. The first constructor call picks the tab replacement string from
 * the OS name.
 */
package tq.objects;

import tq.utils.ProductList;

public class BaseLessonTextObject extends BaseLessonObject {
	/**
	 * Index into sValue of the next expected character; it rises by one per addChar and falls by
	 * one per successful backspace.
	 */
	protected int iCurrentPosition;
	protected boolean bKeypadInput;

	public static boolean bOneSpace = true;
	public static boolean bEnterKey = false;
	/**
	 * Count of entered characters removed when backspacing over an expected newline.
	 */
	protected int iReturnLength = 1;

	/**
	 * Static, so every instance shares one replacement, four characters wide in every branch.
	 */
	static String sTabReplace = "    ";
	static boolean bTabReplaceSet = false;
	/**
	 * Backspacing over an expected tab removes up to this many entered characters.
	 */
	protected static final int iTabLength = 4;


	public BaseLessonTextObject(String value, boolean keypadInput) {
		super(value, true);
		this.bKeypadInput = keypadInput;

		// Static guard, so the OS check runs only for the first instance; later instances reuse
		// sTabReplace.
		if (!bTabReplaceSet) {
			bTabReplaceSet = true;
			String os = System.getProperty("os.name");
			// indexOf must be above 0, so "Windows 10" matches at index 1.
			if (os.indexOf("indow") > 0) {
				if (ProductList.CurrProductShortName.toUpperCase().startsWith("J"))
					sTabReplace = "\u21A6" + "   ";
				else
					sTabReplace = "\u2192" + "   ";
			}
		}
	}

	/**
	 * Example with bOneSpace true and bEnterKey false: "Hi.  Go" keeps one space after '.', skips
	 * the second, then gains a trailing space, giving "Hi. Go ".
	 */
	protected String verifyPreferences(String source) {
		String temp = "";

		for (int i = 0; i < source.length(); i++) {
			// copy the character, then normalise the spacing after sentence-ending punctuation
			temp += String.valueOf(source.charAt(i));

			if ('.' == source.charAt(i) || '!' == source.charAt(i) || '?' == source.charAt(i)) {
				// Three cases: at least two characters follow the punctuation, exactly one
				// follows, or it is the last character.
				if (i + 2 < source.length()) {
					// A third or later space is copied as an ordinary character on later
					// iterations.
					if (' ' == source.charAt(i + 1) && ' ' == source.charAt(i + 2)) {
						temp += String.valueOf(source.charAt(++i));
						if (!bOneSpace) {
							temp += String.valueOf(source.charAt(++i));
						} else
							++i;
					} else if (' ' == source.charAt(i + 1)) {
						temp += String.valueOf(source.charAt(++i));
						if (!bOneSpace)
							temp += String.valueOf(source.charAt(i));
					}
				} else if (i + 1 < source.length()) {
					if (' ' == source.charAt(i + 1)) {
						if (bEnterKey) {
							temp += String.valueOf('\n');
							i += 1;
						} else {
							temp += String.valueOf(source.charAt(++i));
							if (!bOneSpace)
								temp += String.valueOf(source.charAt(i));
						}
					}
				}
				// last character, add to end of string
				else {
					if (bEnterKey)
						temp += String.valueOf('\n');
					else {
						temp += String.valueOf(' ');
						if (!bOneSpace)
							temp += String.valueOf(' ');
					}
				}
			}
		}

		// The source must be non-empty for this last-character read; the text is then made to end
		// in '\n' when bEnterKey is set, after trailing spaces are stripped, or in a space
		// otherwise.
		char chLastChar = temp.charAt(temp.length() - 1);

		if (bEnterKey && '\n' != chLastChar) {
			while (' ' == chLastChar) {
				temp = temp.substring(0, temp.length() - 1);
				chLastChar = temp.charAt(temp.length() - 1);
			}
			temp += String.valueOf('\n');
		} else if (!bEnterKey && ' ' != chLastChar)
			temp += ' ';

		return temp;
	}

	public boolean reset() {
		iCurrentPosition = 0;
		return super.reset();
	}

	/**
	 * Returns '\0' once every character of sValue has been consumed.
	 */
	public char nextChar() {
		if (iCurrentPosition >= sValue.length())
			return '\0';
		return sValue.charAt(iCurrentPosition);
	}

	/**
	 * Returns the space-, tab- or newline-delimited word of sValue holding the current position,
	 * or null when that position is whitespace; with "cat dog" at position 5, start stops at 4 and
	 * end at 7, giving "dog".
	 */
	public String currentValuesWord() {
		String result = null;
		char ch = nextChar();

		if (' ' == ch || '\t' == ch || '\n' == ch)
			return result;

		int start = iCurrentPosition;
		// go back for start of word
		while (start > 0) {
			--start;
			ch = sValue.charAt(start);
			if (' ' == ch || '\t' == ch || '\n' == ch) {
				++start;
				break;
			}
		}

		int end = iCurrentPosition;
		// go forward for end of word, which may be the end of the value
		while (sValue.length() > ++end) {
			ch = sValue.charAt(end);
			if (' ' == ch || '\t' == ch || '\n' == ch)
				break;
		}

		result = sValue.substring(start, end);

		return result;
	}

	/**
	 * Input is appended whether or not it matches; the check happens per position in doBackspace.
	 */
	public void addChar(char ch) {
		sEntered += String.valueOf(ch);
		iCurrentPosition++;
	}

	public boolean doBackspace() {
		int iLineLength = sEntered.length();
		int iRemoveLength = 0;
		// Nothing is removed at the start of the text.
		if (0 == iCurrentPosition)
			return false;

		// flag whether the character being removed was a mistyped one
		if ((iCurrentPosition <= sValue.length()) && (iCurrentPosition <= sEntered.length()) && (sValue.charAt(iCurrentPosition - 1) != sEntered.charAt(iCurrentPosition - 1))) {
			bBackSpaceUndidError = true;
		} else
			bBackSpaceUndidError = false;

		// The removal size follows the expected character, capped at the entered length; an
		// expected tab with 6 entered characters leaves 2, yet the position still moves back by
		// one.
		if ('\n' == sValue.charAt(iCurrentPosition - 1)) {
			if (iReturnLength > iLineLength) {
				iRemoveLength = iLineLength;
			} else
				iRemoveLength = iReturnLength;
		} else if ('\t' == sValue.charAt(iCurrentPosition - 1)) {
			if (iTabLength > iLineLength) {
				iRemoveLength = iLineLength;
			} else
				iRemoveLength = iTabLength;
		} else
			iRemoveLength = 1;

		sEntered = sEntered.substring(0, iLineLength - iRemoveLength);
		iCurrentPosition--;
		return true;
	}

	public String currentWord() {
		return null;
	}

	/**
	 * Marks the item started but returns 0 instead of the base's 1.
	 */
	public int start() {
		super.start();
		return 0;
	}

	/**
	 * The keypress argument is not used; completion depends only on the position.
	 */
	public int run(boolean hadKeyPress) {
		if (iCurrentPosition < sValue.length())
			return 0;
		else
			return 1;
	}


}
