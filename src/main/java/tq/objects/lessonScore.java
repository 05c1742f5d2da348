/*
 * Keeps score in a race between two moving images, smKewala and smChallenger, by recording which
 * one reaches the half-way and the finish check points first. start registers this object with
 * both images, sets the challenger's speed and fills the score display. checkPoint receives the
 * image that reached a point, claims that point for the first arrival, sets the score that
 * getScore hands out once, and may start the score-up audio. run plays that audio while it is
 * running, and it reports completion only after the finish point has been claimed. reset clears
 * the per-race state; the static bKewalaWon and iLastKPM are shared by all instances.
 */
package tq.objects;

import java.util.ArrayList;

import tq.utils.ConfigFile;
import tq.utils.TQDebug;

public class lessonScore extends BaseLessonObject {

   /**
    * Static, so one setting applies to every scoreboard; set by loadDebugPreferences, and every
    * log call in this class checks it first.
    */
   private	static	boolean			bLogScoring			= false;
			/**
			 * Passed to the challenger's adjustChallengerSpeed in start; this class only reads it.
			 */
			public	static	int		iLastKPM;

   			/**
   			 * Both times are taken when a point is first claimed, and are used only to log how
   			 * much later the other image arrived.
   			 */
   			private 		long	lHalfWayTime;
   			private 		long	lFinishTime;
			public			int		iAction;
   			private			scaledMovingImage	smKewala;
   			private			scaledMovingImage 	smChallenger;
   			private 		imageList		ilScoreObject;
   			private		 	audioList		alScoreUp;
   			/**
   			 * iScore1 is awarded when Kewala claims the half-way point and iScore2 when it claims
   			 * the finish; iCurrentScore holds the award until getScore collects it.
   			 */
   			private 		int				iScore1;
   			private 		int				iScore2;
   			private			int				iCurrentScore;

   			/**
   			 * Holds the image that claimed each point first; null means the point is still open,
   			 * and a non-null smFinished lets run report a result.
   			 */
   			private 		scaledMovingImage	smHalfWay;
   			private 		scaledMovingImage	smFinished;
   			private			boolean			bScoreUpRunning;
			/**
			 * Static, so it is shared by every instance; it is cleared in both start and reset and
			 * set only when Kewala claims the finish.
			 */
			public static	boolean 		bKewalaWon	= false;

   public lessonScore(String theValue, 
						int theAction,
						scaledMovingImage theKewala,
						scaledMovingImage theChallenger,
						int theScore1,
						int theScore2,
		   				imageList the_im_Scores,
		   				audioList the_al_ScoreUp) {

   	super(theValue, false);
   	iAction				= theAction;
   	smKewala			= theKewala;
   	smChallenger		= theChallenger;
   	iScore1				= theScore1;
	iScore2				= theScore2;
	ilScoreObject		= the_im_Scores;
	alScoreUp			= the_al_ScoreUp;

   	// Action 2 puts the scoreboard in the foreground.
   	if (2 == iAction) {
   		bForeground = true;
   	}
	} // lessonScore

  public  static void loadDebugPreferences(ConfigFile theSettings,
  												boolean theDebugAll) {

		// With debugAll on, logging is forced on; otherwise the "lesson.scoreboard" key decides,
		// matched case-insensitively against "true", and a missing key leaves the flag as it was.
		if (theDebugAll) {

			bLogScoring = true;

		} else {

			String aKey = "lesson.scoreboard";

			String aTemp = theSettings.getString(aKey);

			if (null != aTemp) {

				bLogScoring = (aTemp.equalsIgnoreCase("true"));

			}

		}

	}

  	public int getScore() {

   		int aResult = iCurrentScore;

  		// The score is handed out once, so a second call returns 0 until another check point
  		// awards points.
  		iCurrentScore = 0;

   		return aResult;

  	}

  	public void finishedChallenge() {

   		if (null != smKewala) {

   			smKewala.finishedChallenge();

   		}

  	}

  public boolean reset() {

		if (bLogScoring) {
			TQDebug.TQLogger.info("Scoreboard reset!");
		}

		boolean aResult = super.reset();

		iCurrentScore	= 0;
		smHalfWay		= null;
		smFinished		= null;
		bKewalaWon		= false;
		bScoreUpRunning	= false;

		return aResult;

   } // reset


public int start()
{

  	if (bLogScoring)
  	{
		TQDebug.TQLogger.info("Scoreboard starting!");
  	}

	bKewalaWon	= false;

	if (null != smKewala)
  	{
  		smKewala.addScoreNotification(this);
  	}

	if (null != smChallenger)
  	{
  		smChallenger.addScoreNotification(this);
  		smChallenger.adjustChallengerSpeed(iLastKPM);
  	}

	if (null != ilScoreObject)
  	{

  		// Shows both prizes at the start, e.g. scores 10 and 20 give the lines "10" and "20".
  		ArrayList		aScoreArray = new ArrayList(2);

		String			aScore1	= Integer.toString(this.iScore1);
		String			aScore2	= Integer.toString(this.iScore2);

		aScoreArray.add(aScore1);
		aScoreArray.add(aScore2);

  		ilScoreObject.matchTextLines(aScoreArray);

  	}

  	return 0;

}  // start

  	/**
  	 * Returns 0 while the finish is open; after that it returns 1 unless the score-up audio is
  	 * still playing, in which case it passes on that audio's own result, e.g. 0 keeps the lesson
  	 * waiting until the sound ends.
  	 */
  	public int run(boolean keyPress) {

		int aResult = 1;

		if (bScoreUpRunning) {

			aResult = alScoreUp.run(keyPress);

			if (1 == aResult) {

				if (bLogScoring) {
					TQDebug.TQLogger.info("Finished ScoreUp Object " +
										alScoreUp.getName());
				}

				bScoreUpRunning = false;

				alScoreUp.stop();

			} //if (1 == aResult)

		} //if (bScoreUpRunning)

		if (null != smFinished) {

			return aResult;

		}

   		return 0;

  	} // run

  	public void checkPoint(scaledMovingImage theCheckPointObject,
  						   boolean bIsHalfWay) {
  						   	
		boolean bStartScoreUp	= false;
		boolean bUpdateScores	= false;

		// Only the first half-way arrival claims the point; any later arrival falls through to the
		// logging branch.
		if (bIsHalfWay && (null == smHalfWay)) {

			smHalfWay = theCheckPointObject;

			bUpdateScores	= true;			

			lHalfWayTime = System.currentTimeMillis();

			if (theCheckPointObject == smKewala) {

				if (bLogScoring) {

					TQDebug.TQLogger.info("Kewala made half way check point first!");

				}

				bStartScoreUp = true;
						
				// Only Kewala earns points; if the challenger arrives first, the display is still
				// updated but nothing is scored.
				iCurrentScore	= iScore1;

			}



		} else if ((!(bIsHalfWay)) && (null == smFinished)) {
			
			smFinished = theCheckPointObject;

			bUpdateScores	= true;			

			lFinishTime = System.currentTimeMillis();


			if (theCheckPointObject == smKewala) {

				if (bLogScoring) {

					TQDebug.TQLogger.info("Kewala made finish check point first!");

				}

				bKewalaWon		= true;				
				bStartScoreUp 	= true;
				iCurrentScore	= iScore2;		

			}

		} else if (bLogScoring) {

			// Late arrivals are only logged, with the delay measured from the first arrival's
			// timestamp.
			if (bIsHalfWay) {

				long aDelay = System.currentTimeMillis() - lHalfWayTime;

				if (theCheckPointObject == smKewala) {

					TQDebug.TQLogger.info(
						"Kewala made half way check point " +
						Long.toString(aDelay) + 
						"mSec too late");

				} else {

					TQDebug.TQLogger.info(
						"Challenger made half way check point " +
						Long.toString(aDelay) + 
						"mSec too late");

				}

			} else {
				
				long aDelay = System.currentTimeMillis() - lFinishTime;

				if (theCheckPointObject == smKewala) {

					TQDebug.TQLogger.info(
						"Kewala made finish check point " +
						Long.toString(aDelay) + 
						"mSec too late");

				} else {

					TQDebug.TQLogger.info(
						"Challenger made finish check point " +
						Long.toString(aDelay) + 
						"mSec too late");

				}

			}

		} //if (bIsHalfWay)
  							   	
		// After a claim, the first line is blanked; the second line keeps showing iScore2 after
		// the half-way point and is blanked after the finish, so only the prize still open stays
		// visible.
		if ((bUpdateScores) && (null != ilScoreObject)) {
		
  			ArrayList		aScoreArray = new ArrayList(2);

			String			aScore2	= Integer.toString(this.iScore2);
			
			aScoreArray.add(" ");

			if (bIsHalfWay) {
			
				aScoreArray.add(aScore2);
			
			} else {
			
				aScoreArray.add(" ");
			
			}

  			ilScoreObject.matchTextLines(aScoreArray);
  			
  			bNeedFullRedraw = true;
   			bNeedRedraw		= true;
			
		}
  							   	
  	// The score-up audio is not restarted while it is already playing, and it is skipped when no
  	// audio list was given.
  	if ((bStartScoreUp) && (!(bScoreUpRunning)) && (null != alScoreUp)) {
  	
  		alScoreUp.start();

		bScoreUpRunning = true;
			
		if (bLogScoring) {
			
			TQDebug.TQLogger.info("Started ScoreUp Object " +
								alScoreUp.getName());
			
  		}
  	
  	} //if ((bStartScoreUp) && (!(bScoreUpRunning)) && (null != alScoreUp))
  		
  } //checkPoint

  public void stop()
  {

  	if (null != alScoreUp) {
  	
  		alScoreUp.stop();
  	
  	}

   	// Cleared after stopping the audio so that run no longer steps it.
   	this.bScoreUpRunning = false;

   	super.stop();

  }  // stop

} // end of lessonScore class
