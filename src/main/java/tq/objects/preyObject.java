package tq.objects;

import java.awt.Color;

import tq.utils.BaseObject;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

/**
 * The preyObject repesents a prey run, a movingImageObject that will move in response to keypresses.
 *
 * If the prey is a runaway (see constructor, bIsRunAway) then
 * if the object is captured, as determined in a later stage, then the sequence is:
 * 	0. Audio Clip 1 - Plays for the whole duration of the object. EG "Well done!"
 * 	1. moving Image runs out of keypresses.
 * 	2. Audio Clip 2 - Starts and plays after movingImage finished. EG "Captured ladybird!"
 * 	3. Optional. Displayed when Audio Clip 2 starts, for the duration of Audio Clip 2.  EG "ladybird.png"
 *
 * If the object is not captured then the image is sent along path 1 from where it stopped, moving
 * one step every iRunawayInterval time slices.
 * 	0. Audio Clip 1 - Plays for the whole duration of the object. EG "Well done!"
 * 	1. moving Image runs out of keypresses.
 * 	3. Optional. Displayed when movingImage restarts.  EG "ladybird.png".
 *
 * If the prey is not a runaway (see bIsRunAway in constructor):
 * 	0. Audio Clip 1 - Plays for the whole duration of the object. EG "Well done!"
 * 	1. moving Image runs out of keypresses.
 * 	2. Audio Clip 2 - Starts and plays after movingImage finished. EG "Captured ladybird!"
 * 	3. Optional. Displayed when Audio Clip 2 starts, for the duration of Audio Clip 2.  EG "ladybird.png"
 *
 */

public class preyObject extends animationObjectBase
{
	private static boolean 	bLogPrey 		= false;

	private int iScore;
	private int iCurrentScore;

	private int 				iSignX;
	private int 				iSignY;
	private int 				iSignW;
	private int 				iSignH;
	private Color 				cSignColour;
	private Color 				cSignBorder;

	protected boolean 			bIsRunAway;
	// how long to wait between runaway steps, wait longer than displayRate so it runs away slower.
	private int					iRunawayInterval = 100;
	private long				lTotalKeypressTime;


	// Counts down each time round; the image is allowed to move when it reaches zero
	private int					iSpeedPathIntervalCounter;

	private lessonList				pLesson;

	// flags telling which of the sub objects are running
	private     boolean				bAudioOneRunning	= false;
	private		boolean				bAudioTwoRunning	= false;
	private		boolean				bImagesOneRunning	= false;
	private		boolean				bImagesTwoRunning	= false;
	private		boolean				bOptionalObjectRunning	= false;

	private		boolean				bFinishedLine	= false;
	private		boolean				bFailedLine		= false;

	public preyObject ( int iType,
						String sAnimationName,
						int iRunTimes,
						int iDuration,
						int iDelay,
						int iNKeys,
						int iWait,
						int iNoKeypress,
						int iRandom,
						int iScore,
						int iSignX,
						int iSignY,
						int iSignW,
						int iSignH,
						Color cSignColour,
						Color cSignBorder,
						boolean bIsRunAway)
	{
		// iType is not passed on; the base always receives 1.
		super(1, sAnimationName, iRunTimes, iDuration, iDelay, iNKeys, iWait, iNoKeypress, iRandom, false);

		this.iScore = iScore;
		this.iSignX = iSignX;
		this.iSignY = iSignY;
		this.iSignW = iSignW;
		this.iSignH = iSignH;
		this.cSignColour = cSignColour;
		this.cSignBorder = cSignBorder;
		this.bIsRunAway = bIsRunAway;
	}

	public static void loadDebugPreferences(final ConfigFile cfFile, final boolean bLogAll)
	{
		if(bLogAll)
		{
			bLogPrey = true;
		}
		else
		{
			String sTemp = cfFile.getString("lesson.prey");
			if (null != sTemp)
				bLogPrey = (sTemp.equalsIgnoreCase("true"));
		}
	}

	public void setLessonList(lessonList pLesson)
	{
		this.pLesson = pLesson;
	}

	public int getScore()
	{
		int iResult = this.iCurrentScore;
		// Read-and-clear: a second call returns 0 until a score is earned again.
		this.iCurrentScore = 0;
		return iResult;
	}

	///
	/// If we want wizard run away to be slower we need an interval as prey processing
	/// happens every iTimeSlice. Converts iRunawayInterval into a rounded number of time slices.
	///
	public void applyTimeSlice(final int iTimeSlice)
	{
		super.applyTimeSlice( iTimeSlice );
		// Rounds iRunawayInterval from milliseconds to whole time slices, e.g. 100 ms with 30 ms
		// slices gives (100 + 15) / 30 = 3 slices. Each call divides the current value again.
		this.iRunawayInterval = (this.iRunawayInterval + (iTimeSlice / 2)) / iTimeSlice;
	}

	public void finishedLine()
	{
		this.bFinishedLine = true;
		// Only a runaway prey that has not failed scores here, and run takes the score back if it
		// then escapes. A non-runaway prey scores when it is captured in run.
		if(!this.bFailedLine && this.bIsRunAway)
			this.iCurrentScore = this.iScore;
		if (bLogPrey)
			TQDebug.TQLogger.info("Finished line!");
	}

	///
	/// Return true if the keypress time taken has used up the time allowed for the current speedpath point
	///
	public boolean checkStepAway(scaledMovingImage smObject)
	{
		// Time allowed is the current speed point times the time per point, e.g. point 4 at 300 ms
		// gives 1200 ms. Time taken counts from the lTotalKeypressTime snapshot. Equal times count
		// as used up, so the prey steps away.
		long lTimeAllowed = (((long)smObject.iCurrentSpeedPoint) * smObject.iSpeedPathTime);
		long lTimeTaken = lessonList.lTotalPressTime - this.lTotalKeypressTime;
		if(lTimeAllowed > lTimeTaken)
			return false;
		else
			return true;
	}

	public boolean reset()
	{
		boolean bResult = super.reset();
		this.bAudioOneRunning = false;
		this.bAudioTwoRunning = false;
		this.bImagesOneRunning = false;
		this.bImagesTwoRunning = false;
		this.bOptionalObjectRunning = false;
		this.bFinishedLine = false;
		this.bFailedLine = false;
		this.iCurrentScore = 0;

		// we assume that the moving object is at index 1
		scaledMovingImage smObject 	= (scaledMovingImage) super.alObjects.get(1);
		smObject.showScorePanel();

		return bResult;
	}
	public int start()
	{
		if (bLogPrey)
			TQDebug.TQLogger.info("Prey starting!");
		// The keypress timing starts here too, for a first key that comes before the first run
		this.lTotalKeypressTime = lessonList.lTotalPressTime;
		BaseObject boObject = (BaseObject) super.alObjects.get (0);
		boObject.start();
		this.bAudioOneRunning		= true;
		if (bLogPrey)
			TQDebug.TQLogger.info("Started Object 0 " + boObject.getName() );
		// we assume that the moving object is at index 1
		boObject = (BaseObject) super.alObjects.get (1);
		if(boObject instanceof scaledMovingImage)
		{
			scaledMovingImage smObject 	= (scaledMovingImage) boObject;
			// Path 0 is the chase path. Path 1 is used only when the prey escapes.
			smObject.setPathNumber(0, false);
			if (bLogPrey)
				TQDebug.TQLogger.info("Started Object 1 " + boObject.getName() + " on Path 0");
			this.iSpeedPathIntervalCounter = smObject.iSpeedPathInterval;

			// We need to set up the score panel
			smObject.setupScorePanel(this.iScore,
									 this.iSignX,
									 this.iSignY,
									 this.iSignW,
									 this.iSignH,
									 this.cSignColour,
									 this.cSignBorder);
		}
		boObject.start();
		this.bImagesOneRunning		= true;
		return 0;
	}

	public int run ( boolean bHadKeypress )
	{
		// Parts that are not running count as finished (1), so the prey ends only when every
		// running part has returned 1.
		int iAudioResult    	= 1;
		int iImageResult		= 1;
		int iOptionalResult		= 1;

		BaseObject boObject;

		///
		/// AUDIO 1.
		///
		if ( this.bAudioOneRunning )
		{
			boObject = (BaseObject) super.alObjects.get (0);
			iAudioResult = boObject.run ( bHadKeypress );
			if (1 == iAudioResult)
			{
				if (bLogPrey)
					TQDebug.TQLogger.info("Finished Object 0 " + boObject.getName() );
				this.bAudioOneRunning = false;
			}
		}
		else if(this.bAudioTwoRunning)
		{
			boObject = (BaseObject) super.alObjects.get (2);
			iAudioResult = boObject.run ( bHadKeypress );
			if (1 == iAudioResult)
			{
				if (bLogPrey)
					TQDebug.TQLogger.info("Finished Object 2 " + boObject.getName() );
				this.bAudioTwoRunning = false;
			}
		}
		///
		/// IMAGES
		///
		if ( this.bImagesOneRunning )
		{
			iImageResult = 0;
			boObject = (BaseObject) super.alObjects.get (1);

			// A runaway object is moved according to the keypress timing rather than on every run
			if(this.bIsRunAway && boObject instanceof scaledMovingImage && pLesson != null)
			{
				if(!pLesson.bFirstKey)
				{
					// After first key
					scaledMovingImage smObject = (scaledMovingImage) boObject;
					if(bHadKeypress)
					{
						// A branch to accomodate the "Wait 1 time" commands of students who
						// speed up their runs but then have to do the wait 1 forever. This way
						// the prey only move up the step if he runs out of time, rather than forcing the
						// prey movement in time with the keypresses.
						if(pLesson.lKeyPressTime <= smObject.iSpeedPathTime)
						{
							iImageResult = smObject.run(bHadKeypress);
						}
						else
						{
							if(checkStepAway(smObject))
								iImageResult = smObject.moveImageBackwards();
						}
						// Any keypress restarts the idle countdown.
						this.iSpeedPathIntervalCounter = smObject.iSpeedPathInterval;
					}
					else
					{
						// Have to wait for keypress
						this.iSpeedPathIntervalCounter--;
						if(this.iSpeedPathIntervalCounter <= 0)
						{
							// No keypress within the interval: step away if the allowed time is used up,
							// otherwise check again on the next run.
							if(checkStepAway(smObject))
							{
								iImageResult = smObject.moveImageBackwards();
								this.iSpeedPathIntervalCounter = smObject.iSpeedPathInterval;
							}
							else
							{
								// The allowed time is not used up yet, so the check repeats on the
								// very next run instead of after a full interval.
								this.iSpeedPathIntervalCounter = 1;
							}
						}
					}
				}
				else
				{
					// before the first key, keep the start of the keypress timing up to date
					if(!this.bFinishedLine)
						this.lTotalKeypressTime = lessonList.lTotalPressTime;
				}
			}
			else
			{
				iImageResult = boObject.run ( bHadKeypress );
			}
			this.bNeedRedraw |= boObject.needRedraw();

			// A runaway prey ends its chase as soon as the line is finished, even if the image
			// still has keypresses left.
			if (1 == iImageResult || (bFinishedLine && this.bIsRunAway))
			{
				if (bLogPrey)
					TQDebug.TQLogger.info("Finished Object 1 " + boObject.getName() );
				this.bImagesOneRunning = false;

				boolean bCaptured = !(this.bIsRunAway);
				if(!bCaptured && bFinishedLine)
				{
					// Work out if the wizard got into the same position 6steps * 300ms steps = 1.8s
					if(boObject instanceof scaledMovingImage && pLesson != null)
					{
						scaledMovingImage smObject = (scaledMovingImage)boObject;
						// lTimeAllowed = number of steps we're allowed to collect that we've remembered to type
						long lTimeAllowed = (((long)smObject.iSpeedStep) * smObject.iSpeedPathTime);
						long lTimeTaken = lessonList.lTotalPressTime - this.lTotalKeypressTime;
						if(lTimeAllowed > lTimeTaken)
							bCaptured = true; // we actually did it!
						if (bLogPrey)
						{
							TQDebug.TQLogger.info("Prey TimeAllowed Steps = " + smObject.iSpeedStep);
							TQDebug.TQLogger.info("Prey TimeAllowed Time / Step = " + smObject.iSpeedPathTime);
							TQDebug.TQLogger.info("Prey Time Allowed = " + lTimeAllowed);
							TQDebug.TQLogger.info("Prey Time Taken = " + lTimeTaken);
							TQDebug.TQLogger.info("Prey Captured = " + bCaptured);
						}
					}
				}

				if(bCaptured)
				{
					boObject.stop();
					this.iCurrentScore = this.iScore;
					// Clip 2 starts here only if clip 1 has already ended. If clip 1 is still
					// playing, clip 2 is not started here.
					if(!this.bAudioOneRunning)
					{
						boObject = (BaseObject) super.alObjects.get (2);
						boObject.start();
						this.bAudioTwoRunning = true;
						iAudioResult = 0; // only if this audio starts in our first call to run do we need to do this.
						if (bLogPrey)
							TQDebug.TQLogger.info("Started Object 2 " + boObject.getName() );
					}

					// The optional image at index 3 runs only when there are exactly four sub
					// objects.
					if (4 == super.alObjects.size() )
					{
						boObject = (BaseObject) super.alObjects.get (3);
						boObject.start();
						this.bOptionalObjectRunning = true;
						iOptionalResult = 0; // only if this image starts in our first call to run do we need to do this.
						if (bLogPrey)
							TQDebug.TQLogger.info("Started Object 3 " + boObject.getName() );
					}
				}
				else
				{
					// Reset the moving image and have it run in at a steady rate, like a wix 2d
					// we store the path 0 position of this.
					scaledMovingImage smObject = (scaledMovingImage) boObject;

					// We need to stop the object at whereever it is and send it back along the path
					this.bFailedLine = true;
					this.iCurrentScore = 0;
					// Divides by the current scale to get the position in unscaled path units.
					// changeStart and computePath work in those units, and pathScale then rescales
					// the new path. This order must be kept: reset, choose path 1, move its start,
					// recompute, rescale.
					float fSaveX = smObject.iPosX/smObject.fCurrentScale;
					float fSaveY = smObject.iPosY/smObject.fCurrentScale;
					smObject.reset();
					smObject.setPathNumber(1, false);
					if (bLogPrey)
						TQDebug.TQLogger.info("Started Object 1 " + boObject.getName() + " on path 1 as we failed the capture");
					// Now we make like a wix object and move path 1 to start from the saved position
					imagePathObject ipObject = smObject.currentPathObject;
					imagePathPoint ipStart = (imagePathPoint) ipObject.alPoints.get(0);
					ipStart.changeStart((int)fSaveX, (int)fSaveY);
					ipObject.computePath(); // Recompute the steps.
					smObject.pathScale(); // rescale the recomputed path
					// From here the escaping image moves one step every iRunawayInterval runs.
					this.iSpeedPathIntervalCounter = iRunawayInterval;
					// bInRestart is only set while the image restarts
					smObject.bInRestart = true;
					smObject.start();
					smObject.bInRestart = false;
					iImageResult   =   0;
					this.bImagesTwoRunning = true;

					if ( 4 == super.alObjects.size() )
					{
						boObject = (BaseObject) super.alObjects.get (3);
						boObject.start();
						this.bOptionalObjectRunning = true;
						iOptionalResult	= 0;
						if (bLogPrey)
							TQDebug.TQLogger.info("Started Object 3 " + boObject.getName() );
					}
				}
			}
		}
		if(bImagesTwoRunning)
		{
			this.iSpeedPathIntervalCounter--;
			if(this.iSpeedPathIntervalCounter <= 0)
			{
				boObject = (BaseObject) super.alObjects.get(1);
				boolean bForcePath = true;
				// Passes true as the keypress flag so the image steps along path 1 without a real
				// key.
				iImageResult = boObject.run(bForcePath);
				this.bNeedRedraw |= boObject.needRedraw();
				if(1 == iImageResult)
				{
					if (bLogPrey)
						TQDebug.TQLogger.info("Finished Object 1 " + boObject.getName() );
					this.bImagesTwoRunning = false;
					boObject.stop();
				}
				else
				{
					this.iSpeedPathIntervalCounter = this.iRunawayInterval;
				}
			}
			else
			{
				// Between runaway steps the image reports itself as still running.
				iImageResult = 0;
			}
		}
		/// OTHER OBJECT
		if ( this.bOptionalObjectRunning )
		{
			boObject = (BaseObject) super.alObjects.get (3);
			iOptionalResult = boObject.run ( bHadKeypress );
			this.bNeedRedraw |= boObject.needRedraw();
			if (1 == iOptionalResult)
			{
				if (bLogPrey)
					TQDebug.TQLogger.info("Finished Object 3 " + boObject.getName() );
				this.bOptionalObjectRunning = false;
				boObject.stop ();
			}
		}

		if ( 1  == iAudioResult &&
				1  == iImageResult &&
				1  == iOptionalResult )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public void PauseResume( boolean bPause )
	{
		BaseObject boObject;

		///
		/// AUDIO
		///
		if ( this.bAudioOneRunning )
		{
			boObject = (BaseObject) super.alObjects.get (0);
			boObject.PauseResume ( bPause );
		}
		else if( this.bAudioTwoRunning)
		{
			boObject = (BaseObject) super.alObjects.get (2);
			boObject.PauseResume ( bPause );
		}
		///
		/// IMAGES
		///
		if ( this.bImagesOneRunning || this.bImagesTwoRunning) // images are limited to first or second running, but never both...
		{
			boObject = (BaseObject) super.alObjects.get (1);
			boObject.PauseResume ( bPause );
		}
		// The optional image also runs beside an escaping prey
		if (this.bOptionalObjectRunning)
		{
			boObject = (BaseObject) super.alObjects.get (3);
			boObject.PauseResume ( bPause );
		}
	}


}
