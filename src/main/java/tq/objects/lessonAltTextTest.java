package tq.objects;

import tq.utils.RES;

/**
 * class to display a line and then check that the student
 * does (or can) type it correctly, while a different display value is shown.
 *
 * If this class is used with keypad input trailing spaces are removed
 *  and the value always ends with a newline
 * @area Objects
 * @see lessonTextTest - the parent class
 */
public class lessonAltTextTest extends lessonTextTest
{
	private String sDisplayValue;
	public boolean bSourceCaret;

    /**
     * class to display a line and check that user types it (or can type it if it's
     * on a scaledMovingImage object)
     * @param  sValue    		the line value that user must match
     * @param  sDisplayValue 	the line value that's actually displayed
     * @param   bKeypadInput if true trailing spaces are removed and a final newline is added
     * @param  bSourceCaret whether the source value needs to have ^ or ~ translated
     * @see	lessonTextTest
     */
    public lessonAltTextTest(	String sValue, 
    				String sDisplayValue, 
    				scaledMovingImage smStepObject, 
    				scaledMovingImage smTrackObject,
    				boolean bKeypadInput,
    				boolean bSourceCaret)
    {
        super(sValue, smStepObject, smTrackObject, false);

		this.sDisplayValue = sDisplayValue;
		this.bSourceCaret = bSourceCaret;

         // For example "abc  " becomes "abc\n". A value already ending in "\n" keeps any spaces
         // before it.
         if (bKeypadInput)
        {
        	// tidy the value up if we're doing keypad input	
            while (this.sValue.endsWith(" "))
                this.sValue = this.sValue.substring(0,this.sValue.length() - 1);
            if (!this.sValue.endsWith("\n"))
                this.sValue += '\n';
        }
    }

    /**
     * get the value to be shown
     *
     * @return  	the line being shown
     */
    public String getDisplayValue()
    {
        return (this.sDisplayValue);
    }

    /**
     * lets lesson know we've started to be shown
     * @return  0 to keep on running
     */
   public int start ()
   {
    // The base start runs first so the activity and advice texts set here replace its own.
    int iResult = super.start();

        setActivityText(RES.s("Question and Answer"));
        setAdviceText(RES.s("Answer the question shown."));
    return iResult;
    }

}
