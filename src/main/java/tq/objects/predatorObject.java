package tq.objects;

import tq.utils.BaseObject;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

/**
 * Runs a predator sequence by driving child objects by their index in alObjects. Entry 0 is a
 * scaledMovingImage walked along paths 0, 1, 2, then flee path 3. Entries 1 and 2 are the bite
 * images. Entries 3, 4, 5, 6 and 7 are the alert, bite, escaped, lose-score and predator-ahead
 * audio. Only entry 7 is null-checked, in start(); the others are used unchecked.
 */
public class predatorObject extends animationObjectBase
{
	private static boolean bLogPredator;

	private int iScore;
	private int iCurrentScore;

	private boolean bPredatorAlert1Running  = false;
	private boolean bPredatorAlert2Running = false;
	private boolean bPredatorRunning = false;
	private boolean bPredatorFleeing = false;

	private boolean bStartBiteImageRunning = false;
	private boolean bBiteImageRunning = false;

	private boolean bPredatorAheadRunning = false;
	private boolean bAlertRunning = false;
	private boolean bBiteAudioRunning = false;

	private boolean bLoseScoreAudioRunning = false;

	private boolean bEscapedRunning = false;

	private boolean bFinishedLine   = false;
	private boolean bFailedLine     = false;

	private lessonList pLesson;

	private String sKewala;
	private String sKewalaChased;
	private String sKewalaBitten;

	private BaseObject boKewala;
	private BaseObject boKewalaChased;
	private BaseObject boKewalaBitten;

	private boolean bStoppedKewala;

	public predatorObject ( int iType, String sAnimationName,
							int iRunTimes, int iDuration, int iDelay, int iNKeys, int iWait, int iNoKeypress, int iRandom,
							int iScore )
	{
		// What we actually pass on to the base class is all that changes, really
		super ( 1, sAnimationName,
				iRunTimes, iDuration, iDelay, iNKeys, iWait, iNoKeypress, iRandom, false );

		this.iScore = iScore;
	}

	public static void loadDebugPreferences ( ConfigFile cfFile, boolean bLogAll )
	{
		// bLogAll overrides the config. Without it, a missing key keeps the previous setting, and
		// any value other than "true" (any case) turns logging off.
		if ( bLogAll ){ bLogPredator = true; } else {
			String sTemp;

			sTemp = cfFile.getString ( "lesson.predator" );
			if ( sTemp != null ){ bLogPredator = sTemp.equalsIgnoreCase ("true"); }
		}
	}

	public void setKewalas ( String sKewala, String sKewalaChased, String sKewalaBitten )
	{
		this.sKewala = sKewala;
		this.sKewalaChased = sKewalaChased;
		this.sKewalaBitten = sKewalaBitten;
	}

	/**
	 * Must follow setKewalas and come before start(), finishedLine() or stop(), which use these
	 * objects unchecked. Throws if any name is not found. One object may serve several roles,
	 * which is why later code compares them by identity.
	 */
	public void fixUpKewalas ( animationList alList )
	{
		boKewala = alList.findObject ( sKewala );
		if ( boKewala == null ){ throw new RuntimeException ( "Unable to find Kewala animation " + sKewala ); }
		boKewalaChased = alList.findObject ( sKewalaChased );
		if ( boKewalaChased == null ){ throw new RuntimeException ( "Unable to find KewalaChased animation " + sKewalaChased ); }
		boKewalaBitten = alList.findObject ( sKewalaBitten );
		if ( boKewalaBitten == null ){ throw new RuntimeException ( "Unable to find KewalaBitten animation " + sKewalaBitten ); }
	}

	public void setLessonList ( lessonList pLesson )
	{
		this.pLesson = pLesson;
	}


	public int getScore ( )
	{
		// Read-and-clear: a second call returns 0 until Kewala is caught again.
		int iResult = iCurrentScore;
		iCurrentScore = 0;

		return ( iResult );
	}

	public void finishedLine ( )
	{
		bFinishedLine = true;

		// While the predator is running, Kewala is still running her chased/bitten animation - so switch back to the default one here
		if ( boKewalaChased != boKewala || boKewalaBitten != boKewala )
		{
			boKewalaChased.stop ();
			boKewalaBitten.stop ();

			boKewala.start ();
		}

		// Dont want to mess about with these animations again looking for them, or stopping them yet again
		bStoppedKewala = true;

		if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished line!" ); }
	}


	public boolean reset ()
	{
		if ( bLogPredator ){ TQDebug.TQLogger.info ( "Predator reset!" ); }

		// Ok first up do all the reset things in the base class
		boolean bResult = super.reset ();

		// Then reset anything specific to this class
		bPredatorAlert1Running  = false;
		bPredatorAlert2Running = false;
		bPredatorRunning = false;
		bPredatorFleeing = false;
		bStartBiteImageRunning = false;
		bLoseScoreAudioRunning = false;
		bBiteImageRunning = false;
		bPredatorAheadRunning = false;
		bAlertRunning = false;
		bBiteAudioRunning = false;
		bEscapedRunning = false;

		bFinishedLine = false;
		bFailedLine   = false;

		bStoppedKewala = false;

		// Score
		iCurrentScore = 0;

		return ( bResult );
	}


	public int start ()
	{
		if ( bLogPredator ){ TQDebug.TQLogger.info ( "Predator starting!" ); }

		// Reset will, funnily enough, reset stuff
		reset ();

		// Now start playing the audio describing the predator
		BaseObject boObject;

		boObject = (BaseObject) alObjects.get (7);
		if ( boObject != null )
		{
			boObject.start ();
			bPredatorAheadRunning = true;
			if ( bLogPredator ){ TQDebug.TQLogger.info ( "Started Object 7 " + boObject.getName () ); }
		}

		// Ok, now start the predator alert
		boObject = (BaseObject) alObjects.get (3);
		boObject.start ();
		bAlertRunning = true;
		if ( bLogPredator ){ TQDebug.TQLogger.info ( "Started Object 3 " + boObject.getName () ); }

		// And the first section of the path
		scaledMovingImage smObject = ( scaledMovingImage ) alObjects.get ( 0 );

		smObject.reset ();

		// The boolean passed with the path number is true for the preset paths and false only for
		// the hand-built flee path.
		smObject.setPathNumber (0, true);
		smObject.start ();
		bPredatorAlert1Running = true;

		if ( bLogPredator ){ TQDebug.TQLogger.info ( "Started Object 0 " + boObject.getName () + " on Path " + "0" ); }

		// Kewala switches to her chased animation; finishedLine(), a catch or the end of run()
		// switch her back.
		boKewala.stop ();
		boKewalaChased.start ();

		bStoppedKewala = false;

		return ( 0 );
	}

	public int run ( boolean bHadKeypress )
	{
		// Both results start at 1, so a track with nothing running counts as finished. Run returns
		// 1 only when the audio and image tracks are both done.
		int iResult = 1;
		int iAudioResult = 1;
		BaseObject boObject;

		// Speak the 'predator is near' first - on top of the alert image
		if ( bPredatorAheadRunning || bAlertRunning )
		{
			if ( bPredatorAheadRunning )
			{
				boObject = (BaseObject) alObjects.get (7);

				iAudioResult = boObject.run ( bHadKeypress );

				if ( 1 == iAudioResult )
				{
					bPredatorAheadRunning = false;
					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 7 " + boObject.getName () ); }
				}
			}

			if ( bAlertRunning )
			{
				boObject = (BaseObject) alObjects.get (3);

				iAudioResult = boObject.run ( bHadKeypress );

				if ( 1 == iAudioResult )
				{
					bAlertRunning = false;

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 3 " + boObject.getName () ); }
				}
			}

		} else if ( bBiteAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (4);
			iAudioResult = boObject.run ( bHadKeypress );
			if ( 1 == iAudioResult )
			{
				bBiteAudioRunning = false;
				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 4 " + boObject.getName () ); }
			}
		} else if ( bEscapedRunning )
		{
			boObject = (BaseObject) alObjects.get (5);
			iAudioResult = boObject.run ( bHadKeypress );
			if ( 1 == iAudioResult )
			{
				bEscapedRunning = false;
				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 5 " + boObject.getName () ); }
			}
		}

		// Now run whichever image stage is active
		if ( bPredatorAlert1Running )
		{
			boObject = (BaseObject) alObjects.get (0);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			if ( 1 == iResult )
			{
				boObject.reset ();

				if ( boObject instanceof scaledMovingImage )
				{
					scaledMovingImage smObject = ( scaledMovingImage ) boObject;

					smObject.setPathNumber (1, true);

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 0 " + boObject.getName () + " Path 0, started Path 1" ); }
				}

				boObject.start ();
				bPredatorAlert1Running = false;

				bPredatorAlert2Running = true;
				iResult = 0;
			}
		} else if ( bPredatorAlert2Running )
		{
			boObject = (BaseObject) alObjects.get (0);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			if ( 1 == iResult )
			{
				// Returning here skips the Kewala restore at the end of run(); finishedLine() has
				// already done it.
				if ( bFinishedLine )
				{
					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 0 " + boObject.getName () + " as line is finished" ); }
					boObject.stop ();
					return ( 1 );
				}

				boObject.reset ();

				if ( boObject instanceof scaledMovingImage )
				{
					scaledMovingImage smObject = ( scaledMovingImage ) boObject;

					smObject.setPathNumber (2, true);

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 0 " + boObject.getName () + " Path 1, started Path 2" ); }
				}

				boObject.start ();
				bPredatorAlert2Running = false;

				bPredatorRunning = true;
				iResult = 0;
			}
		} else if ( bPredatorRunning )
		{
			boObject = (BaseObject) alObjects.get (0);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			// The line was finished, so send the predator off along the flee path
			if ( bFinishedLine )
			{
				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finished Object 0 " + boObject.getName () + " Path 2 as line is finished" ); }
				bFinishedLine = false;

				// Inside this branch bPredatorRunning is always true, so this block always runs
				// when the line is finished.
				if ( bPredatorAlert1Running || bPredatorAlert2Running || bPredatorRunning )
				{
					scaledMovingImage smObject = ( scaledMovingImage ) alObjects.get ( 0 );

					// Remember the current unscaled position
					int iOldPosX = (int) ( smObject.iPosX / smObject.fCurrentScale );
					int iOldPosY = (int) ( smObject.iPosY / smObject.fCurrentScale );

					// Reset comes before setPathNumber, and changeStart comes before computePath,
					// which comes before pathScale. Otherwise the new start point would be lost or
					// left unscaled.
					smObject.reset ();

					// Have to manually create a path between the current position and the flee path
					smObject.setPathNumber ( 3, false );

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 0 " + boObject.getName () + " Path 3" ); }

					// Hack in the position we used to be at
					imagePathObject ipObject = smObject.currentPathObject;
					imagePathPoint ipStart = ( imagePathPoint ) ipObject.alPoints.get ( 0 );
					ipStart.changeStart ( iOldPosX, iOldPosY );

					// Now recalculate for the new path
					ipObject.computePath ();

					// Scale it for the current scale
					smObject.pathScale ();
				
					// And start it
					smObject.start ();

					bPredatorAlert1Running = false;
					bPredatorAlert2Running = false;
					bPredatorRunning = false;

					bPredatorFleeing = true;
					iResult = 0;
				}

				// The escaped audio only plays if neither the ahead nor the alert audio is still
				// speaking. Since bFinishedLine was cleared above, it is not retried later in this
				// run.
				if ( !bPredatorAheadRunning && !bAlertRunning )
				{
					// Play that we have successfully escaped!
					boObject = (BaseObject) alObjects.get (5);
					boObject.reset ();
					boObject.start ();

					// Holding iAudioResult at 0 stops the run ending on this same call.
					iAudioResult = 0;
					bEscapedRunning = true;

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 5 " + boObject.getName () ); }
				}
			}
			else if ( 1 == iResult )
			{
				bFailedLine = true;

				// The score is assigned, not added, so one catch always yields exactly iScore
				// until getScore() clears it.
				iCurrentScore = iScore;

				bPredatorRunning = false;

				boObject.stop ();

				// Kewala was caught - switch to the bitten animation
				boKewalaChased.stop ();
				boKewalaBitten.start ();

				// Patch over anything else that was running, so the bite audio runs next
				if ( bPredatorAheadRunning )
				{
					boObject = (BaseObject) alObjects.get (7);
					boObject.stop ();
					bPredatorAheadRunning = false;

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 7 " + boObject.getName () + " as Kewala was caught" ); }
				}
				if ( bAlertRunning )
				{
					boObject = (BaseObject) alObjects.get (3);
					boObject.stop ();
					bAlertRunning = false;

					if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 1 " + boObject.getName () + " as Kewala was caught" ); }
				}

				// Start the bite image and the bite audio
				boObject = (BaseObject) alObjects.get (1);
				boObject.reset ();
				boObject.start ();
				bStartBiteImageRunning = true;

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 1 " + boObject.getName () ); }

				boObject = (BaseObject) alObjects.get (4);
				boObject.reset ();
				boObject.start ();

				bBiteAudioRunning = true;
				iAudioResult = 0;

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 4 " + boObject.getName () ); }

				iResult = 0;
			}
		}
		else if ( bStartBiteImageRunning )
		{
			boObject = (BaseObject) alObjects.get (1);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			if ( 1 == iResult )
			{
				bStartBiteImageRunning = false;

				boObject.stop ();

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 1 " + boObject.getName () ); }

				// Run the fullscreen one of the bite
				boObject = (BaseObject) alObjects.get (2);
				boObject.reset ();
				boObject.start ();
				bBiteImageRunning = true;

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 2 " + boObject.getName () ); }
								
				iResult = 0;
			}
		}
		else if ( bBiteImageRunning )
		{
			boObject = (BaseObject) alObjects.get (2);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			if ( 1 == iResult )
			{
				bBiteImageRunning = false;

				boObject.stop ();

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 2 " + boObject.getName () ); }

				// pLesson is optional; without it no full-screen redraw is requested after the
				// full-screen bite image.
				if ( pLesson != null )
				{
					pLesson.setFullScreenRedraw ( true );
				}

				// And start Kewala running her default hopping animation
				if ( boKewalaBitten != boKewala )
				{
					boKewalaBitten.stop ();

					boKewala.start ();

					bStoppedKewala = true;
				}

				boObject = (BaseObject) alObjects.get (6);
				boObject.reset ();
				boObject.start ();

				bLoseScoreAudioRunning = true;
				iAudioResult = 0;

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Starting Object 6 " + boObject.getName () ); }

				iResult = 0;
			}
		} else if ( bLoseScoreAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (6);
			// The lose-score audio reports through iResult, so the sequence is not over until it
			// finishes.
			iResult = boObject.run ( bHadKeypress );

			if ( 1 == iResult )
			{
				bLoseScoreAudioRunning = false;

				boObject.stop ();

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 6 " + boObject.getName () ); }
			}
		}
		else if ( bPredatorFleeing )
		{
			boObject = (BaseObject) alObjects.get (0);
			iResult = boObject.run ( bHadKeypress );

			bNeedRedraw |= boObject.needRedraw ();

			if ( 1 == iResult )
			{
				bPredatorFleeing = false;
				boObject.stop ();

				if ( bLogPredator ){ TQDebug.TQLogger.info ( "Finishing Object 0 " + boObject.getName () ); }
			}
		}

		// Ok, when we actually get here with both the audio and image finished, it is over.
		if ( 1 == iAudioResult && 1 == iResult )
		{
			// Restore Kewala's default animation unless that was already done
			if ( !bStoppedKewala )
			{
				// Only when the animations actually differ
				if ( boKewalaChased != boKewala || boKewalaBitten != boKewala )
				{
					boKewalaChased.stop ();
					boKewalaBitten.stop ();

					boKewala.start ();
				}
			}

			if ( bLogPredator ){ TQDebug.TQLogger.info ( "Predator finished!" ); }

			return ( 1 );
		}

		return ( 0 );
	}


	public void PauseResume ( boolean bPause )
	{
		// The audio and the image objects that run() drives are paused or resumed, chosen in the
		// same priority order that run() uses; the ahead and the alert audio run together.
		BaseObject boObject = null;

		if ( bPredatorAheadRunning )
		{
			boObject = (BaseObject) alObjects.get (7);
			boObject.PauseResume ( bPause );
		}
		if ( bAlertRunning )
		{
			boObject = (BaseObject) alObjects.get (3);
			boObject.PauseResume ( bPause );
		} else
		if ( bBiteAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (4);
			boObject.PauseResume ( bPause );
		} else
		if ( bEscapedRunning )
		{
			boObject = (BaseObject) alObjects.get (5);
			boObject.PauseResume ( bPause );
		} else
		if ( bLoseScoreAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (6);
			boObject.PauseResume ( bPause );
		}

		// Pause/resume the scaledMovingObjects stuff we have running atm
		if ( bPredatorAlert1Running || bPredatorAlert2Running || bPredatorRunning || bPredatorFleeing )
		{
			boObject = (BaseObject) alObjects.get (0);
			boObject.PauseResume ( bPause );
		} else
		if ( bStartBiteImageRunning )
		{
			boObject = (BaseObject) alObjects.get (1);
			boObject.PauseResume ( bPause );
		} else
		if ( bBiteImageRunning )
		{
			boObject = (BaseObject) alObjects.get (2);
			boObject.PauseResume ( bPause );
		}
	}

	public void stop ()
	{
		// Stop Kewala
		if ( !bStoppedKewala )
		{
			if ( boKewala != boKewalaChased )
			{
				boKewalaChased.stop ();
			}
			if ( boKewala != boKewalaBitten )
			{
				boKewalaBitten.stop ();
			}
		}

		// Patch over anything else that was running
		BaseObject boObject;

		// The ahead audio and the alert audio are handled as a pair, so only one of the two is
		// stopped.
		if ( bPredatorAheadRunning )
		{
			boObject = (BaseObject) alObjects.get (7);
			boObject.stop ();
			bPredatorAheadRunning = false;
		} else
		if ( bAlertRunning )
		{
			boObject = (BaseObject) alObjects.get (3);
			boObject.stop ();
			bAlertRunning = false;
		}

		if ( bBiteAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (4);
			boObject.stop ();
			bBiteAudioRunning = false;
		}

		if ( bEscapedRunning )
		{
			boObject = (BaseObject) alObjects.get (5);
			boObject.stop ();
			bEscapedRunning = false;
		}

		if ( bLoseScoreAudioRunning )
		{
			boObject = (BaseObject) alObjects.get (6);
			boObject.stop ();
			bLoseScoreAudioRunning = false;
		}

		// And stop and reset everything
		super.stop ();
	}
}
