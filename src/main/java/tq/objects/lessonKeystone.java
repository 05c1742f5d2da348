package tq.objects;

import java.util.ArrayList;

import tq.inpdev.KeyBoard;
import tq.inpdev.keyItem;
import tq.utils.FontInfo;

public class lessonKeystone extends BaseLessonObject {
  private static final int STATE_KEYSTONE = 0;
  private static final int STATE_SHRINKING = 1;
  private static final int STATE_DONE = 2;
  // Base wait time for displaying the keystone text, converted to time slices
  // in applyTimeSlice.
  private static final int WAIT_KEYSTONE = 2000;

  private int iWaitDuration = WAIT_KEYSTONE;
  // The current score for this lesson - set when the lesson ends.
  private int iCurrentScore;
  // Keep a pointer to the background animation managed outside of the shared
  // operations of the keystone lesson class.
  private animationObject aoBackground;
  // Keep a pointer to the keystone imageList object also managed outside of
  // this class.
  private imageList ilKeystone;
  private FontInfo fiKeystone;
  // The current state of the keystone lesson, either displaying keystones,
  // shrinking them, or dismissing them.
  private int iState;
  // While displaying, a time tick used to skip to the next state when the count
  // reaches 0.
  private int iWait;

  /** Constructor.
    * @param sValue Value of the new line item is the keystone characters in
    * the lesson.
    */
  public lessonKeystone(String sValue) {
    super(sValue);
    // Only one to three keystone characters are accepted; an empty or longer value throws here.
    if ((1 > sValue.length()) || (3 < sValue.length())) {
      throw new RuntimeException("Invalid number of keystones in '" + sValue + "', there can be no more than 3 keystones at a time");
    }
    bNeedsWaitListPaused = true;
  }

  /** Associate animation objects with the keystone lesson.
    */
  public void setKeystoneAnimations(animationObject aoBackground, imageList ilKeystone) {
    this.aoBackground = aoBackground;
    this.ilKeystone = ilKeystone;
  }

  /** Adjust the display time based on the current time slice.
    */
  public void applyTimeSlice(int iTimeSlice) {
    // Rounds the 2000 base to the nearest whole number of slices, e.g. a slice of 30 gives (2000 +
    // 15) / 30 = 67. A slice of 0 throws ArithmeticException.
    iWaitDuration = (WAIT_KEYSTONE + (iTimeSlice/2))/iTimeSlice;
  }

  /** Set the font to use for displaying the keystone text.
    */
  public void setAnimationFont(FontInfo fiKeystone) { this.fiKeystone = fiKeystone; }

  /** Get the number of score returned in the current state of the lesson.
    */
  public int getScore() {
    // Reading the score clears it, so each score is reported once.
    int iResult = iCurrentScore;
    iCurrentScore = 0;
    return iResult;
  }

  /** Initialize the exit value for the lesson, then accept the keypress and
    * allow the lesson to complete.
    */
  public boolean canSkip() {
    // Skipping credits the full score of 1000 per character in sValue.
    iCurrentScore = 1000 * sValue.length();
    return true;
  }

  /** Override the lesson reset to initialize the lessonKeystone class specific
    * items.
    */
  public boolean reset() {
    boolean bResult = super.reset();
    iState = STATE_KEYSTONE;
    // reset the wait timer for this new display of keystones
    iWait = iWaitDuration;
    // The || short-circuits: when the background reset fails, the image list is not reset at all.
    if (!aoBackground.reset() || !ilKeystone.reset()) {
      bResult = false;
    }
    return bResult;
  }

  /** Lesson start method, handles such things as loading the associated
    * keystone animation and initializing the display time counter.
    *
    * @return int 0 when the lesson has started, 1 when lessons are being
    * short cut.
    */
  protected int start() {
    super.start();

    // When lessons are being short cut, nothing is started and sValue is left unmapped.
    if (BaseLessonObject.bShortCuttingLessons) {
      return 1;
    }

    iState = STATE_KEYSTONE;
    // reset the wait timer for this new display of keystones
    iWait = iWaitDuration;

    // The image list gets one text line per keystone character, taken before sValue is rewritten
    // below.
    ArrayList alKeystoneText = new ArrayList(sValue.length());
    for (int iIndex=0; iIndex<sValue.length(); iIndex++) {
      String sTextLine = new String(sValue.substring(iIndex, iIndex + 1));
      alKeystoneText.add(sTextLine);
    }

    ilKeystone.matchTextLines(alKeystoneText);
    aoBackground.start();
    ilKeystone.start();
    bNeedRedraw = true;

    setAdviceText(null);
    setStatusText(null);

    String tmpsValue =  new String();




    // mapping characters for keystones to their dead key and key name values.


    for (int counter = 0 ; counter < sValue.length(); counter ++)    {
      char pairtestchar = sValue.charAt(counter);
      int gotit = 0;

      // Each character is checked against every key. Each of the eight names whose first character
      // matches appends its dead key, then the normal or shifted key name, so one character can
      // append more than one pair. A name a key leaves unset matches nothing.
      for (int rowIndex=0; rowIndex<KeyBoard.alKeyboard.size(); rowIndex++) {
        ArrayList alRow = (ArrayList)KeyBoard.alKeyboard.get(rowIndex);
        for (int colIndex=0; colIndex<alRow.size(); colIndex++) {
          keyItem aKey = (keyItem)alRow.get(colIndex);
          if ((aKey.kiNormalKey.sAAKeyName != null) || (aKey.kiNormalKey.sAASKeyName != null) ||
              (aKey.kiNormalKey.sSAAKeyName != null) || (aKey.kiNormalKey.sSAASKeyName != null) ||
              (aKey.kiNormalKey.sGAKeyName != null) || (aKey.kiNormalKey.sGASKeyName != null) ||
              (aKey.kiNormalKey.sSGAKeyName != null) || (aKey.kiNormalKey.sSGASKeyName != null)) {

                    if ((aKey.kiNormalKey.sAAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sAAKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.aadeadkey + aKey.kiNormalKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sAASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sAASKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.aadeadkey + aKey.kiShiftedKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sSAAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSAAKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.saadeadkey + aKey.kiNormalKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sSAASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSAASKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.saadeadkey + aKey.kiShiftedKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sGAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sGAKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.gadeadkey + aKey.kiNormalKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sGASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sGASKeyName.charAt(0))){
                      tmpsValue = tmpsValue + aKey.kiNormalKey.gadeadkey + aKey.kiShiftedKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sSGAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSGAKeyName.charAt(0))){
                      tmpsValue = tmpsValue +  aKey.kiNormalKey.sgadeadkey + aKey.kiNormalKey.sKeyName;
                      gotit = 1;
                    }
                    if ((aKey.kiNormalKey.sSGASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSGASKeyName.charAt(0))){
                      tmpsValue = tmpsValue +  aKey.kiNormalKey.sgadeadkey + aKey.kiShiftedKey.sKeyName;
                      gotit = 1;
                    }
        }
      }
    }
    // A character that no key name matches is copied unchanged.
    if (gotit == 0)
      tmpsValue += pairtestchar;
      }
      // From here sValue holds the dead key sequence, so the 1000 per character score in run and
      // canSkip counts this length.
      sValue = tmpsValue;


    return 0;
  }

  /** Lesson frame flow.
    * Return 1 when the keystone display is complete, signallying to the lesson
    * runner to advance to the next lesson.
    */
  public int run(boolean bHadKeypress) {
    if (STATE_SHRINKING == iState) {
      // let the icons continue the shrinking, and check for completion.
      int iResult = ilKeystone.run(bHadKeypress);
      bNeedRedraw |= ilKeystone.needRedraw();
      // The score is set only when the image list reports its run finished.
      if (1 == iResult) {
        iCurrentScore = 1000 * sValue.length();
        return 1;
      }
    } else if (STATE_KEYSTONE == iState) {
      // One tick per run call; keypresses do not shorten the wait, and shrinking starts once iWait
      // reaches 0.
      if (0 >= --iWait) {
        iState = STATE_SHRINKING;
      }
    } else {
      // Any other state, STATE_DONE included, throws.
      throw new RuntimeException("Unknown lessonKeystone::run state, " + iState);
    }
    return 0;
  }

  /** Stop the animation objects associated with the keystone lesson
    */
  public void stop() {
    // Any cleanup that's required when exiting the keystone lesson.
    aoBackground.stop();
    ilKeystone.stop();
  }

}
