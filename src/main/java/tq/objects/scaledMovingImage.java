package tq.objects;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.ArrayList;

import tq.utils.ConfigFile;
import tq.utils.FontInfo;
import tq.utils.TQDebug;

public class scaledMovingImage extends imageList implements Cloneable
{
	/** 
	 * The font to use for all score board drawing.
	 */
	static public FontInfo fiPlainFont;

	/**
	 * A list of all the paths that this object can follow.
	 */
	protected ArrayList alPathObjects;

	/**
	 * The currently active path the object will follow.
	 */
	protected imagePathObject currentPathObject;

	/**
	 * A copy of the most recently set start point for this object.
	 * @see #setStartPoint
	 */
	protected int iStartPoint;

	/**
	 * Which path in the list this image should start on.
	 */
	protected int iPathNumber;

	/** 
	 * Object to tell when a point has been reached in the lesson.
	 * Used for update the score if this object is a challenger.
	 */
	protected lessonScore lsObject;
	
	/** 
	 * The total number of steps this object takes in one complete transition.
	 */
	protected int iScoreStepCount;

	/**
	 * The step count at which to give out a points update.
	 */
	protected int iScoreCheckPoint;

	/**
	 * The current number of steps taken by this object in it's current pass.
	 */
	protected int iScoreCurrentCount;

	/** 
	 * Indicates whether this object is in a restart manuver.
	 */
	protected boolean bInRestart;

	/**
	 * The path number that should be the speed controller for this person.
	 * Used when a new challenger object is brought into the game and should
	 * have it's speed set to the average of all fastest speeds for a particular
	 * stroke movement.
	 */
	private int iSpeedPath;

	/**
	 * The total number of steps in the InOut path movements.
	 */
	protected int iSpeedStep;

	/**
	 * A value used for setting the speed to the correct position.
	 * @see #setSpeedPoint
	 */
	protected int iCurrentSpeedPoint;

	/**
	 * The time in milliseconds this object should take on it's next move
	 * using the path defined by <code>iSpeedPath</code>.
	 */
	protected int iSpeedPathTime;

	/**
	 * The interval timer value to use with the path set by <code>iSpeedPath</code>.
	 */
	protected int iSpeedPathInterval;

	/**
	 * The interval timer value to use with a non-speed path.
	 */
	private int iNonSpeedPathInterval;

	/**
	 * X screen position when the object was last drawn.  This is needed to 
	 * ensure that the correct area is being erased and not the area around the
	 * current image (which may have moved).
	 */
	private int iLastXPos;

	/**
	 * Y screen position when the object was last drawn.
	 */
	private int iLastYPos;

	/**
	 * The final x position of the object last drawn.
	 */
	private int iLastEndX;

	/**
	 * The final y position of the object last drawn.
	 */
	private int iLastEndY;

	/**
	 * True if this object has a score panel, which consists of a filled 3D
	 * rectangle and a score that should be updated on top of this 3D panel.
	 */
	private boolean bHasScorePanel;

	/**
	 * Flag used to indicate whether to display the score panel background.  It
	 * does not actually remove the currently displayed score panel, it only
	 * means the panel can be drawn.
	 */
	private boolean bShowScorePanel;

	/**
	 * The initial score to assign to the scoreboard for this object.
	 */
	private int iScore;

	/**
	 * The X offset from the person's position where the panel should be 
	 * displayed.
	 */
	private int iSignX;

	/**
	 * The Y offset from the people's image position where the panel should 
	 * be displayed.
	 */
	private int iSignY;

	/**
	 * The width of the entire score displaying 3D panel.
	 */
	private int iSignW;

	/**
	 * The height of the 3D score panel.
	 */
	private int iSignH;

	/**
	 * The last score x position
	 */
	private int iLastScoreX;

	/**
	 * The last score y position
	 */
	private int iLastScoreY;

	/**
	 * Colour to draw the score panel background with.
	 */
	private Color cSignColour;

	/**
	 * Colour to display around the borders of the background.
	 */
	private Color cSignBorder;

	/**
	 * A font matched to whatever size of scoreboard is needed.
	 */
	private FontInfo fiFitted;

	/**
	 * The last time slice applied to this object for knowing the interval
	 * timer when no speed-path movement is being made.
	 */
	private int iCurrentTimeSlice;

	/** 
	 * The name of the desired object to show logging information for.
	 */
	private static String sLogScalerName;

	/**
	 * Should the object hold it's position on the next call to run?
	 */
	private boolean bHoldPosition = false;

	/**
	 * Create a scaledMovingImage object
	 * @param sName The name of this scaled image object (for debugging)
	 * @param iXPos The starting x screen position of the object.
	 * @param iYPos The starting y screen position of the object.
	 * @param iRunTimes How many times to run before retiring this object.
	 *                     A value of -1 means to run forever.
	 * @param bKeypress Does this object run on  a key press or interval timer.
	 * @param bEolpress Is this object regulated by the keypress to indicate end-of-line
	 *                     has been reached?
	 * @param iDuration How long to keep the object on the screen before disabling it.
	 *                     A value of -1 means for the entire lesson.
	 * @param iDelay    If not running off a keypress this is the amount of time in
	 *                     milliseconds to wait before starting this object.
	 * @param iNKeys Default number of keypresses to wait before doing the next animation.
	 * @param iWait Length of time in milliseconds to leave the last image on the screen.
	 * @param iInterval Interval timer value (interval between animation calls in milliseconds.
	 *                     Preference is to use a keypress call to the animation.
	 * @param iFirstImage Which image number should be used when this object is first drawn.
	 *                     A value of -1 means to pick one at random.
	 * @param iChange What kind of movement transition to use for image movement.
	 * @param bVisible Should the object start out visible(true) or invisible(not displayed).
	 * @param iSpeedPath Which path object to use when calculating the fastest speed this
	 *                     object makes up and down the screen.
	 */
	public scaledMovingImage(String sName, int iXPos, int iYPos, int iRunTimes, boolean bKeypress,
			boolean bEolpress, int iDuration, int iDelay, int iNKeys, int iWait, int iInterval, int iFirstImage, int iChange,
			boolean bVisible, int iSpeedPath)
	{
		super(sName, iXPos, iYPos, false, 100, iRunTimes, bKeypress, bEolpress,  iDuration, iDelay, iNKeys, iWait, iInterval, iFirstImage, iChange, bVisible);
		this.iSpeedPath = iSpeedPath;
		alPathObjects = new ArrayList(3);

		super.bDoScaling = false;
	}

	/**
	 * Clone this object.  This is a shallow clone for all fields, except for the path
	 * list, which is needs to be cloned to prevent an incorrect display when discarding 
	 * paths that should no longer be active. 
	 */
	public Object clone()
	{
		scaledMovingImage theClone = null;

		try 
		{
			theClone = (scaledMovingImage)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The checked exception is turned into an unchecked one so the override need not
			// declare it.
			throw new RuntimeException(e.toString());
		}

		// super.clone copies only the list reference, so without a new list both objects would
		// share and move the same path objects.
		theClone.alPathObjects = new ArrayList(alPathObjects.size());

		for (int iIndex = 0; iIndex < alPathObjects.size(); iIndex++)
		{
			theClone.alPathObjects.add(((imagePathObject)alPathObjects.get(iIndex)).clone());
		}
		// This rebinds currentPathObject to the clone's own copy; otherwise it would still point
		// into the original's list. No rescale is done.
		theClone.setPathNumber(iPathNumber, false);

		return theClone;
	}

	/**
	 * Load any special preference settings used for debugging (primarily to
	 * control logging).
	 * @param cfFile The configuration file to use for preference settings.
	 * @param bLogAll Should logging be on or off.
	 * @see tq.utils.ConfigFile
	 */
	static public void loadDebugPreferences(ConfigFile cfFile, boolean bLogAll)
	{
		String sTemp = cfFile.getString("lesson.scaler");

		if (sTemp != null)
		{
			sLogScalerName = sTemp;
			// An empty name turns logging off, while a missing key leaves the earlier setting in
			// place.
			if (sLogScalerName != null && sLogScalerName.length() == 0)
				sLogScalerName = null;
		}
	}

	/** 
	 * Apply the timeslice to this object and remember it so that the
	 * interval timers of the paths can be computed from the delay time.
	 */
	public void applyTimeSlice(int iTimeSlice)
	{
		super.applyTimeSlice(iTimeSlice);

		// This value is kept for the interval computations in adjustStepSizeAndSpeed and
		// adjustChallengerSpeed.
		iCurrentTimeSlice = iTimeSlice;
	}

	/** 
	 * This applies the non image scaling factor to what would otherwise be 
	 * regarded as the unscaled image width.
	 * @return The first width for one of the images used by this object.
	 */
	public int getFirstWidth()
	{
		imageObject	ioItem = (imageObject)super.alImages.get(super.iImageIndex);
		int iWidth = ioItem.iScaledWidth;
		// fImageSize is a percentage, so a scaled width of 80 at 75 gives 60, truncated.
		iWidth = (int)(iWidth * (currentPathObject.fImageSize / 100.0));
		return iWidth;
	}

	/** 
	 * This applies the non image scaling factor to what would otherwise be 
	 * regarded as the unscaled image height.
	 * @return The first height for one of the images used by this object.
	 */
	public int getFirstHeight()
	{
		imageObject	ioItem = (imageObject)super.alImages.get(super.iImageIndex);
		int iHeight = ioItem.iScaledHeight;
		iHeight = (int)(iHeight * (currentPathObject.fImageSize / 100.0));
		return iHeight;
	}

	/**
	 * @return The current percentage that this image is scaled at, taking in to
	 *         account only the non-image loaded scaling factor.
	 */
	public float getScalingSize()
	{
		return currentPathObject.fImageSize;
	}

	/**
	 * Add a path for this graphic object to follow.  These objects need to be
	 * pre-computed so we do not spend a lot of time re-calculating in the middle
	 * of the lesson.
	 */
	public void addPath(imagePathObject pathObject)
	{
		// Each path is computed once here, so nothing is recalculated during the lesson.
		pathObject.computePath();
		alPathObjects.add(pathObject);

		// The first path added becomes the current one.
		if (1 == alPathObjects.size())
			currentPathObject = (imagePathObject)alPathObjects.get(0);
	}

	/** 
	 * Adds the object to be notified when the lesson needs to have the current
	 * scores updated (if the object is a challenger).
	 * @param lsObject Object to contact to update scores.
	 */
	protected void addScoreNotification(lessonScore lsObject)
	{
		this.lsObject = lsObject;
	}

	/** 
	 * Divides the total movement of the current path, from its start point to
	 * its last point, into iStepCount steps and applies the resulting step size
	 * to the current path.
	 * @see #adjustStepSizeAndSpeed
	 * @see #iSpeedStep
	 */
	public void adjustStepSize(int iStepCount)
	{
		// Counts below 1 are refused with a warning and nothing changes.
		if (1 > iStepCount)
		{
			TQDebug.TQLogger.warning("Unexpected step count: " + iStepCount);
			return;
		}

		iScoreStepCount = iStepCount;
		// The first check point is half the steps by integer division, so 7 steps gives 3.
		iScoreCheckPoint = iStepCount / 2;

		ArrayList alPoints = currentPathObject.alPoints;
		int iStartPoint = currentPathObject.iStartPoint;
		imagePathPoint ipStart = (imagePathPoint)alPoints.get(iStartPoint);
		imagePathPoint ipLast = (imagePathPoint)alPoints.get(alPoints.size() - 1);

		int iTotalMovement;

		// Direction comes from the sign of the path's step, not from the points. The total is
		// positive for a positive step and negative or zero for a negative one, whichever way the
		// points lie. It is measured from the start point's base coordinate to the last point's
		// current coordinate.
		if (0 != currentPathObject.iStepX)
		{
			/* Multiple X movements. */
			if (currentPathObject.iStepX > 0)
			{
				/* The person will be moving from left to right. */
				if (ipStart.Basex < ipLast.x)
					iTotalMovement = (ipLast.x - ipStart.Basex);
				else
					iTotalMovement = (ipStart.Basex - ipLast.x);
			}
			else
			{
				/* The person will be moving from right to left */
				if (ipStart.Basex < ipLast.x)
					iTotalMovement = (ipStart.Basex - ipLast.x);
				else
					iTotalMovement = (ipLast.x - ipStart.Basex);
			}
		}
		else
		{
			/* The person moving up or down screen weirdness only (just 
			 * use Y movement). */
			if (currentPathObject.iStepY > 0)
			{
				/* Moving top to bottom */
				if (ipStart.Basey < ipLast.y)
					iTotalMovement = (ipLast.y - ipStart.Basey);
				else
					iTotalMovement = (ipStart.Basey - ipLast.y);
			}
			else
			{
				/* Moving bottom to top */
				if (ipStart.Basey < ipLast.y)
					iTotalMovement = (ipStart.Basey - ipLast.y);
				else
					iTotalMovement = (ipLast.y - ipStart.Basey);
			}
		}

		// Integer division truncates toward zero, so the step size keeps the sign of
		// iTotalMovement and the remainder is dropped. For example, 107 units in 10 steps gives 10
		// and leaves 7 units of rounding. A movement smaller in size than the step count gives 0,
		// which is rejected below.
		int iStepSize = iTotalMovement / iStepCount;

		if (0 == iStepSize)
			throw new RuntimeException("Invalid computed step size 0.");

		/* Use the remaining step count against the amount of calculated units
		 * to reduce the possible number of extra rounding gaps into the
		 * computed path. */

		int iRoundingSize = Math.abs(iTotalMovement - (iStepSize * iStepCount));

		TQDebug.TQLogger.info("StepCount = " + iStepCount + ", TotalMovement = " + iTotalMovement +
				", RoundingSize = " + iRoundingSize + ", Steps = " + iStepSize);

		// When the remainder exceeds half the step count, the step grows by one unit away from
		// zero and the overshoot is passed as a positive correction: 107 units in 10 steps becomes
		// 11 per step, with rounding |107 - 110| = 3. Otherwise the shortfall is passed as a
		// negative correction: 103 units in 10 steps stays at 10 per step, with -3.
		if (iRoundingSize > (iStepCount / 2))
		{
			/* We have a bigger rounding error, so go with one higher than the 
			 * value currently stored. */

			if (iStepSize > 0)
			{
				iStepSize++;
				TQDebug.TQLogger.info("StepSize++ = " + iStepSize);
			}
			else
			{
				iStepSize--;
				TQDebug.TQLogger.info("StepSize-- = " + iStepSize);
			}

			/* Re-calculate the rounding errors compared to the full path length. */
			iRoundingSize = Math.abs(iTotalMovement - (iStepSize * iStepCount));

			TQDebug.TQLogger.info("ABS(iRoundingSize) = " + iRoundingSize);

			currentPathObject.adjustStepSize(iStepSize, iRoundingSize);
		}
		else
		{
			/* Otherwise, we should go with a negative value to factor in the 
			 * rounding error given to us by truncating the decimal point. */

			currentPathObject.adjustStepSize(iStepSize, -iRoundingSize);
		}

		pathScale();
	}

	/**
	 * Computes the time and interval timer this object should use on its speed
	 * path from the average keypress time, so that it moves in step with the
	 * typing speed, and adjusts the step size of the speed path.
	 * @param iStepCount The number of entries that will make up one move.
	 * @see lessonList
	 */
	public void adjustStepSizeAndSpeed(int iStepCount)
	{
		float fAverage;

		/* First determine what the average speed of all characters was with the
		 * current keyboard and have this serve as the base time that all other people
		 * must move within so as not to disturb the appearance of the lesson. */

		fAverage = lessonList.lTotalPressTime;
		fAverage /= lessonList.iKeysEntered;
		fAverage *= iStepCount;
	
		int iSteps = 0;

		// Paths before the speed path run at the normal interval, so the time they use is
		// subtracted from the budget. For example, 10 steps at a slice of 10 and an interval of 5
		// take 500 ms. With an iSpeedPath of -1 this loop runs zero times.
		for (int iIndex = 0; iIndex < iSpeedPath; iIndex++)
		{
			imagePathObject ipoObject = (imagePathObject)alPathObjects.get(iIndex);
			iSteps += ipoObject.countSteps();
		}

		iSteps *= (iCurrentTimeSlice * super.iInterval);

		// The remaining time is spread over the steps and cut by 5% so the object runs slightly
		// ahead of the typist: (6000 - 500) / 20 * 0.95 = 261.25, stored as 261 ms.
		fAverage -= iSteps;

		fAverage /= iStepCount;
		fAverage *= 0.95;
		
		/* This is the time in milliseconds that the number of steps in this
		 * object's next move down, if it were to approach in iStepCount steps. */

		iSpeedPathTime = (int)fAverage;

		// This converts the time to time-slice ticks, so 261.25 / 10 gives an interval of 26.
		// iCurrentTimeSlice must already be set by applyTimeSlice. If it were zero, the float
		// division would be infinite and the int cast would give Integer.MAX_VALUE.
		fAverage /= iCurrentTimeSlice;

		iSpeedPathInterval = (int)fAverage;
	
		TQDebug.TQLogger.info("Total = " + lessonList.lTotalPressTime + ", Entered = " + lessonList.iKeysEntered +
					", StepCount = " + iStepCount + ", InOutSteps = " + iSteps + ", TimeSlice = " + 
					(iCurrentTimeSlice * super.iInterval) + ", SpeedPathTime = " + iSpeedPathTime + 
					", SpeedPathInterval = " + iSpeedPathInterval);	

		if (-1 != iSpeedPath)
		{
			// adjustStepSize works only on currentPathObject, so the speed path is swapped in and
			// the saved path is put back afterwards. That call also resets the score step count
			// and check point. Through pathScale it leaves iPosX and iPosY at the speed path's
			// position.
			imagePathObject ipoSave = currentPathObject;

			/* Now, run the standard step size adjustment on the speed path. */

			currentPathObject = (imagePathObject)alPathObjects.get(iSpeedPath);
			adjustStepSize(iStepCount);
			iSpeedStep = iStepCount;

			currentPathObject = ipoSave;
		}
		else
		{
			TQDebug.TQLogger.severe("Object " + super.sName + " is being used as a speed path object when no" +
									" speed path has been defined.");
		}
	}

	/**
	 * Adjust the interval timer of this interval driven object to the former
	 * challenger's keys per minute.
	 */
	public void adjustChallengerSpeed(int iLastKPM)
	{
		// A zero KPM or zero interval is refused before the divisions below, and keypress-driven
		// objects are left unchanged.
		if (bKeypress || iInterval == 0 || iLastKPM == 0)
		{
			TQDebug.TQLogger.warning("Challenger object is either keypress driven (" + bKeypress + 
						") or has no interval timer (" + iInterval + ") or has no previous results "
						+ "(" + iLastKPM + ").");
			return;
		}

		/* Simplest thing to do is to make sure that the object does not move along 
		 * it's path until the next keypress from the user. */
		bHoldPosition = true;

		// 60000 ms per minute divided by keys per minute gives ms per key; this is cut by 5% and
		// converted to ticks. For example, 60 KPM gives 1000 ms, then 950 ms, then 95 ticks at a
		// slice of 10.
		float fAverage = 60000;
		fAverage /= iLastKPM;
		fAverage *= 0.95;
		fAverage /= iCurrentTimeSlice;

		super.iInterval = (int)fAverage;
	
		/* We must also set the interval on all images to be equal. */

		for (int iIndex = 0; iIndex < super.alImages.size(); iIndex++)
		{
			imageObject ioObject = (imageObject)alImages.get(iIndex);
			ioObject.resetDefault(super.iInterval);
		}
	}

	/**
	 * Use this path object as the current path for this image to follow.
	 * @param iPathNumber Which path to use (index into alPathObjects).
	 */
	public void setPathNumber(int iPathNumber, boolean bRescale)
	{
		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("PathNumber = " + iPathNumber + ", Rescale = " + bRescale);

		// An index past the end is ignored, and the warning is only logged when there is more than
		// one path.
		if (iPathNumber < alPathObjects.size())
		{
			this.iPathNumber = iPathNumber;

			if (-1 != iSpeedPath)
			{
				// Switching onto the speed path swaps its interval into the active image and keeps
				// the previous interval returned by resetDefault. Leaving the speed path puts that
				// saved interval back. Until the first switch onto the speed path,
				// iNonSpeedPathInterval is 0 and the interval is left alone.
				if ((iPathNumber == iSpeedPath) && (iSpeedPathInterval != 0))
				{
					iNonSpeedPathInterval = super.ioActiveObject.resetDefault(iSpeedPathInterval);
				}
				else if (iNonSpeedPathInterval != 0)
				{
					super.ioActiveObject.resetDefault(iNonSpeedPathInterval);
				}
			}

			currentPathObject = (imagePathObject)alPathObjects.get(iPathNumber);
			// The new path is positioned at the stored start point index, not at where the old
			// path stood.
			currentPathObject.setStartPoint(iStartPoint);
			
			if (bRescale)
				pathScale();
		}
		else
		{
			if (1 < alPathObjects.size())
			{
				TQDebug.TQLogger.warning("setPathNumber out of bounds: " + iPathNumber + " > " + alPathObjects.size());
			}
		}
	}

	/**
	 * Indicate at which point in the path the graphic object should start.  This is
	 * mainly used at the start of the lesson to position an object who's real
	 * starting position is somewhere inbetween it's min and max bounds. So when the
	 * next start command is called the image is set to this stored point so it's 
	 * picked up as it's starting position.
	 * @see #setCurrentPoint
	 */
	public void setStartPoint(int iStartPoint)
	{
		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("StartPoint = " + iStartPoint);

		this.iStartPoint = iStartPoint;
		currentPathObject.setStartPoint(iStartPoint);
	}

	/**
	 * The current point in the path is set to the iCurrentPoint'th value in the list.
	 * These values represent the pre-calculated movements that make up the "path" for
	 * this image.
	 * This differs slightly from the setStartPoint call is this is a desired
	 * end location, whereas the setStartPoint tells the lesson where the person
	 * should start.
	 * @param iCurrentPoint The point in the list of points that this person sits at
	 *        this successful run.
	 * @see #setStartPoint
	 */
	public void setCurrentPoint(int iCurrentPoint)
	{
		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("CurrentPoint = " + iCurrentPoint);

		currentPathObject.setCurrentPoint(iCurrentPoint);

		// fXPos and fYPos are held in hundredths of a pixel. The cast applies to the float before
		// the division, so 12345.6 becomes 12345 and then 123; negative values truncate toward
		// zero.
		super.iPosX = (int)currentPathObject.fXPos / 100;
		super.iPosY = (int)currentPathObject.fYPos / 100;

		// During a restart the last positions are left unchanged, so the erase region stays at the
		// spot drawn before the restart.
		if (false == bInRestart)
		{
			iLastXPos = super.iPosX;
			iLastYPos = super.iPosY;
		}
	}

	/**
	 * This sets up the local scoreboard object for the current object to be drawn
	 * at a specified location in relative to the current object's position.
	 * @param iScore Initial score to use in the score panel.
	 * @param iSignX The X offset from the people's image position where the panel 
	 * should be displayed.
	 * @param iSignY The Y offset from the people's image position where the panel 
	 * should be displayed.
	 * @param iSignW The width of the entire score displaying 3D panel.
	 * @param iSignH The height of the 3D score panel.
	 */
	public void setupScorePanel(int iScore, int iSignX, int iSignY, int iSignW, int iSignH,
								Color cSignColour, Color cSignBorder)
	{
		this.bHasScorePanel = true;
		this.bShowScorePanel = true;
		this.iScore = iScore;
		this.iSignX = iSignX;
		this.iSignY = iSignY;
		this.iSignW = iSignW;
		this.iSignH = iSignH;
		this.cSignColour = cSignColour;
		this.cSignBorder = cSignBorder;
	}

	/**
	 * In some lesson modes the score panel may be desired but will only be
	 * drawn sometimes, making this manager object of this scoreboard more convient
	 * than using a general object to move the scoreboard about.
	 * @return Is this object managing a local scoreboard object?
	 */
	public boolean hasScorePanel()
	{
		return bHasScorePanel;
	}

	/**
	 * Allow the score panel to be drawn.
	 */
	public void showScorePanel()
	{
		bShowScorePanel = true;
	}

	/**
	 * Stop the score panel from being drawn.
	 */
	public void hideScorePanel()
	{
		bShowScorePanel = false;
	}

	/**
	 * Reset all variables for this object, including the score tracking.
	 */
	public boolean reset()
	{
		boolean bResult = super.reset();

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("Reset " + super.sName);

		lsObject = null;
		iScoreStepCount = 0;
		iScoreCheckPoint = 0;
		iScoreCurrentCount = 0;

		return bResult;
	}

	/**
	 * Start the object and take its starting point from the current position
	 * where the path object says to.
	 */
	public int start()
	{
		int iResult = super.start();

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("Start " + super.sName);

		currentPathObject.start();
		super.iPosX = (int)currentPathObject.fXPos / 100;
		super.iPosY = (int)currentPathObject.fYPos / 100;

		if (false == bInRestart)
		{
			iLastXPos = super.iPosX;
			iLastYPos = super.iPosY;
		}
		else if (CHANGE_ONRESTART == super.iChange)
		{
			// On a restart with CHANGE_ONRESTART, each new pass shows the next image, wrapping from
			// the last image back to index 0.
			if (super.iImageIndex + 1 >= super.alImages.size())
				super.iImageIndex = 0;
			else
				super.iImageIndex++;
		}

		return iResult;
	}

	/**
	 * This method can be called to rescale the entire path object to fit the
	 * screen.  If this is not called initially, the path scaling will be called
	 * from imageScale.
	 * @see #imageScale
	 */
	public void pathScale()
	{
		currentPathObject.imageScale(super.fCurrentScale);
		super.iPosX = (int)currentPathObject.fXPos / 100;
		super.iPosY = (int)currentPathObject.fYPos / 100;

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("PathScale " + super.sName + ", iPosX = " + super.iPosX + ", iPosY = " + super.iPosY);
	}

	/**
	 * Scales the images and then the current path.
	 * @return The image count passed in.
	 * @see #pathScale
	 */
	public int imageScale(float fScale, MediaTracker mtWatcher, int iImageCount)
	{
		super.imageScale(fScale, mtWatcher, iImageCount);

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("imageScale " + super.sName + ", fScale = " + fScale);

		pathScale();

		return iImageCount;
	}

	/**
	 * Counts one scoring step and notifies the score object at the check points.
	 */
	private void nextScoreStep()
	{
		iScoreCurrentCount++;

		// The halfway check point notifies with true and then moves to the full count; reaching
		// the full count notifies with false. With 10 steps, true is sent at step 5 and false at
		// step 10. Counts beyond that never match again.
		if (iScoreCheckPoint == iScoreCurrentCount)
		{
			if (iScoreCheckPoint == iScoreStepCount)
			{
				lsObject.checkPoint(this, false);
			}
			else
			{
				lsObject.checkPoint(this, true);
				iScoreCheckPoint = iScoreStepCount;
			}
		}
	}

	/**
	 * For a keypress driven challenger that has not yet reached its last scoring
	 * step, sends the final check point and marks all steps as taken.
	 */
	public void finishedChallenge()
	{
		if (bKeypress && lsObject != null)
		{
			// This is only sent when the full count was not reached. Setting the count to the full
			// count stops nextScoreStep from matching it again.
			if (iScoreCurrentCount < iScoreStepCount)
			{
				lsObject.checkPoint(this, false);
				iScoreCurrentCount = iScoreStepCount;
			}
		}
	}

	/**
	 * Move this graphic within the path it is supposed to follow.
	 * @return true if this image is at the end of its path
	 */
	public boolean moveImage()
	{
		boolean bRestarted = currentPathObject.moveImage();
		
		// A pending REDRAW_YES is kept; only a lower state is raised to REDRAW_CHECK.
		if (REDRAW_YES != super.iNeedErase)
			super.iNeedErase = REDRAW_CHECK;

		super.iPosX = (int)currentPathObject.fXPos / 100;
		super.iPosY = (int)currentPathObject.fYPos / 100;

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("moveImage = " + super.sName + ", iPosX = " + super.iPosX + ", iPosY = " + super.iPosY);

		/* If the object is not keypress driven, count the score step here;
		 * keypress driven objects count it in run. */

		if (!bKeypress && lsObject != null)
			nextScoreStep();

		return bRestarted;
	}

	/**
	 * The backward (up-the-screen) version of the moveImage method.
	 * @see #moveImage
	 */
	public int moveImageBackwards()
	{
		int iResult;

		currentPathObject.moveImageBack();

		if (REDRAW_YES != super.iNeedErase)
			super.iNeedErase = REDRAW_CHECK;

		bNeedRedraw = true;

		super.iPosX = (int)currentPathObject.fXPos / 100;
		super.iPosY = (int)currentPathObject.fYPos / 100;

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("moveImageBackwards = " + super.sName + ", iPosX = " + super.iPosX + ", iPosY = " + super.iPosY);

		// This always returns 0 and counts no score step. Unlike moveImage, it always requests a
		// redraw.
		iResult = 0;

		return iResult;
	}

	/**
	 * Sets the current speed point that a run call should be sure to step to.
	 */
	public void setSpeedPoint(int iCurrentSpeedPoint)
	{
		this.iCurrentSpeedPoint = iCurrentSpeedPoint;
	}

	/**
	 * This is only used for determining the region that needs to be erased after
	 * this image is moved.  If the scaleMovingImage is actually taking up some
	 * objects off the edge of the screen, this makes sure to erase the correct
	 * region.
	 */
	public Rectangle getLastImageRegion()
	{
		// The region is built from the extents saved by the last drawImage, so it covers where the
		// image was drawn, not where it is now.
		return new Rectangle(iXIndent + iLastXPos, iYIndent + iLastYPos, iLastEndX - iLastXPos, iLastEndY - iLastYPos);
	}

	/**
	 * If the lesson needs to know where the next object is going to be in order to 
	 * adjust the clipping rectangle right before the draw command is issued this
	 * method can be called to return that estimated region.
	 */
	public Rectangle getNextImageRegion()
	{
		// This uses the same offset and size arithmetic as drawImage. The two must stay in step or
		// the region will not match what is drawn.
		imageObject	ioItem = (imageObject)super.alImages.get(super.iImageIndex);

		int iStartX = ioItem.iScaledXOffset;
		iStartX = (int)(iStartX * (currentPathObject.fImageSize / 100.0));
		iStartX += super.iPosX;

		int iStartY = ioItem.iScaledYOffset;
		iStartY = (int)(iStartY * (currentPathObject.fImageSize / 100.0));
		iStartY += super.iPosY;

		int iEndX = ioItem.iScaledWidth;
		iEndX = (int)(iEndX * (currentPathObject.fImageSize / 100.0));
		iEndX += iStartX;

		int iEndY = ioItem.iScaledHeight;
		iEndY = (int)(iEndY * (currentPathObject.fImageSize / 100.0));
		iEndY += iStartY;

		return new Rectangle(iXIndent + iStartX, iYIndent + iStartY, iEndX - iStartX, iEndY - iStartY);
	}

	/**
	 * If this image has a scoreboard and that have already been set up, if the lesson
	 * intends on redrawing the scoreboard for this object, it will need to find the
	 * score board region to erase to.
	 * @param rNextRegion The value returned by getNextImageRegion.
	 * @see #getNextImageRegion
	 */
	public Rectangle getNextScoreRegion(Rectangle rNextRegion)
	{
		Rectangle rResult = null;

		// No region is returned when the sign has zero width or height. The +1 matches the size
		// filled in drawScoreInternal, and rNextRegion already holds the indents.
		if (0 != iSignW && 0 != iSignH)
			rResult = new Rectangle(rNextRegion.x + iSignX, rNextRegion.y + iSignY, iSignW + 1, iSignH + 1);

		return rResult;
	}

	/**
	 * When this image is drawn this local object will save off it's current position
	 *  so that this can be cleared/erased at a later point if needed.
	 */
	public Rectangle getLastScoreRegion()
	{
		Rectangle rResult = null;

		if (0 != iSignW && 0 != iSignH)
			rResult = new Rectangle(iXIndent + iLastScoreX, iYIndent + iLastScoreY, iSignW + 1, iSignH + 1);

		return rResult;
	}

	/** 
	 * See the comments for drawScore which uses this spefiic drawing
	 */
	private void drawScoreInternal(Graphics gScreen)
	{
		if (bHasScorePanel && bShowScorePanel)
		{
			int iScoreX = super.iPosX + iSignX;
			int iScoreY = super.iPosY + iSignY;

			/* Once set, no reason to compute this again for this particular size
			 * sign. */

			if (null == fiFitted)
			{
				// The font is fitted once to a box four fifths of the sign wide and two pixels
				// shorter than it, using the sample "9999", so up to four digits fit. It is kept
				// for later draws, so a later change to the sign size does not refit it.
				fiFitted = FontInfo.createScaledInfo(fiPlainFont, iScoreX, iScoreY,
								 iScoreX + (4 * iSignW / 5), iScoreY + iSignH - 2, "9999", gScreen);
			}

			// If no font could be fitted, the Graphics object's current font is used.
			if (null != fiFitted)
			{
				gScreen.setFont(fiFitted.fFont);
			}

			gScreen.setColor(cSignColour);
			gScreen.fillRect((iXIndent + iScoreX), (iYIndent + iScoreY), iSignW + 1, iSignH + 1);
			gScreen.setColor(cSignBorder);
			// The border is inset one pixel inside the filled area.
			gScreen.drawRect((iXIndent + iScoreX + 1), (iYIndent + iScoreY + 1), iSignW - 2, iSignH - 2);

			// These are saved so getLastScoreRegion can erase where the sign was drawn.
			iLastScoreX = iScoreX;
			iLastScoreY = iScoreY;

			// For a 50 by 30 sign, the text starts 10 pixels in and its baseline sits 23 pixels
			// down.
			int iScoreXPos = iXIndent + iScoreX + (iSignW / 5);
			int iScoreYPos = iYIndent + iScoreY + (2 * iSignH / 3) + 3;

			gScreen.drawString(Integer.toString(iScore), iScoreXPos, iScoreYPos);
		}
	}

	/**
	 * This call displays just the score board, using the preference parameters
	 * already set on object intantiation (for example, show it or not).
	 * @see #drawImage
	 */
	public void drawScore(Graphics gScreen)
	{
		if (super.bVisible)
		{
			imageObject	ioItem = (imageObject)super.alImages.get(super.iImageIndex);

			// The image is entirely off the left edge when its right edge is at or before 0.
			if ((super.iPosX + ioItem.iScaledWidth) <= 0)
				return;	/* Not even visible as it is to the 
							   far left of the screen. */

			Rectangle rSave = null;
			boolean bSetClip = false;

			int iScoreX1 = super.iPosX + iSignX;
			int iScoreY1 = super.iPosY + iSignY;
			int iScoreX2 = iScoreX1 + iSignW + 1;
			int iScoreY2 = iScoreY1 + iSignH + 1;
			// The clip is only replaced when the sign reaches past the lesson clip bounds. The
			// previous clip, which may be null, is restored afterwards.
			if ((iScoreX1 < lessonList.iClipX1) || (iScoreY1 < lessonList.iClipY1) ||
				(iScoreX2 > lessonList.iClipX2) || (iScoreY2 > lessonList.iClipY2))
			{
				rSave = gScreen.getClipBounds();
				bSetClip = true;
				gScreen.setClip(lessonList.getClipRegion());
			}

			drawScoreInternal(gScreen);

			if (bSetClip)
				gScreen.setClip(rSave);
		}
	}

	/**
	 * Each graphic object has the responsibility of drawing itself to the screen.
	 * This is helpful coupled with the fact that other objects like the lesson text
	 * need to be drawn on top of each graphic.  The graphic decides what image to
	 * draw based on the current indexes set up for that graphic.
	 * Due to the fact that this is dealing with an animated flashing character 
	 * instead of static text and a background fill color this function is 
	 * different than the other image objects included in this game.
	 * @param gScreen The pen to draw on the screen with.
	 */
	public void drawImage(Graphics gScreen)
	{
		if (super.bVisible)
		{
			imageObject	ioItem = (imageObject)super.alImages.get(super.iImageIndex);

			/* Skip drawing when it is not even visible as it is to the far
			 * left of the screen. */
			if ((super.iPosX + ioItem.iScaledWidth) > 0)
			{
				Rectangle rSave = null;
				boolean bSetClip = false;

				int iStartX = ioItem.iScaledXOffset;
				iStartX = (int)(iStartX * (currentPathObject.fImageSize / 100.0));
				iStartX += super.iPosX;

				int iStartY = ioItem.iScaledYOffset;
				iStartY = (int)(iStartY * (currentPathObject.fImageSize / 100.0));
				iStartY += super.iPosY;

				int iEndX = ioItem.iScaledWidth;
				iEndX = (int)(iEndX * (currentPathObject.fImageSize / 100.0));
				iEndX += iStartX;

				int iEndY = ioItem.iScaledHeight;
				iEndY = (int)(iEndY * (currentPathObject.fImageSize / 100.0));
				iEndY += iStartY;

				int iScoreX1 = super.iPosX + iSignX;
				int iScoreY1 = super.iPosY + iSignY;
				int iScoreX2 = iScoreX1 + iSignW + 1;
				int iScoreY2 = iScoreY1 + iSignH + 1;
				// The clip is replaced when either the image or the sign reaches past the lesson
				// clip bounds.
				if ((iStartX < lessonList.iClipX1) || (iStartY < lessonList.iClipY1) ||
					(iEndX > lessonList.iClipX2) || (iEndY > lessonList.iClipY2) ||
					(iScoreX1 < lessonList.iClipX1) || (iScoreY1 < lessonList.iClipY1) ||
					(iScoreX2 > lessonList.iClipX2) || (iScoreY2 > lessonList.iClipY2))
				{
					rSave = gScreen.getClipBounds();
					bSetClip = true;
					gScreen.setClip(lessonList.getClipRegion());
				}

				/* Puts the actual picture on the screen */
				gScreen.drawImage(ioItem.iImage, iXIndent + iStartX, iYIndent + iStartY,
								  iXIndent + iEndX, iYIndent + iEndY, 0, 0,
								  ioItem.getWidth(), ioItem.getHeight(), null);

				// The drawn extents are saved for getLastImageRegion.
				iLastXPos = iStartX;
				iLastYPos = iStartY;
				iLastEndX = iEndX;
				iLastEndY = iEndY;

				/* Draw any text attached to this image. */
				if (null != itObject)
					itObject.drawText(gScreen, super.iPosX, super.iPosY, 
						       (super.fCurrentScale * currentPathObject.fImageSize) / 100, null);

				drawScoreInternal(gScreen);

				if (bSetClip)
					gScreen.setClip(rSave);
			}
		}

		// The erase and redraw flags are cleared even when nothing was drawn.
		super.iNeedErase = REDRAW_NO;
		bNeedRedraw = false;
	}

	/**
	 * Not supported for moving objects.
	 * @param gScreen The pen to draw on.
	 * @param rRegion The region to draw on.
	 */
	public void drawImageRegion(Graphics gScreen, Rectangle rRegion)
	{
		// This always throws, whatever the arguments.
		throw new RuntimeException("drawImageRegion invalid for moving objects.");
	}

	/**
	 * Advance to the next image and, when not called for the interval timer,
	 * move the image along its path.
	 */
	public void nextImage(boolean bInterval)
	{
		super.nextImage(bInterval);

		if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
			TQDebug.TQLogger.info("nextImage = " + super.sName);

		// Interval calls only change the frame; the path move happens on other calls. When the
		// move restarts the path with CHANGE_ONRESTART, the next image in the list is used, wrapping
		// to 0.
		if (!bInterval && moveImage())
		{
			if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
				TQDebug.TQLogger.info("movedImage = true, iChange = " + super.iChange);

			if (CHANGE_ONRESTART == super.iChange)
			{
				if (super.iImageIndex + 1 >= super.alImages.size())
					super.iImageIndex = 0;
				else
					super.iImageIndex++;
			}
		}
	}

	/**
	 * Complete a routine time slice and indicate whether this image is now finished
	 * in this step or not.  As this particullar object "cycles" through it's list
	 * and takes on different images on different times in the path, this call must
	 * override it's parent to cycle through these images ever time the animation
	 * moves to the next step in it's path animation.
	 * @return 0 if the image is active and with more time to live or 1 if this
	 *         run of the animation is done.
	 */
	public int run(boolean bHadKeypress)
	{
		int iResult = 0;

		/* Stay put and wait for keypress call only. */

		if (bHoldPosition)
		{
			// While held, calls without a keypress do nothing. The first keypress clears the hold,
			// and that call goes on normally.
			if (false == bHadKeypress)
				return 0;

			bHoldPosition = false;
		}

		/* When this object is driven by keypresses, the scoreboard of this
		 * object, if any, gets updated here. */

		if (bKeypress && bHadKeypress && null != lsObject)
		{
			// The step is counted before any wait handling, so a keypress during the wait still
			// counts.
			nextScoreStep();
		}

		if (super.bInWait)
		{
			iResult = super.run(bHadKeypress);

			if (1 == iResult)
			{
				if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
					TQDebug.TQLogger.info("run " + super.sName + " = FINISHED");

				return iResult;
			}
		}
		else
		{
			super.run(bHadKeypress);
		}

		if (currentPathObject.isLastMove())
		{
			if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
				TQDebug.TQLogger.info("run isLastMove " + super.sName);

			// Auto-advance starts the next path from point 0, rescales it to the current scale and
			// returns at once without waiting. The last path in the list never advances.
			if (currentPathObject.bAutoNext && iPathNumber + 1 < alPathObjects.size())
			{
				iPathNumber++;

				currentPathObject = (imagePathObject)alPathObjects.get(iPathNumber);
				currentPathObject.setStartPoint(0);
				currentPathObject.imageScale(super.fCurrentScale);
				currentPathObject.start();
				super.iPosX = (int)currentPathObject.fXPos / 100;
				super.iPosY = (int)currentPathObject.fYPos / 100;

				return 0;
			}
			else if (0 == super.iWait)
			{	
				if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
					TQDebug.TQLogger.info("Wait = " + super.sName + " is finished.");

				return 1;
			}
			else if (false == bInWait)
			{
				// The wait is entered only once. Interval-driven objects count their final score
				// step here, and the image is snapped to the path's last position and redrawn.
				bInWait = true;

				if (sLogScalerName != null && sLogScalerName.equalsIgnoreCase(super.sName))
					TQDebug.TQLogger.info("Entering wait for " + super.sName);

				if (!bKeypress && lsObject != null)
					nextScoreStep();

				/* Can't go anywhere else from here, as far as the lesson is concern 
				 * this guy is hanging out at this point on the screen */
				currentPathObject.lastImagePos();
				super.iPosX = (int)currentPathObject.fXPos / 100;
				super.iPosY = (int)currentPathObject.fYPos / 100;

				bNeedRedraw = true;
			}
		}

		return 0;
	}
}
