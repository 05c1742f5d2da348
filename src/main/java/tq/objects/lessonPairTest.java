/*
 * Drives a pair-typing drill as a state machine that moves one step per run call. Big hands cycle
 * through example keys while the background audio list plays, and a timed pause follows. Then mini
 * hands appear and the student chases the cursor through sPairTest, with each key's audio hint
 * offered after a delay. Durations are counted in run calls; applyTimeSlice converts the
 * millisecond constants into those counts. Before running, setKeyboard, setPairtestAnimations and
 * createPairText must supply kbBoard, the audio and background, and sPairTest.
 */
package tq.objects;

import java.util.ArrayList;

import tq.inpdev.KeyBoard;
import tq.inpdev.keyItem;
import tq.utils.RES;

public class lessonPairTest extends BaseLessonObject
{
	/**
	 * Stages that run walks through in order; STATE_AUDIOWAIT can also be entered from doSkip.
	 */
	private static final int STATE_START=0;
	private static final int STATE_AUDIOPLAY=1;//Background audio is playing
	private static final int STATE_AUDIOWAIT=2;//Inter-background phase delay
	private static final int STATE_KEYWAIT=3;  //Hands shown
	private static final int STATE_KEYPLAY=4;  //Student is pressing keys
	private static final int STATE_DONE=5;     //All done

	private int iState;

	/**
	 * The *_INTERVAL constants are milliseconds; the matching *Duration fields hold them until
	 * applyTimeSlice turns them into run-call counts.
	 */
	private static final int AUDIO_WAIT_INTERVAL=3*1000;
	private int iAudioWaitDuration=AUDIO_WAIT_INTERVAL;
	private static final int BLINK_INTERVAL = 150;
	private int iBlinkDuration=BLINK_INTERVAL;
	private static final int AUDIO_INTERVAL = 425;
	private int iAudioDuration=AUDIO_INTERVAL;
	private static final int KEY_WAIT_INTERVAL=500;
	private int iKeyWaitDuration=KEY_WAIT_INTERVAL;
	private static final int KEY_HAND_INTERVAL=1000;
	private int iKeyHandDuration=KEY_HAND_INTERVAL;

	/**
	 * iWaitCounter counts down the audio-wait and key-wait stages, iBlinkCounter is the pause
	 * after a keystroke, and iKeyHandCounter times how long each example key stays lit.
	 */
	private int iWaitCounter;
	private int iBlinkCounter;
	private int iKeyHandCounter;
	private int iKeyHandIndex;
	/**
	 * Countdown before a key's audio hint; 0 means a hint was just triggered, which stops
	 * playBadCharacter from triggering another.
	 */
	private int iAudioWait=AUDIO_INTERVAL;

	private boolean bStartAudio;
	private audioObject aoSound;
	private audioList alAudio;
	/**
	 * Non-null while the shift key's sound is playing and the key's own sound is still to follow.
	 */
	private keyItem shiftKey;
	private keyItem audioKey;
	private keyItem currentAudioKey;

	private animationObject aoBackground;
   	protected TextMixer mixText=new TextMixer();
	protected String	sPairTest;
	private int         iCurrentPosition;
	protected KeyBoard kbBoard;

	public lessonPairTest(String sValue)
	{
		super(sValue);
		bRequiresInput=true;
		bNeedsWaitListPaused=true;
		iState=STATE_START;
	}

	public void setPairtestAnimations(animationObject aoBackground, audioList alAudio)
	{
		this.aoBackground=aoBackground;
		this.alAudio=alAudio;
	}

	public void setKeyboard(KeyBoard kbBoard)
	{
		this.kbBoard=kbBoard;
	}

    /**
     * Creates the pair test text for the keypad or the keyboard.
     * @param bKeypadInput true if it is for the keypad.
     */
    public void createPairText(boolean bKeypadInput)
    {
		if(bKeypadInput)
			sPairTest = mixText.GenerateKeypadPairTest(sValue);
		else
        	sPairTest = mixText.GenerateKeyboardPairTest(sValue);
    }

	public String getDisplayValue()
	{
		return ("");
	}
	/**
	 * Finds out if an audio message should be played.
	 * @param chNewChar the character to find.
	 */
	public void checkForAudioPlayback(char chNewChar)
	{
		// The flag is read and cleared in one step, so one request plays at most one sound.
		boolean bResult=bStartAudio;
		bStartAudio=false;
		if(bResult)
		{
			iAudioWait=0;
			audioKey = kbBoard.getKeyObject(chNewChar);
			shiftKey = null;
			if(audioKey != null)
			{
				// A character that is not the key's unshifted name plays the shift key's sound
				// first; run plays audioKey once that sound stops.
				if(!audioKey.isKeyName(chNewChar, false, false, false))
				{
					// it needs shifting
					shiftKey = kbBoard.getShiftKeyObject(audioKey);
					currentAudioKey = shiftKey;
				}
				else
					currentAudioKey = audioKey;

				aoSound = startKeyAudio(currentAudioKey);
			}
		}
	}

	/**
	 * Gets the audio for this key and starts playing it.
	 * @return The audio object.
	 */
	private audioObject startKeyAudio(keyItem kiAudio)
	{
		// The sound is loaded from the key's file name and cached on the key, so later calls reuse
		// it; a key with neither gives null, and nothing plays.
		audioObject tempSound =(audioObject)kiAudio.getAudioFile();

		if(tempSound == null)
		{
			String sSound = kiAudio.getAudioFileName();
			if(sSound != null)
			{
				tempSound = new audioObject();
				tempSound.setAudio(sSound);
				kiAudio.setAudioFile(tempSound);
			}
		}

		if(tempSound != null)
			tempSound.startSound();

		return tempSound;
	}

	public void playBadCharacter(char chNewChar)
	{
		// Fires only when no hint is in progress, meaning the countdown is nonzero.
		if(iAudioWait != 0)
		{
			bStartAudio=true;
			checkForAudioPlayback(chNewChar);
		}
	}


    public void addChar(char aChar)
    {
		// Accepting a key moves to the next target, clears the highlight and starts the blink
		// pause, during which nextChar gives '\0'.
		iCurrentPosition++;
		kbBoard.setStudentKey('\0');
		iBlinkCounter=iBlinkDuration;
    }


    public char nextChar()
    {
    	// Gives '\0' outside the key-playing stage, during the blink pause, and past the end of
    	// sPairTest.
    	if (STATE_KEYPLAY==iState && 0>=iBlinkCounter)
			if(iCurrentPosition>=sPairTest.length())
				return '\0';
			else
				return sPairTest.charAt(iCurrentPosition);
		else
		return '\0';
	}
	/**
	 * Builds a keystroke string from sValue: each character matching a key's dead-key name becomes
	 * that dead key plus the key's normal or shifted name, and other characters stay as they are.
	 * The example key steps through this string once every iKeyHandDuration calls and wraps to 0.
	 * For a two-character value where only the first character matches, the string has three
	 * characters and iKeyHandIndex cycles 1, 2, 0. sValue is restored afterwards.
	 */
	private void checkKeyHand()
	{
		String tmpsValue = new String();
		String sValueold=new String();

		sValueold = sValue;
		for(int counter=0;counter<sValue.length();counter++)
		{
		char pairtestchar = sValue.charAt(counter);
		int gotit=0;
		for (int rowIndex = 0; rowIndex < KeyBoard.alKeyboard.size(); rowIndex++)
			{
				ArrayList alRow = (ArrayList) KeyBoard.alKeyboard.get(rowIndex);
				for (int colIndex = 0; colIndex < alRow.size(); colIndex++)
				{
					keyItem aKey = (keyItem) alRow.get(colIndex);
					//only do for those with dead keys, and only their names that are set
					if (aKey.kiNormalKey.sAAKeyName != null ||
							aKey.kiNormalKey.sAASKeyName != null || aKey.kiNormalKey.sSAAKeyName != null ||   aKey.kiNormalKey.sSAASKeyName != null ||aKey.kiNormalKey.sGAKeyName != null || aKey.kiNormalKey.sGASKeyName != null || aKey.kiNormalKey.sSGAKeyName != null || aKey.kiNormalKey.sSGASKeyName != null)
					{
//look for double strokes
			// 		AA
						if ((aKey.kiNormalKey.sAAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sAAKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.aadeadkey + aKey.kiNormalKey.sKeyName;
							gotit=1;
						}

			//			AAS
						if ((aKey.kiNormalKey.sAASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sAASKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.aadeadkey + aKey.kiShiftedKey.sKeyName;
							gotit=1;
						}
			//			SAA
						if ((aKey.kiNormalKey.sSAAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSAAKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.saadeadkey + aKey.kiNormalKey.sKeyName;
							gotit=1;
						}
			//			SAAS
						if ((aKey.kiNormalKey.sSAASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSAASKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.saadeadkey + aKey.kiShiftedKey.sKeyName;
							gotit=1;
						}
			//			GA
						if ((aKey.kiNormalKey.sGAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sGAKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.gadeadkey + aKey.kiNormalKey.sKeyName;
							gotit=1;
						}
			//			GAS
						if ((aKey.kiNormalKey.sGASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sGASKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.gadeadkey + aKey.kiShiftedKey.sKeyName;
							gotit=1;
						}
			//			SGA
						if ((aKey.kiNormalKey.sSGAKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSGAKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.sgadeadkey + aKey.kiNormalKey.sKeyName;
							gotit=1;
						}
			//			SGAS
						if ((aKey.kiNormalKey.sSGASKeyName != null) && (pairtestchar == aKey.kiNormalKey.sSGASKeyName.charAt(0)))
						{
							tmpsValue = tmpsValue + aKey.kiNormalKey.sgadeadkey + aKey.kiShiftedKey.sKeyName;
							gotit=1;
						}
					}
				}
			}
		// A character that matched no dead-key name is typed as it is.
		if(gotit == 0)		//single stroke
		{
			tmpsValue = tmpsValue + pairtestchar;
		}
	}//end for char loop
			sValue = tmpsValue;
			iKeyHandCounter--;
			if(0==iKeyHandCounter)
			{
				iKeyHandIndex++;
				if(iKeyHandIndex>=sValue.length())
					iKeyHandIndex=0;
				kbBoard.setExampleKey(sValue.charAt(iKeyHandIndex));
				iKeyHandCounter=iKeyHandDuration;
				bNeedRedraw=true;
			}
		sValue = sValueold;
	}

    public void applyTimeSlice(int iTimeSlice)
    {
		// Rounds to the nearest whole slice, so iTimeSlice must be positive; with 100 ms,
		// (3000+50)/100 gives 30 calls for the audio pause and (425+50)/100 gives 4 for the hint
		// delay.
		iAudioWaitDuration=(AUDIO_WAIT_INTERVAL+(iTimeSlice/2))/iTimeSlice;
		iAudioWait=iAudioWaitDuration;
		iBlinkDuration=(BLINK_INTERVAL+(iTimeSlice/2))/iTimeSlice;
		iAudioDuration=(AUDIO_INTERVAL+(iTimeSlice/2))/iTimeSlice;
		iKeyWaitDuration=(KEY_WAIT_INTERVAL+(iTimeSlice/2))/iTimeSlice;
		iKeyHandDuration=(KEY_HAND_INTERVAL+(iTimeSlice/2))/iTimeSlice;
    }

	public boolean canSkip()
	{
    	// Skipping is allowed only before the student starts typing.
    	if (STATE_START==iState || STATE_AUDIOPLAY==iState || STATE_AUDIOWAIT==iState )
			return true;
		else
			return false;
	}

	public int doSkip()
	{
		// A counter of 1 makes the next run call end the wait stage and move to the key wait.
		iState=STATE_AUDIOWAIT;
		iWaitCounter=1;
		alAudio.stop();
		iAudioWait=iAudioDuration;
		return 0;
	}

	public boolean reset()
	{
		boolean bResult=super.reset();

// Ensure that it can be re-run
		iState=STATE_START;
		iWaitCounter=0;
		iBlinkCounter=0;
		iAudioWait=iAudioWaitDuration;
		bStartAudio=false;
		iCurrentPosition=0;
		iKeyHandIndex=0;

		// The background is reset only if the audio list resets; either failure returns false even
		// when the base reset succeeded.
		if(alAudio.reset() && aoBackground.reset())
			return bResult;
		return false;
	}

    protected int start()
    {
    	super.start();
		// When lessons are being shortcut, the base start still runs, but audio and background
		// stay off, and 1 ends the step.
		if(bShortCuttingLessons)
			return 1;
		aoBackground.start();
		alAudio.start();
		bNeedRedraw=true;

		setAdviceText(RES.s("Try to catch my cursor"));
		setStatusText(null);
		return 0;
    }

	public int run(boolean bHadKeypress)
	{
		switch(iState)
		{
			case STATE_START:
//				Show the hands
				kbBoard.showBigHands(true);
				// STATE_START lasts one call: it lights the first example key and arms the hand
				// countdown.
				kbBoard.setExampleKey(sValue.charAt(iKeyHandIndex));
				bNeedRedraw=true;
				iKeyHandCounter=iKeyHandDuration;
				iState=STATE_AUDIOPLAY;
				break;
			case STATE_AUDIOPLAY:
				checkKeyHand();
					// A return of 1 from the audio list means playback is finished, which opens
					// the pause.
					if(1==alAudio.run(bHadKeypress))
					{
						iState=STATE_AUDIOWAIT;
						iWaitCounter=iAudioWaitDuration;
					}
				break;
			case STATE_AUDIOWAIT:
				iWaitCounter--;
				if(0==iWaitCounter)
				{
					// Once the pause ends, the big hands and the example key are cleared and the
					// key wait begins.
					kbBoard.setExampleKey('\0');
					kbBoard.showBigHands(false);
					bNeedRedraw=true;
					bNeedFullRedraw=true;
					iWaitCounter=iKeyWaitDuration;
					iState=STATE_KEYWAIT;
				}
				else
				{checkKeyHand();}
				break;
			case STATE_KEYWAIT:
                iWaitCounter--;
				if(0==iWaitCounter)
				{
					kbBoard.showMiniHands(true);
					iState=STATE_KEYPLAY;
					bNeedRedraw=true;
					// The student gets iAudioDuration calls on each target before the hint is
					// requested.
					iAudioWait=iAudioDuration;
					kbBoard.setStudentKey(nextChar());
				}
				break;
			case STATE_KEYPLAY:
            	// While the blink pause runs, nothing else happens; when it ends, the next target
            	// is shown and the hint countdown restarts.
            	if(0<iBlinkCounter)
                {
					--iBlinkCounter;
					if(0==iBlinkCounter)
                    {
						kbBoard.setStudentKey(nextChar());
						bNeedRedraw=true;
						iAudioWait=iAudioDuration;
						bStartAudio=false;
                    }
                }
                else
                {
					if(0<iAudioWait)
					{
						// At 1, bStartAudio is set for checkForAudioPlayback to consume; the
						// countdown then rests at 0 until the next target.
						if(1==iAudioWait)
						{
							bStartAudio=true;
							bNeedRedraw=true;
						}
						--iAudioWait;
					}
					else if(null != aoSound && !aoSound.isActive() &&  null != shiftKey)
					{
						// second part of audio
						shiftKey =null;
						currentAudioKey = audioKey;
						aoSound=startKeyAudio(currentAudioKey);
					}
				}
				// Checked on every call in this stage, so the step returns 1 on the call after the
				// last key is accepted.
				if(iCurrentPosition>=sPairTest.length())
				{
					kbBoard.setStudentKey('\0');
					kbBoard.showMiniHands(false);
					return 1;
				}
				break;
			default:
				// Any other state, STATE_DONE included, raises an error.
				throw new RuntimeException("lessonPairTest::run unknown state "+String.valueOf(iState));
		}
		return 0;
	}

	public void stop()
	{
		aoBackground.stop();
		alAudio.stop();
		// The student-key highlight is cleared only when a keyboard is attached.
		if(null != kbBoard)
			kbBoard.setStudentKey('\0');
	}
}
