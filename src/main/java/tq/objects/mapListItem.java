package tq.objects;

import java.util.ArrayList;

import tq.inpdev.mapItem;

public class mapListItem {
	/**
	 * Number of characters matched so far in the current entry, and the position compared next.
	 */
	protected int iLetterIndex;
	/**
	 * Index into miItem.alLetters of the entry being matched; matching never goes back to entries
	 * before it.
	 */
	protected int iFirstMatch;
	protected mapItem miItem;
	public  mapItem miItem2;

	public    boolean bSpecialProcessing = false;
	public    int     iCharsSwallowed = 0;
	public    boolean bSpecialProcessingCompleted = false;
	public    boolean bIsLeftOver    = false;
	public    boolean bLengthIsOne   = true;
	public    int     iSequenceIndex = 0;

	public mapListItem(mapItem miEntry, mapItem miEntry2) {
		miItem = miEntry;
		miItem2   = miEntry2;
	}

	public mapListItem(String sEntry, String sLetters) {
		miItem = new mapItem();
		miItem.sValue = sEntry;
		miItem.alLetters.add(sLetters);
		// Width is the length of sLetters, so 2 for the "??" of the one-argument constructor.
		miItem.iMaxLetterWidth = sLetters.length();
		miItem2  = null;
	}

	public mapListItem(String sEntry) {
		this(sEntry, "??");
	}

	public boolean matchNextChar(char chNext) {
		if (bSpecialProcessing) {
			// see if we swallowed the apostrophe, if so do this
			if (iCharsSwallowed == 1) {
				if (chNext == '\'') {
					bSpecialProcessingCompleted = true;
					iCharsSwallowed = 2;
					bIsLeftOver     = false;
					// Adds 2 for the first letter and the apostrophe, since iLetterIndex was still
					// 0.
					iLetterIndex += 2;
					return true;
				} else {
					// we have the 2nd letter and a leftover AND we found
					// more 2nd letters. But which is correct??? "Ser" or "'s"
					// before we throw in the towel with the conclusion that
					// this has to be "'s", see if there is also a possibility
					// for the "Ser" mapping. If so, this is ambiguous, otherwise
					// we surrender to the "'s" interpretation
					char c2ndInSequence = ((String) miItem.alLetters.get(0)).charAt(0);
					c2ndInSequence = Character.toLowerCase(c2ndInSequence);
					// when we get here, we have already swallowed the 'S' (with the exception of the very first
					// character entry. We now have to check further whether this entry is in the same
					// 1st level set because it is possible that the ambiguous sequence is 3 characters long like:
					// "SER" and "'S"
					if (chNext == c2ndInSequence) {
						//
						// here it gets tricky again, we need to check the entire 2nd level again to see
						// if any of the entries is equal to the current one. If there are then we have
						// to continue on the hunch that this may be a 3 character sequence and let
						// the next caller decide. Hmm:
						//
						if (miItem2 != null) {
							boolean bIsAmbiguous = false;
							for (int i=0; i<miItem2.alLetters.size(); i++) {
								char chCurrent = ((String) miItem2.alLetters.get(i)).charAt(0);
								chCurrent = Character.toLowerCase(chCurrent);
								if (chCurrent == chNext) {
									bIsAmbiguous = true;
								}
							}
							if (bIsAmbiguous) {
								// we have an ambiguous transition, we need
								// the next character to determine if we should
								// continue to proclaim that this is "a nice
								// german apostrophe-S"
								iCharsSwallowed = 2;
								return true;
							}
							// no entry of the 2nd level matches, so we can clearly say that
							// this is the 2nd of 2 apostrophes so we are after 2 characters:
							//
							bSpecialProcessingCompleted = true;
							iCharsSwallowed = 2;
							bIsLeftOver     = false;
							iLetterIndex += 2;
							return true;
						}
						// there is no 2nd level, so one character is left over
						bSpecialProcessingCompleted = true;
						iCharsSwallowed = 1;
						iLetterIndex += 2;
						bIsLeftOver = true;
						return true;
					} else {
						// we have A-S-D coming in, so we finally have the 3rd
						// character, so this means that basically the Apostrophe was fake
						// and we are totally done. No more surprises.
						bSpecialProcessingCompleted = true;
						iCharsSwallowed = 1;
						iLetterIndex += 2;
						bIsLeftOver = true;
						return true;
					}
				}
			} else {
				// when get here because we found something, it must
				// belong to one of the elements in the 2nd array, so
				// we check which one we have
				boolean bIs2ndOf2nd = false;
				for (int i=0; i < miItem2.alLetters.size(); i++ ) {
					String sSequence = (String) miItem2.alLetters.get(i);
					if (sSequence.length() > 1)
						if (chNext  == Character.toLowerCase(sSequence.charAt(1)))
							bIs2ndOf2nd = true;

					if (bIs2ndOf2nd) {
						bSpecialProcessingCompleted = true;
						bIsLeftOver = true;
						iCharsSwallowed = 1;
						iLetterIndex += 2;
						bLengthIsOne = false;
						// Records which miItem2 entry matched on its second character.
						iSequenceIndex = i;
						return true;
					}
				}
				// No entry matched on its second character.
				bSpecialProcessingCompleted = true;
				iCharsSwallowed = 2;
				bIsLeftOver = true;
				// Three characters have come in since the special start while iLetterIndex
				// stayed 0, hence 3.
				iLetterIndex += 3;
				return true;
			}
		} else {
			// special processing only has to happen if this is the very first
			// character check
			if (this.iLetterIndex == 0 && miItem.alLetters.size() > 1) {
				String sZero   = (String) miItem.alLetters.get(0);
				if (sZero.length() == 1) {
					String s2ndOne = (String) miItem.alLetters.get(1);
					if (s2ndOne.length() > 1) {
						if (Character.toLowerCase(sZero.charAt(0)) == Character.toLowerCase(s2ndOne.charAt(0))) {
							if (Character.toLowerCase(sZero.charAt(0)) == Character.toLowerCase(s2ndOne.charAt(0))) {
								// chNext is not lowercased here, so only a lowercase chNext starts
								// special processing.
								if(chNext == Character.toLowerCase(sZero.charAt(0))) {
									// yes, this one is hit. now we just have to pick up the
									// second level of the record to return
									this.iFirstMatch = 1;
									bSpecialProcessing = true;
									bSpecialProcessingCompleted = false;
									iCharsSwallowed = 1;
									bIsLeftOver = false;
									bLengthIsOne = true;
									iSequenceIndex = 0;
									return true;
								}
							}
						}
					}
				}
			}
		}
		// The comparison ignores case on both sides; the first entry from iFirstMatch on with the
		// same character at this position becomes current.
		for (int iIndex = this.iFirstMatch; iIndex < miItem.alLetters.size(); iIndex += 1) {
			String sLetters = (String) miItem.alLetters.get(iIndex);
			if (this.iLetterIndex < sLetters.length()) {
				char ch = sLetters.charAt(iLetterIndex);
				ch = Character.toLowerCase(ch);
				if (ch == Character.toLowerCase(chNext)) {
					this.iFirstMatch = iIndex;
					this.iLetterIndex ++;
					return true;
				}
			}
		}
		return false;
	}

	public char nextChar() {
		// Entry "ser" with iLetterIndex 1 gives 'E'; '\0' means the entry is fully matched.
		String sLetters = (String) miItem.alLetters.get(this.iFirstMatch);
		if (this.iLetterIndex < sLetters.length()) {
			char ch = sLetters.charAt(iLetterIndex);
			ch = Character.toUpperCase(ch);
			return ch;
		}
		else return '\0';
	}

	/**
	 * Gives the remaining suffixes of entries from iFirstMatch on that share the matched prefix
	 * exactly, so "sa" and "ser" after "s" give "a" and "er"; null instead of an empty array.
	 */
	public Object[] nextCharList() {
		ArrayList al = new ArrayList(1);
		String sCurrentText = null;
		if (this.iLetterIndex != 0)
			sCurrentText  = ((String) miItem.alLetters.get(this.iFirstMatch)).substring(0, this.iLetterIndex);
		for (int iIndex = this.iFirstMatch; iIndex < miItem.alLetters.size(); iIndex += 1) {
			String sLetters = (String) miItem.alLetters.get(iIndex);
			if (this.iLetterIndex < sLetters.length()) {
				String sStart = null;
				if (this.iLetterIndex != 0)	sStart  = sLetters.substring(0, this.iLetterIndex);
				if (sStart != null) {
					if (sCurrentText != null) {
						if (!sStart.equals(sCurrentText)) continue;
					}
				}
				String sResult = sLetters.substring(this.iLetterIndex);
				if (sResult != null) al.add(sResult);
			}
		}
		if (al.size() != 0)
			return al.toArray();
		else return null;
	}

	/**
	 * Steps back only the entry index; iLetterIndex is unchanged.
	 */
	public boolean doBackSpace() {
		if (iFirstMatch > 0) {
			iFirstMatch--;
			return true;
		} else return false;
	}
}
