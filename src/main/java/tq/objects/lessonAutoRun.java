package tq.objects;

import tq.utils.TQDebug;

/**
 * Auto Run setup information
 * the current settings are static, each instance keeps the values
 * for its own setup
 */

public class lessonAutoRun extends BaseLessonObject
{
	
	/** Auto Run at setting FAST */
       public static final int AUTORUN_FAST = 2;
       /** Auto Run at setting MEDIUM */
       public static final int AUTORUN_MEDIUM = 4;
       /** Auto Run at setting SLOW */
       public static final int AUTORUN_SLOW = 10;
       /** Auto Run at setting VSLOW, the slowest possible */
       public static final int AUTORUN_VSLOW = 20;
       
       /** Is Auto Run on */
       public static boolean bAutoRun = false;
       /** Auto Run speed */
       public static int iAutoRunSpeed = AUTORUN_MEDIUM;
       /** Auto Run accuracy */
       public static int iAutoRunAccuracy = 100;
       /** bSpeedTest - Is Speed test on */
       public static boolean bSpeedTest = false;
       /** bSkillEvaluator - Is Skill Evaluator on */
       public static boolean bSkillEvaluator = false;       
       /** Is Auto Run on in the properties */
       public static boolean bPropertiesAutoRun = false;
       /** Auto Run speed in properties */
       public static int iPropertiesSpeed = AUTORUN_MEDIUM;
       /** Auto Run accuracy in properties */
       public static int iPropertiesAccuracy = 100;
       /** Is Speed test on in properties */
       public static boolean bLessonSpeedTest = false;
       /** Is Skill Evaluator on in properties */
       public static boolean bLessonSkillEvaluator = false;

	/** The current Auto Run speed - See the speed constants (ie AUTORUN_FAST) for values */
	private int iSpeed;
	/** The current Auto Run accuracy - Integer in the range 0 to 100 */
	private int iAccuracy;        
	/** Current lesson type, true for a speed test */
	private boolean bLessonType;

	/**
	*  this represents a setup instruction for the auto run details for this test
	**/
	public lessonAutoRun 
	(	int iSpeed,
		int iAccuracy,
		boolean bLessonType
	)
	{
		// Setup instructions carry no display text.
		super("");
		this.iSpeed = iSpeed;
		this.iAccuracy = iAccuracy;
		this.bLessonType = bLessonType;
		return;
	}


	/**
	 * Restores the shared settings from the properties copies, undoing any per-lesson values set
	 * by loadValues.
	 */
	public static void loadDefaultValues()
	{
	// Initialise variables using ones defined in Properties file
		iAutoRunSpeed = iPropertiesSpeed;
		iAutoRunAccuracy = iPropertiesAccuracy;
		bAutoRun = bPropertiesAutoRun;
		bSpeedTest = bLessonSpeedTest;
		bSkillEvaluator = bLessonSkillEvaluator;
	}
	
	/**
	 * Overrides the shared settings for this lesson and forces auto run on; bSkillEvaluator is
	 * left unchanged.
	 */
	public void loadValues()
	{
			// always turn it on for this lesson
			iAutoRunSpeed = iSpeed;
			iAutoRunAccuracy = iAccuracy;
			bAutoRun = true;
			bSpeedTest = bLessonType;
	return;
	}


	
	/**
	 * Matching ignores case; an unrecognised name gives 0. sSpeed must not be null.
	 */
	public static int convertSpeed(String sSpeed)
	{
		int iRunSpeed = 0;
			if (sSpeed.equalsIgnoreCase("fast"))
			{
				iRunSpeed = AUTORUN_FAST;
			}
			else if (sSpeed.equalsIgnoreCase("medium"))
			{
				iRunSpeed  = AUTORUN_MEDIUM;
			}
			else if (sSpeed.equalsIgnoreCase("slow"))
			{
				iRunSpeed  = AUTORUN_SLOW;
			}
			else if (sSpeed.equalsIgnoreCase("vslow"))
			{
				iRunSpeed = AUTORUN_VSLOW;
			}
	return (iRunSpeed);
	}

	/**
	 * A null value gives 100, while non-numeric text makes parseInt throw NumberFormatException.
	 */
	public static int convertAccuracy(String sAccuracy)
	{
		int iRunAccuracy = 100;
		
			if (null != sAccuracy)
			{
				iRunAccuracy = Integer.parseInt(sAccuracy);
			}
			// out of range values fall back to 100
			if ((0 > iRunAccuracy) || (100 < iRunAccuracy))
			{
				TQDebug.TQLogger.warning("Accuracy must be in the range 1-100, " + sAccuracy + 
				"(" + iAutoRunAccuracy + ") is invalid.");
				iRunAccuracy = 100;
			}
	return (iRunAccuracy);
	}

	/**
	 * Only "speed", in any case, gives true; null or any other value gives false.
	 */
	public static boolean convertLessonType(String sLessonType)
	{
		boolean bLessonType = false;

			// speed or endurance - if this isn't given
			// just assume it's endurance
			if (null != sLessonType)
			{
				bLessonType =  sLessonType.equalsIgnoreCase("speed");
			}
	return (bLessonType);
	}


}
