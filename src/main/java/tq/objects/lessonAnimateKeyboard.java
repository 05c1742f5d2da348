package tq.objects;

import tq.inpdev.KeyBoard;

/** 
 * used to display information about keys
 * presented to the user, with an audio animation
 * played over a 'background' animation
 *
 * @area Objects
 **/

public class lessonAnimateKeyboard extends BaseLessonObject
{
	/**
	 * The run states in their normal order: start, optional delay, then key wait and key play
	 * repeated once per key, audio wait, audio done, done.
	 */
	private static final int STATE_START = 0;
	private static final int STATE_DELAY = 1;
	private static final int STATE_KEYWAIT = 2;
	private static final int STATE_KEYPLAY = 3;
	private static final int STATE_AUDIO_WAIT = 4;
	private static final int STATE_AUDIO_DONE = 5;
	private static final int STATE_DONE = 6;

	// the current state of the run sequence
	private int iState;
	    
       
  	  	  	/**
  	  	  	 * Only SHOW_ALL is tested; any other value reveals keys one at a time.
  	  	  	 */
  	  	  	public static final int SHOW_ALL = 0;
  	  	  	public static final int SHOW_TIMED = 1;
  	  	  	// show the whole keys or a single one at a time
  	  	  	protected int iKeyShow = SHOW_ALL;
  	  	  	// the number of keys revealed
  	  	  	protected int iCharCount = 0;

  	  	  	public static final int HANDS_NONE = 0;
  	  	  	public static final int HANDS_START = 1;
  	  	  	public static final int HANDS_STEP = 2;
  	  	  	public static final int HANDS_END = 3;
  	  	  	// whether to show the hands during the animation
  	  	  	protected int iHandShow = HANDS_NONE;

  	  	  	public static final int HANDS_BOTH = 0;
  	  	  	public static final int HANDS_LEFT = 1;
  	  	  	public static final int HANDS_RIGHT = 2;
  	  	  	// whether the animation mentions left, right, or both handed key
  	  	  	protected int iHandType = HANDS_BOTH;	  	  	

    private animationObject aoBackground;
	protected animationObject aoAudio;
	protected boolean bAudioStarted = false;
	protected boolean bAudioFinished = false;

	protected int iDelay;
   	protected int iDelayCounter;
	protected int iInterval;
    protected int iIntervalCounter;
    protected int iWait;
    protected int iWaitCounter;
    // the keys shown as learnt before revealing them one at a time
    protected String sKeyList;
   
    /** the current keyboard the values are being displayed on*/
    protected KeyBoard kbBoard;

    /**
    * this represents a sequence of keys shown on the keyboard
    * while the audio plays
    **/
    public lessonAnimateKeyboard
	(	String sValue,
    		animationObject aoAudio,
    		int iDelay, int iInterval, int iWait,
    		int iKeyShow, int iHandShow, int iHandType,
    		String sKeyList
	)
    {
        super(sValue);

	this.aoAudio = aoAudio;
	this.iDelay = iDelay;
	this.iInterval = iInterval;
	this.iWait = iWait;


	this.iKeyShow = iKeyShow;
	this.iHandShow = iHandShow;
	this.iHandType = iHandType;
	
	this.sKeyList = sKeyList;

        bNeedsWaitListPaused = true;
        iState = STATE_START;
    }

    /**
     * set the background animation shown while this runs
     * @param aoBack the background animation
     */

     public void setBackgroundAnimation(animationObject aoBack)
    {
    	aoBackground = aoBack;
    }

     /**
     * set the current keyboard to output the text too
     * @param aKeyboard the key board to display the keys on
     */

    public void setKeyboard(KeyBoard aKeyboard)
    {
    	kbBoard = aKeyboard;
    }

	/**
	 * convert the delay, interval and wait times into
	 * counts of the given time slice
	 **/
	public void applyTimeSlice(int iTimeSlice)
	{
		// note we add half the divisor so we get the nearest
		// rather than floored
		iDelay = (iDelay + iTimeSlice/2) / iTimeSlice;
		iDelayCounter = iDelay;
		iInterval = (iInterval + iTimeSlice/2) / iTimeSlice;
		iIntervalCounter = iInterval;
		iWait = (iWait + iTimeSlice/2) / iTimeSlice;
		iWaitCounter = iWait;
	}


    /**
     * this lets the lessonManager know whether we're skippable
     * @return true - this can be skipped with ESC
     */
     public boolean canSkip()
      {
       return(true);
      } 


	/**
	 * exit us asap
	 */
	public int doSkip()
	{
	    // jump right to the last state
	    iState = STATE_AUDIO_DONE;
	    // A counter of 1 makes the next audio-done step finish. With no wait set, it finishes
	    // directly.
	    iWaitCounter = 1;
	    aoAudio.stop();
	    return (0);
	}


    /**
     * reset this and the animations it wraps
     * @see animationObject
     * @see BaseObject#reset
     */
    public boolean reset ()
    {
		boolean bResult = super.reset();
		// hold off these until we start
		iState = STATE_START;
		iDelayCounter = iDelay;
		iIntervalCounter = iInterval;
		iWaitCounter = iWait;
		bAudioStarted = false;
		bAudioFinished = false;
		// The && short-circuits, so the audio is not reset if the background reset returns false.
		return (aoBackground.reset() && aoAudio.reset() && bResult);
    }

    /**
     * lets lesson know we've started to be shown
     * @return  0 to keep on running
     */
    protected int start ()
    {
 	super.start();
	aoBackground.start();
	bNeedRedraw = true;
	bNeedFullRedraw = true;
	bAudioStarted = false;
	bAudioFinished = false;
	setAdviceText(null);
	setStatusText(null);
	return 0;
    }

    /**
     * run the animation single step
     * @param bHadKeypress a keypress was just entered
     * @returns 0 if still running, 1 if complete
     */

    public int run (boolean bHadKeypress)
    {
	int iAudioResult = 0;

	// step the audio while it's playing
	if (bAudioStarted && !bAudioFinished)
	    {
    	    	// The audio is stepped before the state switch, so completion is seen in the same
    	    	// tick.
    	    	iAudioResult = aoAudio.run(bHadKeypress);

	    	if  (1 == iAudioResult)
	    		{
	    		bAudioFinished = true;
	    		}
	    }

	switch (iState)
        {
        case STATE_START:
		aoAudio.start();
        bAudioStarted = true;

	if (iKeyShow == SHOW_ALL)
		{
		kbBoard.setLearntKeys(sValue);
		iState = STATE_AUDIO_WAIT;
		}
	else
		{
		iCharCount = 0;
                // The learnt key list is only applied when it is non-empty.
                if ((sKeyList != null) && (sKeyList.length() != 0))
			{
            		kbBoard.setLearntKeys(sKeyList);
            		}
		iState = STATE_KEYWAIT;
		}

		
     	  	    	// run uses kbBoard without a null check, so setKeyboard must be called before
     	  	    	// the first run.
     	  	    	kbBoard.showBigLearntKeys(true);

	if ((HANDS_START == iHandShow) || (HANDS_STEP == iHandShow))
		{
     		kbBoard.showBigHands(true);

     	  	    	// if no hand type is specified don't select any
			if (iHandType != HANDS_BOTH)
   				{
	    	    		kbBoard.selectHands(HANDS_LEFT == iHandType, HANDS_RIGHT == iHandType);
	    	    		}
	   	}
	else
		{
       		kbBoard.showBigHands(false);
		}


	// A delay overrides the state chosen above; once the delay ends, the same choice is made
	// again.
	if (iDelay != 0)
		iState = STATE_DELAY;

	bNeedRedraw = true;
	bNeedFullRedraw = true;

	break;

        case STATE_DELAY:
        	if ((iDelay != 0) && (iDelayCounter > 0))
        		{
	            		iDelayCounter--;
	            		if (0 == iDelayCounter)
	            			{
	            			if (iKeyShow == SHOW_ALL)
	            				iState = STATE_AUDIO_WAIT;
	            			else
	            				iState = STATE_KEYWAIT;
	            			bNeedRedraw = true;
	            			bNeedFullRedraw = true;
	            			}
	            	}
	break;

        case STATE_KEYWAIT:
		// Each key takes iInterval + 1 ticks. For example, with an interval of 3 there are three
		// wait ticks counting 3 to 0, then the play tick. An interval of 0 gives one wait tick and
		// one play tick per key.
		if (iInterval != 0)
		{
	        iIntervalCounter--;

		if (0 != iIntervalCounter)
			break;
		iState = STATE_KEYPLAY;
		}
	else
		iState = STATE_KEYPLAY;
	break;

        case STATE_KEYPLAY:
			{
			// reveal the next key
			if (iCharCount < sValue.length())
				{
	     	  	    // One character of sValue is revealed per play tick, and the interval counter
	     	  	    // restarts for the next one.
	     	  	    kbBoard.addLearntKeys(sValue.substring(iCharCount,
	                                                            iCharCount + 1));
     	  	    	iCharCount++;
     	  	    	iState = STATE_KEYWAIT;
     	  	    	iIntervalCounter = iInterval;
				}
			else
				{
				iState = STATE_AUDIO_WAIT;
				}
			bNeedRedraw = true;
			bNeedFullRedraw = true;
			}
	break;

	case STATE_AUDIO_WAIT:
		if (bAudioFinished)
		   {
		   iState = STATE_AUDIO_DONE;

		   // With stepping, the hands are shown again at the end, but their selection was already
		   // made at the start.
		   if ((HANDS_END == iHandShow) || (HANDS_STEP == iHandShow))
		   {
     	      		kbBoard.showBigHands(true);

     			// hands were already selected at the start when stepping
		   	if ((iHandType != HANDS_BOTH) && (HANDS_STEP != iHandShow))
			{
	    			kbBoard.selectHands(HANDS_LEFT == iHandType, HANDS_RIGHT == iHandType);
	    		}

			bNeedRedraw = true;
			bNeedFullRedraw = true;
		   }
	   }

	break;

	case STATE_AUDIO_DONE:
		// wait before finishing
		if (iWait != 0)
		{
	        iWaitCounter--;

		if (0 != iWaitCounter)
			break;
		}
		iState = STATE_DONE;
	break;
	case STATE_DONE:
		// Once done, every later call returns 1.
		return 1;

	default:
	throw new RuntimeException( "lessonAnimateKeyboard::run unknown state " + iState);
	}
	return 0;
    }

     /**
     * stop the animations and clear the student key
     */
    public void stop ()
    {
	aoBackground.stop();
	aoAudio.stop();
	// Only stop guards against a missing keyboard.
	if (kbBoard != null)
		kbBoard.setStudentKey((char)0);
	}



}
