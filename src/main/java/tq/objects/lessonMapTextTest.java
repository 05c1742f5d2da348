package tq.objects;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import tq.inpdev.mapItem;
import tq.utils.RES;
import tq.utils.TQDebug;
import tq.utils.UnixNames;

/** A "map text" test lesson.
  *
  * It displays a parsed result rather than the raw lesson text.  The parsing
  * results are used to display the mapped values on the different keyboards,
  * letter by letter.
  *
  * This differs somewhat from the other lesson subclasses because it doesn't
  * increment the iCurrentPosition on key presses unless the key press is
  * correct, and will only increment by the number of keystrokes required in
  * map text object.
  *
  */
public class lessonMapTextTest extends BaseLessonTextObject {

  // attached scaledMovingImage classes for step and track training.
  protected scaledMovingImage smStepObject;
  protected scaledMovingImage smTrackObject;

  protected int iAudience = 0;
  protected int iCurrentIndex;
  protected String sRootDirectory;
  /**
   * Index 0 holds the mapped values line; the following entries are only the letter lines that are
   * not blank.
   */
  private ArrayList alDisplayValues = new ArrayList(1);
  // alMappedKeyItems is added as each new mapItem is found in the string.
  private ArrayList alMappedKeyItems = new ArrayList(0x05);
  // Flag used to temporarily suppress the next character added in 'addChar',
  // used to account for special mappings where multiple characters match
  // a single mapped item.
  private boolean bSurpressNextAdd;
  private boolean bStartAudio;
  private audioObject aoCharSound;

  /** Constructor Accepts the scaledMovingImage objects for Step and Track
    * training lessons.
    */
  public lessonMapTextTest(String sValue, scaledMovingImage smStepObject, scaledMovingImage smTrackObject) {
    super(sValue, false);
    this.smStepObject = smStepObject;
    this.smTrackObject = smTrackObject;
    bRequiresInput = true;
  }

  /**
   * Strip spaces from a source string and return the result. This
   * is used to find which display lines contain any text.
   *
   * @param sSource Source line from the display line list.
   *
   * @return String The concatenated string containing no spaces, or
   * null when nothing is left.
   */
  protected String stripSpaces(String sSource) {
    String sTemp = "";
    for (int iIndex=0; iIndex<sSource.length(); iIndex++) {
      char chTemp = sSource.charAt(iIndex);
      if (' ' != chTemp) {
        sTemp += chTemp;
      }
    }
    if (0 == sTemp.length()) {
      return null;
    }
    return sTemp;
  }

  /**
   * Get a string in the minimum width specified. When the source
   * string is less than the minimum width, append spaces until the
   * width is met. This is used to build equal-width strings
   * for the different lines of text in the data.
   *
   * @param sSource Source string object
   * @param iStringWidth Minimum string length that should be returned.
   *
   * @return String The resulting common-length string.
   */
  protected static String minimumLengthString(String sSource, int iStringWidth) {
    String sTemp = sSource;
    for (int iIndex=sTemp.length(); iIndex < iStringWidth; iIndex++) {
      sTemp += " ";
    }
    return sTemp;
  }

  public int getAudience() { return iAudience; }
  public void setAudience(int iAudience) { this.iAudience = iAudience; }

  /**
   * Set the current root directory.
   *
   * @param sRootDirectory String The root directory used for finding
   * the key sound files.
   */
  public void setRootDirectory(String sRootDirectory) { this.sRootDirectory = sRootDirectory; }

  /**
   * Get the current word.
   *
   * @return String The current word of the lesson values.
   */
  public String currentWord() { return currentValuesWord(); }

  /**
   * Override the lessonTextObject start method adjust the step and
   * track objects so that they are setup to handle the number of
   * visible characters in the layout.
   *
   * @return int The result flags from the object's base class
   * start operation.
   */
  public int start() {
    // Only one of the two objects is adjusted, the step object first, sized to the full sValue
    // length.
    if (null != smStepObject) {
      smStepObject.adjustStepSize(sValue.length());
    } else if (null != smTrackObject) {
      smTrackObject.adjustStepSizeAndSpeed(sValue.length());
    }
    bStartAudio = true;

    setActivityText(RES.s("Phonetics Practice"));
    setAdviceText(RES.s("Copy the phonemes shown to form the Hiragana letters."));
    setStatusText(null);
    return super.start();
  }

  /**
   * Override the base class add character method to save a
   * character key press. The current position and currently
   * visible line aren't incremented until there is a correct
   * keystroke in matchNextChar.
   *
   * @param aChar char Incoming character from the user.
   */
  public void addChar(char aChar) {
    // Set by matchNextChar after a completed item; it skips exactly one character.
    if (bSurpressNextAdd) {
      bSurpressNextAdd = false;
    } else {
      sEntered += Character.toUpperCase(aChar);
    }
  }

  /**
   * Override the base match character method used to increment the
   * current position and number of characters visible in the
   * displayed line when desired.
   *
   * @param chNext char Incoming character from the user.
   *
   * @return boolean True if the keystroke was correct.
   */
  public boolean matchNextChar(char chNext) {
    // iCurrentIndex selects the mapListItem for the unit being typed; the list holds one item per
    // matched unit of sValue, in order.
    mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
    boolean bResult = mllItem.matchNextChar(chNext);
    // Correct keystrokes inside an item do not advance; only a fully matched item, or one whose
    // special processing completed, moves on to the next.
    if (bResult && ('\0' == mllItem.nextChar() || mllItem.bSpecialProcessingCompleted)) {
      // move to the next displayed value when the correct character is matched.
      iCurrentIndex++;
      // Advance by the length of the matched value so the position stays an index into sValue; a
      // two-character combination advances by 2.
      iCurrentPosition += mllItem.miItem.sValue.length();
      // Audio for the next item is queued only while something is left to type.
      if (iCurrentPosition < sValue.length() || iCurrentIndex < alMappedKeyItems.size()) {
        bStartAudio = true;
      }

      // set the current position in the track object adjusting the speed to the position.
      if (smTrackObject != null)
        smTrackObject.setSpeedPoint(iCurrentPosition);

      // copy the matching part of the display line into the entered text,
      // up to the end of the matched item.
      String sSource = (String)(alDisplayValues.get(0));
      // Example: with 5 entered characters, iLetterIndex 3 and iMaxLetterWidth 2, the end is 5 - 2
      // + 3 = 6, so sEntered becomes the first 6 characters of display line 0. An end below 1
      // counts from 0.
      int iEndIndex = sEntered.length() - (mllItem.iLetterIndex - 1);
      if (1 > iEndIndex) {
        iEndIndex = 0;
      }
      iEndIndex += mllItem.miItem.iMaxLetterWidth + 1;
      // sEntered is replaced by a prefix of the display line rather than appended to.
      sEntered = sSource.substring(0, iEndIndex);
      if (mllItem.bSpecialProcessingCompleted) {
        mllItem.bSpecialProcessing = false;
        mllItem.bSpecialProcessingCompleted = false;
        // Leftover characters are replayed by recursion: chNext is matched again against the next
        // item, after a lowercased letter from miItem2 when the item length is not one.
        if (mllItem.bIsLeftOver) {
          // handle any leftover characters in this job.
          if (mllItem.bLengthIsOne) {
            return matchNextChar(chNext);
          } else {
            matchNextChar(Character.toLowerCase(((String)mllItem.miItem2.alLetters.get(mllItem.iSequenceIndex)).charAt(0)));
            return matchNextChar(chNext);
          }
        } else {
          // sEntered was just rebuilt from the display line, so the next addChar is skipped.
          bSurpressNextAdd = true;
        }
      } else {
        bSurpressNextAdd = true;
      }
    }
    return bResult;
  }

  /**
   * Override the base return next character in the input string.
   *
   * @return char the next character to be input from the user.
   */
  public char nextChar() {
    // '\0' means nothing more is expected; it is returned once either the text or the mapped items
    // run out.
    if (iCurrentPosition < sValue.length() && (iCurrentIndex < alMappedKeyItems.size())) {
      mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
      return mllItem.nextChar();
    }
    return '\0';
  }

  /**
   * Compare all the mapItems passed in the alKeyMaps array and
   * find a sValue member that matches the incoming mapped
   * character request.
   *
   * @param alKeyMaps ArrayList array of mapItems to search.
   * @param chMatch char The character in sValue to search for.
   *
   * @return mapItem The mapItem in the array with a matching value.
   */
  public mapItem matchChar(ArrayList alKeyMaps, char chMatch) {
    for (int iKeyIndex=0; iKeyIndex<alKeyMaps.size(); iKeyIndex++) {
      mapItem mItem = (mapItem)alKeyMaps.get(iKeyIndex);
      if (null != mItem && null != mItem.sValue && 0 != mItem.sValue.length()) {
        // Only the first character of each value is compared, and the first match in list order
        // wins.
        if (chMatch == mItem.sValue.charAt(0)) {
          return mItem;
        }
      }
    }
    return null;
  }

  /**
   * Compare all the mapItems passed in the miParent member array
   * alChars and find a sValue member that matches the incoming
   * mapped character request.
   *
   * @param miParent mapItem The parent object containing an
   * alChars member to search.
   * @param chMatch char The character in sValue to search for.
   *
   * @return mapItem The mapItem in the miParent alChars array with
   * a matching sValue.
   */
  public mapItem matchSubChar(mapItem miParent, char chMatch) {
    for (int iIndex=0; iIndex<miParent.alChars.size(); iIndex++) {
      mapItem mItem = (mapItem)miParent.alChars.get(iIndex);
      // Sub-items are matched on their second character; values shorter than two characters are
      // skipped.
      if (null != mItem && null != mItem.sValue && 1 < mItem.sValue.length()) {
        char chMap = mItem.sValue.charAt(1);
        if (chMap == chMatch) {
          return mItem;
        }
      }
    }
    return null;
  }

  /**
   * Compute the complete set of source lines that represent the
   * 'boilerplate' text map when no values are entered.
   *
   * @param alKeyMaps ArrayList Array of mapItem values that are
   * activated on the keyboard.
   *
   * @return int The number of display lines kept.
   */
  public int computeSourceLines(ArrayList alKeyMaps) {
    // Line 0 holds the mapped values and lines 1 to 4 hold the first four entries of alLetters;
    // any further letters are not shown.
    String[] sDisplayLines = new String[5];
    for (int iInit=0; iInit<sDisplayLines.length; iInit++) {
      sDisplayLines[iInit] = "";
    }
    for (int iIndex=0; iIndex<sValue.length(); iIndex++) {
      char chMatch = sValue.charAt(iIndex);
      mapItem mItem = matchChar(alKeyMaps, chMatch);
      mapItem mItemNext2=null;
      if (null != mItem) {
        if (iIndex + 1 < sValue.length()) {
          // The item for the following character is passed to mapListItem as look-ahead context.
          mItemNext2 = matchChar(alKeyMaps, sValue.charAt(iIndex + 1));
        }
        if (iIndex + 1 < sValue.length() && null != mItem.alChars && 0 != mItem.alChars.size()) {
          char chNext = sValue.charAt(iIndex + 1);
          mapItem mItemNext = matchSubChar(mItem, chNext);
          // A two-character combination consumes both characters, so iIndex is advanced an extra
          // step.
          if (null != mItemNext) {
            sDisplayLines[0] += minimumLengthString(mItemNext.sValue, mItemNext.iMaxLetterWidth + 1);
            for (int iCounter=1; iCounter<sDisplayLines.length; iCounter++) {
              String sLetters = "";
              if (iCounter-1 < mItemNext.alLetters.size()) {
                String sTemp = (String)(mItemNext.alLetters.get(iCounter-1));
                if (null != sTemp) {
                  sLetters = sTemp.toUpperCase();
                }
              }
              sDisplayLines[iCounter] += minimumLengthString(sLetters, mItemNext.iMaxLetterWidth + 1);
            }
            mapListItem mllItem = new mapListItem(mItemNext, null);
            alMappedKeyItems.add(mllItem);
            iIndex++;
            continue;
          }
        }
        // For look-ahead items a copy is built with the next item's first letter, upper-cased,
        // placed in front. This shifts the item's own letters down one line, and the shared map
        // item is left unchanged.
        if (mItem.bLookAhead && (iIndex + 1 < sValue.length())) {
          char chNext = sValue.charAt(iIndex + 1);
          mapItem mItemNext = matchChar(alKeyMaps, chNext);
          if (null != mItemNext) {
            String sLetters = (String)(mItemNext.alLetters.get(0));
            if (null != sLetters) {
              mapItem miTemp = new mapItem();
              miTemp.sValue = mItem.sValue;
              mItem.getAudioFileName();
              miTemp.sAudio = mItem.sAudio;
              miTemp.bLookAhead = mItem.bLookAhead;
              miTemp.iMaxLetterWidth = mItem.iMaxLetterWidth;
              if (null != mItem.alChars) {
                for (int iCount=0; iCount<mItem.alChars.size(); iCount++) {
                  miTemp.alChars.add(mItem.alChars.get(iCount));
                }
              }
              miTemp.alLetters.add(sLetters.substring(0, 1).toUpperCase());
              if (null != mItem.alLetters) {
                for (int iCount=0; iCount<mItem.alLetters.size(); iCount++) {
                  miTemp.alLetters.add(mItem.alLetters.get(iCount));
                }
              }
              mItem = miTemp;
            }
          }
        }
        // Every column is padded to iMaxLetterWidth + 1 on all five lines so they stay aligned;
        // with a width of 2, "KA" becomes "KA ".
        sDisplayLines[0] += minimumLengthString(mItem.sValue, mItem.iMaxLetterWidth + 1);
        for (int iCounter=1; iCounter<sDisplayLines.length; iCounter++) {
          String sLetters = "";
          if (iCounter-1 < mItem.alLetters.size()) {
            String sTemp = (String)(mItem.alLetters.get(iCounter-1));
            if (null != sTemp) {
              sLetters = sTemp.toUpperCase();
            }
          }
          sDisplayLines[iCounter] += minimumLengthString(sLetters, mItem.iMaxLetterWidth + 1);
        }
        mapListItem mllItem = new mapListItem(mItem, mItemNext2);
        alMappedKeyItems.add(mllItem);
      } else {
        // An unmatched character takes a three-wide column, with "??" on the first letter line
        // and spaces on the further ones.
        sDisplayLines[0] += (chMatch + "  ");
        sDisplayLines[1] += "?? ";
        for (int iCounter=2; iCounter<sDisplayLines.length; iCounter++) {
          sDisplayLines[iCounter] += "   ";
        }
        String sNoMatch = "" + chMatch;
        mapListItem mllItem = new mapListItem(sNoMatch);
        alMappedKeyItems.add(mllItem);
      }
    }
    // only add nonblank lines into the list of display lines, not
    // including the first line, which is always added.
    alDisplayValues.add(sDisplayLines[0]);
    // Line 0 is always kept. The list is not cleared here, so a second call appends again and the
    // returned count includes the earlier lines.
    for (int iCounter=1; iCounter<sDisplayLines.length; iCounter++) {
      String sTemp = stripSpaces(sDisplayLines[iCounter]);
      if (null != sTemp) {
        alDisplayValues.add(sDisplayLines[iCounter]);
      }
    }

    return alDisplayValues.size();
  }

  /**
   * Get the display value lines that have been precomputed in
   * computeSourceLines from the key maps.
   *
   * @param iLineNumber int Zero-relative line number to extract the
   * display line.
   *
   * @return String A line of text matching the iLineNumber or null
   * when iLineNumber is out of range.
   */
  public String getDisplayLine(int iLineNumber) {
    if (iLineNumber < alDisplayValues.size()) {
      return (String)(alDisplayValues.get(iLineNumber));
    }
    return null;
  }

  /**
   * Get the first display line computed in computeSourceLines().
   *
   * @return String The first display line, or sValue when no lines
   * have been computed.
   */
  public String getDisplayValue() {
    if (alDisplayValues.size() > 0) {
      return (String)(alDisplayValues.get(0));
    }
    return sValue;
  }

  /**
   * Check for and play the audio associated with the next
   * displayed character.
   */
  public void checkForAudioPlayback() {
    boolean bResult = bStartAudio;
    // The flag is cleared before use, so each request plays at most one sound.
    bStartAudio = false;
    if (bResult && iCurrentIndex < alMappedKeyItems.size()) {
      URL urlAudioFileName = null;
      mapListItem mllItem = (mapListItem)alMappedKeyItems.get(iCurrentIndex);
      if (null != mllItem && null != mllItem.miItem) {
        try {
          // Only the sound's file name is lower-cased, and %20 is the encoded space in the folder
          // name. A malformed URL is logged and no sound is played.
          urlAudioFileName = new URL(UnixNames.localString(sRootDirectory + "../../keyboards/key%20sounds/" + mllItem.miItem.getAudioFileName().toLowerCase() + ".wav"));
        } catch (MalformedURLException ex) {
          urlAudioFileName = null;
          TQDebug.printStackTrace(ex);
        }
      }
      if (null != urlAudioFileName) {
        aoCharSound = new audioObject();
        aoCharSound.setAudio(urlAudioFileName.toString());
      } else {
        aoCharSound = null;
      }
      if (null != aoCharSound) {
        aoCharSound.startSound();
      }
    }
  }

  /**
   * Stop the current audio playback.
   */
  public void stop() {
    if (null != aoCharSound) {
      aoCharSound.stop();
    }
  }

}
