package tq.objects;

import tq.utils.RES;

/** A "regular" test lesson.
  */
public class lessonMixTest extends BaseLessonTextObject {
  // counter that tells when to show the advice text.
  private static int iAdviceShown = 0;
  // reference to the text mixer object that will create the randomized text
  // string.
  private TextMixer mixText = new TextMixer();
  // reference to either Step training or track training objects.
  private scaledMovingImage smStepObject;
  protected scaledMovingImage smTrackObject;

  public lessonMixTest(String sValue, scaledMovingImage smStepObject, scaledMovingImage smTrackObject, boolean bKeypadInput) {
    super(sValue, bKeypadInput);
    bRequiresInput = true;
    this.smStepObject = smStepObject;
    this.smTrackObject = smTrackObject;
  }

  public void createMixText(String sLanguage) {
    // The language name is compared case-insensitively, and only English uses generate2. A null
    // language throws NullPointerException.
    if (sLanguage.equalsIgnoreCase("english")) {
      sValue = verifyPreferences(mixText.generate2(sValue));
    } else {
      sValue = verifyPreferences(mixText.generate1(sValue));
    }
  }

  /**
   * Override the base addChar method to pass the position for the current keystroke to
   * the track object.
   */
  public void addChar(char aChar) {
    // The base class runs first, so the track object gets the already advanced position.
    super.addChar(aChar);
    // set the current position in the track object adjusting the speed to the position.
    if (smTrackObject != null)
      smTrackObject.setSpeedPoint(iCurrentPosition);
  }

  /**
   * Override the lessonTextObject start method adjust the step and track objects so that they are setup to handle the number of visible characters
   * in the layout.
   */
  public int start() {
    if (null != smStepObject) {
      smStepObject.adjustStepSize(sValue.length());
    } else if (null != smTrackObject) {
      smTrackObject.adjustStepSizeAndSpeed(sValue.length());
    }

    setActivityText(RES.s("Mixed letter practice"));
    // iAdviceShown is static, so the advice rotates across all mixed tests: the default first,
    // then case 1, then case 2, then back to the default.
    switch (iAdviceShown) {
      case 2:
        setAdviceText(RES.s("We'll now mix the new letters with letters you already know."));
        break;
      case 1:
        setAdviceText(RES.s("Type the letters under the example."));
        break;
      default:
        setAdviceText(RES.s("Copy the letters presented."));
        break;
    }
    iAdviceShown++;
    if (2 < iAdviceShown) {
      iAdviceShown = 0;
    }
    setStatusText(null);
    return super.start();
  }

}
