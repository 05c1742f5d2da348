package tq.objects;

import tq.utils.RES;

public class lessonDigitTest extends BaseLessonTextObject {
  // reference to the text mixer object that will create
  // the randomized text string.
  private TextMixer mixText = new TextMixer();
  private String sDisplayValue;
  private int iLength;

  /**
   * @param sValue Input value from the lesson file used to create the test
   * string.
   * @param iLength Length passed to the text mixer when generating the numbers.
   */
  public lessonDigitTest(String sValue, int iLength) {
    super(sValue, true);
    bRequiresInput = true;
    iReturnLength = 4;
    this.iLength = iLength;
  }

  /**
   * Create the random mixed text for the digit test.
   *
   * Create the randomized text for the lesson and keep track of the display
   * value. In the display value each new line (\n) is shown as four spaces.
   */
  public void createMixText() {
    // Each new line becomes four spaces in the display value. That is the same width addChar
    // appends at a new line position, so the entered and displayed text stay lined up column for
    // column.
    sValue = mixText.generateNumber(sValue, iLength);
    sDisplayValue = "";
    for (int iIndex=0; iIndex<sValue.length(); iIndex++) {
      char chTemp = sValue.charAt(iIndex);
      if ('\n' == chTemp) {
        sDisplayValue += "    ";
      } else {
        sDisplayValue += chTemp;
      }
    }
  }

  /**
   * Add a typed character; at a new line position the entry is padded so it
   * lines up with the display value.
   */
  public void addChar(char aChar) {
    // At an expected new line the entered text always grows by four characters: four spaces for
    // Enter, or the typed key followed by three spaces.
    if ('\n' == nextChar()) {
      if ('\n' == aChar) {
        sEntered += "    ";
      } else {
        sEntered += aChar + "   ";
      }
    } else {
      sEntered += aChar;
    }
    // The position advances by one per keystroke, even when four characters were appended.
    iCurrentPosition++;
  }

  /**
   * Get the display value of the generated text.
   *
   * @return String The string containing four spaces in place of
   * new line (\n) characters.
   */
  public String getDisplayValue() { return sDisplayValue; }


  /**
   * Update the title bar status/advice text.
   */
  public int start() {
    setActivityText(RES.s("Keypad digit exercises"));
    setAdviceText(RES.s("Press the enter key after each set of numbers."));
    setStatusText(null);
    return super.start();
  }
}
