/*
 * Runs a typing lesson held as an ordered list of lesson items. nextTimeSlice walks alLessonItems:
 * it starts each item and runs it until it returns 1. A foreground item that is still running
 * holds the slice, and background items go to a wait list that is run on every later slice.
 * Keystrokes arrive through userText, which checks each one against the current item's expected
 * character. It records mistakes for the weak-letter and weak-word remedial tests, updates
 * progress and time estimates, and writes error or timeout hints. Status lines, the panel, flash
 * state, clip and trail-map geometry are static, so every instance shares them. Configure the
 * keyboard, fonts and display lines before startLesson, and call setScorePos, setClipRegion and
 * setTrailMap before textScale or scaleDrawRegions, because those scale the stored base values.
 */
package tq.objects;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.im.InputContext;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import tq.inpdev.KeyBoard;
import tq.inpdev.keyItem;
import tq.utils.BaseObject;
import tq.utils.ClientBasePanel;
import tq.utils.ConfigFile;
import tq.utils.FontInfo;
import tq.utils.ProductList;
import tq.utils.QSortAlgorithm;
import tq.utils.RES;
import tq.utils.TQDebug;
import tq.utils.TQOptionPane;
import tq.utils.UnixNames;

public class lessonList
{
	/**
	 * Values for iShowKeyboard. showKeyboardState returns one of them, and KEYBOARD_LEARNT also
	 * makes resetLesson clear the keyboard's learnt keys for a fresh run.
	 */
	public static final int	KEYBOARD_OFF 		= 0;
	
	public static final int	KEYBOARD_ON 		= 1;
	
	public static final int	KEYBOARD_LEARNT 	= 2;

	/**
	 * Logging switches for bad characters, key timing, weak words, pair tests and status lines,
	 * changed only by loadDebugPreferences.
	 */
	private static boolean	bLogBadChars		= false;	
	
	private static boolean	bLogKeyPresses		= false; 	
	
	private static boolean	bLogWeakWord		= false; 	
	
	private static boolean	bLogPairTests		= false; 	
	
	private static boolean	bLogStatusLines		= false; 	
	
		/**
		 * Set true only when the student confirms the finish dialog after a skip request.
		 * resetLesson and the ESC-ends path set it back to false.
		 */
		public static boolean	bStudentAborted		= false;

	/**
	 * The lesson script in play order, filled by addObject. Many methods call get(iLessonIndex)
	 * without a check, so the list must not be empty when they run.
	 */
	public ArrayList alLessonItems = new ArrayList();

	/**
	 * Position of the current item in alLessonItems. It returns to 0 when the lesson finishes, is
	 * aborted or restarts under auto-run.
	 */
	private int iLessonIndex;

	/**
	 * Set by requestFeatureSkip. nextTimeSlice consumes it and clears it after the next item run,
	 * so one request affects at most one item.
	 */
	private boolean	bSkipRequest;

	/**
	 * When true, a skip on an item that cannot skip itself finishes the lesson without the
	 * confirmation dialog.
	 */
	private boolean	bEscapeable;

	/**
	 * When true, reaching the end of the list, or a lessonLongLesson item with long lessons off,
	 * restarts the lesson instead of finishing it. resetLesson clears it, so each restart sets it
	 * again after resetLesson.
	 */
	private boolean	bLessonAutoRun;

	/**
	 * Items that returned 0 from start but are not foreground. Each slice runs them first and
	 * drops each one once it returns 1.
	 */
	private ArrayList alWaiting = new ArrayList();

	/**
	 * No-keypress timeout animation. When its bNoKeypressRunning flag turns true after a run,
	 * nextTimeSlice treats that as a key timeout.
	 */
	private animationObjectBase timeoutList;

	/**
	 * True from an item's start until the first userText call, and timeouts are not checked while
	 * it is set.
	 */
	protected boolean bFirstKey;

	/**
	 * Becomes true once a fired timeout animation has returned 1, so that animation stops being
	 * run.
	 */
	private boolean bFinishedTimeout;

	/**
	 * Set when a timeout fires. The next hadKeyPress clears it without passing that slow press to
	 * the keyboard statistics.
	 */
	private boolean bKeyTimedOut;

	/**
	 * True while an error or timeout hint is in the status text. The next accepted character or
	 * clearErrorStatus removes the hint.
	 */
	private boolean bHadErrorStatus;

	private boolean bFinishedLesson;

	/**
	 * Shared request for a full repaint, raised by many paths. needFullScreenRedraw reads it and
	 * clears it.
	 */
	private static boolean bFullRedraw;

	/**
	 * Factor from the last textScale call, applied to each lessonScroll item when it starts.
	 */
	private float fScaleFactor;

	private FontInfo fiLesson, fiStatus, fiAnimation, fiScore;

	/**
	 * Panel set by startLesson and cleared by dispose. Advice and status text go to its status bar
	 * when no status line is defined for them.
	 */
	private static ClientBasePanel cbPanel = null;

	private displayLines dlLines;

	/**
	 * Active display line. It switches to "alttexttests" or "numbertests" while those tests run
	 * and goes back to "default" when they finish.
	 */
	private displayLine dlLine;
	
	private static statusLines slLines;
	
	private static statusLine slTitle;
	
	private static statusLine slProgress;
	
	private static statusLine slActivity;
	
	private static statusLine slTime;
	
	/**
	 * Last advice text, kept so setStatusText can put it back on the panel status bar when the
	 * status is cleared.
	 */
	private static String sAdviceText		= "";
	
	private static statusLine slAdvice;
	
	private static String sStatusText;

	/**
	 * Secondary status text, currently only the caps-lock warning. toggleFlashState alternates it
	 * with sStatusText.
	 */
	private static String sAlternateStatusText;
	
	private static boolean bAlternateShown;
	
	/**
	 * Makes toggleFlashState skip every other call while alternate text is present, which halves
	 * the flash rate.
	 */
	private static boolean bAlternateSlowedDown;
	
	private static statusLine slStatus;
	
	/**
	 * True while a pair test, animated keyboard or keystone item is running. drawObjectText then
	 * skips every status line except the status line itself.
	 */
	private static boolean bDisableStatus; 

	private static boolean bFlashState;

	/**
	 * Set when the progress or time text changes and a line exists for it. needStatusRedraw reads
	 * it and clears it.
	 */
	private boolean bStatusRedraw;
	
	public static int iStatusLowPoint;
	
	/**
	 * Set by setProgressText and cleared on every drawObjectText call.
	 */
	public static boolean bChangedProgress;

	/**
	 * Passed to run() of the current and waiting items, then cleared after each item run, so one
	 * keypress counts for one run.
	 */
	private boolean bHadKeypress;

	private int iShowKeyboard;

	private boolean bEscEnds;

	/**
	 * Follows the current item's pauseWaitlist(). While it is true, waiting items are not run.
	 */
	private boolean bPauseWaitlist;

	/**
	 * Last character typed and how many times in a row it repeated, used to catch a key held down
	 * during speed tests.
	 */
	private char chLastKey;
	
	private int iCountLastKey;

	/**
	 * Makes sure the hold-key message appears only once per run of repeats.
	 */
	private boolean bHadCheatWarning;

	public static boolean bErrorBeep;

	/**
	 * Set on every error or rejected backspace, and cleared when a space or newline is typed or
	 * expected next.
	 */
	private boolean bHaveBeeped;

	/**
	 * Character totals of the lesson in long and short form. Progress and time estimates use the
	 * short count when long lessons are off and that count is non-zero.
	 */
	private static int iLongCharacterCount,iShortCharacterCount;

	public static boolean bLongLessons;

	/**
	 * Text tests whose audience is non-zero and differs from this value are skipped.
	 */
	public static int iTargetAudience;

	public boolean bSayHints;

	/**
	 * Number of times the composition warning has been shown. It is shown only while this is below
	 * 2.
	 */
	private int iLocaleErrors;

	/**
	 * Set while the composition warning dialog is open, so a keystroke during it does not open a
	 * second one.
	 */
	private boolean bShowingLocaleError;

	/**
	 * A non-null value switches on IME handling: a longer key-time cap, generic error text,
	 * timeouts that run as if a key was pressed, and the text input region and font getters.
	 */
	public static Locale localeIME;

	public boolean bMapKeys;

	private ArrayList alKeyMaps;

	public static boolean bTrailMap;

	/**
	 * Set when the progress percentage changes, trail maps are on and no progress status line
	 * exists.
	 */
	public static boolean bUpdateTrailMap;

	/**
	 * Unscaled trail-map end points. The path runs from (X1, Y1) to (X2, Y2).
	 */
	private static int iTrailMapX1		= 43;
	
	private static int iTrailMapY1		= 435;
	
	private static int iTrailMapX2		= 172;
	
	private static int iTrailMapY2		= 401;

	/**
	 * Trail-map end points after scaleDrawRegions. setTrailMap sets them equal to the base values.
	 */
	protected static int iScaledTrailMapX1	= 43;
	
	protected static int iScaledTrailMapY1	= 435;
	
	protected static int iScaledTrailMapX2	= 172;
	
	protected static int iScaledTrailMapY2	= 401;

	/**
	 * Trail-map path built by scaleDrawRegions. drawObjectText draws it only when it holds exactly
	 * 100 points.
	 */
	private static ArrayList alTravel = new ArrayList(100);

	/**
	 * Passed to each lessonMapTextTest as it starts.
	 */
	private String sRootDirectory;

	private KeyBoard kbBoard;	

	/**
	 * Key name mapped to keyItem for each key mistyped in text-style tests, read when a remedial
	 * pair test is built.
	 */
	private TreeMap tmWeakLetters = new TreeMap();

	/**
	 * Mistyped word mapped to weakWordItem. generateWeakWordTest empties it each time it reads it.
	 */
	private TreeMap tmWeakWords = new TreeMap();	

	/**
	 * Characters already drilled by remedial pair tests, plus their pair partners, so later
	 * remedial tests choose other letters.
	 */
	private String sPreviousRemedialChars;

	public static int iKeyErrors;

	/**
	 * Progress counter. Each accepted key adds 1, and skipped or short tests add fixed credits.
	 */
	public static int iKeysEntered;

	private int iPercentCompleted;

	/**
	 * Starts at -1 so the first computed value always differs and is shown. The same holds for
	 * iPreviousTimeRemaining.
	 */
	private int iPreviousPercentCompleted = -1;

	private int iTimeRemaining;

	private int iPreviousTimeRemaining = -1;

	private long lStartKeyTime;

	protected long lKeyPressTime;

	/**
	 * Sum of key intervals since startLesson, each capped by hadKeyPress. It is used for the
	 * average key time in the time estimate.
	 */
	protected static long lTotalPressTime;

	/**
	 * Unscaled clip corners from setClipRegion. The iClip fields below are the same corners after
	 * scaleDrawRegions.
	 */
	protected static int iClipBaseX1,iClipBaseY1,iClipBaseX2,iClipBaseY2;

	protected static int iClipX1,iClipY1,iClipX2,iClipY2;

	private static Rectangle rClipRegion;

	/**
	 * Running sum of getScore() from every item run, clamped so it never drops below 0.
	 */
	public int iTotalScore = 0;

	public static boolean bUsesScoring = true;

	private int iScoreBaseX, iScoreBaseY;

	private int iScoreX, iScoreY;

	/**
	 * Grouping character for formatScore, taken from the default locale by loadDebugPreferences. A
	 * zero char turns grouping off.
	 */
	private static char chThousandsSeparator = ',';	
	
	/**
	 * Unscaled corners of the filled score box. The iScore fields hold the values after textScale.
	 */
	private int iBaseScoreTopX, iBaseScoreTopY, iBaseScoreBottomX, iBaseScoreBottomY;	

	private int iScoreTopX, iScoreTopY, iScoreBottomX, iScoreBottomY;	

	public int iTargetText;
	
	protected int iTargetAudio;

	public lessonList() 
	{
	}
	
	public long getTotalKeyTime()
	{
		return lTotalPressTime;
	}

	/**
	 * With bLogAll set, every flag is turned on. Otherwise a flag changes only when its key is
	 * present, and it is true only for "true" in any case. Example: lesson.keys=TRUE turns on key
	 * logging, and a missing lesson.pairs leaves that flag as it was. The same settings then go to
	 * the other lesson classes. The locale grouping separator is read here, so formatScore uses
	 * ',' until this has run.
	 */
	public static void loadDebugPreferences(ConfigFile cfFile,boolean bLogAll)
	{
		if(true == bLogAll)
		{
			bLogBadChars 	= true;
	
			bLogKeyPresses 	= true;
	
			bLogWeakWord 	= true;
	
			bLogPairTests 	= true;
	
			bLogStatusLines	= true;
		}
		else
		{
			String sTemp;
	
			sTemp = cfFile.getString("lesson.chars");
			if(null != sTemp) {bLogBadChars	= sTemp.equalsIgnoreCase("true");}
		
			sTemp = cfFile.getString("lesson.keys");
			if(null != sTemp) {bLogKeyPresses = sTemp.equalsIgnoreCase("true");}	
			
			sTemp = cfFile.getString("lesson.words");
			if(null != sTemp) {bLogWeakWord	= sTemp.equalsIgnoreCase("true");}
			
			sTemp = cfFile.getString("lesson.pairs");
			if(null != sTemp) {bLogPairTests = sTemp.equalsIgnoreCase("true");}	
	
			sTemp = cfFile.getString("lesson.status");
			if(null != sTemp) {bLogStatusLines = sTemp.equalsIgnoreCase("true");}			
		}
		
		predatorObject.loadDebugPreferences(cfFile,bLogAll);
		
		preyObject.loadDebugPreferences(cfFile,bLogAll);
		
		lessonScore.loadDebugPreferences(cfFile,bLogAll);
		
		scrollObject.loadDebugPreferences(cfFile,bLogAll);

		scaledMovingImage.loadDebugPreferences(cfFile,bLogAll);
		
		DecimalFormatSymbols dfsLocal = new DecimalFormatSymbols(Locale.getDefault());
		chThousandsSeparator = dfsLocal.getGroupingSeparator();
	}
	
	/**
	 * Clears only the shared panel reference. Because the field is static, this affects every
	 * instance.
	 */
	public void dispose()
	{
		cbPanel = null;
	}

	/**
	 * Null objects are ignored. The order of calls sets the play order.
	 */
	public void addObject(BaseLessonObject anObject)
	{
		if(null != anObject) {alLessonItems.add(anObject);}
	}

	/**
	 * Stores the base corners and builds the screen rectangle offset by the BaseObject indent.
	 * Example: (10,20,110,70) gives width 100 and height 50 at indent+(10,20).
	 */
	public static void setClipRegion(int iClipX1,int iClipY1,int iClipX2,int iClipY2)
	{
		iClipBaseX1 = iClipX1;
		iClipBaseY1 = iClipY1;
		iClipBaseX2 = iClipX2;
		iClipBaseY2 = iClipY2;
		rClipRegion = new Rectangle(BaseObject.iXIndent+iClipX1, BaseObject.iYIndent+iClipY1, iClipX2-iClipX1, iClipY2-iClipY1);
	}

	/**
	 * Rescales the clip region and trail map from their base values. Each int *= float truncates,
	 * so 435 at scale 1.5 becomes 652.
	 */
	public static void scaleDrawRegions(float fCurrentScale)
	{
		iClipX1 = iClipBaseX1;
		iClipX1 *= fCurrentScale;
		iClipY1 = iClipBaseY1;
		iClipY1 *= fCurrentScale;
		iClipX2 = iClipBaseX2;
		iClipX2 *= fCurrentScale;
		iClipY2 = iClipBaseY2;
		iClipY2 *= fCurrentScale;
		rClipRegion = new Rectangle(BaseObject.iXIndent+iClipX1, BaseObject.iYIndent+iClipY1, iClipX2-iClipX1, iClipY2-iClipY1);
		// The trail path is rebuilt only when trail maps are on and the lesson has more than 4
		// characters. Otherwise alTravel keeps its previous contents, which start as an empty
		// list.
		if(true == bTrailMap)
		{
			iScaledTrailMapX1 = iTrailMapX1;
			iScaledTrailMapX1 *= fCurrentScale;
			iScaledTrailMapY1 = iTrailMapY1;
			iScaledTrailMapY1 *= fCurrentScale;
			iScaledTrailMapX2 = iTrailMapX2;
			iScaledTrailMapX2 *= fCurrentScale;
			iScaledTrailMapY2 = iTrailMapY2;
			iScaledTrailMapY2 *= fCurrentScale;

			// The same character total as progress uses: the short count when long lessons are off
			// and it is non-zero.
			int iTotalChars = iLongCharacterCount;
			if( (false == bLongLessons) && (0 != iShortCharacterCount) ) {iTotalChars = iShortCharacterCount;}
			
			if(4 < iTotalChars)
			{
				// The ends are nudged 1 pixel inward on y, so the path starts below the first
				// point and ends above the second.
				Point startPoint = new Point(iScaledTrailMapX1,iScaledTrailMapY1+1);
				Point endPoint = new Point(iScaledTrailMapX2,iScaledTrailMapY2-1);				

				int spw = 6;
				// da is about 0.523 radians per step, so one sine period takes about 12 steps.
				// (int)(5.23)/6 is 0 in integer division, so WHRate is always 300 here.
				double da = 3.14 / spw;

				//	Wobble aspect ratio
				int WHRate = 300 + 150*( (int)(da*10)/6);
				// Held as long so i*dx stays exact before the division by 100.
				long dx = iScaledTrailMapX2 - iScaledTrailMapX1;
				long dy = iScaledTrailMapY2 - iScaledTrailMapY1;
				// Built in a temporary list and assigned only when complete, so alTravel never
				// holds a partly built path.
				ArrayList alTempTravel = new ArrayList(100);

				alTempTravel.add(startPoint);

				double a = 0;
				// Adds 98 points for i = 1 to 98. With the start and end points that makes the 100
				// points drawObjectText checks for.
				for (int i=1;i<99;i++)
				{
					// Point i lies i/100 of the way along the straight line. Example: dx 129 at
					// i=50 moves x by 64.
					Point newPoint = 
						new Point(
							(startPoint.x + (int)(i*dx/100)), //  Linear translation on x axis
							(startPoint.y + (int)(i*dy/100))  //  Linear translation on y axis
						);
					// Points 96 to 98 get no wobble, so the path meets the end point on the
					// straight line.
					if (i<96) //loop ends early to smooth last numbers.
					{
						// Offsets the point perpendicular to the line by up to 6/300 of its
						// length. Example: dx=129 and dy=-34 give at most 2 pixels on y and 0 on x
						// after truncation.
						newPoint.x -= (int)(Math.sin(a)*dy*spw/WHRate ); //  Spin on x axis
						newPoint.y += (int)(Math.sin(a)*dx*spw/WHRate ); //  Spin on y axis
					}
					alTempTravel.add(newPoint);
					a+=da;
				}
				alTempTravel.add(endPoint);
				alTravel = alTempTravel;			
			}
			
		}
	}

	/**
	 * Null until setClipRegion or scaleDrawRegions has run.
	 */
	public static Rectangle getClipRegion()
	{
		return rClipRegion;
	}
	
	/**
	 * Stores into static fields, so the counts are shared by every instance.
	 */
	public void setCharacterCount(int iShortCount,int iLongCount)
	{
		iShortCharacterCount = iShortCount;
		iLongCharacterCount = iLongCount;
	}
	
	public void setTimeoutList(animationObjectBase timeoutList)
	{
		this.timeoutList = timeoutList;
	}
	
	public void requestFeatureSkip()
	{
		bSkipRequest = true;
	}
	
	public void setFullScreenRedraw(boolean bNewValue)
	{
		bFullRedraw = bNewValue;
	}
		
	/**
	 * Looks at the flags without clearing them, unlike needFullScreenRedraw.
	 */
	public boolean checkFullScreenRedraw()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		return((true == bFullRedraw) || blObject.needFullRedraw());
	}
	
	/**
	 * Clears only the shared flag. The item's own needFullRedraw state is left alone.
	 */
	public boolean needFullScreenRedraw()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		boolean bResult = ((true == bFullRedraw) || blObject.needFullRedraw());
		bFullRedraw = false;
		return bResult;
	}
	
	/**
	 * Returns the pending status repaint request and clears it.
	 */
	public boolean needStatusRedraw()
	{
		boolean bResult = bStatusRedraw;
		bStatusRedraw = false;
		return bResult;
	}
	
	public ArrayList getKeyboardList()
	{
		if(null != kbBoard) {return kbBoard.getKeyboardList();}
		else {return null;}
	}
	
	/**
	 * Only a running pair test or animated-keyboard item gets the keyboard here. Other items get
	 * it in nextTimeSlice when they start.
	 */
	public void setKeyboard(KeyBoard kbBoard)
	{
		this.kbBoard = kbBoard;
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonPairTest)
		{
			lessonPairTest lpTest = (lessonPairTest)blObject;
			lpTest.setKeyboard(kbBoard);
		}
		else if(blObject instanceof lessonAnimateKeyboard)
		{
			lessonAnimateKeyboard lakTest = (lessonAnimateKeyboard)blObject;
			lakTest.setKeyboard(kbBoard);
		}
	}
	
	public void setResourcesRoot(String sRootDirectory)
	{
		this.sRootDirectory = sRootDirectory;
	}
	
	/**
	 * A non-null set must contain a "default" line, because its result is reset straight away.
	 */
	public void setDisplayLines(displayLines dlDefines)
	{
		dlLines = dlDefines;
		if(null != dlDefines)
		{
			dlLine = dlDefines.getLine("default");
			dlLine.reset();
		}
	}
	
	/**
	 * Each status line is looked up by name. A missing name leaves its field null, and the
	 * matching setter then does nothing.
	 */
	public void setStatusLines(statusLines slDefines)
	{
		slLines = slDefines;
		if(null != slDefines)
		{
			slTitle = slDefines.getLine("title");
			slProgress = slDefines.getLine("progress");
			slActivity = slDefines.getLine("activity");
			slTime = slDefines.getLine("time");
			slAdvice = slDefines.getLine("advice");
			slStatus = slDefines.getLine("status");
			if(bLogStatusLines)
			{
				if(null == slTitle) {TQDebug.TQLogger.info("StatusLines: Title = NULL");}
				if(null == slProgress) {TQDebug.TQLogger.info("StatusLines: Progress = NULL");}
				if(null == slActivity) {TQDebug.TQLogger.info("StatusLines: Activity = NULL");}
				if(null == slTime) {TQDebug.TQLogger.info("StatusLines: Time = NULL");}
				if(null == slAdvice) {TQDebug.TQLogger.info("StatusLines: Advice = NULL");}
				if(null == slStatus) {TQDebug.TQLogger.info("StatusLines: Status = NULL");}
			}
		}
		else
		{
			slTitle = null;
			slProgress = null;
			slActivity = null;
			slTime = null;
			slAdvice = null;
			slStatus = null;
			if(bLogStatusLines) {TQDebug.TQLogger.info("StatusLines: All = NULL");}
		}
	}
	
	/**
	 * Resets items in order and stops at the first reset that fails, so later items are not reset
	 * and false is returned. The counters, flags and texts are cleared in every case. This also
	 * clears bLessonAutoRun, which is why the restart paths set it again afterwards.
	 * KEYBOARD_LEARNT needs kbBoard to be set.
	 */
	public boolean resetLesson()
	{
		boolean bResult = true;
		for(int iIndex = 0;iIndex < alLessonItems.size();iIndex++)
		{
			BaseLessonObject bloObject = (BaseLessonObject)alLessonItems.get(iIndex);
			bResult = bloObject.reset();
			if(false == bResult) {break;}
		}
		bStudentAborted = false;
		bLessonAutoRun = false;
		iLessonIndex = 0;
		bHadKeypress = false;
		bPauseWaitlist = false;
		bHaveBeeped = false;
		iKeysEntered = 0;
		iKeyErrors = 0;
		iPercentCompleted = 0;
		iPreviousPercentCompleted = -1;
		iTimeRemaining = 0;
		iPreviousTimeRemaining = -1;
		bFlashState = false;
		bStatusRedraw = false;
		sAdviceText = "";
		sStatusText = "";
		sAlternateStatusText = "";
		bAlternateShown = false;
		bAlternateSlowedDown = false;
		if(null != dlLine) {dlLine.reset();}
		// The learnt keys are cleared for a fresh run.
		if(KEYBOARD_LEARNT == iShowKeyboard)
		{
			kbBoard.learnAllKeys(false);
		}
		return bResult;
	}
	
	public boolean isFinished()
	{
		return bFinishedLesson;
	}
	
	/**
	 * Sets the finished flag and rewinds the index without stopping items. nextTimeSlice then
	 * returns at once.
	 */
	public void requestFinish()
	{
		bFinishedLesson = true;
		iLessonIndex = 0;
	}
	
	public boolean inPairTest()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		return((blObject instanceof lessonPairTest));
	}
	
	public boolean inAnimatedKeyboard()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		return((blObject instanceof lessonAnimateKeyboard));
	}
	
	public boolean inAnimatedScroll()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		return((blObject instanceof lessonScroll));
	}
	
	/**
	 * Only a pair test reports the keyboard's own full-redraw flag. Every other item yields false.
	 */
	public boolean checkForFullKeyboardRedraw()
	{
		boolean bResult = false;
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonPairTest)
		{
		    bResult =  kbBoard.bFullRedraw;
		}
		return bResult;
	}
	
	/**
	 * A pair test gets the next expected character for its audio check. nextKeyStroke also
	 * restarts the key timer when that test has nothing left.
	 */
	public void checkForAudioPlayback()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonPairTest)
		{
			lessonPairTest lptObject = (lessonPairTest)blObject;
			lptObject.checkForAudioPlayback(nextKeyStroke());
		}
		else if(blObject instanceof lessonMapTextTest)
		{
			lessonMapTextTest lmttObject = (lessonMapTextTest)blObject;
			lmttObject.checkForAudioPlayback();
		}
	}
	
	/**
	 * Restarts the key interval and clears the timeout flag, so the next hadKeyPress is recorded
	 * normally.
	 */
	public void resetKeyPress() 
	{
		lStartKeyTime = System.currentTimeMillis();
		bKeyTimedOut = false;		
		bHadKeypress = true;
	}
	
	/**
	 * Measures the interval since the previous press and restarts the timer. Without an IME the
	 * interval is capped at 5000 ms, and with one at 80000 ms. Example: 7200 ms without an IME is
	 * recorded as 5000. With IgnoreTiming, the total is not changed and the keyboard gets -1
	 * instead of a time.
	 */
	public void hadKeyPress(char chKeyPressed,boolean IgnoreTiming) 
	{
		bHadKeypress = true;
		lKeyPressTime = System.currentTimeMillis() - lStartKeyTime;
		lStartKeyTime = System.currentTimeMillis();
		if( (5000 < lKeyPressTime ) && (null == localeIME) )
		{
			lKeyPressTime = 5000;
			TQDebug.TQLogger.severe("set 5000");
		}
		else if( (80000 < lKeyPressTime ) && (null != localeIME) )
		{
			lKeyPressTime = 80000;
			TQDebug.TQLogger.severe("set 80000");
		}
		if(false == IgnoreTiming) {lTotalPressTime += lKeyPressTime;}
		if(true == bLogKeyPresses) {TQDebug.TQLogger.info("lKeyPressTime ("+chKeyPressed+") = "+lKeyPressTime);}
		// A press that follows a timeout is not passed to the keyboard. It only clears the timeout
		// flag.
		if(false == bKeyTimedOut)
		{
			kbBoard.addKeyPress(chKeyPressed,  
			            (true == IgnoreTiming)?-1:lKeyPressTime);
		}
		else
		{
			bKeyTimedOut = false;
		}
	}
	
	/**
	 * The score font is fitted to "9999999" using the score-top and score-base positions, so
	 * setScorePos must be called first. The animation font is also published statically to
	 * imageTextObject and scaledMovingImage.
	 */
	public void loadFonts(FontInfo fiLesson, FontInfo fiStatus, FontInfo fiAnimation, Graphics gScreen)
	{
		this.fiLesson = fiLesson;
		this.fiStatus = fiStatus;
		this.fiAnimation = fiAnimation;
		fiScore = FontInfo.createScaledInfo(fiLesson,iBaseScoreTopX,iBaseScoreTopY,iScoreBaseX,iScoreBaseY,"9999999",gScreen);
		
		imageTextObject.fiPlainFont = fiAnimation;
		
		scaledMovingImage.fiPlainFont = fiAnimation;


	}
	
	public void setShowKeyboard(int iShowKeyboard)
	{
		this.iShowKeyboard = iShowKeyboard;
	}

	/**
	 * A top-only animation hides the keyboard whatever iShowKeyboard says.
	 */
	public int showKeyboardState()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonAnimation)
		{
			lessonAnimation laObject = (lessonAnimation)blObject;
			if(true == laObject.bTopOnly) {return KEYBOARD_OFF;}
		}

		return iShowKeyboard;
	}
	
	public void setShowScore(boolean bShowScore)
	{
		bUsesScoring = bShowScore;
	}
	
	/**
	 * Writes static flags on lessonAutoRun. userText reads bSpeedTest to allow backspace and
	 * accept wrong keys.
	 */
	public void setSpeedTest(boolean bSpeedTest)
	{
		lessonAutoRun.bSpeedTest = bSpeedTest; 
		lessonAutoRun.bLessonSpeedTest = bSpeedTest; 
	}
	
	public void setSkillEvaluator(boolean bSkillEvaluator)
	{
		lessonAutoRun.bSkillEvaluator = bSkillEvaluator; 
		lessonAutoRun.bLessonSkillEvaluator = bSkillEvaluator; 
	}
	
	public void setEscEnds(boolean bEscEnds)
	{
		this.bEscEnds = bEscEnds;
	}
	
	/**
	 * Each value is stored twice, as a base copy and a scaled copy. textScale always scales from
	 * the base copy, so repeated scaling does not compound.
	 */
	public void setScorePos(int iScoreX, int iScoreY, int iScoreTopX, int iScoreTopY, int iScoreBottomX, int iScoreBottomY)
	{
		this.iScoreBaseX = iScoreX;
		this.iScoreX = iScoreX;
		this.iScoreBaseY = iScoreY;
		this.iScoreY = iScoreY;
		
		this.iBaseScoreTopX = iScoreTopX;
		this.iScoreTopX = iScoreTopX;
		this.iBaseScoreTopY = iScoreTopY;
		this.iScoreTopY = iScoreTopY;
		this.iBaseScoreBottomX = iScoreBottomX;
		this.iScoreBottomX = iScoreBottomX;
		this.iBaseScoreBottomY = iScoreBottomY;
		this.iScoreBottomY = iScoreBottomY;
	}
	
	public void setReportTargets(int iTargetText, int iTargetAudio)
	{
		this.iTargetText = iTargetText;
		this.iTargetAudio = iTargetAudio;
	}

	public void setDisplayControls(boolean bSayHints, Locale localeIME, boolean bMapKeys)
	{
		this.bSayHints = bSayHints;
		lessonList.localeIME = localeIME;
		this.bMapKeys = bMapKeys;
	}
	
	public void setKeyMappings(ArrayList alKeyMaps)
	{
		this.alKeyMaps = alKeyMaps;
	}
	
	/**
	 * The scaled copies start equal to the base values until scaleDrawRegions runs.
	 */
	public void setTrailMap(boolean bTrailMap,int iTrailX1,int iTrailY1,int iTrailX2,int iTrailY2)
	{
		lessonList.bTrailMap = bTrailMap;
		iTrailMapX1 = iTrailX1;
		iTrailMapY1 = iTrailY1;
		iTrailMapX2 = iTrailX2;
		iTrailMapY2 = iTrailY2;
		iScaledTrailMapX1 = iTrailX1;
		iScaledTrailMapY1 = iTrailY1;
		iScaledTrailMapX2 = iTrailX2;
		iScaledTrailMapY2 = iTrailY2;
	}

	/**
	 * Expects loadFonts to have run, because the lesson, status and animation fonts are used
	 * without null checks. fiScore may be null. Position scaling truncates the same way as
	 * scaleDrawRegions. The current item is rescaled here only if it is a lessonScroll, and later
	 * scroll items are rescaled as they start.
	 */
	public void textScale(Graphics gScreen,float fScaleFactor)
	{
		this.fScaleFactor = fScaleFactor;
		if(null != dlLines){dlLines.imageScale(fScaleFactor);}
		// Stores whatever value the status lines return from their scaling.
		if(null != slLines){iStatusLowPoint = slLines.imageScale(fScaleFactor);}
		iScoreX = iScoreBaseX;
		iScoreX *= fScaleFactor;
		iScoreY = iScoreBaseY;
		iScoreY *= fScaleFactor;
		iScoreTopX = iBaseScoreTopX;
		iScoreTopX *= fScaleFactor;
		iScoreTopY = iBaseScoreTopY;
		iScoreTopY *= fScaleFactor;
		iScoreBottomX = iBaseScoreBottomX;
		iScoreBottomX *= fScaleFactor;
		iScoreBottomY = iBaseScoreBottomY;
		iScoreBottomY *= fScaleFactor;		
		
		fiLesson.scaleFont(gScreen,fScaleFactor);
		fiStatus.scaleFont(gScreen,fScaleFactor);
		fiAnimation.scaleFont(gScreen,fScaleFactor);
		if(null != fiScore) {fiScore.scaleFont(gScreen,fScaleFactor);}

		imageTextObject.fiPlainFont = fiAnimation;
		
		scaledMovingImage.fiPlainFont = fiAnimation;		
		
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonScroll)
		{
			lessonScroll lsObject = (lessonScroll)blObject;
			lsObject.imageScale(fScaleFactor);
		}
	}
	
	/**
	 * Inserts the separator before each digit whose distance from the end is a multiple of 3.
	 * Example: "1234567" has length 7, so separators go before index 1 (6 from the end) and index
	 * 4 (3 from the end), giving "1,234,567". "123" is returned unchanged because index 0 is never
	 * given a separator.
	 */
	public static String formatScore(String sBasicScore)
	{
		String sTemp = "";
		if(0x0000 == chThousandsSeparator) {return sBasicScore;}
		
		int iLength = sBasicScore.length();
		for(int iIndex = 0;iIndex < iLength;iIndex ++)
		{
			if(0 != iIndex)
			{
				if(0 == ((iLength - iIndex) % 3) ) {sTemp += chThousandsSeparator;}
			}
			sTemp += sBasicScore.charAt(iIndex);
		}
		return sTemp;
	}

	/**
	 * Draws only items that take a typed string. The caret follows the alt tests' bSourceCaret,
	 * and map tests force monospacing so mapped text lines up. Exceptions are logged, not passed
	 * on.
	 */
	public void drawUserText(Graphics gScreen,imageObject ioBackground,boolean bDrawAll)
	{
		if(true == bFinishedLesson) {return;}

		if(null == gScreen) { return;}
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(false == blObject.isEnterString()) {return;} // Ignore here

		String sSource = blObject.getDisplayValue();
		if( (null != sSource) && (0 != sSource.length()) )
		{
			try
			{
				boolean bForceMonoSpacing = false;
				boolean bNeedCaret = true;
				if(blObject instanceof lessonAltTextTest)
				{
					lessonAltTextTest lattItem = (lessonAltTextTest)blObject;
					bNeedCaret = lattItem.bSourceCaret;
				}
				else if(blObject instanceof lessonAltMapTest)
				{
					lessonAltMapTest lamtItem = (lessonAltMapTest)blObject;
					bNeedCaret = lamtItem.bSourceCaret;
					bForceMonoSpacing = true;
				}
				else if(blObject instanceof lessonMapTextTest)
				{
					bForceMonoSpacing = true;
				}
				if(true == bDrawAll)
				{
					dlLine.drawAllLines(gScreen,fiLesson, ioBackground,bNeedCaret,bForceMonoSpacing);
				}
				else
				{
					dlLine.drawCurrentLine(gScreen,fiLesson, ioBackground,bNeedCaret,bForceMonoSpacing);				
				}
			}
			catch(Exception e)
			{
				TQDebug.printStackTrace(e);
			}
		}
	}
	
	/**
	 * A region is returned only on macOS when the lesson font draws no background and a display
	 * line exists. Otherwise the result is null.
	 */
	public Rectangle getTextRegion()
	{
		if( (true == UnixNames.bMacOS) && (true != fiLesson.bShowBackground) && (null != dlLine) )
		{
			return dlLine.rScaledTextRegion;
		}
		else {return null;}
	}
	
	/**
	 * Only in IME mode does this give a region. Otherwise the result is null.
	 */
	public Rectangle getTextInputRegion()
	{
		if( (null != localeIME) && (null != dlLine) )
		{
			return dlLine.getTextInputRegion();
		}
		else {return null;}
	}
	
	public FontInfo getTextInputFont()
	{
		if( (null != localeIME) && (null != dlLine) )
		{
			return dlLine.getTextInputFont();
		}
		else {return null;}		
	}
	
	/**
	 * Draws, in order: the item's own text or scroll sign, the score box, the trail map and the
	 * status lines. The status line itself is drawn even when the other status lines are disabled.
	 */
	public void drawObjectText(Graphics gScreen,boolean bPaintTrailMap)
	{
		if(true == bFinishedLesson) {return;}

		if(null == gScreen) { return;}
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonScroll)
		{
			lessonScroll lsObject = (lessonScroll)blObject;
			gScreen.setFont(fiAnimation.fFont);
			lsObject.drawSign(gScreen);
		}
		else
		{
			if(false == blObject.isEnterString())
			{
				blObject.drawText(gScreen);
			}
		}
		
		// A top-only animation also hides the score.
		boolean bSurpress = false;
		
		if(blObject instanceof lessonAnimation)
		{
			lessonAnimation laObject = (lessonAnimation)blObject;
			bSurpress = laObject.bTopOnly;
		}
		
		if( (true == bUsesScoring) && (false == bSurpress) )
		{
			gScreen.setColor(Color.black);
			Font fCurrentFont;
			if(null != fiScore)
			{
				gScreen.setFont(fiScore.fFont);
				fCurrentFont = fiScore.fFont;
			}
			else
			{
				TQDebug.TQLogger.info("Writing the score without a score font.");
				fCurrentFont = gScreen.getFont();	
			}
			// The cast assumes the screen is a Graphics2D, which its font render context is needed
			// for.
			Graphics2D g2D = (Graphics2D)gScreen;
			if(true == UnixNames.bMacOS)
			{
				g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			   	g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			}
			FontRenderContext frcContext = g2D.getFontRenderContext();
			String sScore = formatScore(Integer.toString(iTotalScore));
			Rectangle2D rectString = fCurrentFont.getStringBounds(sScore,frcContext);
			int iWidth = (int)rectString.getWidth();
			// iScoreX is the right edge of the score, so the text is right-aligned. Example: text
			// 40 pixels wide with iScoreX 300 starts at x 260.
			int iAdjustedX = iScoreX - iWidth;
			int iX, iY, iW, iH;
			// A black box is filled from the scaled score-top corner to the score-bottom corner,
			// then the number is drawn over it in white.
			iX = BaseObject.iXIndent + iScoreTopX;
			iY = BaseObject.iYIndent + iScoreTopY;
			iW = iScoreBottomX - iScoreTopX;
			iH = iScoreBottomY - iScoreTopY;
			gScreen.fillRect(iX, iY, iW, iH); 
			gScreen.setColor(Color.white);
			gScreen.drawString(sScore,BaseObject.iXIndent+iAdjustedX,BaseObject.iYIndent+iScoreY);
		}
		
		// The blue trail is drawn only when the path is complete.
		if( (true == bPaintTrailMap) && (null != alTravel) && (100 == alTravel.size() )  )
		{
			Point pPrevious = (Point)alTravel.get(0);
			gScreen.setColor(Color.blue);
			// Draws segments up to point iPreviousPercentCompleted - 1. Example: at 50% it draws
			// 49 segments, ending at point 49. Nothing is drawn at -1, 0 or 1 percent.
			for(int iIndex = 1;iIndex < iPreviousPercentCompleted;iIndex++)
			{
				Point pCurrent = (Point)alTravel.get(iIndex);
				gScreen.drawLine(BaseObject.iXIndent+pPrevious.x,BaseObject.iYIndent+pPrevious.y,BaseObject.iXIndent+pCurrent.x,BaseObject.iYIndent+pCurrent.y);
				pPrevious = pCurrent;
			}
		}
		
		if(false == bDisableStatus)
		{
			if(null != slTitle) {slTitle.drawText(gScreen,fiStatus);}
			if(null != slProgress) {slProgress.drawText(gScreen,fiStatus);}
			if(null != slActivity) {slActivity.drawText(gScreen,fiStatus);}
			if(null != slTime) {slTime.drawText(gScreen,fiStatus);}
			if(null != slAdvice) {slAdvice.drawText(gScreen,fiStatus);}
		}
		bChangedProgress = false;
		if(null != slStatus) {slStatus.drawText(gScreen,fiStatus);}
	}
	
	public static void setTitleText(String sText)
	{
		if(null != slTitle) {slTitle.setText(sText);}
	}
	
	public static void setProgressText(String sProgress)
	{
		if(null != slProgress)
		{
			bChangedProgress = true;
			slProgress.setText(sProgress);
		}
	}
	
	public static void setActivityText(String sActivity)
	{
		if(null != slActivity) {slActivity.setText(sActivity);}
	}
	
	public static void setTimeText(String sTime)
	{
		if(null != slTime) {slTime.setText(sTime);}
	}
	
	/**
	 * The advice is always remembered. Without an advice line it goes to the panel status bar, if
	 * there is one.
	 */
	public static void setAdviceText(String sAdvice)
	{
		sAdviceText = sAdvice;
		if(null != slAdvice) {slAdvice.setText(sAdvice);}
		else if(null != cbPanel) {cbPanel.setStatusBar(sAdvice);}
	}
	
	/**
	 * Every call drops the alternate text and resets the flash phase. With a status line it
	 * requests a full repaint. With only a panel, a null or empty status puts the remembered
	 * advice back on the status bar.
	 */
	public static void setStatusText(String sStatus)
	{
		sStatusText = sStatus;
		bFlashState = false;
		sAlternateStatusText = ""; 
		bAlternateShown = false; 
		bAlternateSlowedDown = false;
		if(null != slStatus) 
		{
			slStatus.setText(sStatus);
			bFullRedraw = true;
		}
		else if(null != cbPanel) 
		{
			if( (null != sStatus) && ( 0 != sStatus.length()) )
			{
				cbPanel.setStatusBar(sStatus);
			}
			else
			{
				cbPanel.setStatusBar(sAdviceText);
			}
		}
	}
	
	/**
	 * Only an error or timeout hint is cleared. Status text set by lesson items is left alone.
	 */
	public void clearErrorStatus()
	{
		if(true == bHadErrorStatus)
		{
			setStatusText(null);
			bHadErrorStatus = false;
		}
	}
	
	/**
	 * Runs one flash step. While alternate text is present, caps lock being off drops that text;
	 * otherwise every other call returns early. Example with status S and alternate A: the calls
	 * go skip, A, skip, blank, skip, S, skip, blank, and so on. Without alternate text, each call
	 * switches between the status and a blank.
	 */
	public void toggleFlashState()
	{
		if( (null != sAlternateStatusText) && ( 0 != sAlternateStatusText.length()) )
		{
			if(!Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
			{
				sAlternateStatusText = ""; 
				bAlternateShown = false; 
				bAlternateSlowedDown = false;
			}
			else
			{
				if(false == bAlternateSlowedDown)
				{
					bAlternateSlowedDown = true;
					return;
				}
				bAlternateSlowedDown = false;
			}
		}
		// Only a non-empty status flashes, but the phase changes even when there is none.
		bFlashState = !bFlashState;
		if( (null != sStatusText) && ( 0 != sStatusText.length()) )
		{
			if(null != slStatus) 
			{
				if(true == bFlashState) 
				{
					if( (false == bAlternateShown) && 
					    (null != sAlternateStatusText) && 
					    ( 0 != sAlternateStatusText.length()) )
					{
						bAlternateShown = true;
						slStatus.setText(sAlternateStatusText);
					}
					else
					{
						bAlternateShown = false; 
						slStatus.setText(sStatusText);
					}
				}
				else {slStatus.setText(" ");}
				// The status line changed, so a full repaint is requested. Panel updates need
				// none.
				bFullRedraw = true;
			}
			else if(null != cbPanel) 
			{
				if(true == bFlashState) 
				{
					if( (false == bAlternateShown) && 
					    (null != sAlternateStatusText) && 
					    ( 0 != sAlternateStatusText.length()) )
					{
						bAlternateShown = true;
						cbPanel.setStatusBar(sAlternateStatusText);
					}
					else
					{
						bAlternateShown = false; 
						cbPanel.setStatusBar(sStatusText);
					}
				}
				else {cbPanel.setStatusBar(" ");}
			}
		}
	}
	
	/**
	 * Pauses or resumes every waiting item, then requests a full repaint.
	 */
	public void ToggleWaitListState(boolean bNewState)
	{
		for(int iIndex = 0;iIndex < alWaiting.size();iIndex++)
		{
			BaseLessonObject blObject = (BaseLessonObject)alWaiting.get(iIndex);
			blObject.PauseResume(bNewState);
		}
		bFullRedraw = true;
	}
	
	/**
	 * Forwarded only when the current item is a lessonScroll.
	 */
	public void stopKingAudio()
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if(blObject instanceof lessonScroll)
		{
			lessonScroll lsObject = (lessonScroll)blObject;
			lsObject.stopKingAudio();
		}		
	}

	/**
	 * Advances the lesson by one tick and returns whether a repaint is needed. First it runs the
	 * waiting items, then checks for a key timeout. Then it loops over the script: it starts or
	 * runs the current item and moves on until a running foreground item remains or the lesson
	 * finishes. Background items that keep running go to the wait list and the loop moves on in
	 * the same tick. Items that return 1 are stopped and skipped past.
	 */
	public boolean nextTimeSlice() 
	{
		boolean bRedraw = false;
		int			iResult = 0;
		boolean		bContinued;
		BaseLessonObject blObject;
		boolean bSurpressTimeouts	= false;			

		if(true == bFinishedLesson) {return bRedraw;} 

		if(false == bPauseWaitlist)
		{
			// iIndex is stepped back after a removal, so the item that moves into the freed slot
			// is not missed.
			for(int iIndex = 0;iIndex < alWaiting.size();iIndex++)
			{
				blObject = (BaseLessonObject)alWaiting.get(iIndex);
				iResult = blObject.run(bHadKeypress);
				bRedraw |= blObject.needRedraw();
				bFullRedraw |= blObject.needFullRedraw();
				iTotalScore += blObject.getScore();
				if(iTotalScore < 0) {iTotalScore = 0;}
				if(1 == iResult)
				{
					blObject.stop();
					alWaiting.remove(iIndex);
					iIndex--;
				}
				else if(blObject instanceof lessonAnimationBase)
				{
					lessonAnimationBase labObject = (lessonAnimationBase)blObject;
					// A waiting animation that sets bSurpressTimeouts blocks timeout checks for
					// this whole tick.
					bSurpressTimeouts |= labObject.bSurpressTimeouts;
				}
			}
		}
		
		if(false == bSurpressTimeouts)
		{
			if(null != timeoutList)
			{
				// The timeout is checked only if none is already running, the student has typed
				// since the item started and no timeout is pending.
				if( (false == timeoutList.bNoKeypressRunning) && (false == bFirstKey) && (false == bKeyTimedOut) ) 
				{
					blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
					// Animations always run the timeout as if a key was pressed. Pair tests pass
					// the real keypress flag. Other items pass true in IME mode.
					if(alLessonItems.get(iLessonIndex) instanceof lessonAnimation)
					{
						timeoutList.run(true);
					}
					else if( (blObject instanceof lessonPairTest) )
					{
						// Non-default timeouts run with sounds muted
						if(timeoutList instanceof defaultTimeoutObject)
						{
							timeoutList.run(bHadKeypress);
						}
						else
						{
							// Sounds are switched off only around this run, and the previous
							// setting is put back afterwards.
							boolean bTemp = audioObject.bAllowSounds;
							audioObject.bAllowSounds = false;
							timeoutList.run(bHadKeypress);
							audioObject.bAllowSounds = bTemp;
						}
					}
					else
					{
						timeoutList.run( (true == bHadKeypress) || (null != localeIME));
					}
					// The run has just started the no-keypress timeout, so a hint naming the
					// expected key goes into the status.
					if(true == timeoutList.bNoKeypressRunning)
					{
						bFinishedTimeout = false;
						bKeyTimedOut = true;
						// Map tests with key mapping on list every accepted entry. Example: two
						// choices give "'x' or 'y'" after the timeout prefix.
						if( (true == bMapKeys) && (blObject instanceof lessonAltMapTest) )
						{
							lessonAltMapTest lamtObject = (lessonAltMapTest)blObject;
							String sResult;
							Object[] sResults = lamtObject.nextCharList();
							if( (null == sResults) || (0 == sResults.length) )
							{
								char chExpected = blObject.nextChar();
								setStatusText(""+RES.s("TIMEOUT press key")+chExpected+RES.s("press key 2"));
							}
							else if(1 == sResults.length)
							{
								sResult = (String)sResults[0];
								if(1 == sResult.length())
								{ 
									setStatusText(""+RES.s("TIMEOUT press key")+sResult.charAt(0)+RES.s("press key 2"));
								}
							}
							else
							{
								String sMessage = RES.s("TIMEOUT, enter ");
								for(int iIndex = 0;iIndex < sResults.length;iIndex++)
								{
									sResult = (String)sResults[iIndex];
									sMessage += "'"+sResult+"'";
									if(iIndex != sResults.length - 1) {sMessage += RES.s(" or ");}
								}
								setStatusText(sMessage);
							}
						}
						else
						{
							// A zero expected character means nothing is left to type, so no hint
							// is given.
							char chExpected = blObject.nextChar();
							if(0x00 != chExpected)
							{
								keyItem theKey = kbBoard.findKey(chExpected);
								if(null != theKey)
								{ 
									// Space, Enter and Tab are named by their resource key name. A
									// character that matches the key's plain name is shown as
									// itself. Otherwise the dead-key and AltGr variants are tried
									// in turn, and the last fallback is a shift hint.
									if( (true == theKey.isSpaceBar) || (true == theKey.isEnterKey) || (true == theKey.isTabKey) || 
									    (chExpected == theKey.kiNormalKey.sKeyName.charAt(0)) )
									{
										String sExpected;
										if( (true == theKey.isSpaceBar) || (true == theKey.isEnterKey) || (true == theKey.isTabKey) ) 
										{
											sExpected = RES.s(theKey.kiNormalKey.sKeyName);
										}
										else {sExpected = ""+chExpected;}
										setStatusText(""+RES.s("TIMEOUT press key")+sExpected+RES.s("press key 2"));
									}
									else if( (null != theKey.kiNormalKey.sAAKeyName) && 
											    (0 == theKey.kiNormalKey.sAAKeyName.compareTo(""+chExpected)) )
									{ 
										setStatusText(""+RES.s("TIMEOUT press acute")+chExpected+RES.s("press key 2"));
									}
									else if( (null != theKey.kiNormalKey.sAASKeyName) && 
											    (0 == theKey.kiNormalKey.sAASKeyName.compareTo(""+chExpected)) )
									{ 
										// A hand side of 2 gives the left-shift wording. Any other
										// value gives the right-shift wording.
										if(2 == theKey.iHandSide)
										{
											setStatusText(""+RES.s("TIMEOUT press acute + left shifted")+chExpected+RES.s("press shift key 2"));
										}
										else {setStatusText(""+RES.s("TIMEOUT press acute + right shifted")+chExpected+RES.s("press shift key 2"));}
									}
									else if( (null != theKey.kiNormalKey.sAGKeyName) && 
											    (0 == theKey.kiNormalKey.sAGKeyName.compareTo(""+chExpected)) )
									{ 
										setStatusText(""+RES.s("TIMEOUT press alt gr")+chExpected+RES.s("press shift key 2"));
									}
									else if( (null != theKey.kiNormalKey.sGAKeyName) && 
										    (0 == theKey.kiNormalKey.sGAKeyName.compareTo(""+chExpected)) )
									{ 
										setStatusText(""+RES.s("TIMEOUT press grave")+chExpected+RES.s("press key 2"));
									}
									else if( (null != theKey.kiNormalKey.sGASKeyName) && 
										    (0 == theKey.kiNormalKey.sGASKeyName.compareTo(""+chExpected)) )
									{ 
										if(2 == theKey.iHandSide)
										{
											setStatusText(""+RES.s("TIMEOUT press grave + left shifted")+chExpected+RES.s("press shift key 2"));
										}
										else {setStatusText(""+RES.s("TIMEOUT press grave + right shifted")+chExpected+RES.s("press shift key 2"));}
									}
									// Less common...
									else if( (null != theKey.kiNormalKey.sSAAKeyName) && 
										    (0 == theKey.kiNormalKey.sSAAKeyName.compareTo(""+chExpected)) )
									{ 
										setStatusText(""+RES.s("TIMEOUT press shifted acute")+chExpected+RES.s("press key 2"));
									}
									else if( (null != theKey.kiNormalKey.sSAASKeyName) && 
										    (0 == theKey.kiNormalKey.sSAASKeyName.compareTo(""+chExpected)) )
									{ 
										if(2 == theKey.iHandSide)
										{
											setStatusText(""+RES.s("TIMEOUT press shifted acute + left shifted")+chExpected+RES.s("press shift key 2"));
										}
										else {setStatusText(""+RES.s("TIMEOUT press shifted acute + right shifted")+chExpected+RES.s("press shift key 2"));}
									}
									else if( (null != theKey.kiNormalKey.sSGAKeyName) && 
										    (0 == theKey.kiNormalKey.sSGAKeyName.compareTo(""+chExpected)) )
									{ 
										setStatusText(""+RES.s("TIMEOUT press shifted grave")+chExpected+RES.s("press key 2"));
									}
									else if( (null != theKey.kiNormalKey.sSGASKeyName) && 
										    (0 == theKey.kiNormalKey.sSGASKeyName.compareTo(""+chExpected)) )
									{ 
										if(2 == theKey.iHandSide)
										{
											setStatusText(""+RES.s("TIMEOUT press shifted grave + left shifted")+chExpected+RES.s("press shift key 2"));
										}
										else {setStatusText(""+RES.s("TIMEOUT press shifted grave + right shifted")+chExpected+RES.s("press shift key 2"));}
									}
									else 
									{
										if(2 == theKey.iHandSide)
										{
											setStatusText(""+RES.s("TIMEOUT press left shift key")+chExpected+RES.s("press shift key 2"));
										}
										else {setStatusText(""+RES.s("TIMEOUT press right shift key")+chExpected+RES.s("press shift key 2"));}
									}
								}
								else
								{
									setStatusText(""+RES.s("TIMEOUT press key")+chExpected+RES.s("press key 2"));
									TQDebug.TQLogger.warning("Unknown key: "+chExpected);
								}
								// Marks the expected key as bad on the keyboard and flags the
								// hint, so the next accepted character clears it.
								bHadErrorStatus = true;
								kbBoard.setBadCharacter(chExpected);
							}
						}
					}
				}
				else if( (true == timeoutList.bNoKeypressRunning) && (false == bFinishedTimeout) &&
						(1 == timeoutList.run(bHadKeypress)) )
				{
					// Once the timeout animation has returned 1 it is marked finished and no
					// longer run.
					bFinishedTimeout = true;
				}
			}
		}

		// Each pass handles the item at iLessonIndex. It stops at a running foreground item, at
		// the end of the lesson or at an abort.
		while(true) 
		{
			bContinued = false;
			boolean bSkip = false;
			blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
			if(blObject instanceof lessonAnimationBase)
			{
				// The index still advances past the stop item, because the whole run block below
				// is skipped.
				lessonAnimationBase laObject = (lessonAnimationBase)blObject;
				// ACTION_STOP stops an animation that was started earlier. The waiting object with
				// the same sValue is taken off the wait list, and this item is skipped instead of
				// being run.
				if(lessonAnimationBase.ACTION_STOP == laObject.iAction)
				{ 
					for(int iIndex = 0;iIndex < alWaiting.size();iIndex++)
					{
						BaseLessonObject blWaitObject = (BaseLessonObject)alWaiting.get(iIndex);
						if(blObject.sValue.compareTo(blWaitObject.sValue) == 0)
						{
							blWaitObject.stop();
							alWaiting.remove(iIndex);
							break;
						}
					}
					bFullRedraw = true;				
					bSkip = true;
				}
			}
			else if(blObject instanceof lessonScore)
			{
				lessonScore lsObject = (lessonScore)blObject;
				// Action 2 finishes the challenge of the first lessonScore on the wait list and
				// runs it once. That run's result stands for this item, and bContinued stops this
				// item from being started. With no waiting score, the item is skipped.
				if(2 == lsObject.iAction)
				{
					for(int iIndex = 0;iIndex < alWaiting.size();iIndex++)
					{
						BaseLessonObject blWaitObject = (BaseLessonObject)alWaiting.get(iIndex);
						if(blWaitObject instanceof lessonScore)
						{
							lessonScore lsActiveObject = (lessonScore)blWaitObject;
							lsActiveObject.finishedChallenge();
							iResult = lsActiveObject.run(bHadKeypress);
							bContinued = true;
							break;
						}
					}
					if(false == bContinued)
					{ 
						iResult = 1;
						bFullRedraw = true;				
						bSkip = true;
					}
				}
			}
			// With bEscEnds set, a skip request ends the lesson at once, whatever the item, and
			// does not count as an abort.
			if( (true==bEscEnds) && (true == bSkipRequest) ) // 1st ESC ends the lesson.
			{
				iResult = 1;
				bFinishedLesson = true;
				bStudentAborted = false;
				iLessonIndex = 0;
				break;
			}
			if(false == bSkip)
			{
				// A started item gets the skip request. It skips itself if it can. Otherwise the
				// student is asked, and 0 from the dialog means yes; bEscapeable takes yes without
				// asking. Without a request, the item simply runs.
				if(true == blObject.hasStarted() && (false == bContinued) )
				{
					if(true == bSkipRequest && true == blObject.canSkip())
					{
						iResult = blObject.doSkip();
					}
					else if(true == bSkipRequest )
					{
						int iAsk;
						if(true == bEscapeable) {iAsk = 0;}
						else {iAsk = TQOptionPane.confirmDialog(RES.s("Do you want to finish this lesson?"),RES.s("TQClient"));}
						if(0 == iAsk)
						{
							iResult = 1;
							bFinishedLesson = true;
							bStudentAborted = true;
							iLessonIndex = 0;
							break;
						}
						else {iResult = blObject.run(bHadKeypress);}
					}
					else {iResult = blObject.run(bHadKeypress);}
				}
				else // Lesson has not started
				{
					if(false == bContinued)
					{
						// Status lines come back on for each new item. Pair tests, animated
						// keyboards and keystones switch them off again below.
						bDisableStatus = false;
						if(bPauseWaitlist != blObject.pauseWaitlist())
						{
							bPauseWaitlist = !bPauseWaitlist;
							ToggleWaitListState(bPauseWaitlist);
						}
						// A remedial pair test is handled as a pair test and is also given freshly
						// chosen weak letters. generateRemedialPairTest can return null when fewer
						// than two candidates exist.
						if( (blObject instanceof lessonPairTest) || (blObject instanceof lessonRemedialPairTest) )
						{
							lessonPairTest lpTest = (lessonPairTest)blObject;
							lpTest.setKeyboard(kbBoard);
							bDisableStatus = true;
							if(blObject instanceof lessonRemedialPairTest)
							{
								lessonRemedialPairTest lrpTest = (lessonRemedialPairTest)blObject;
								lrpTest.setPairAndKeyList(generateRemedialPairTest(),kbBoard.getLearntKeys());
							}
						}
						else if(blObject instanceof lessonAnimateKeyboard)
						{
							lessonAnimateKeyboard lakObject = (lessonAnimateKeyboard)blObject;
							lakObject.setKeyboard(kbBoard);
							bDisableStatus = true;
						}
						else if(blObject instanceof lessonScroll)
						{   
							lessonScroll lsObject = (lessonScroll)blObject;
							lsObject.imageScale(fScaleFactor);
						}
						else if(blObject instanceof lessonLongLesson)
						{   
							// With long lessons off, a lessonLongLesson item marks the end of the
							// short lesson. The lesson finishes there, or the list restarts at its
							// first item when auto-run is active.
							if(false == bLongLessons)
							{
								// continue skips the index increment at the bottom of the loop.
								// The index is already 0, so the restart begins at the first item,
								// not the second.
								iLessonIndex = 0;
								if(false == bLessonAutoRun)
								{
									bFinishedLesson = true;
									break;
								}
								stopLesson(false);
								resetLesson();
								bLessonAutoRun = true;
								continue;
							}
						}
						else if(blObject instanceof lessonPredator)
						{   
							lessonPredator lpObject = (lessonPredator)blObject;
							lpObject.setLessonList(this);
						}
						else if(blObject instanceof lessonPrey)
						{   
							lessonPrey lpObject = (lessonPrey)blObject;
							lpObject.setLessonList(this);
						}
						else if(blObject instanceof lessonWeakTest)
						{   
							lessonWeakTest lwObject = (lessonWeakTest)blObject;
							ArrayList alWeakWords = new ArrayList();
							// With fewer than three weak words the test keeps its own text, and
							// 130 keys of progress are credited.
							if( generateWeakWordTest(alWeakWords) )
							{
								lwObject.assignWeakText(alWeakWords);
							}
							else {iKeysEntered += 130;} // Credit progress for the skipped test
							dlLine.nextLine();
							dlLine.doCurrent.setSourceText(lwObject.getDisplayValue());
							lwObject.setLineObject(dlLine);
						}
						else if( (blObject instanceof lessonMixTest) || (blObject instanceof lessonDigitTest))
						{   
							dlLine.nextLine();
							dlLine.doCurrent.setSourceText(blObject.getDisplayValue());
						}
						else if(blObject instanceof lessonAltTextTest)
						{   
							displayLine dlNewLine = dlLines.getLine("alttexttests");
							if(null != dlNewLine) {dlLine = dlNewLine;}
							dlLine.reset();
							dlLine.nextLine();
							dlLine.doCurrent.setSourceText(blObject.getDisplayValue());
						}
						else if(blObject instanceof lessonNumberTest)
						{   
							displayLine dlNewLine = dlLines.getLine("numbertests");
							if(null != dlNewLine) {dlLine = dlNewLine;}
							dlLine.reset();
							dlLine.nextLine();
							dlLine.doCurrent.setSourceText(blObject.getDisplayValue());
							lessonNumberTest lntObject = (lessonNumberTest)blObject;
							lntObject.setLineObject(dlLine);
							lntObject.createNumberText();
							dlLine.doCurrent.setSourceText(lntObject.getDisplayValue());
						}
						else if(blObject instanceof lessonKeystone)
						{   
							lessonKeystone lkObject = (lessonKeystone)blObject;
							lkObject.setAnimationFont(fiAnimation);
							bDisableStatus = true;
						}
						if(blObject instanceof lessonTextTest)
						{   
							lessonTextTest lttObject = (lessonTextTest)blObject;
							// Each text item on the "default" line opens a new line and shows its
							// source text after start.
							int iLessonAudience = lttObject.getAudience();
							if( (0 != iLessonAudience) && (iTargetAudience != iLessonAudience) )
							{
								// Skip based on audience mismatch.
								iResult = 1;
							}
							else
							{						
								iResult = blObject.start();
								dlLine.nextLine();
								dlLine.doCurrent.setSourceText(blObject.getDisplayValue());
								bRedraw = true;
								bFullRedraw = true;				
							}
						}
						else if(blObject instanceof lessonMapTextTest)
						{   
							lessonMapTextTest lmttObject = (lessonMapTextTest)blObject;
							lmttObject.setRootDirectory(sRootDirectory);
							// A map text test skipped for its audience credits the length of its
							// text to progress, so the percentage still reaches the total.
							int iLessonAudience = lmttObject.getAudience();
							if( (0 != iLessonAudience) && (iTargetAudience != iLessonAudience) )
							{
								// Skip based on audience mismatch.
								iResult = 1;
								iKeysEntered += lmttObject.sValue.length();
							}
							else
							{						
								iResult = blObject.start();
								dlLine.nextLine();
								if( (true == bMapKeys) && (null != alKeyMaps) && (0 != alKeyMaps.size()) )
								{
									// With key mappings, the source is split into display lines,
									// one per index, stopping at the first null line.
									int iLines = lmttObject.computeSourceLines(alKeyMaps);
									for(int iIndex = 0;iIndex < iLines;iIndex++)
									{
										String sTempLine = lmttObject.getDisplayLine(iIndex);
										if(null == sTempLine) {break;}
										dlLine.doCurrent.setSourceText(sTempLine,iIndex);
									}
								}
								else {dlLine.doCurrent.setSourceText(blObject.getDisplayValue());}
								bRedraw = true;
								bFullRedraw = true;				
							}
						}
						else if(blObject instanceof lessonAltMapTest)
						{   
							lessonAltMapTest lmtObject = (lessonAltMapTest)blObject;
							iResult = blObject.start();
							dlLine.nextLine();
							if( (true == bMapKeys) && (null != alKeyMaps) && (0 != alKeyMaps.size()) )
							{
								lmtObject.computeSourceLines(alKeyMaps);
							}
							dlLine.doCurrent.setSourceText(lmtObject.getDisplayValue());
							bRedraw = true;
							bFullRedraw = true;				
						}
						else {iResult = blObject.start();}
						
						// Starting an item also restarts the timeout setup and re-arms bFirstKey,
						// so no timeout fires before the first keystroke on this item.
						if(null != timeoutList) 
						{
							timeoutList.run(true); // Kick it off setup nokeypress time as required.
							bFirstKey = true;
							bFinishedTimeout = false;
						}
						if(0 == iResult)
						{
							lStartKeyTime = System.currentTimeMillis();
						}
						// Texts are copied only when the item reports them as new, so an item that
						// sets none keeps the previous texts.
						if(blObject.newActivityText()) {setActivityText(blObject.getActivityText());}
						if(blObject.newAdviceText()) {setAdviceText(blObject.getAdviceText());}
						if(blObject.newStatusText()) {setStatusText(blObject.getStatusText());}
					}
				}
				bRedraw |= blObject.needRedraw();
				// The keypress and skip flags are cleared after every item run, so they never
				// carry over to the next item.
				bHadKeypress = false;
				bSkipRequest = false;
				iTotalScore += blObject.getScore();
				if(iTotalScore < 0) {iTotalScore = 0;}
				// A finished weak test repeats with the words mistyped during it. With at least
				// three words it restarts; more than five earn a 25-key credit. With fewer than
				// three, 50 keys are credited. A restart that returns 0 keeps the item as the
				// foreground item.
				if(1 == iResult)
				{
					if(blObject instanceof lessonWeakTest)
					{   
						lessonWeakTest lwObject = (lessonWeakTest)blObject;
						ArrayList alWeakWords = new ArrayList();
						if( generateWeakWordTest(alWeakWords) )
						{
							lwObject.assignWeakText(alWeakWords);
							if(5 < alWeakWords.size()) {iKeysEntered += 25;}
							if( (null != lwObject.sValue) && (0 != lwObject.sValue.length()) )
							{
								if(true == lwObject.reset())
								{
									iResult = lwObject.start();
									dlLine.nextLine();
									dlLine.doCurrent.setSourceText(lwObject.getDisplayValue());
									bFullRedraw = true;
								}
							}
						}
						else {iKeysEntered += 50;}
					}
					else if(blObject instanceof lessonAltTextTest)
					{   
						// Alt text and number tests borrowed their own display line, so the
						// default line is restored and reset when they end.
						dlLine = dlLines.getLine("default");
						dlLine.reset();
						dlLine.nextLine();
					}
					else if(blObject instanceof lessonNumberTest)
					{   
						dlLine = dlLines.getLine("default");
						dlLine.reset();
						dlLine.nextLine();
					}
					else if(blObject instanceof lessonAnimateKeyboard)
					{
						// Big learnt keys stay on only when the next item is also an animated
						// keyboard.
						if(iLessonIndex + 1 < alLessonItems.size())
						{
							BaseLessonObject blNextObject = (BaseLessonObject)alLessonItems.get(iLessonIndex+1);
							if(!(blNextObject instanceof lessonAnimateKeyboard) )
							{
								kbBoard.showBigLearntKeys(false);
							}
						}
						else
						{
							kbBoard.showBigLearntKeys(false);
						}
					}
				}
				// A running foreground item ends this tick. A running background item joins the
				// wait list and the loop moves on.
				if(0 == iResult)
				{
					if(true == blObject.isForeground())
					{
						break;
					}
					else {alWaiting.add(blObject);}
				}
				else
				{
					blObject.stop();
					// Waiting items are told that a typed line has ended when any string-entry
					// item finishes.
					if(true == blObject.isEnterString())
					{
						for(int iIndex = 0;iIndex < alWaiting.size();iIndex++)
						{
							BaseLessonObject blWaitObject = (BaseLessonObject)alWaiting.get(iIndex);
							blWaitObject.finishedLine();
						}
					}
				}
				bRedraw = true;
				bFullRedraw = true;				
				// Reached only by items that finished or went to the wait list. Keystones and
				// new-key items add to the learnt keys, and key lists replace them.
				if(blObject instanceof lessonKeystone) 
				{
					lessonKeystone ksObject = (lessonKeystone)blObject;
					kbBoard.addLearntKeys(ksObject.sValue);
				}
				else if(blObject instanceof lessonNewKeys)
				{
					lessonNewKeys nkObject = (lessonNewKeys)blObject;
					kbBoard.addLearntKeys(nkObject.sValue);					
				}
				else if(blObject instanceof lessonKeylist)
				{
					lessonKeylist klObject = (lessonKeylist)blObject;
					kbBoard.setLearntKeys(klObject.sValue);					
				}
				else if(blObject instanceof lessonAutoRun) 
				{
					// An auto-run item loads its values and turns auto-run on, so the end of the
					// list restarts the lesson.
					lessonAutoRun arObject = (lessonAutoRun)blObject;
					arObject.loadValues();
					bLessonAutoRun = true;
				}
			}
			// At the end of the list, a lesson without auto-run finishes. With auto-run,
			// everything is stopped and reset, and the lesson loops from item 0.
			if(iLessonIndex + 1 < alLessonItems.size())
			{
				iLessonIndex++;
			}
			else
			{
				iLessonIndex = 0;
				if(false == bLessonAutoRun) 
				{
					bFinishedLesson = true;
					break;
				}
				stopLesson(false);
				resetLesson();
				bLessonAutoRun = true;				
			}
		}
		// All status texts are blanked once the lesson finishes, including the panel fallbacks for
		// advice and status.
		if(true == bFinishedLesson)
		{
			setTitleText("");
			setProgressText("");
			setActivityText("");
			setTimeText("");
			setAdviceText("");
			setStatusText("");
		}		
		return bRedraw;
	}
	
	/**
	 * Needs the keyboard to be set, because big learnt keys are switched off here. Total key time
	 * starts from zero and progress shows 0%.
	 */
	public void startLesson(ClientBasePanel cbPanel,boolean bEscapeable)
	{
		lessonList.cbPanel = cbPanel;
		this.bEscapeable = bEscapeable;
		kbBoard.showBigLearntKeys(false);
		bFinishedLesson = false;
		bFirstKey = true;
		iLocaleErrors = 0;
		bShowingLocaleError = false;
		lStartKeyTime = System.currentTimeMillis();
		lTotalPressTime = 0;
		setProgressText(""+RES.s("Lesson Progress")+": 0%");
		setTimeText("");
	}
	
	/**
	 * Called with false from the auto-run restarts, so the lesson stays unfinished. The status
	 * lines are blanked, but the remembered texts and the panel are left alone.
	 */
	public void stopLesson(boolean bReallyStop)
	{
		bFinishedLesson = bReallyStop;
		for(int iIndex = 0;iIndex < alLessonItems.size();iIndex++)
		{
			BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iIndex);
			blObject.stop();
		}
		while(0 != alWaiting.size())
		{
			alWaiting.remove(0);
		}
		if(null != timeoutList) 
		{
			timeoutList.stop();
		}
		if(null != slTitle) {slTitle.setText("");}
		if(null != slProgress) {slProgress.setText("");}
		if(null != slActivity) {slActivity.setText("");}
		if(null != slTime) {slTime.setText("");}
		if(null != slAdvice) {slAdvice.setText("");}
		if(null != slStatus) {slStatus.setText("");}
	}
	
	/**
	 * Moves every gathered weak word into alWords in key order and empties the map, even when too
	 * few are found. Fewer than three words gives false, and the caller credits progress instead.
	 * Otherwise the words are sorted by QSortAlgorithm.
	 */
	private boolean generateWeakWordTest(ArrayList alWords)
	{
		Set tmSet = tmWeakWords.keySet();
		Iterator tmIterator = tmSet.iterator();
		while(tmIterator.hasNext())
		{
			String sItemName = (String)tmIterator.next();
			weakWordItem wwItem = (weakWordItem)tmWeakWords.get(sItemName);
			alWords.add(wwItem);
		}
		tmWeakWords.clear();
		if(3 > alWords.size()) {return false;}
		
		QSortAlgorithm.sort(alWords);
 		
		return true;
	}
	
	/**
	 * Picks up to two weak letters for a remedial pair test. Each is recorded, along with its pair
	 * partner, so later tests choose others. Returns null when fewer than two candidates exist.
	 * The progress credits make up for letters that could not be supplied.
	 */
	private String generateRemedialPairTest()
	{
		keyItem theKey;
		ArrayList alLetters = new ArrayList();
		if(true == bLogPairTests) {TQDebug.TQLogger.info("Previous keys =  "+sPreviousRemedialChars);}

		Set tmSet = tmWeakLetters.keySet();
		Iterator tmIterator = tmSet.iterator();
		while(tmIterator.hasNext())
		{
			String sItemName = (String)tmIterator.next();
			theKey = (keyItem)tmWeakLetters.get(sItemName);
			// The plain character of a key qualifies only if it was the one mistyped: its name is
			// a single character equal to the map key and it has misses.
			if( 
				// Normal Key
				( (0 != theKey.kiNormalKey.iMissCount) && (1 == theKey.kiNormalKey.sKeyName.length()) &&
						(true == theKey.kiNormalKey.sKeyName.equals(sItemName)) )
			)
			{
				char chLetter = theKey.kiNormalKey.sKeyName.charAt(0);
				// More than 3 presses are needed and the letter must not have been drilled
				// already. Example: 2 misses in 3 presses is ignored, but 2 in 4 qualifies.
				if( ( (3 < theKey.kiNormalKey.iPressCount) &&
						((null == sPreviousRemedialChars) || (0 > sPreviousRemedialChars.indexOf(chLetter)) )
					
					)
				)
				{
					weakLetterItem wlItem = 
						new weakLetterItem(chLetter,theKey.kiNormalKey.iMissCount,theKey.kiNormalKey.iPressCount);
					alLetters.add(wlItem);
					if(true == bLogPairTests) 
					{
						TQDebug.TQLogger.info("Sorting weak Key: "+wlItem.chLetter+", Error = "+wlItem.iErrorCount+", Press = "+wlItem.iPressCount+", % = "+wlItem.fErrorRate*100);
					}
				}
				else if(true == bLogPairTests) 
				{
					if( 3 >= theKey.kiNormalKey.iPressCount )
					{
						TQDebug.TQLogger.info("Ignoring weak Key: "+chLetter+", Press = "+theKey.kiNormalKey.iPressCount);
					}
					else {TQDebug.TQLogger.info("Ignoring weak Key: "+chLetter);}
				}
			}
			// The shifted character of the same key is checked separately, under the same rules.
			if(
				// Shift Key
				( (null != theKey.kiShiftedKey) && (0 != theKey.kiShiftedKey.iMissCount) && 
						(3 < theKey.kiShiftedKey.iPressCount) &&
						(1 == theKey.kiShiftedKey.sKeyName.length()) && 
						(true == theKey.kiShiftedKey.sKeyName.equals(sItemName)) )
			)
			{
				char chLetter = theKey.kiShiftedKey.sKeyName.charAt(0);
				if( ( (3 < theKey.kiShiftedKey.iPressCount) &&
						( (null == sPreviousRemedialChars) || (0 > sPreviousRemedialChars.indexOf(chLetter)) )
					)
				)
				{
					weakLetterItem wlItem = 
						new weakLetterItem(chLetter,theKey.kiShiftedKey.iMissCount,theKey.kiShiftedKey.iPressCount);
					alLetters.add(wlItem);
					if(true == bLogPairTests) 
					{
						TQDebug.TQLogger.info("Sorting weak Key: "+wlItem.chLetter+", Error = "+wlItem.iErrorCount+", Press = "+wlItem.iPressCount+", % = "+wlItem.fErrorRate*100);
					}
				}
				else if(true == bLogPairTests) 
				{
					if( 3 >= theKey.kiShiftedKey.iPressCount ) {TQDebug.TQLogger.info("Ignoring weak Key: "+chLetter+", Press = "+theKey.kiShiftedKey.iPressCount);}
					else {TQDebug.TQLogger.info("Ignoring weak Key: "+chLetter);}
				}
			}
		}
		if(2 > alLetters.size()) 
		{
			iKeysEntered += 48; // Credit progress for the skipped test
			if(true == bLogPairTests) {TQDebug.TQLogger.info("Insufficient keys =  "+alLetters.size());}
			return null;
		}
		// Letters are taken from the end of the list backwards until two have been chosen. The
		// list is sorted only when it holds more than two.
		int iCharCount = 2;
		if(iCharCount < alLetters.size()) {QSortAlgorithm.sort(alLetters);} // Sort in error %
		String sResult = "";
		for(int iIndex = alLetters.size();iIndex > 0;iIndex--)
		{
			weakLetterItem wlItem = (weakLetterItem)alLetters.get(iIndex-1);
			if(true == bLogPairTests) 
			{
				TQDebug.TQLogger.info("Sorted key =  "+wlItem.chLetter+", Error = "+wlItem.iErrorCount+", Press = "+wlItem.iPressCount+", % = "+wlItem.fErrorRate*100);
			}
			// Letters added during this call, such as the pair partner of a letter just chosen,
			// are skipped, so a test does not pair a letter with its partner.
			if( (null != sPreviousRemedialChars) && (0 < sPreviousRemedialChars.indexOf(wlItem.chLetter)) )
			{
				if(true == bLogPairTests) 
				{
					TQDebug.TQLogger.info("Skipping key =  "+wlItem.chLetter+", it was handled previously "+sPreviousRemedialChars);
				}
			}
			else
			{
				sResult += wlItem.chLetter;
				if(true == bLogPairTests) 
				{
					TQDebug.TQLogger.info("Added key =  "+wlItem.chLetter);
				}
				addRemedialChar(wlItem.chLetter);
				if(iCharCount <= sResult.length()) {break;}
			}
		}
		if(true == bLogPairTests) 
		{
			TQDebug.TQLogger.info("Remedial keys =  "+sResult);
		}
		// One chosen letter earns a 24-key credit and none earns 48, half and all of the credit
		// for a skipped test.
		if(1 == sResult.length()) {iKeysEntered += 24;} // Credit progress for the missing key
		else if(0 == sResult.length()) {iKeysEntered += 48;} // Credit progress for the skipped test
		return sResult;
	}
	
	/**
	 * Appends the letter and, when it is one of its key's single-character variants, the first
	 * character of the key's sPairPal. Nothing is added twice. A letter not on the keyboard is
	 * recorded alone.
	 */
	private void addRemedialChar(char chLetter)
	{
		char chPal;
		if(null == sPreviousRemedialChars) 
		{
			char[] chNewChar = {chLetter};
			sPreviousRemedialChars = new String(chNewChar);
		}
		else {sPreviousRemedialChars += chLetter;}
		keyItem theKey = kbBoard.findKey(chLetter);
		if(null == theKey) {return;}
		if( (1 == theKey.kiNormalKey.sKeyName.length()) && (chLetter == theKey.kiNormalKey.sKeyName.charAt(0)) )
		{
			chPal = theKey.sPairPal.charAt(0);
			if(0 > sPreviousRemedialChars.indexOf(chPal)) {sPreviousRemedialChars += chPal;}
		}
		if( (null != theKey.kiShiftedKey) && (1 == theKey.kiShiftedKey.sKeyName.length()) &&
				(chLetter == theKey.kiShiftedKey.sKeyName.charAt(0)) )
		{
			chPal = theKey.sPairPal.charAt(0);
			if(0 > sPreviousRemedialChars.indexOf(chPal)) {sPreviousRemedialChars += chPal;}
		}
		if( (null != theKey.kiCtrledKey) && (1 == theKey.kiCtrledKey.sKeyName.length()) &&
				(chLetter == theKey.kiCtrledKey.sKeyName.charAt(0)) )
		{
			chPal = theKey.sPairPal.charAt(0);
			if(0 > sPreviousRemedialChars.indexOf(chPal)) {sPreviousRemedialChars += chPal;}
		}
		if( (null != theKey.kiAltedKey) && (1 == theKey.kiAltedKey.sKeyName.length()) &&
				(chLetter == theKey.kiAltedKey.sKeyName.charAt(0)) )
		{
			chPal = theKey.sPairPal.charAt(0);
			if(0 > sPreviousRemedialChars.indexOf(chPal)) {sPreviousRemedialChars += chPal;}
		}
	}
	
	/**
	 * Map tests pass keys through unchanged. Otherwise the typed character is looked up as a type
	 * name, and the key name of the first matching variant is returned, checking normal, shifted,
	 * control and alt in that order. Unmatched characters come back unchanged.
	 */
	public char translateKey(char chNewKey)
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		if( (blObject instanceof lessonMapTextTest) || (blObject instanceof lessonAltMapTest) ) {return chNewKey;}
		keyItem kiNext = kbBoard.findTranslationKey(chNewKey);
		if(null != kiNext)
		{
			if( ( (null != kiNext.kiNormalKey.sTypeName) && (1 == kiNext.kiNormalKey.sTypeName.length()) &&
			      (chNewKey == kiNext.kiNormalKey.sTypeName.charAt(0)) ) && 
			    (1 == kiNext.kiNormalKey.sKeyName.length()) )
			{
				chNewKey = kiNext.kiNormalKey.sKeyName.charAt(0);
			}
			else if( (null != kiNext.kiShiftedKey) && (1 == kiNext.kiShiftedKey.sTypeName.length()) &&
					   (chNewKey == kiNext.kiShiftedKey.sTypeName.charAt(0)) &&
					   (1 == kiNext.kiShiftedKey.sKeyName.length()) )
			{
				chNewKey = kiNext.kiShiftedKey.sKeyName.charAt(0);
			}
			else if( (null != kiNext.kiCtrledKey) && (1 == kiNext.kiCtrledKey.sTypeName.length()) &&
					   (chNewKey == kiNext.kiCtrledKey.sTypeName.charAt(0)) &&
					   (1 == kiNext.kiCtrledKey.sKeyName.length()) )
			{
				chNewKey = kiNext.kiCtrledKey.sKeyName.charAt(0);
			}
			else if( (null != kiNext.kiAltedKey) && (1 == kiNext.kiAltedKey.sTypeName.length()) &&
					   (chNewKey == kiNext.kiAltedKey.sTypeName.charAt(0)) &&
					   (1 == kiNext.kiAltedKey.sKeyName.length()) )
			{
				chNewKey = kiNext.kiAltedKey.sKeyName.charAt(0);
			}
		}
		return chNewKey;		
	}

	/**
	 * Handles one typed character and returns true when it was accepted or was 0. It returns false
	 * for errors, backspaces, rejected repeats and when nothing is left to type. A wrong key is
	 * rejected outside speed tests. In speed tests it is accepted but counted as a miss.
	 */
	public boolean userText(char aChar) 
	{
		char chExpected;
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);

		if( 0 == aChar) {return true;} // no char

		bFirstKey = false;
		// In map tests, any accepted variant counts as the expected character. Otherwise the
		// item's next character is used.
		if(blObject instanceof lessonMapTextTest)
		{
			lessonMapTextTest lmttObject = (lessonMapTextTest)blObject;
			if(true == lmttObject.matchNextChar(aChar)) {chExpected = aChar;}
			else {chExpected = blObject.nextChar();}
		}
		else if(blObject instanceof lessonAltMapTest)
		{
			lessonAltMapTest lmtObject = (lessonAltMapTest)blObject;
			if(true == lmtObject.matchNextChar(aChar)) {chExpected = aChar;}
			else {chExpected = blObject.nextChar();}
		}
		else {chExpected = blObject.nextChar();}
		if (0x00 == chExpected) 
		{
			// Nothing left to type
			return false;
		}
	
		// Backspace works only in speed tests, and only when the item accepts it. The keyboard
		// then undoes the stats for the now-expected key. In every other case it is refused with
		// an error sound.
		if ('\b' == aChar) 
		{
			if( (true == lessonAutoRun.bSpeedTest) && (true == blObject.doBackspace()) )
			{		
				dlLine.doCurrent.setTargetText(blObject.getEnteredValue());
				kbBoard.undoKeyPress(translateKey(nextKeyStroke()), blObject.bBackSpaceUndidError);
				setFullScreenRedraw(true);
				return true;
			}
			bHaveBeeped = true;
			if(blObject instanceof lessonPairTest)
			{   
				lessonPairTest lptObject = (lessonPairTest)blObject;
				lptObject.playBadCharacter(chExpected);
			}
			else if(true == bErrorBeep)
			{
				Toolkit.getDefaultToolkit().beep();
			}
			return false;
		}
		// Wrong key outside a speed test: the error is counted and a hint is shown. The key is
		// added to the weak letters and words, and the character is not added to the item.
		if ( (aChar != chExpected) && (false == lessonAutoRun.bSpeedTest) )
		{
			keyItem theKey = null;
			iKeyErrors++;
			bHadCheatWarning = false;
			// The composition warning is shown at most twice per lesson, only without an IME, off
			// macOS and with a panel. Panels without input-context support are ignored.
			if( (null == localeIME) && (false == UnixNames.bMacOS) && (null != cbPanel) &&
			    (false == bShowingLocaleError) && 
			    (2 > iLocaleErrors) )
			{
				try
				{
					InputContext iContext = ((Component)cbPanel).getInputContext();
					if( (null != iContext) && (true == iContext.isCompositionEnabled()) )
					{
						iLocaleErrors++;
						bShowingLocaleError = true;
						TQOptionPane.showError(RES.s("You can not have composition enabled in this lesson."),RES.s("TQClient"));
						bShowingLocaleError = false;
					}
				}
				catch(UnsupportedOperationException e) {}
			}
			// Map tests with key mapping list every accepted entry in the error. With an IME, only
			// a generic message is shown.
			if( (true == bMapKeys) && (blObject instanceof lessonAltMapTest) )
			{
				lessonAltMapTest lamtObject = (lessonAltMapTest)blObject;
				String sResult;
				Object[] sResults = lamtObject.nextCharList();
				if( (null == sResults) || (0 == sResults.length) )
				{
					setStatusText(RES.s("ERROR invalid key"));
				}
				else if(1 == sResults.length)
				{
					sResult = (String)sResults[0];
					if((null == localeIME) && (1 == sResult.length()))
					{
						if( (' ' == sResult.charAt(0)) || ('\n' == sResult.charAt(0)) || ('\t' == sResult.charAt(0)) )
						{
							String sExpected = null;
							if(' ' == sResult.charAt(0)) {sExpected = RES.s("Spacebar");}
							else if('\n' == sResult.charAt(0)) {sExpected = RES.s("Enter key");}
							else  {sExpected = RES.s("Tab key");}
							setStatusText(RES.s("ERROR press key 1")+sExpected);
						}
						else {setStatusText(""+RES.s("ERROR press key 1")+sResult.charAt(0)+RES.s("press key 2"));}
					}
					else if(null != localeIME) {setStatusText(RES.s("ERROR incorrect"));}
					else {setStatusText(RES.s("ERROR, enter ")+"'"+sResult+"'");}
				}
				else
				{
					String sMessage = RES.s("ERROR, enter ");
					for(int iIndex = 0;iIndex < sResults.length;iIndex++)
					{
						sResult = (String)sResults[iIndex];
						sMessage += "'"+sResult+"'";
						if(iIndex != sResults.length - 1) {sMessage += RES.s(" or ");}
					}
					sMessage += RES.s("press key 2");
					setStatusText(sMessage);
				}
			}
			else
			{
				// The error hint names both the expected key and the one pressed, using key names
				// for Space, Enter and Tab. Dead-key, AltGr and shift variants get their own
				// wording, as in the timeout hints.
				theKey = kbBoard.findKey(chExpected);
				if(true == bLogBadChars) 
				{
					int iExpected = chExpected;
					int iPressed = aChar;
					TQDebug.TQLogger.info("Keypressed = "+aChar+" ("+Integer.toHexString(iPressed)+"), expected "+blObject.nextChar()+" ("+Integer.toHexString(iExpected)+")");
				}
				if( (null != theKey) && (null == localeIME) )
				{
					if( (true == theKey.isSpaceBar) || (true == theKey.isEnterKey) || (true == theKey.isTabKey) || 
					    (chExpected == theKey.kiNormalKey.sKeyName.charAt(0)) )
					{
						String sExpected;
						if( (true == theKey.isSpaceBar) || (true == theKey.isEnterKey) || (true == theKey.isTabKey) ) 
						{
							sExpected = RES.s(theKey.kiNormalKey.sKeyName);
						}
						else {sExpected = ""+chExpected;}
						keyItem theReqKey = kbBoard.findKey(aChar);
						String sRequired;
						if(null == theReqKey)
						{
							if(0 == String.valueOf(aChar).compareTo(" ")) {sRequired = RES.s("Spacebar");}
							else if(0 == String.valueOf(aChar).compareTo("\n")) {sRequired = RES.s("Enter key");}
							else if(0 == String.valueOf(aChar).compareTo("\t")) {sRequired = RES.s("Tab key");}
							else {sRequired = String.valueOf(aChar);}
						}
						else if( (false == theReqKey.isSpaceBar) && (false == theReqKey.isEnterKey) && (false == theReqKey.isTabKey) )
						{
							sRequired = ""+aChar;
						}
						else {sRequired = RES.s(theReqKey.kiNormalKey.sKeyName);}
						setStatusText(RES.s("ERROR press key 1")+sExpected+RES.s("press key 2")+RES.s("You entered the ")+sRequired+RES.s("press key 3"));
					}
					else if(null != theKey)
					{ 
						if( (null != theKey.kiNormalKey.sAAKeyName) && 
						    (0 == theKey.kiNormalKey.sAAKeyName.compareTo(""+chExpected)) )
						{ 
							setStatusText(""+RES.s("ERROR press acute")+chExpected+RES.s("press key 2"));
						}
						else if( (null != theKey.kiNormalKey.sAASKeyName) && 
						    (0 == theKey.kiNormalKey.sAASKeyName.compareTo(""+chExpected)) )
						{ 
							if(2 == theKey.iHandSide)
							{
								setStatusText(""+RES.s("ERROR press acute + left shifted")+chExpected+RES.s("press shift key 2"));
							}
							else {setStatusText(""+RES.s("ERROR press acute + right shifted")+chExpected+RES.s("press shift key 2"));}
						}
						else if( (null != theKey.kiNormalKey.sAGKeyName) && 
						    (0 == theKey.kiNormalKey.sAGKeyName.compareTo(""+chExpected)) )
						{ 
							setStatusText(""+RES.s("ERROR press alt gr")+chExpected+RES.s("press shift key 2"));
						}
						else if( (null != theKey.kiNormalKey.sGAKeyName) && 
							    (0 == theKey.kiNormalKey.sGAKeyName.compareTo(""+chExpected)) )
						{ 
							setStatusText(""+RES.s("ERROR press grave")+chExpected+RES.s("press key 2"));
						}
						else if( (null != theKey.kiNormalKey.sGASKeyName) && 
							    (0 == theKey.kiNormalKey.sGASKeyName.compareTo(""+chExpected)) )
						{ 
							if(2 == theKey.iHandSide)
							{
								setStatusText(""+RES.s("ERROR press grave + left shifted")+chExpected+RES.s("press shift key 2"));
							}
							else {setStatusText(""+RES.s("ERROR press grave + right shifted")+chExpected+RES.s("press shift key 2"));}
						}
						// Less common...
						else if( (null != theKey.kiNormalKey.sSAAKeyName) && 
							    (0 == theKey.kiNormalKey.sSAAKeyName.compareTo(""+chExpected)) )
						{ 
							setStatusText(""+RES.s("ERROR press shifted acute")+chExpected+RES.s("press key 2"));
						}
						else if( (null != theKey.kiNormalKey.sSAASKeyName) && 
							    (0 == theKey.kiNormalKey.sSAASKeyName.compareTo(""+chExpected)) )
						{ 
							if(2 == theKey.iHandSide)
							{
								setStatusText(""+RES.s("ERROR press shifted acute + left shifted")+chExpected+RES.s("press shift key 2"));
							}
							else {setStatusText(""+RES.s("ERROR press shifted acute + right shifted")+chExpected+RES.s("press shift key 2"));}
						}
						else if( (null != theKey.kiNormalKey.sSGAKeyName) && 
							    (0 == theKey.kiNormalKey.sSGAKeyName.compareTo(""+chExpected)) )
						{ 
							setStatusText(""+RES.s("ERROR press shifted grave")+chExpected+RES.s("press key 2"));
						}
						else if( (null != theKey.kiNormalKey.sSGASKeyName) && 
							    (0 == theKey.kiNormalKey.sSGASKeyName.compareTo(""+chExpected)) )
						{ 
							if(2 == theKey.iHandSide)
							{
								setStatusText(""+RES.s("ERROR press shifted grave + left shifted")+chExpected+RES.s("press shift key 2"));
							}
							else {setStatusText(""+RES.s("ERROR press shifted grave + right shifted")+chExpected+RES.s("press shift key 2"));}
						
						}
						else 
						{
							if(2 == theKey.iHandSide)
							{
								setStatusText(""+RES.s("ERROR press left shift key 1")+chExpected+RES.s("press shift key 2"));
							}
							else {setStatusText(""+RES.s("ERROR press right shift key 1")+chExpected+RES.s("press shift key 2"));}
						}
					}
					// Set after the status text because setStatusText clears the alternate.
					// toggleFlashState then alternates the caps-lock warning with the hint.
					// Toolkits without locking-key support are ignored.
					try
					{
						if(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
						{
							sAlternateStatusText = RES.s("CAPS LOCK ON"); 
							bAlternateShown = true;
						}
					}
					catch(UnsupportedOperationException e) {}
				}
				else 
				{
					if(null != localeIME) {setStatusText(RES.s("ERROR incorrect"));}
					else
					{
						setStatusText(""+RES.s("ERROR press key 1")+chExpected+RES.s("press key 2"));
						TQDebug.TQLogger.warning("Unknown key: "+chExpected);
					}
				}
			}
			bHadErrorStatus = true;                                       
			bHaveBeeped = true;
			if(blObject instanceof lessonPairTest)
			{   
				lessonPairTest lptObject = (lessonPairTest)blObject;
				lptObject.playBadCharacter(chExpected);

			}
			else if(true == bErrorBeep)
			{
				Toolkit.getDefaultToolkit().beep();
			}
			// Weak keys and words are gathered only for text-style tests, and never for Space, Tab
			// or Enter.
			if( (' ' != chExpected) && ('\t' != chExpected) && ('\n' != chExpected) && 
			    ( (blObject instanceof lessonAltTextTest) || (blObject instanceof lessonDigitTest) || 
			      (blObject instanceof lessonMixTest) || (blObject instanceof lessonNumberTest) || 
			      (blObject instanceof lessonTextTest) || (blObject instanceof lessonWeakTest) ) )
			{
				keyItem weakKey = null;
				// The key is stored under the name of whichever variant produced the expected
				// character, and only the first miss adds it.
				if( (null != theKey) && (0 != theKey.kiNormalKey.sKeyName.length()) )
				{
					if(chExpected == theKey.kiNormalKey.sKeyName.charAt(0)) 
					{
						weakKey = (keyItem)tmWeakLetters.get(theKey.kiNormalKey.sKeyName);
						if(null == weakKey) {tmWeakLetters.put(theKey.kiNormalKey.sKeyName,theKey );}
					}
					else if( (null != theKey.kiShiftedKey) && (chExpected == theKey.kiShiftedKey.sKeyName.charAt(0)) ) 
					{
						weakKey = (keyItem)tmWeakLetters.get(theKey.kiShiftedKey.sKeyName);
						if(null == weakKey) {tmWeakLetters.put(theKey.kiShiftedKey.sKeyName,theKey );}
					}
					else if( (null != theKey.kiCtrledKey) && (chExpected == theKey.kiCtrledKey.sKeyName.charAt(0)) ) 
					{
						weakKey = (keyItem)tmWeakLetters.get(theKey.kiCtrledKey.sKeyName);
						if(null == weakKey) {tmWeakLetters.put(theKey.kiCtrledKey.sKeyName,theKey );}
					}
					else if( (null != theKey.kiAltedKey) && (chExpected == theKey.kiAltedKey.sKeyName.charAt(0)) ) 
					{
						weakKey = (keyItem)tmWeakLetters.get(theKey.kiAltedKey.sKeyName);
						if(null == weakKey) {tmWeakLetters.put(theKey.kiAltedKey.sKeyName,theKey );}
					}
					if( (true == bLogPairTests) && (null == weakKey) ) 
					{
						TQDebug.TQLogger.info("Added new weak character:"+chExpected);
					}
				}
				// Digit, mix and number tests do not track words. The cast assumes the remaining
				// test types are BaseLessonTextObject.
				if( !(blObject instanceof lessonDigitTest) && !(blObject instanceof lessonMixTest) &&  
					!(blObject instanceof lessonNumberTest) )
				{
					BaseLessonTextObject bltObject = (BaseLessonTextObject)blObject;
					String sWeakWord = bltObject.currentWord();
					if(null != sWeakWord)
					{
						// The first miss in a word creates its item, and later misses add to its
						// error count.
						weakWordItem weakWord = (weakWordItem)tmWeakWords.get(sWeakWord);
						if(null == weakWord) 
						{
							weakWordItem newWord = new weakWordItem(sWeakWord);
							tmWeakWords.put(sWeakWord,newWord);
						}
						else {weakWord.iErrorCount++;}
						if(true == bLogWeakWord) 
						{
							if(null == weakWord) {TQDebug.TQLogger.info("Added new weak word:"+sWeakWord);}
							else {TQDebug.TQLogger.info("Incremented weak word:"+sWeakWord+": Count = "+weakWord.iErrorCount);}
						}
					}
				}
			}
			return false;
		}
		// Speed tests accept a wrong key. The miss is recorded against the key now expected, and
		// repeats of the same wrong key are counted.
		if(aChar != chExpected)  // During speed test allow bounces on one key
		{
			kbBoard.addKeyMiss(translateKey(nextKeyStroke())); // this is just a bounce indicator.
			// A key held down past a few repeats is reported to the student.
			if(aChar == chLastKey)
			{
				iCountLastKey++;
				// The ninth press in a row of the same wrong key, and every one after it, is
				// rejected. The release-key message is shown once per run. Example: x,x,... gives
				// counts 0 to 8, and the count of 8 is the first rejected.
				if(7 < iCountLastKey)
				{
					if(false == bHadCheatWarning)
					{
						bHadCheatWarning = true;
						TQOptionPane.showInformation(RES.s("Please release the key you are holding down."),RES.s("TQClient"));							
					}
					return false;
				}
			}
			else
			{
				chLastKey = aChar;
				bHadCheatWarning = false;
				iCountLastKey = 0;
			}
		}
		else if(true == lessonAutoRun.bSpeedTest)
		{
			// Correct keys in speed tests also update the repeat tracker but are never rejected.
			if(aChar == chLastKey)
			{
				iCountLastKey++;
			}
			else
			{
				chLastKey = aChar;
				bHadCheatWarning = false;	
				iCountLastKey = 0;							
			}
		}
		blObject.addChar(aChar);
		// An accepted character clears any error or timeout hint.
		if(true == bHadErrorStatus) 
		{
			setStatusText(null);
			bHadErrorStatus = false;
		}
		if(blObject instanceof lessonMixTest || 
		   blObject instanceof lessonDigitTest || 
		   blObject instanceof lessonTextTest || 
		   blObject instanceof lessonMapTextTest || 
		   blObject instanceof lessonAltTextTest || 
		   blObject instanceof lessonAltMapTest || 
		   blObject instanceof lessonWeakTest || 
		   blObject instanceof lessonNumberTest ) 
		{
			dlLine.doCurrent.setTargetText(blObject.getEnteredValue());
		}
		// Progress = keys entered / character total * 100, truncated and capped at 100. Example:
		// 45 of 300 gives 15%. A zero total makes the float division infinite, which is then
		// capped at 100.
		iKeysEntered++;
		float fProgress = iKeysEntered;
		if( (false == bLongLessons) && (0 != iShortCharacterCount) )
		{
			fProgress /= iShortCharacterCount;
		}
		else
		{
			fProgress /= iLongCharacterCount;
		}
		fProgress *= 100;
		iPercentCompleted = (int)fProgress;
		if(100 < iPercentCompleted) {iPercentCompleted = 100;}
		// Changes are pushed only when the whole percentage moves. The trail map is updated only
		// when there is no progress line.
		if(iPreviousPercentCompleted != iPercentCompleted)
		{
			setProgressText(""+RES.s("Lesson Progress")+": "+iPercentCompleted+"%");
			if(null != slProgress) {bStatusRedraw = true;}
			else if(true == bTrailMap)
			{
				bUpdateTrailMap = true;
			}
		}
		iPreviousPercentCompleted = iPercentCompleted;

		// Remaining characters use the same total as progress. For the panel class named here,
		// with the product and course short names tested, the remaining count is three times the
		// total minus the keys entered.
		int iTotalChars = iLongCharacterCount;
		if( (false == bLongLessons) && (0 != iShortCharacterCount) )
		{ 
			iTotalChars = iShortCharacterCount;
			if(null != cbPanel)
			{
				if(cbPanel.getClass().getName().equalsIgnoreCase("tq.client.LessonPanel"))
				{
					if( ProductList.CurrProductShortName.equalsIgnoreCase("JLTT") && ProductList.CurrCourseShortName.equalsIgnoreCase("HEN") ) {iTimeRemaining = iTotalChars*3-iKeysEntered;}
					else {iTimeRemaining = iTotalChars-iKeysEntered;}
				}
				else {iTimeRemaining = iTotalChars-iKeysEntered;}
			}
			else {iTimeRemaining = iTotalChars-iKeysEntered;}
		}
		else 
		{
			if(null != cbPanel)
			{
				if(cbPanel.getClass().getName().equalsIgnoreCase("tq.client.LessonPanel"))
				{
					if( ProductList.CurrProductShortName.equalsIgnoreCase("JLTT") && ProductList.CurrCourseShortName.equalsIgnoreCase("HEN") ) {iTimeRemaining = iTotalChars*3-iKeysEntered;}
					else {iTimeRemaining = iTotalChars-iKeysEntered;}
				}
				else {iTimeRemaining = iTotalChars-iKeysEntered;}
			}
			else {iTimeRemaining = iTotalChars-iKeysEntered;}
		}
		// Minutes left = average ms per key * remaining characters / 60000, truncated. Example:
		// 6000 ms over 20 keys is 300 ms; 200 remaining gives 60000 ms, which is 1 min.
		float fAverageKeyTime = lTotalPressTime;
		fAverageKeyTime /= iKeysEntered;
		float fTotalTime = fAverageKeyTime;
		fTotalTime *= iTimeRemaining;
		fTotalTime /= 60000;
		iTimeRemaining = (int)fTotalTime; 
		// The estimate appears only after more than 3 keys, and below 1 minute it reads "<1 min".
		if(3 < iKeysEntered)
		{
			if(iPreviousTimeRemaining != iTimeRemaining)
			{
				if(1 > iTimeRemaining) 
				{
					setTimeText(RES.s("Estimated time to completion")+": <1 min");
				}
				else {setTimeText(RES.s("Estimated time to completion")+": "+iTimeRemaining+" min");}
				if(null != slTime) {bStatusRedraw = true;}			
			}
			iPreviousTimeRemaining = iTimeRemaining;
		}
		// The beep state is cleared at a word boundary, when a space or newline is typed or
		// expected next.
		if( (true == bHaveBeeped) && 
				((' ' == aChar) || ('\n' == aChar) || ' ' == blObject.nextChar() || '\n' == blObject.nextChar()) )
		{ 
			bHaveBeeped = false;
		}
		// A wrong key accepted in a speed test still returns false.
		if(aChar != chExpected) { return false; }
		return true;
	}
	
	/**
	 * When a pair test has nothing left to type, the key timer is restarted, so the wait before
	 * its next pair is not counted as key time.
	 */
	public char nextKeyStroke() 
	{
		BaseLessonObject blObject = (BaseLessonObject)alLessonItems.get(iLessonIndex);
		char chNext = blObject.nextChar();
		if((0x00 == chNext) && (blObject instanceof lessonPairTest)) 
		{
			lStartKeyTime = System.currentTimeMillis();
		}
		return chNext;
	}
}
