package tq.utils;

/**
 * Base of every image, sound and animation object. The counters count down from their base values
 * once applyTimeSlice has turned the millisecond values into time slices.
 */
public class BaseObject
{
	/**
	 * Screen offset of the 640x480 design area, set by the panel.
	 */
	public static int iXIndent, iYIndent;

	public String sName;

	protected int iRunTimes, iRunTimesCounter;

	protected int iDuration, iDurationCounter;

	protected int iDelay, iDelayCounter;

	protected int iNKeys, iNKeysCounter;

	protected int iWait, iWaitCounter;

	protected int iInterval, iIntervalCounter;

	protected boolean bKeypress;

	protected boolean bNeedRedraw;

	public BaseObject()
	{
	}

	public String getName()
	{
		return sName;
	}

	/**
	 * Puts every counter back to its base value.
	 */
	public boolean reset()
	{
		iRunTimesCounter = iRunTimes;
		iDurationCounter = iDuration;
		iDelayCounter = iDelay;
		iNKeysCounter = iNKeys;
		iWaitCounter = iWait;
		iIntervalCounter = 0;
		return true;
	}

	/**
	 * 0 means the object is running.
	 */
	public int start()
	{
		return 0;
	}

	public void stop()
	{
	}

	/**
	 * 1 means finished.
	 */
	public int run(boolean bHadKeypress)
	{
		return 1;
	}

	/**
	 * Reading the flag clears it.
	 */
	public boolean needRedraw()
	{
		boolean bResult = bNeedRedraw;
		bNeedRedraw = false;
		return bResult;
	}

	public void PauseResume(boolean bPause)
	{
	}

	/**
	 * Turns the millisecond values into the nearest whole number of time slices. Negative values
	 * such as the -1 that holds an image stay as they are.
	 */
	public void applyTimeSlice(int iTimeSlice)
	{
		iDuration = toSlices(iDuration, iTimeSlice);
		iDurationCounter = toSlices(iDurationCounter, iTimeSlice);
		iDelay = toSlices(iDelay, iTimeSlice);
		iDelayCounter = toSlices(iDelayCounter, iTimeSlice);
		iWait = toSlices(iWait, iTimeSlice);
		iWaitCounter = toSlices(iWaitCounter, iTimeSlice);
		iInterval = toSlices(iInterval, iTimeSlice);
	}

	private static int toSlices(int iValue, int iTimeSlice)
	{
		if(0 > iValue) {return iValue;}
		return (iValue + iTimeSlice/2) / iTimeSlice;
	}

	/**
	 * Takes the interval of the list the object is added to.
	 */
	public void setDefaults(int iInterval)
	{
		this.iInterval = iInterval;
		iIntervalCounter = 0;
	}

	/**
	 * Replaces the interval and returns the one it had.
	 */
	public int resetDefault(int iInterval)
	{
		int iOldInterval = this.iInterval;
		setDefaults(iInterval);
		return iOldInterval;
	}
}
