package tq.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.Timer;

import tq.inpdev.KeyBoard;
import tq.inpdev.keyItem;
import tq.objects.BaseLessonTextObject;
import tq.objects.TextMixer;
import tq.objects.audioObject;
import tq.objects.defaultTimeoutObject;
import tq.objects.displayLine;
import tq.objects.displayLines;
import tq.objects.imageList;
import tq.objects.imageObject;
import tq.objects.imageTextLine;
import tq.objects.imageTextScript;
import tq.objects.layoutList;
import tq.objects.lessonAutoRun;
import tq.objects.lessonList;
import tq.objects.lessonScore;
import tq.objects.lessonTextTest;
import tq.objects.statusLine;
import tq.objects.scrollObject;
import tq.objects.statusLines;
import tq.utils.BaseObject;
import tq.utils.ClientBasePanel;
import tq.utils.ConfigFile;
import tq.utils.FontInfo;
import tq.utils.ProductList;
import tq.utils.RES;

/**
 * The panel a lesson plays in. It reads the settings, texts, keyboard and lesson, runs a time
 * slice on every tick, hands the keys to the lesson and paints the lesson over the keyboard in a
 * 640x480 design space scaled to the window.
 */
public class LessonPanel extends Panel implements ClientBasePanel, KeyListener, ActionListener
{
	private static final int KEYBOARD_X = 20, KEYBOARD_Y = 232, KEY_SIZE = 40, KEY_HEIGHT = 36;

	/**
	 * Where each keyboard row starts, in keys from the left edge.
	 */
	private static final float[] ROW_STARTS = {0f, 0f, 1.75f, 0f, 4f};

	private ConfigFile cfSettings;

	KeyBoard kbBoard;

	lessonList llLesson;

	private layoutList llLayout = new layoutList();

	private imageList ilBackground;

	private imageObject ioBackground;

	LessonReader lrReader;

	private int iTargetAccuracy;

	private Image imLeftHand, imRightHand;

	private MediaTracker mtTracker = new MediaTracker(this);

	displayLines dlLines;

	statusLines slLines;

	FontInfo fiLesson;

	private FontInfo fiStatus, fiAnimation;

	private int iTimeSlice;

	private int iTicks;

	private boolean bInTick;

	private Timer tmTicks;

	private Label lStatusBar;

	private BufferedImage biBuffer;

	private float fScale = 1f;

	public LessonPanel(String sLessonFile) throws Exception
	{
		cfSettings = new ConfigFile("data/settings.cfg");
		RES.load(cfSettings.getString("strings"));
		loadSettings();
		kbBoard = new KeyBoard(cfSettings.getString("keyboard.layout"));
		Graphics gScratch = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics();

		slLines = new statusLines();
		slLines.addLine(new statusLine("title",0,0,400,22,statusLine.JUSTIFY_LEFT,Font.BOLD));
		slLines.addLine(new statusLine("progress",400,0,640,22,statusLine.JUSTIFY_RIGHT,0));
		slLines.addLine(new statusLine("activity",0,22,400,44,statusLine.JUSTIFY_LEFT,0));
		slLines.addLine(new statusLine("time",400,22,640,44,statusLine.JUSTIFY_RIGHT,0));
		slLines.addLine(new statusLine("advice",0,414,530,440,statusLine.JUSTIFY_LEFT,0));
		slLines.addLine(new statusLine("status",0,442,470,476,statusLine.JUSTIFY_LEFT,Font.BOLD));
		ioBackground = new imageObject(image("background.png"),0,0,0);
		ilBackground = new imageList("background",0,0,false,100,-1,false,false,0,0,0,0,0,imageList.IMAGE_FIRST,imageList.CHANGE_ALWAYS,true);
		ilBackground.addImage(ioBackground);
		// The title line is set while the lesson is read, so the status lines come first
		llLesson = new lessonList();
		llLesson.setStatusLines(slLines);
		lrReader = new LessonReader(iTimeSlice);
		lrReader.read(sLessonFile,llLesson,llLayout);

		dlLines = new displayLines();
		// Three source lines hold a map test's letters and two lines of their spellings
		dlLines.addLine(new displayLine("default",40,138,4,4,0,0,1,1,3,40,48,600,228));
		dlLines.addLine(new displayLine("alttexttests",40,138,4,4,0,0,1,1,1,40,48,600,228));
		dlLines.addLine(new displayLine("numbertests",40,93,4,2,280,90,2,2,1,40,48,600,138));
		llLesson.setDisplayLines(dlLines);
		llLesson.setKeyboard(kbBoard);
		llLesson.setShowKeyboard(setting("keyboard.show"));
		llLesson.setShowScore(flag("lesson.showscore"));
		llLesson.setEscEnds(flag("lesson.escends"));
		llLesson.setSpeedTest(flag("autorun.speedtest"));
		lessonAutoRun.loadDefaultValues();
		lessonList.setClipRegion(0,0,640,480);
		llLesson.setTrailMap(flag("trailmap"),480,476,630,446);
		llLesson.setScorePos(632,436,540,414,636,440);
		llLesson.setDisplayControls(flag("keymap.sayhints"),null,flag("keymap.on"));
		llLesson.setKeyMappings(LessonReader.readKeyMaps(cfSettings.getString("keymap")));
		defaultTimeoutObject dtoTimeout = new defaultTimeoutObject(setting("lesson.timeout"));
		dtoTimeout.applyTimeSlice(iTimeSlice);
		llLesson.setTimeoutList(dtoTimeout);
		llLesson.setResourcesRoot(new File(sLessonFile).getAbsoluteFile().getParentFile().toURI().toString());

		fiLesson = font("font.lesson",Color.black,new Color(255,255,225));
		fiStatus = font("font.status",new Color(0,0,110),Color.white);
		fiAnimation = font("font.animation",Color.black,Color.white);
		llLesson.loadFonts(fiLesson,fiStatus,fiAnimation,gScratch);

		imLeftHand = image("lefthand.png");
		imRightHand = image("righthand.png");
		llLayout.startObjectLoad(mtTracker,ilBackground.startObjectLoad(mtTracker,0));
		mtTracker.waitForAll();
		ilBackground.loadSizes();
		llLayout.loadSizes();
		imageTextLine.itScript = new imageTextScript();

		llLesson.resetLesson();
		llLesson.startLesson(this,flag("lesson.escapeable"));
		addKeyListener(this);
	}

	/**
	 * Sets what the engine reads as statics.
	 */
	private void loadSettings() throws Exception
	{
		ProductList.CurrProductShortName = cfSettings.getString("product.name");
		ProductList.CurrCourseShortName = cfSettings.getString("course.name");
		iTimeSlice = setting("lesson.timeslice");
		lessonList.bLongLessons = flag("lesson.long");
		lessonList.iTargetAudience = setting("lesson.audience");
		lessonList.bErrorBeep = flag("lesson.errorbeep");
		audioObject.bAllowSounds = flag("sound");
		lessonTextTest.iSpacesToUse = setting("text.spaces");
		BaseLessonTextObject.bOneSpace = (2 != lessonTextTest.iSpacesToUse);
		TextMixer.bOneSpace = BaseLessonTextObject.bOneSpace;
		BaseLessonTextObject.bEnterKey = flag("text.enterkey");
		lessonTextTest.bEnterKeyEnds = BaseLessonTextObject.bEnterKey;
		lessonAutoRun.bPropertiesAutoRun = flag("autorun");
		lessonAutoRun.iPropertiesSpeed = lessonAutoRun.convertSpeed(cfSettings.getString("autorun.speed"));
		lessonAutoRun.iPropertiesAccuracy = lessonAutoRun.convertAccuracy(cfSettings.getString("autorun.accuracy"));
		TextMixer.loadNaughtyWords(new String(Files.readAllBytes(new File(cfSettings.getString("lesson.exclusions")).toPath()),StandardCharsets.UTF_8).trim());
		lessonList.loadDebugPreferences(cfSettings,flag("debug.all"));
		layoutList.loadDebugPreferences(cfSettings,flag("debug.all"));
		scrollObject.iTargetSpeed = setting("report.targetspeed");
		iTargetAccuracy = setting("report.accuracy");
	}

	private int setting(String sKey)
	{
		return Integer.parseInt(cfSettings.getString(sKey));
	}

	private boolean flag(String sKey)
	{
		return "true".equalsIgnoreCase(cfSettings.getString(sKey));
	}

	/**
	 * A font setting is "name,size".
	 */
	private FontInfo font(String sKey,Color cForeground,Color cBackground)
	{
		String[] sFont = cfSettings.getString(sKey).split(",");
		return new FontInfo(new Font(sFont[0].trim(),Font.PLAIN,Integer.parseInt(sFont[1].trim())),cForeground,cBackground,flag("text.background"));
	}

	private Image image(String sName)
	{
		return Toolkit.getDefaultToolkit().getImage("data/images/"+sName);
	}

	public void setStatusBar(String sText)
	{
		if(null != lStatusBar) {lStatusBar.setText(sText);}
	}

	/**
	 * One time slice: the auto-run key, the lesson, the status blink and a repaint. True once the
	 * lesson has finished. A modal dialog opened inside a slice lets the timer fire again, and
	 * those ticks are skipped.
	 */
	boolean tick()
	{
		if(true == bInTick) {return false;}
		bInTick = true;
		iTicks++;
		if( (true == lessonAutoRun.bAutoRun) && (0 == iTicks % Math.max(1,lessonAutoRun.iAutoRunSpeed)) ) {autoType();}
		reportResults();
		llLesson.nextTimeSlice();
		llLesson.checkForAudioPlayback();
		// The status blinks about twice a second
		if(0 == iTicks % Math.max(1,500 / iTimeSlice)) {llLesson.toggleFlashState();}
		repaint();
		bInTick = false;
		return llLesson.isFinished();
	}

	/**
	 * The results the games and the report read: the speed in keys a minute, which the race's
	 * challenger runs at, and in words (five keys) a minute against the target; whether the keys
	 * were typed right often enough; whether the student won the race. The report's text shows
	 * them in its @S, @G, @A and @P codes.
	 */
	private void reportResults()
	{
		int iKeys = lessonList.iKeysEntered;
		int iKeysPerMinute = (int)(iKeys * 60000L / Math.max(1L,llLesson.getTotalKeyTime()));
		int iAccuracy = iKeys * 100 / Math.max(1,iKeys + lessonList.iKeyErrors);
		lessonScore.iLastKPM = iKeysPerMinute;
		scrollObject.iSpeed = iKeysPerMinute / 5;
		scrollObject.bAccuracy = (0 < iKeys) && (iAccuracy >= iTargetAccuracy);
		scrollObject.bKingLost = lessonScore.bKewalaWon;
		imageTextLine.itScript.setConversion('S',Integer.toString(scrollObject.iSpeed));
		imageTextLine.itScript.setConversion('G',Integer.toString(scrollObject.iTargetSpeed));
		imageTextLine.itScript.setConversion('A',Integer.toString(iAccuracy));
		imageTextLine.itScript.setConversion('P',lessonList.formatScore(Integer.toString(llLesson.iTotalScore)));
	}

	/**
	 * Types the next key of the lesson, or a wrong one at the rate the accuracy leaves.
	 */
	private void autoType()
	{
		char chNext = llLesson.nextKeyStroke();
		if(0 == chNext) {return;}
		if(Math.random() * 100 >= lessonAutoRun.iAutoRunAccuracy) {chNext = ('x' == chNext) ? 'z' : 'x';}
		typeKey(chNext);
	}

	/**
	 * A typed character: counted as a press of the key the lesson expected, and as a miss of that
	 * key when it is refused (a speed test counts its own misses). A backspace is no press.
	 */
	void typeKey(char chTyped)
	{
		char chKey = llLesson.translateKey(chTyped);
		char chExpected = llLesson.nextKeyStroke();
		llLesson.hadKeyPress(('\b' == chKey) ? chKey : chExpected,'\b' == chKey);
		boolean bAccepted = llLesson.userText(chKey);
		if(true == bAccepted) {kbBoard.setBadCharacter('\0');}
		else if( (chKey != chExpected) && ('\b' != chKey) && (false == lessonAutoRun.bSpeedTest) ) {kbBoard.addKeyMiss(chExpected);}
		repaint();
	}

	public void keyTyped(KeyEvent keEvent)
	{
		char chTyped = keEvent.getKeyChar();
		if( (KeyEvent.CHAR_UNDEFINED != chTyped) && (KeyEvent.VK_ESCAPE != chTyped) ) {typeKey(chTyped);}
	}

	public void keyPressed(KeyEvent keEvent)
	{
		if(KeyEvent.VK_ESCAPE == keEvent.getKeyCode()) {llLesson.requestFeatureSkip();}
	}

	public void keyReleased(KeyEvent keEvent)
	{
	}

	public void actionPerformed(ActionEvent aeEvent)
	{
		if(true == tick()) {finish();}
	}

	/**
	 * Prints lessonList's figures and ends the program.
	 */
	private void finish()
	{
		tmTicks.stop();
		System.out.println("Keys typed: "+lessonList.iKeysEntered);
		System.out.println("Errors: "+lessonList.iKeyErrors);
		System.out.println("Score: "+lessonList.formatScore(Integer.toString(llLesson.iTotalScore)));
		System.out.println("Time: "+(llLesson.getTotalKeyTime() / 1000)+" s");
		System.exit(0);
	}

	public void update(Graphics gScreen)
	{
		paint(gScreen);
	}

	public void paint(Graphics gScreen)
	{
		if( (null == biBuffer) || (biBuffer.getWidth() != getWidth()) || (biBuffer.getHeight() != getHeight()) )
		{
			if( (0 >= getWidth()) || (0 >= getHeight()) ) {return;}
			biBuffer = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
			rescale(biBuffer.getGraphics(),getWidth(),getHeight());
		}
		drawLesson(biBuffer.getGraphics());
		gScreen.drawImage(biBuffer,0,0,null);
	}

	/**
	 * Fits the design space into the size, centred, and scales the images, texts and regions.
	 */
	void rescale(Graphics gScreen,int iWidth,int iHeight)
	{
		fScale = llLayout.computeScaling(new Rectangle(0,0,iWidth,iHeight));
		BaseObject.iXIndent = (iWidth - imageList.iDrawWidth) / 2;
		BaseObject.iYIndent = (iHeight - imageList.iDrawHeight) / 2;
		llLayout.imageScale(fScale,mtTracker,ilBackground.imageScale(fScale,mtTracker,0));
		try {mtTracker.waitForAll();}
		catch(InterruptedException e) {Thread.currentThread().interrupt();}
		llLesson.textScale(gScreen,fScale);
		lessonList.scaleDrawRegions(fScale);
	}

	void drawLesson(Graphics gScreen)
	{
		gScreen.setColor(Color.white);
		gScreen.fillRect(0,0,biBuffer.getWidth(),biBuffer.getHeight());
		ilBackground.drawImage(gScreen);
		if(lessonList.KEYBOARD_OFF != llLesson.showKeyboardState()) {drawKeyboard(gScreen,llLesson.showKeyboardState());}
		llLayout.drawImage(gScreen,true);
		llLesson.drawUserText(gScreen,ioBackground,true);
		llLesson.drawObjectText(gScreen,lessonList.bTrailMap);
	}

	/**
	 * Each key is a box with its name; learnt keys are green, the student key yellow, the example
	 * key cyan and the bad key red. Showing learnt keys only names just those.
	 */
	private void drawKeyboard(Graphics gScreen,int iState)
	{
		gScreen.setFont(fiStatus.fFont);
		String sLearnt = kbBoard.getLearntKeys();
		ArrayList alRows = kbBoard.getKeyboardList();
		for(int iRow = 0;iRow < alRows.size();iRow++)
		{
			ArrayList alRow = (ArrayList)alRows.get(iRow);
			float fX = KEYBOARD_X + ROW_STARTS[iRow] * KEY_SIZE;
			int iY = KEYBOARD_Y + iRow * KEY_HEIGHT;
			for(int iIndex = 0;iIndex < alRow.size();iIndex++)
			{
				keyItem kiKey = (keyItem)alRow.get(iIndex);
				String sName = kiKey.kiNormalKey.sKeyName;
				float fWidth = KEY_SIZE;
				if(true == kiKey.isSpaceBar) {fWidth = 6 * KEY_SIZE;}
				else if(1 < sName.length()) {fWidth = 2.25f * KEY_SIZE;}
				boolean bLearnt = (1 == sName.length()) && (0 <= sLearnt.indexOf(sName));
				gScreen.setColor(new Color(240,240,240));
				if( (true == bLearnt) && ( (lessonList.KEYBOARD_LEARNT == iState) || (true == kbBoard.bBigLearntKeys) ) ) {gScreen.setColor(new Color(170,230,170));}
				if(true == isKey(kiKey,kbBoard.chExampleKey)) {gScreen.setColor(Color.cyan);}
				if(true == isKey(kiKey,kbBoard.chStudentKey)) {gScreen.setColor(Color.yellow);}
				if(true == isKey(kiKey,kbBoard.chBadCharacter)) {gScreen.setColor(Color.red);}
				int iX1 = x(fX + 2);
				int iY1 = y(iY + 2);
				gScreen.fillRect(iX1,iY1,x(fX + fWidth - 2) - iX1,y(iY + KEY_HEIGHT - 2) - iY1);
				gScreen.setColor(Color.darkGray);
				gScreen.drawRect(iX1,iY1,x(fX + fWidth - 2) - iX1,y(iY + KEY_HEIGHT - 2) - iY1);
				if( (lessonList.KEYBOARD_LEARNT != iState) || (true == bLearnt) )
				{
					if(1 < sName.length()) {sName = RES.s(sName);}
					gScreen.drawString(sName,x(fX + 8),y(iY + 24));
				}
				fX += fWidth;
			}
		}
		drawHands(gScreen);
	}

	/**
	 * Hands show in pair drills and keyboard animations: big hands over the keyboard, mini hands
	 * below it; with neither hand selected both show.
	 */
	private void drawHands(Graphics gScreen)
	{
		if( (false == llLesson.inPairTest()) && (false == llLesson.inAnimatedKeyboard()) ) {return;}
		if( (false == kbBoard.bBigHands) && (false == kbBoard.bMiniHands) ) {return;}
		int iSize = (true == kbBoard.bBigHands) ? 120 : 50;
		int iY = (true == kbBoard.bBigHands) ? 317 : 362;
		if( (true == kbBoard.bLeftHand) || (false == kbBoard.bRightHand) )
		{
			gScreen.drawImage(imLeftHand,x(170 - iSize / 2),y(iY),x(170 + iSize / 2) - x(170 - iSize / 2),y(iY + iSize) - y(iY),null);
		}
		if( (true == kbBoard.bRightHand) || (false == kbBoard.bLeftHand) )
		{
			gScreen.drawImage(imRightHand,x(470 - iSize / 2),y(iY),x(470 + iSize / 2) - x(470 - iSize / 2),y(iY + iSize) - y(iY),null);
		}
	}

	private static boolean isKey(keyItem kiKey,char chKey)
	{
		return (0 != chKey) && ( (true == kiKey.isKeyName(chKey,false,false,false)) || (true == kiKey.isKeyName(chKey,true,false,false)) );
	}

	private int x(float fDesignX)
	{
		return BaseObject.iXIndent + (int)(fDesignX * fScale);
	}

	private int y(float fDesignY)
	{
		return BaseObject.iYIndent + (int)(fDesignY * fScale);
	}

	/**
	 * Plays the lesson file named first in a window, with a status bar under the panel.
	 */
	public static void main(String[] sArgs) throws Exception
	{
		final LessonPanel lpPanel = new LessonPanel(sArgs[0]);
		Frame fWindow = new Frame(RES.s("TQClient"));
		lpPanel.lStatusBar = new Label(" ");
		fWindow.add(lpPanel,BorderLayout.CENTER);
		fWindow.add(lpPanel.lStatusBar,BorderLayout.SOUTH);
		fWindow.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent weEvent)
			{
				lpPanel.finish();
			}
		});
		fWindow.setSize(800,640);
		fWindow.setVisible(true);
		lpPanel.requestFocus();
		lpPanel.tmTicks = new Timer(lpPanel.iTimeSlice,lpPanel);
		lpPanel.tmTicks.start();
	}
}
