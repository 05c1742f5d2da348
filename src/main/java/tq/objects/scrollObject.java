/*
 * Plays a timed report sequence: effects and intro audio and an optional king animation start
 * together, then a report clip plays, then upper and lower scroll images unroll with scroll audio,
 * followed by a praise clip and two timed comment clips. start() must run first, and run() is then
 * called once per tick to advance the state machine held in iState. Meanwhile drawResults paints
 * the scroll background, border and text once a scroll has stopped and is waiting. applyTimeSlice
 * converts the wait constants into tick counts. The public static speed, accuracy and king-lost
 * fields are read here to choose which report clips play.
 */
package tq.objects;

import java.awt.Color;
import java.awt.Graphics;

import tq.utils.BaseObject;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

public class scrollObject extends animationObjectBase
{
    /**
     * States normally advance in declared order, from START to DONE; WAIT_SCROLL can jump straight
     * to DONE for an extension report or after stopKingAudio.
     */
    private static final int STATE_KING_START            = 0;
    private static final int STATE_KING_RUNNING_START    = 1;
    private static final int STATE_KING_WAIT_SCROLL      = 2;
    private static final int STATE_KING_PRAISE           = 3;
    private static final int STATE_KING_WAIT_COMMENT_1   = 4;
    private static final int STATE_KING_RUNNING_COMMENT_1= 5;
    private static final int STATE_KING_WAIT_COMMENT_2   = 6;
    private static final int STATE_KING_RUNNING_COMMENT_2= 7;
    private static final int STATE_KING_DONE             = 8;

    private int iState;

    /**
     * These waits are divided by the timeslice in applyTimeSlice, so 1000 with a timeslice of 20
     * becomes (1000+10)/20 = 50 ticks of run().
     */
    private static final int KING_START_WAIT    = 1000;
    private static final int KING_COMMENT1_WAIT = 5000;
    private static final int KING_COMMENT2_WAIT = 5000;

    /**
     * After applyTimeSlice these hold tick counts rather than the constant values they start with.
     */
    private int iKingWaitInterval     = KING_START_WAIT;
    private int iKingComment1Interval = KING_COMMENT1_WAIT;
    private int iKingComment2Interval = KING_COMMENT2_WAIT;
    /**
     * Counts down once per run() call in the START and two comment wait states; the state moves on
     * when it reaches zero.
     */
    private int iKingIntervalCounter;

    /**
     * Set only through loadDebugPreferences; gates every log line in this class.
     */
    private static boolean bLogScroll;

    /**
     * Shared statics read by start() for logging and by the WAIT_SCROLL state to choose the praise
     * clip; they must be set before the scroll reaches that state.
     */
    public static int iTargetSpeed;
    public static int iSpeed;
    public static boolean bAccuracy;
    public static boolean bKingLost;

    /**
     * Set by stopKingAudio; when the upper scroll first waits, this makes the sequence finish with
     * no scroll audio and no praise.
     */
    private boolean bNoReportAudio;
    /**
     * Each running flag decides whether run(), PauseResume() and the state machine forward calls
     * to that component.
     */
    private boolean bScrollAudioRunning;
    /**
     * Ensures the scroll audio is started at most once between resets.
     */
    private boolean bScrollAudioHasRun;
    private boolean bUpperScrollRunning;
    private boolean bLowerScrollRunning;
    private boolean bReportFXRunning;
    private boolean bReportIntroRunning;
    private boolean bReportAudioRunning;

    /**
     * Selects the won or lost clip in the START state and skips the praise and both comments.
     */
    private boolean bExtensionReport;

    private imageList         ilUpperScroll;
    private imageList         ilLowerScroll;
    private audioList         alScrollAudio;
    private String            sReportKing;
    /**
     * Resolved from sReportKing by fixUpKing; it stays null if that is never called, and every use
     * is guarded for null.
     */
    private BaseObject        boReportKing;
    private audioList         alReportFX;
    private audioList         alReportIntro;
    private audioList         alReportAudio;

    private Color  cScrollColour;
    private Color  cBorderColour;

    /**
     * Base values keep the constructor input so imageScale always scales from the original rather
     * than compounding earlier scaling.
     */
    private int iBaseScrollX;
    private int iScrollX;

    private int iBaseScrollY;
    private int iScrollY;

    private int iBaseScrollW;
    private int iScrollW;

    /**
     * Clone of the upper scroll's text object, taken in start() and drawn by drawResults.
     */
    private imageTextObject itObject;

    /**
     * Passed to the text draw; it remains zero until imageScale is called.
     */
    private float fScaleFactor;

    /**
     * Makes convertText run only once; reset() does not clear it.
     */
    private boolean bScaledScrollText;

    /**
     * Constructor
     * @param sAnimationName the name of the animation.
     * @param ilUpperScroll the upper image scroll.
     * @param ilLowerScroll the lower image scroll.
     * @param alScrollAudio the scroll audio.
     */
    public scrollObject(
          String      sAnimationName,
          boolean     bExtensionReport,
          imageList   ilUpperScroll,
          imageList   ilLowerScroll,
          audioList   alScrollAudio,
          String      sReportKing,
          audioList   alReportFX,
          audioList   alReportIntro,
          audioList   alReportAudio,
          Color       cScrollColour,
          Color       cBorderColour,
          int         iScrollX,
          int         iScrollY,
          int         iScrollW)
    {
        super(1,sAnimationName,1,0,0,0,0,0,0,false);

        this.bExtensionReport = bExtensionReport;
        this.ilUpperScroll    = ilUpperScroll;
        this.ilLowerScroll    = ilLowerScroll;
        this.alScrollAudio    = alScrollAudio;
        this.sReportKing      = sReportKing;
        this.alReportFX       = alReportFX;
        this.alReportIntro    = alReportIntro;
        this.alReportAudio    = alReportAudio;
        this.cScrollColour    = cScrollColour;
        this.cBorderColour    = cBorderColour;
        this.iBaseScrollX     = iScrollX;
        this.iScrollX         = iScrollX;
        this.iBaseScrollY     = iScrollY;
        this.iScrollY         = iScrollY;
        this.iBaseScrollW     = iScrollW;
        this.iScrollW         = iScrollW;

        // The tick counter is not primed here; applyTimeSlice and reset() set it.
        iState        = STATE_KING_START;
   }

    static public void loadDebugPreferences(
        ConfigFile cfFile,
        boolean    bLogAll)
    {
        String sTemp;

        // bLogAll overrides the config file, so the "lesson.scroll" key is only read when it is
        // false.
        if (bLogAll)
        {
            bLogScroll = true;
        }
        else
        {
            // A missing key leaves the flag unchanged; any value other than "true" in any case
            // turns logging off.
            sTemp = cfFile.getString("lesson.scroll");
            if (null != sTemp)
            {
                bLogScroll = sTemp.equalsIgnoreCase("true");
            }
        }
    }


    /**
     * Apply the timeslice to various timers.
     * @param iTimeSlice the timeslice.
     */
    public void applyTimeSlice(int iTimeSlice)
    {
        super.applyTimeSlice(iTimeSlice);

        // Adding half the slice rounds to the nearest tick: 5000 with a slice of 30 gives
        // (5000+15)/30 = 167.
        iKingWaitInterval     = (iKingWaitInterval      + iTimeSlice/2)/iTimeSlice;
        iKingComment1Interval = (iKingComment1Interval  + iTimeSlice/2)/iTimeSlice;
        iKingComment2Interval = (iKingComment2Interval  + iTimeSlice/2)/iTimeSlice;
        // Primes the counter for the first START wait before any reset() happens.
        iKingIntervalCounter  = iKingWaitInterval;
    }


    /**
     * Fix the linkage to the king.
     */
    public void fixUpKing(animationList alList)
    {
        boReportKing = alList.findObject(sReportKing);
    }


    /**
     * Stop the King audio.
     */
    public void stopKingAudio()
    {
        // bNoReportAudio is only set when report audio exists; it takes effect the next time
        // WAIT_SCROLL sees the upper scroll waiting.
        if (null != alReportAudio)
        {
            alReportAudio.stop();
            bNoReportAudio = true;
            if (bLogScroll)
            {
                TQDebug.TQLogger.info("Stopped King audio: "+alReportAudio.getName());
            }
        }
    }


    /**
     * Scale any images.
     * @param fScaleFactor the image scale factor.
     */
    public void imageScale(float fScaleFactor)
    {
        // Kept for drawResults, which hands it to the text draw.
        this.fScaleFactor = fScaleFactor; 

        // Starting each time from the base means repeated calls don't compound: base 100 with
        // factor 1.5 gives 150, and a later factor of 2 gives 200, not 300.
        iScrollX = iBaseScrollX;
        iScrollX = (int)(iScrollX * fScaleFactor);

        iScrollY = iBaseScrollY;
        iScrollY = (int)(iScrollY * fScaleFactor);

        iScrollW = iBaseScrollW;
        iScrollW = (int)(iScrollW * fScaleFactor);
    }

    /**
     * Reset the object to its initial state.
     */
    public boolean reset()
    {
        // The superclass reset comes first and its result is the one returned.
        boolean bResult = super.reset();

        // Returning to START with the converted start wait lets the whole sequence replay after
        // start().
        iState                = STATE_KING_START;
        iKingIntervalCounter  = iKingWaitInterval;
        bNoReportAudio        = false;
        bScrollAudioHasRun    = false;

        // The scroll audio and both scroll image lists are reset without a null check, so they
        // must be non-null; the report lists and king are optional.
        alScrollAudio.reset();
        bScrollAudioRunning = false;

        ilUpperScroll.reset();
        bUpperScrollRunning = false;

        ilLowerScroll.reset();
        bLowerScrollRunning = false;

        if (null != alReportFX)
        {
            alReportFX.reset();
            bReportFXRunning = false;
        }

        if (null != alReportIntro)
        {
            alReportIntro.reset();
            bReportIntroRunning = false;
        }

        if (null != boReportKing)
        {
            boReportKing.reset();
        }

        if (null != alReportAudio)
        {
            alReportAudio.reset();
            bReportAudioRunning = false;
        }

        return bResult;
    }


    /**
     * Start the animation. The animation is marked as needing a draw.
     * @return 0
     */
    public int start()
    {
        if (bLogScroll)
        {
            TQDebug.TQLogger.info("Scroll starting!");
            TQDebug.TQLogger.info("Target Speed = "+iTargetSpeed);
            TQDebug.TQLogger.info("Speed = "+iSpeed);
            TQDebug.TQLogger.info("Accuracy OK = "+bAccuracy);
            TQDebug.TQLogger.info("Extension = "+bExtensionReport);
            TQDebug.TQLogger.info("King Lost = "+bKingLost);
        }

        //
        // Take ownership of the scroll text object.
        //
        if ((null != ilUpperScroll)
        &&  (null != ilUpperScroll.itObject))
        {
            // Once the link is cleared, a later start() finds it null and keeps the clone already
            // held.
            itObject = (imageTextObject) ilUpperScroll.itObject.clone();
            // Upper scroll no longer links to it.
            ilUpperScroll.itObject     = null;
        }

        //
        // Start up.
        //
        if (null != alReportFX)
        {
            // Effects, intro and king begin at once; the report clip waits for the START counter
            // in run().
            alReportFX.start();
            bReportFXRunning = true;
        }

        if (null != alReportIntro)
        {
            alReportIntro.start();
            bReportIntroRunning = true;
        }

        if (null != boReportKing)
        {
            boReportKing.start();
        }

        // Forces a first draw even though no scroll is running yet.
        bNeedRedraw = true;

        return 0;
    }


    /**
     * Run the animation object.
     * @return 0
     */
    public int run(boolean bHadKeypress)
    {
        int iResult;

        // Effects and intro audio run alongside the state machine in every state; a result of 1
        // means the clip finished, after which it is stopped and no longer run.
        if (bReportFXRunning)
        {
            iResult = alReportFX.run(bHadKeypress);
            if (1 == iResult)
            {
                alReportFX.stop();
                bReportFXRunning = false;
                if (bLogScroll)
                {
                    TQDebug.TQLogger.info("Finished report FX audio: "+alReportFX.getName());
                }
            }
        }

        if (bReportIntroRunning)
        {
            iResult = alReportIntro.run(bHadKeypress);
            if (1 == iResult)
            {
                alReportIntro.stop();
                bReportIntroRunning = false;
                if (bLogScroll)
                {
                    TQDebug.TQLogger.info("Finished report intro audio: "+alReportIntro.getName());
                }
            }
        }

        // The scrolls only run after RUNNING_START has started them; their redraw needs are ORed
        // into this object's flag.
        if (bLowerScrollRunning)
        {
            ilLowerScroll.run(bHadKeypress);
            bNeedRedraw |= ilLowerScroll.needRedraw();
        }

        if (bUpperScrollRunning)
        {
            ilUpperScroll.run(bHadKeypress);
            bNeedRedraw |= ilUpperScroll.needRedraw();
        }

        // Each case handles a single tick; the counters and audio results decide when iState
        // changes.
        switch (iState)
        {
            //
            // KING STATES
            //

            case STATE_KING_START:
                // Pre-decrement: with the counter at 50, the fiftieth call reaches zero and
                // selects the report clip.
                if (0 == --iKingIntervalCounter)
                {
                    iState = STATE_KING_RUNNING_START;
                    // Extension reports pick clip 6 when the king was lost and clip 7 otherwise,
                    // and normal reports pick clip 0; RUNNING_START then runs the picked clip each
                    // tick.
                    if (bExtensionReport)
                    {
                        if (bKingLost)
                        {
                            // This sound file is actually 11
                            alReportAudio.pickSound(6);
                            if (bLogScroll)
                            {
                                TQDebug.TQLogger.info("Started king lost audio #6, i.e. 11");
                            }
                        }
                        else
                        {
                            // This sound file is actually 12
                            alReportAudio.pickSound(7);
                            if (bLogScroll)
                            {
                                TQDebug.TQLogger.info("Started king won audio #7, i.e. 12");
                            }
                        }
                    }
                    else
                    {
                        // This sound file shall be 01
                        alReportAudio.pickSound(0);
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Started king intro audio #0, i.e. 01");
                        }
                    }
                    bReportAudioRunning = true;
                }
                break;

            // The king animation runs only while its clip plays; when the clip ends, stop, reset
            // and start return the king to its starting state.
            case STATE_KING_RUNNING_START:
                if (null != boReportKing)
                {
                    boReportKing.run(bHadKeypress);
                    bNeedRedraw |= boReportKing.needRedraw();
                }
                iResult = alReportAudio.run(bHadKeypress);
                if (1 == iResult)
                {
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Finished King welcome audio: "+alReportAudio.getName());
                    }

                    if (null != boReportKing)
                    {
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Reset King: "+boReportKing.getName());
                        }
                        boReportKing.stop();
                        boReportKing.reset();
                        boReportKing.start();
                    }
                    alReportAudio.stop();
                    bReportAudioRunning = false;

                    // The scrolls start only after the first report clip finishes, so the drawing
                    // and scroll audio follow it.
                    ilUpperScroll.start();
                    bUpperScrollRunning = true;
                    ilLowerScroll.start();
                    bLowerScrollRunning = true;

                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Scroll images running.");
                    }

                    bNeedRedraw         = true;
                    iKingIntervalCounter = iKingComment1Interval;
                    iState              = STATE_KING_WAIT_SCROLL;
                }
                break;

            case STATE_KING_WAIT_SCROLL:
                // The else-if chain means that the first time the upper scroll waits, scroll audio
                // starts, or the sequence ends if report audio was stopped; while that audio runs
                // it is advanced; praise can only begin after it finishes and both scrolls wait.
                if (   (!bScrollAudioHasRun)
                    &&  (ilUpperScroll.isWaiting()))
                {
                    bScrollAudioHasRun = true;
                    if (bNoReportAudio)
                    {
                        iState = STATE_KING_DONE;
                    }
                    else
                    {
                        alScrollAudio.start();
                        bScrollAudioRunning = true;
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Started scroll audio: "+alScrollAudio.getName());
                        }
                    }
                }
                else if (bScrollAudioRunning)
                {
                    iResult = alScrollAudio.run(bHadKeypress);
                    if (1 == iResult)
                    {
                        alScrollAudio.stop();
                        bScrollAudioRunning = false;
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Finished scroll audio: "+alScrollAudio.getName());
                        }
                    }
                }
                else if (   (ilUpperScroll.isWaiting())
                         && (ilLowerScroll.isWaiting()))
                {
                    if (bExtensionReport)
                    {
                        // No praise for extension level.
                        iState = STATE_KING_DONE;
                    }
                    else
                    {
                        // Clip 3 is the default when accuracy is not met or the speed is 75
                        // percent or below.
                        int iPlayBack = 3;
    
                        //
                        // Speed relative to the target, in percent.
                        //
                        if (bAccuracy)
                        {
                            // Integer percentage: speed 40 against target 50 gives 80, so clip 2;
                            // speed 60 gives 120, so clip 1; exactly 75 keeps clip 3. iTargetSpeed
                            // must be nonzero here or the division throws ArithmeticException.
                            int iSpeedRating = (iSpeed * 100)/iTargetSpeed;
                            if (100 <= iSpeedRating)
                            {
                                iPlayBack = 1;
                            }
                            else if (75 < iSpeedRating)
                            {
                                iPlayBack = 2;
                            }
                        }
    
                        // These sound files are actually 03-05
                        alReportAudio.pickSound(iPlayBack);
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Started king praise audio #"+iPlayBack+", i.e. 0"+(iPlayBack+2));
                        }
                        bReportAudioRunning = true;
                        iState = STATE_KING_PRAISE;
                    }
                }
                break;

            // Same pattern as RUNNING_START: advance the king and the clip, then restart the king
            // and load the first comment wait when the clip returns 1.
            case STATE_KING_PRAISE:
                if (null != boReportKing)
                {
                    boReportKing.run(bHadKeypress);
                    bNeedRedraw |= boReportKing.needRedraw();
                }
                iResult = alReportAudio.run(bHadKeypress);
                if (1 == iResult)
                {
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Finished King praise audio: "+alReportAudio.getName());
                    }
    
                    if (null != boReportKing)
                    {
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Reset King: "+boReportKing.getName());
                        }
                        boReportKing.stop();
                        boReportKing.reset();
                        boReportKing.start();
                    }
                    alReportAudio.stop();
                    bReportAudioRunning = false;

                    bNeedRedraw          = true;
                    iKingIntervalCounter = iKingComment1Interval;
                    iState               = STATE_KING_WAIT_COMMENT_1;
                }
                break;

            // Counts the converted comment-1 interval before selecting clip 4.
            case STATE_KING_WAIT_COMMENT_1:
                if (0 == --iKingIntervalCounter)
                {
                    iState = STATE_KING_RUNNING_COMMENT_1;
                    // This sound file is actually 06
                    alReportAudio.pickSound(4);
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Started king comment 1 audio #4, i.e. 06");
                    }
                    bReportAudioRunning = true;
                }
                break;

            // When clip 4 returns 1, the king is restarted and the counter is loaded with the
            // second comment interval.
            case STATE_KING_RUNNING_COMMENT_1:
                if (null != boReportKing)
                {
                    boReportKing.run(bHadKeypress);
                    bNeedRedraw |= boReportKing.needRedraw();
                }
                iResult = alReportAudio.run(bHadKeypress);
                if (1 == iResult)
                {
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Finished King comment 1 audio: "+alReportAudio.getName());
                    }
                    if (null != boReportKing)
                    {
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Reset King: "+boReportKing.getName());
                        }
                        boReportKing.stop();
                        boReportKing.reset();
                        boReportKing.start();
                    }
                    alReportAudio.stop();
                    bReportAudioRunning = false;

                    bNeedRedraw          = true;
                    iKingIntervalCounter = iKingComment2Interval;
                    iState               = STATE_KING_WAIT_COMMENT_2;
                }
                break;

            // Counts the converted comment-2 interval before selecting clip 5.
            case STATE_KING_WAIT_COMMENT_2:
                if (0 == --iKingIntervalCounter)
                {
                    iState = STATE_KING_RUNNING_COMMENT_2;
                    // This sound file is actually 07
                    alReportAudio.pickSound(5);
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Started king comment 2 audio #5, i.e. 07");
                    }
                    bReportAudioRunning = true;
                }
                break;

            // The last clip finishing ends the sequence; no more report audio or king animation is
            // run after this.
            case STATE_KING_RUNNING_COMMENT_2:
                if (null != boReportKing)
                {
                    boReportKing.run(bHadKeypress);
                    bNeedRedraw |= boReportKing.needRedraw();
                }
                iResult = alReportAudio.run(bHadKeypress);
                if (1 == iResult)
                {
                    if (bLogScroll)
                    {
                        TQDebug.TQLogger.info("Finished King comment 2 audio: "+alReportAudio.getName());
                    }
                    if (null != boReportKing)
                    {
                        if (bLogScroll)
                        {
                            TQDebug.TQLogger.info("Reset King: "+boReportKing.getName());
                        }
                        boReportKing.stop();
                        boReportKing.reset();
                        boReportKing.start();
                    }
                    alReportAudio.stop();
                    bReportAudioRunning = false;
                    
                    bNeedRedraw         = true;
                    iState              = STATE_KING_DONE;
                }
                break;

            // Terminal state; run() still advances the effects, intro and scrolls above the
            // switch.
            case STATE_KING_DONE:
                break;

            default:
                // Any value outside the declared states is treated as a fatal error.
                throw new RuntimeException("scrollObject::run unknown state "+iState);
        }

        return 0;
    }


    /**
     * Pause/Resume the animation object.
     */
    public void PauseResume(boolean bPause)
    {
        // Only components whose running flag is set are paused or resumed, so idle lists are never
        // touched.
        if (bScrollAudioRunning)
        {
            alScrollAudio.PauseResume(bPause);
        }
        if (bUpperScrollRunning)
        {
            ilUpperScroll.PauseResume(bPause);
        }
        if (bLowerScrollRunning)
        {
            ilLowerScroll.PauseResume(bPause);
        }

        if (bReportFXRunning)
        {
            alReportFX.PauseResume(bPause);
        }
        if (bReportIntroRunning)
        {
            alReportIntro.PauseResume(bPause);
        }

        // The king is paused with the report audio because run() only advances the king while a
        // report clip is running.
        if (bReportAudioRunning)
        {
            if (null != boReportKing)
            {
                boReportKing.PauseResume(bPause);
            }
            alReportAudio.PauseResume(bPause);
        }
    }


    /**
     * Stop the animation object.
     */
    public void stop()
    {
        // iState and the counters are left as they are; reset() is needed before the sequence can
        // replay.
        if (bLogScroll)
        {
            TQDebug.TQLogger.info("Scroll stopped!");
        }

        // Scroll audio and both scroll lists are stopped without null checks; the optional pieces
        // are guarded.
        alScrollAudio.stop();
        bScrollAudioRunning = false;
        ilUpperScroll.stop();
        bUpperScrollRunning = false;
        ilLowerScroll.stop();
        bLowerScrollRunning = false;
        if (null != alReportFX)
        {
            alReportFX.stop();
            bReportFXRunning = false;
        }
        if (null != alReportIntro)
        {
            alReportIntro.stop();
            bReportIntroRunning = false;
        }
        if (null != boReportKing)
        {
            boReportKing.stop();
        }
        if (null != alReportAudio)
        {
            alReportAudio.stop();
            bReportAudioRunning = false;
        }
    }


    /**
     * Draw the results.
     * @param gScreen the graphics context.
     */
    public void drawResults(Graphics gScreen)
    {
        // Nothing is painted until at least one scroll has reached its waiting position.
        if (   ilUpperScroll.isWaiting()
            || ilLowerScroll.isWaiting())
        {
            // Scroll background.
            gScreen.setColor(cScrollColour);

            // The fill runs from the top of the scroll to the lower scroll's current y: with
            // iScrollY 100 and a lower iPosY of 260 it is 160 pixels tall; it is skipped while the
            // lower scroll is not below the top.
            if (   (ilUpperScroll.isWaiting())
                && (ilLowerScroll.iPosY > iScrollY))
            {
                gScreen.fillRect(
                    BaseObject.iXIndent+ iScrollX,
                    BaseObject.iYIndent+ iScrollY,
                    iScrollW,
                    ilLowerScroll.iPosY - iScrollY);

                // Border.
                gScreen.setColor(cBorderColour);
                // Two one-pixel lines on each side, at x-1 and x-2 on the left and x+W and x+W+1
                // on the right, frame the fill of width iScrollW without overlapping it.
                gScreen.drawLine(
                    BaseObject.iXIndent+ iScrollX-1,
                    BaseObject.iYIndent+ iScrollY,
                    BaseObject.iXIndent+ iScrollX-1,
                    BaseObject.iYIndent+ ilLowerScroll.iPosY);
                gScreen.drawLine(
                    BaseObject.iXIndent+ iScrollX-2,
                    BaseObject.iYIndent+ iScrollY,
                    BaseObject.iXIndent+ iScrollX-2,
                    BaseObject.iYIndent+ ilLowerScroll.iPosY);
                gScreen.drawLine(
                    BaseObject.iXIndent+ iScrollX+iScrollW,
                    BaseObject.iYIndent+ iScrollY,
                    BaseObject.iXIndent+ iScrollX+iScrollW,
                    BaseObject.iYIndent+ ilLowerScroll.iPosY);
                gScreen.drawLine(
                    BaseObject.iXIndent+ iScrollX+1+iScrollW,
                    BaseObject.iYIndent+ iScrollY,
                    BaseObject.iXIndent+ iScrollX+1+iScrollW,
                    BaseObject.iYIndent+ ilLowerScroll.iPosY);
            }

            // Text appears only once the lower scroll waits and a text clone was taken in start();
            // it is converted once, on the first such draw.
            if (   (ilLowerScroll.isWaiting())
                && (null != itObject))
            {
                if (!bScaledScrollText)
                {
                    itObject.convertText();
                    bScaledScrollText = true;
                }

                itObject.drawText(gScreen,iScrollX,iScrollY,fScaleFactor,null);
            }
        }
    }
}
