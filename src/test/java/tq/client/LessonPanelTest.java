/*
 * Drives a LessonPanel without a window: each test writes lesson lines into a temporary
 * lesson.txt, builds the panel from it and advances it with tick, feeding keys through typeKey or
 * keyPressed. Assertions read the panel's state: status lines, display elements, the key the
 * lesson expects from nextKeyStroke, scores, learnt keys, logged messages and pixels of the panel
 * painted into a 640x480 image. Static settings and the logger handler are put back after every
 * test because they outlive a panel. The sound, prey and report tests sleep for real and measure
 * elapsed wall-clock time.
 */
package tq.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tq.inpdev.keyItem;
import tq.objects.BaseLessonObject;
import tq.objects.audioObject;
import tq.objects.displayElement;
import tq.objects.lessonList;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

/**
 * Lessons read from lesson files and played through the panel, without a window.
 */
public class LessonPanelTest
{
	/**
	 * Each test gets a fresh folder, which JUnit deletes afterwards, so lesson, map and settings
	 * files written into it never reach another test.
	 */
	@Rule
	public TemporaryFolder tfFolder = new TemporaryFolder();

	/**
	 * The panel built by the latest play call; every helper below reads it, so play must come
	 * first.
	 */
	private LessonPanel lpPanel;

	/**
	 * False unless a test sets it before calling play, so most tests run with sounds off.
	 */
	private boolean bSounds;

	/** The lesson's folder under the temporary folder; its name is the course */
	private String sLessonFolder = "english";

	/**
	 * Stays null in tests that never call logged(); Logger.removeHandler returns silently for
	 * null, so restoreSettings needs no check.
	 */
	private Handler hLog;

	/**
	 * A board picture in a pad animation and a sound list of one short chime, for pair drills.
	 */
	private static final String[] PAD = {
		"image|padpic|images/board.png|0|0|0",
		"imagelist|padboard|170|70|false|100|-1|false|false|0|0|0|0|0|0|0|false|padpic",
		"anim|0|pad|-1|0|0|0|0|0|0|false|padboard",
		"sound|chime|sounds/chime.wav",
		"soundlist|chimes|Chimes|1|0|0|0|false|chime"};

	/**
	 * These fields are static, so a test that changes them would otherwise change every test run
	 * after it.
	 */
	@After
	public void restoreSettings()
	{
		lessonList.bLongLessons = true;
		audioObject.bAllowSounds = true;
		TQDebug.TQLogger.removeHandler(hLog);
	}

	/**
	 * The messages logged from now on.
	 */
	private ArrayList logged()
	{
		// Final so the anonymous handler can add to it; the list fills as messages are published,
		// after logged() has returned.
		final ArrayList alLogged = new ArrayList();
		hLog = new Handler()
		{
			public void publish(LogRecord lrRecord) {alLogged.add(lrRecord.getMessage());}
			public void flush() {}
			public void close() {}
		};
		TQDebug.TQLogger.addHandler(hLog);
		return alLogged;
	}

	/**
	 * Writes the lines, one per line, into lesson.txt under sLessonFolder, builds the panel from
	 * that path, then paints it once at 640x480 and runs one tick before the test acts.
	 */
	private LessonPanel play(String... sLines) throws Exception
	{
		File fLesson = new File(tfFolder.getRoot(),sLessonFolder+"/lesson.txt");
		fLesson.getParentFile().mkdirs();
		// Files.write with a list of lines writes UTF-8, which the map tests need for their
		// non-Latin letters.
		Files.write(fLesson.toPath(),Arrays.asList(sLines));
		lpPanel = new LessonPanel(fLesson.getPath());
		// Set after the panel is built and before its first paint and tick.
		audioObject.bAllowSounds = bSounds;
		screen();
		lpPanel.tick();
		return lpPanel;
	}

	/**
	 * The named objects of the sample games lesson, then the lines given.
	 */
	private LessonPanel playGames(String... sLines) throws Exception
	{
		// The path is relative to the working directory, so the tests must run from the project's
		// root.
		ArrayList alLines = new ArrayList(Files.readAllLines(new File("data/lessons/english/games.txt").toPath()));
		// Keeps only the lines before the "# The lesson" marker; without the marker indexOf gives
		// -1 and subList throws IndexOutOfBoundsException.
		alLines.subList(alLines.indexOf("# The lesson"),alLines.size()).clear();
		alLines.addAll(Arrays.asList(sLines));
		return play((String[])alLines.toArray(new String[0]));
	}

	/**
	 * Types the keys at one a given number of milliseconds.
	 */
	private void typeSlowly(String sKeys,long lKeyTime) throws Exception
	{
		// The sleep comes before each key, so 20 keys at 50 ms take at least a second in real
		// time.
		for(int iIndex = 0;iIndex < sKeys.length();iIndex++)
		{
			Thread.sleep(lKeyTime);
			type(sKeys.substring(iIndex,iIndex+1));
		}
	}

	private void ticks(int iTicks)
	{
		for(int iTick = 0;iTick < iTicks;iTick++) {lpPanel.tick();}
	}

	/**
	 * Ticks, the given milliseconds apart, until a key is expected again, for at most 200 ticks.
	 */
	private void tickUntilTyping(long lTickTime) throws Exception
	{
		// Stops as soon as next() is not 0; the 200-tick cap keeps a lesson that never asks for a
		// key from hanging the test.
		for(int iTick = 0;(iTick < 200) && (0 == next());iTick++)
		{
			lpPanel.tick();
			Thread.sleep(lTickTime);
		}
	}

	private LessonPanel playWithPad(String... sLines) throws Exception
	{
		ArrayList alLines = new ArrayList(Arrays.asList(PAD));
		alLines.addAll(Arrays.asList(sLines));
		return play((String[])alLines.toArray(new String[0]));
	}

	/**
	 * Runs time slices, typing whatever the lesson asks for, until it finishes.
	 */
	private void playToTheEnd()
	{
		// The 5000-tick cap ends the loop even if the lesson never finishes, so the caller's
		// assertion fails rather than hangs.
		for(int iTick = 0;(false == lpPanel.llLesson.isFinished()) && (iTick < 5000);iTick++)
		{
			if(0 != next()) {lpPanel.typeKey(next());}
			lpPanel.tick();
		}
	}

	/**
	 * The lesson painted in a 640x480 window, so a design point is a pixel.
	 */
	private BufferedImage screen()
	{
		// setSize comes before paint so the panel lays itself out for this image's size.
		BufferedImage biScreen = new BufferedImage(640,480,BufferedImage.TYPE_INT_RGB);
		lpPanel.setSize(640,480);
		lpPanel.paint(biScreen.getGraphics());
		return biScreen;
	}

	private static int darkPixels(BufferedImage biScreen,int iX1,int iY1,int iX2,int iY2)
	{
		int iDark = 0;
		for(int iX = iX1;iX < iX2;iX++)
		{
			// Compares the packed RGB value, alpha masked off, so red weighs most: 0x2FFFFF counts
			// as dark, 0x303030 does not.
			for(int iY = iY1;iY < iY2;iY++) {if(0x303030 > (biScreen.getRGB(iX,iY) & 0xffffff)) {iDark++;}}
		}
		return iDark;
	}

	/**
	 * How many rows of the region hold a dark pixel.
	 */
	private static int inkRows(BufferedImage biScreen,int iX1,int iY1,int iX2,int iY2)
	{
		int iRows = 0;
		// Each row is checked as a one-pixel-high strip of the region.
		for(int iY = iY1;iY < iY2;iY++) {if(0 < darkPixels(biScreen,iX1,iY,iX2,iY + 1)) {iRows++;}}
		return iRows;
	}

	private void type(String sKeys)
	{
		for(int iIndex = 0;iIndex < sKeys.length();iIndex++)
		{
			// One tick after every key, so each key is handled before the next is typed.
			lpPanel.typeKey(sKeys.charAt(iIndex));
			lpPanel.tick();
		}
	}

	private String status(String sLine)
	{
		// The tests expect null here when the line has no message.
		return lpPanel.slLines.getLine(sLine).sValue;
	}

	/**
	 * A source line's text in the current cell of a display line; -1 is the typed target line.
	 */
	private String shown(String sLine,int iElement)
	{
		ArrayList alElements = lpPanel.dlLines.getLine(sLine).doCurrent.alLines;
		// An index of -1 picks the last element, the line being typed.
		if(0 > iElement) {iElement = alElements.size() - 1;}
		return ((displayElement)alElements.get(iElement)).sValue;
	}

	private char next()
	{
		// 0 means the lesson is not waiting for a key.
		return lpPanel.llLesson.nextKeyStroke();
	}

	private String item(int iIndex)
	{
		return ((BaseLessonObject)lpPanel.llLesson.alLessonItems.get(iIndex)).getValue();
	}

	/**
	 * Types whatever the lesson asks for until nothing is left to type.
	 */
	private void typeAll()
	{
		// Calls next() again for the key to type, and stops after 2000 keys whatever the lesson
		// still asks for.
		for(int iKeys = 0;(0 != next()) && (iKeys < 2000);iKeys++) {type(String.valueOf(next()));}
	}

	@Test
	public void textTestTypedToItsEndFinishesTheLesson() throws Exception
	{
		play("title|Home keys","text|sad lad.");
		assertEquals("Home keys",status("title"));
		type("sad lad. ");
		assertTrue(lpPanel.llLesson.isFinished());
		// The nine keys are the eight characters of the text and the space after it.
		assertEquals(9,lessonList.iKeysEntered);
	}

	@Test
	public void progressAndTimeShowTheShareTyped() throws Exception
	{
		play("text|sad lad.","text|dad");
		type("sad lad. ");
		// After "sad lad. " 9 of the 13 keys of both texts are typed ("dad " adds 4), and 9 / 13 =
		// 69.2, shown as 69%.
		assertEquals("Lesson progress: 69%",status("progress"));
		assertEquals("Time to finish: <1 min",status("time"));
	}

	@Test
	public void wrongKeysAreRefusedCountedAndExplained() throws Exception
	{
		play("text|sad Sad");
		// The s is right and the f is wrong, so one key is entered and one error counted.
		type("sf");
		assertEquals(1,lessonList.iKeyErrors);
		assertEquals(1,lessonList.iKeysEntered);
		assertEquals("Wrong key: press the a key. You entered the f key.",status("status"));
		type("ad s");
		// The text wants S but s was typed; the message names the Shift of the other hand, as
		// getShiftKeyObject picks it.
		assertEquals("Wrong key: hold the right Shift key and press S.",status("status"));
		type("S");
		assertEquals(null,status("status"));
	}

	@Test
	public void noKeyForTheTimeoutShowsTheExpectedKey() throws Exception
	{
		play("text|sad");
		type("s");
		// 8000 / 40 gives 200 ticks with no key typed before the time-out message is checked.
		for(int iTick = 0;iTick < 8000 / 40;iTick++) {lpPanel.tick();}
		assertEquals("Time out: press the a key.",status("status"));
		assertEquals('a',lpPanel.kbBoard.chBadCharacter);
	}

	@Test
	public void textTestsForAnotherAudienceAreSkipped() throws Exception
	{
		play("text|aaa|||false|2","text|sss|||false|0");
		// Only the second text, the one with 0 in its last field, is played, so the first key
		// asked for is s.
		assertEquals('s',next());
	}

	@Test
	public void questionIsShownAndItsAnswerTyped() throws Exception
	{
		play("alttext|a flag|Name the thing on a pole:");
		assertEquals("Name the thing on a pole:",shown("alttexttests",0));
		type("a flag ");
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void mixedLettersUseTheLessonLettersButNoExcludedWord() throws Exception
	{
		// Twenty items, as each is made at random, so a letter outside the set or the excluded
		// word is likely to show.
		String[] sLines = new String[20];
		Arrays.fill(sLines,"mix|dmna");
		play(sLines);
		for(int iIndex = 0;iIndex < sLines.length;iIndex++)
		{
			assertTrue(item(iIndex).matches("[dmna .]+"));
			assertFalse(item(iIndex).contains("damn"));
		}
		typeAll();
		assertTrue(lpPanel.llLesson.isFinished());
		// Capitals alone make words of capitals
		Arrays.fill(sLines,"mix|DMNA");
		play(sLines);
		for(int iIndex = 0;iIndex < sLines.length;iIndex++) {assertTrue(item(iIndex).matches("[DMNA .]+"));}
	}

	@Test
	public void keypadDigitsComeInLinesEndedByEnter() throws Exception
	{
		play("digit|456|4");
		// One or more groups of four digits drawn from 456, each ended by a newline.
		assertTrue(item(0).matches("([456]{4}\n)+"));
		typeAll();
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void numbersFillEveryCellOfTheNumbersLine() throws Exception
	{
		play("number|12");
		int iNumbers = 0;
		for(;0 != next();iNumbers++)
		{
			String sNumber = shown("numbertests",0);
			assertTrue(sNumber.matches("[12]{4}\n"));
			type(sNumber);
		}
		// The loop types the number each cell shows, and four cells are expected to be filled.
		assertEquals(4,iNumbers);
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void autoRunPlaysANumbersLineAgainInTheNextRound() throws Exception
	{
		play("autorun|fast|100|endurance","number|12","text|a");
		ticks(300);
		// Ticks through the round's single "a", so the numbers line is checked after the lesson
		// has started again.
		for(int iTick = 0;(iTick < 100) && ('a' == next());iTick++) {lpPanel.tick();}
		assertTrue(shown("numbertests",0).matches("[12]{4}\n"));
	}

	@Test
	public void missedWordsFeedAWeakWordTest() throws Exception
	{
		play("text|fad gas lag","weak|");
		// The x in each word is a miss, so all three words count as missed.
		type("fxad gxas lxag ");
		String sWeak = shown("default",0);
		assertTrue(sWeak.contains("fad") && sWeak.contains("gas") && sWeak.contains("lag"));
		assertEquals(sWeak.charAt(0),next());
	}

	@Test
	public void tooFewMissedWordsSkipTheWeakWordTest() throws Exception
	{
		play("text|fad gas","weak|");
		type("fxad gxas ");
		lpPanel.tick();
		// Two missed words are too few, so the lesson finishes without the weak-word test.
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void keyListsAndNewKeysAreLearnt() throws Exception
	{
		play("keylist|asdf","newkeys|gha","text|gas");
		// addLearntKeys keeps only new keys in the order first seen, so "gha" adds just g and h;
		// the text adds nothing.
		assertEquals("asdfgh",lpPanel.kbBoard.getLearntKeys());
	}

	@Test
	public void shortLessonsEndAtTheLongLessonMarker() throws Exception
	{
		play("text|sad","longlesson|","text|lad");
		// Set after play, so only the length of this lesson is limited; "sa" of "sad " is 2 of 4
		// keys, shown as 50%.
		lessonList.bLongLessons = false;
		type("sa");
		assertEquals("Lesson progress: 50%",status("progress"));
		type("d ");
		lpPanel.tick();
		assertTrue(lpPanel.llLesson.isFinished());
		// With auto-run the short lesson plays again from its first item
		play("text|fall","autorun|fast|100|endurance","text|sad","longlesson|","text|lad");
		lessonList.bLongLessons = false;
		type("fall ");
		// Ticks until the first key of the lesson, f, is asked for again.
		for(int iTick = 0;(iTick < 100) && ('f' != next());iTick++) {lpPanel.tick();}
		assertEquals('f',next());
	}

	@Test
	public void autoRunTypesASpeedTestThatTakesWrongKeysAndBackspaces() throws Exception
	{
		play("autorun|fast|0|speed","text|sad lad");
		for(int iTick = 0;iTick < 8;iTick++) {lpPanel.tick();}
		// The four x keys after eight ticks are the wrong keys auto-run types; the '\b' below
		// takes one back.
		assertEquals("xxxx",shown("default",-1));
		lpPanel.typeKey('\b');
		assertEquals("xxx",shown("default",-1));
		// Once the line has scrolled, the typed line's caret stands under the source line's
		play("autorun|fast|100|speed","text|a sad lad had a flask and a glass and a dad has a hall and a shed and all lads had salads");
		ticks(150);
		screen();
		ArrayList alElements = lpPanel.dlLines.getLine("default").doCurrent.alLines;
		// The first element is the source line and the last the typed one; their input regions
		// must start at the same x.
		assertEquals(((displayElement)alElements.get(0)).getTextInputRegion().x,((displayElement)alElements.get(alElements.size() - 1)).getTextInputRegion().x);
	}

	@Test
	public void missedLettersFeedARemedialPairTest() throws Exception
	{
		playWithPad("keylist|asdfjkl;","text|asdf jkl; asdf jkl; asdf jkl; asdf jkl;","remedial|--|pad|chimes");
		// The misses come on s in "axsdf" and on l in "jxkl;", so the remedial item, third in the
		// list, is "sl".
		type("asdf jkl; axsdf jxkl; asdf jkl; asdf jkl; ");
		assertFalse(lpPanel.llLesson.isFinished());
		assertEquals("sl",item(2));
	}

	@Test
	public void pairDrillTypedToItsEndFinishes() throws Exception
	{
		playWithPad("pair|fj|pad|chimes|false");
		playToTheEnd();
		assertTrue(lpPanel.llLesson.isFinished());
		// The pair drill for f and j asks for 24 keys in all.
		assertEquals(24,lessonList.iKeysEntered);
	}

	@Test
	public void escSkipsThePairDrillIntroduction() throws Exception
	{
		playWithPad("pair|fj|pad|chimes|false");
		// A raw key-pressed event with VK_ESCAPE and char 27, sent through keyPressed rather than
		// typeKey.
		lpPanel.keyPressed(new java.awt.event.KeyEvent(lpPanel,java.awt.event.KeyEvent.KEY_PRESSED,0,0,java.awt.event.KeyEvent.VK_ESCAPE,(char)27));
		for(int iTick = 0;iTick < 20;iTick++) {lpPanel.tick();}
		assertEquals('f',next());
	}

	@Test
	public void keystoneIsLearntAndScores1000AKey() throws Exception
	{
		playWithPad("image|tilepic|images/tile.png|0|0|0","path|shrink|0|1|false|280,70,100|280,90,20",
			"moving|keystone|280|70|-1|false|false|0|0|0|0|40|0|0|false|-1|tilepic|shrink","keystone|gh|pad|keystone");
		playToTheEnd();
		assertEquals("gh",lpPanel.kbBoard.getLearntKeys());
		// Two keys, g and h, at 1000 each give 2000.
		assertEquals(2000,lpPanel.llLesson.iTotalScore);
	}

	@Test
	public void keyboardAnimationLearnsItsKeysOneByOne() throws Exception
	{
		playWithPad("anim|0|say|1|0|0|0|0|0|0|false|chimes","animatekeyboard|gh|say|0|200|0|1|1|0|asdf|pad","text|a");
		lpPanel.tick();
		// The keys of the animation's ninth field are learnt after the first tick, before g and h
		// are added one by one.
		assertEquals("asdf",lpPanel.kbBoard.getLearntKeys());
		assertTrue(lpPanel.kbBoard.bBigHands);
		for(int iTick = 0;(iTick < 100) && (lpPanel.kbBoard.getLearntKeys().length() < 5);iTick++) {lpPanel.tick();}
		assertEquals("asdfg",lpPanel.kbBoard.getLearntKeys());
		for(int iTick = 0;(iTick < 100) && (0 == next());iTick++) {lpPanel.tick();}
		assertEquals("asdfgh",lpPanel.kbBoard.getLearntKeys());
	}

	@Test
	public void animationRunsToItsEndAndAStopLineEndsABackgroundOne() throws Exception
	{
		play("image|sunpic|images/bee.png|0|0|0","imagelist|sun|20|60|false|100|-1|false|false|0|0|0|0|0|0|0|false|sunpic",
			"image|beepic|images/bee.png|0|0|0","path|across|10|0|false|100,100,100|600,100,100",
			"moving|flyer|100|100|-1|false|false|0|0|0|0|40|0|0|false|-1|beepic|across",
			"image|moonpic|images/bee.png|0|0|0","imagelist|moon|300|130|false|100|-1|false|false|0|0|0|0|0|0|0|false|moonpic",
			"anim|0|sky|-1|0|0|0|0|0|0|true|sun","anim|0|flyby|1|0|0|0|0|0|0|false|flyer","anim|0|night|-1|0|0|0|0|0|0|true|moon",
			"animation|Sky|0|0|false|false|false|0|false|sky","animation|Night|0|0|false|false|false|0|false|night",
			"animation|Fly|0|0|true|false|false|0|false|flyby","animation|Sky|3|0|true|false|false|0|false|sky","animation|Just a note|0|0|true|false|false|0|false|",
			"animation|Night|3|0|true|false|false|0|false|","text|a");
		// The three points lie on the sun, the flying bee and the moon; the colour is the one the
		// test expects where those pictures show.
		assertEquals(0xf0c020,screen().getRGB(30,70) & 0xffffff);
		assertEquals(0xf0c020,screen().getRGB(120,110) & 0xffffff);
		assertEquals(0xf0c020,screen().getRGB(310,140) & 0xffffff);
		for(int iTick = 0;(iTick < 100) && (0 == next());iTick++) {lpPanel.tick();}
		assertEquals('a',next());
		// The Sky and Night lines with 3 have stopped the two background animations by the time a
		// is asked for.
		assertFalse(0xf0c020 == (screen().getRGB(30,70) & 0xffffff));
		assertFalse(0xf0c020 == (screen().getRGB(310,140) & 0xffffff));
	}

	@Test
	public void anAnimationSkippedWithEscPlaysAgainInTheNextRound() throws Exception
	{
		play("image|beepic|images/bee.png|0|0|0","path|across|10|0|false|100,100,100|600,100,100",
			"moving|flyer|100|100|-1|false|false|0|0|0|0|40|0|0|false|-1|beepic|across",
			"anim|0|flyby|1|0|0|0|0|0|0|false|flyer","autorun|fast|100|endurance",
			"animation|Fly|0|0|true|false|true|0|false|flyby","text|a");
		lpPanel.keyPressed(new java.awt.event.KeyEvent(lpPanel,java.awt.event.KeyEvent.KEY_PRESSED,0,0,java.awt.event.KeyEvent.VK_ESCAPE,(char)27));
		for(int iTick = 0;(iTick < 20) && (0 == next());iTick++) {lpPanel.tick();}
		// Esc skips the animation and the lesson moves straight on to the a.
		assertEquals('a',next());
		for(int iTick = 0;(iTick < 40) && (0 != next());iTick++) {lpPanel.tick();}
		ticks(5);
		// After the a is typed, auto-run plays the skipped animation again, so no key is asked for
		// during it.
		assertEquals(0,next());
	}

	@Test
	public void objectTextPutsItsLinesOnThePicture() throws Exception
	{
		play("image|boardpic|images/board.png|0|0|0","imagelist|board|170|250|false|100|-1|false|false|0|0|0|0|0|0|0|false|boardpic",
			"imagetext|boardtext|board","textline|boardtext|10|8|290|40|0|#000000|0|true|false|false|",
			"anim|0|showboard|-1|0|0|0|0|0|0|true|board","animation|Board|0|0|false|false|false|0|false|showboard",
			"text|a","objecttext|Note|board|Well done!","text|s");
		lpPanel.llLesson.setShowKeyboard(lessonList.KEYBOARD_OFF);
		// The region checked is the board picture's area, from 170,250 across 300 and down 80.
		assertEquals(0,darkPixels(screen(),170,250,470,330));
		type("a ");
		// Typing "a " reaches the objecttext item, which puts "Well done!" on the board in black.
		assertTrue(50 < darkPixels(screen(),170,250,470,330));
		// Group-sized lines, the first one empty, share the font of the line that needs the smallest
		play("image|boardpic|images/board.png|0|0|0","imagelist|board|170|250|false|100|-1|false|false|0|0|0|0|0|0|0|false|boardpic",
			"imagetext|boardtext|board","textline|boardtext|10|4|290|26|0|#000000|0|true|true|false|",
			"textline|boardtext|10|28|290|52|0|#000000|0|true|true|false|","textline|boardtext|10|54|290|78|0|#000000|0|true|true|false|",
			"anim|0|showboard|-1|0|0|0|0|0|0|true|board","animation|Board|0|0|false|false|false|0|false|showboard",
			"objecttext|Note|board||Hi|a long line of glad words that has to fit in the box","text|s");
		lpPanel.llLesson.setShowKeyboard(lessonList.KEYBOARD_OFF);
		BufferedImage biScreen = screen();
		// The second and third text lines lie at 250+28 to 250+52 and 250+54 to 250+78; the short
		// "Hi" must have ink but no more rows than the long line, as both share its font.
		assertTrue(0 < inkRows(biScreen,180,278,460,302));
		assertTrue(inkRows(biScreen,180,278,460,302) <= inkRows(biScreen,180,304,460,328));
	}

	@Test
	public void soundListFinishesAfterItsSounds() throws Exception
	{
		bSounds = true;
		// Taken before play, so the second counted includes building the panel.
		long lStart = System.currentTimeMillis();
		play("sound|narration|sounds/narration.wav","soundlist|talk|Narration|1|0|0|0|false|narration",
			"anim|0|say|1|0|0|0|0|0|0|false|talk","animation|Say|0|0|true|false|false|0|false|say","text|a");
		tickUntilTyping(20);
		assertEquals('a',next());
		assertTrue(1000 <= System.currentTimeMillis() - lStart);
	}

	@Test
	public void soundListPlaysItsSoundsOnceEachRun() throws Exception
	{
		bSounds = true;
		play("sound|c|sounds/chime.wav","soundlist|twice|Twice|2|0|0|0|false|c",
			"anim|0|ring|1|0|0|0|0|0|0|false|twice","animation|Ring|0|0|true|false|false|0|false|ring","text|a");
		long lStart = System.currentTimeMillis();
		tickUntilTyping(20);
		assertEquals('a',next());
		// The list plays its one sound twice, so typing can only start at least 600 ms later.
		assertTrue(600 <= System.currentTimeMillis() - lStart);
	}

	/**
	 * A sound stopped and started again, as a list picking it again does, plays once, to its end.
	 */
	@Test
	public void aSoundStartedAgainPlaysToItsEnd() throws Exception
	{
		bSounds = true;
		play("sound|narration|sounds/narration.wav","text|a");
		audioObject aoSound = (audioObject)lpPanel.lrReader.find("narration");
		aoSound.startSound();
		Thread.sleep(400);
		// The sound is stopped after 400 ms and started again at once.
		aoSound.stopSound();
		aoSound.startSound();
		long lStart = System.currentTimeMillis();
		while(aoSound.isActive()) {Thread.sleep(10);}
		// The restarted sound must play at least 900 ms more, so it starts from its beginning
		// again.
		assertTrue(900 <= System.currentTimeMillis() - lStart);
	}

	@Test
	public void predatorCostsItsScoreUnlessTheLineIsFinishedInTime() throws Exception
	{
		String[] sLesson = {"animation|Kewala|0|0|false|false|false|0|false|kewala","predatorgame|Snake|0|0|false|snakeattack","text|run","text|a"};
		playGames(sLesson);
		lpPanel.llLesson.iTotalScore = 1000;
		ticks(700);
		// Without the line typed, 700 ticks are enough for the predator to take half of the 1000.
		assertEquals(500,lpPanel.llLesson.iTotalScore);
		playGames(sLesson);
		lpPanel.llLesson.iTotalScore = 1000;
		type("run ");
		ticks(700);
		// The line typed in time keeps the whole 1000.
		assertEquals(1000,lpPanel.llLesson.iTotalScore);
	}

	/**
	 * The prey's time runs from its start, not from the lesson's: a line longer than the prey's,
	 * typed straight on before it, does not use the prey's time up.
	 */
	@Test
	public void preyIsCaughtWhenItsLineIsTypedInTimeAndEscapesWhenNot() throws Exception
	{
		String[] sLesson = {"text|asdf asdf asdf asdf","preygame|Bug|0|0|false|bughunt","text|catch the bug.||bug|false","text|a"};
		playGames(sLesson);
		// The 20 keys take at least a second, which must not count against the prey's time.
		typeSlowly("asdf asdf asdf asdf ",50);
		type("catch the bug. ");
		ticks(100);
		// Typing "catch the bug. " straight on catches the prey for 300.
		assertEquals(300,lpPanel.llLesson.iTotalScore);
		playGames(sLesson);
		typeSlowly("asdf asdf asdf asdf ",20);
		// The 15 keys of the prey's line at 60 ms each take at least 900 ms, too slow, so the prey
		// escapes and nothing is scored.
		typeSlowly("catch the bug. ",60);
		ticks(100);
		assertEquals(0,lpPanel.llLesson.iTotalScore);
	}

	@Test
	public void raceAddsTheWinnersScore() throws Exception
	{
		playGames("animation|Race|0|0|false|false|false|16|false|racers","race|Race|0|kewalarace|rival|500|1000|scores|cheer",
			"text|sad lad dad.|kewalarace||false","race|Race|2|kewalarace|rival|500|1000|scores|cheer","text|a");
		type("sad lad dad. ");
		tickUntilTyping(0);
		assertEquals('a',next());
		// The second race line adds the winner's score, 1500 here.
		assertEquals(1500,lpPanel.llLesson.iTotalScore);
	}

	/**
	 * The report plays its praise for the speed after the intro and the scroll's sound.
	 */
	private String praise() throws Exception
	{
		// Polled every 5 ms for up to 2000 ticks; null when none of the three sounds has started.
		String[] sPraise = {"great","good","tryagain"};
		for(int iTick = 0;iTick < 2000;iTick++)
		{
			lpPanel.tick();
			Thread.sleep(5);
			for(int iIndex = 0;iIndex < sPraise.length;iIndex++)
			{
				if( ((audioObject)lpPanel.lrReader.find(sPraise[iIndex])).isActive() ) {return sPraise[iIndex];}
			}
		}
		return null;
	}

	@Test
	public void reportPicksItsPraiseFromTheSpeed() throws Exception
	{
		bSounds = true;
		playGames("text|sad","report|Report|0|true|report");
		type("sad ");
		assertEquals("great",praise());
		playGames("report|Report|0|true|report");
		// With nothing typed, the report picks tryagain.
		assertEquals("tryagain",praise());
	}

	@Test
	public void mapTestTakesThePhonemesOfEachLetterAndRefusesOthers() throws Exception
	{
		play("maptext|かきゃっし","text|a");
		assertEquals("KA KYA S   SHI ",shown("default",1));
		// x matches no spelling of the first letter, so it is refused and counted as one error.
		type("x");
		assertEquals(1,lessonList.iKeyErrors);
		assertEquals("Wrong key: hold the left Shift key and press K.",status("status"));
		type("kakyassi");
		assertEquals('a',next());
	}

	@Test
	public void mapTestAsksForQuestionMarksWhereALetterHasNoMap() throws Exception
	{
		play("maptext|かx","text|a");
		assertEquals("KA ?? ",shown("default",1));
		// The letter without a map is shown as ?? and is typed as two question marks.
		type("ka??");
		assertEquals('a',next());
	}

	@Test
	public void mapTestKeepsTheSpellingColumnsAfterALetterWithoutAMap() throws Exception
	{
		play("maptext|し犬し","text|a");
		assertEquals("SHI ?? SHI ",shown("default",1));
		// The second spelling line keeps its columns lined up with the first, the same width in
		// each column.
		assertEquals("SI     SI  ",shown("default",2));
	}

	@Test
	public void mapTestPlaysKeySoundsFromAFolderWithCapitals() throws Exception
	{
		bSounds = true;
		// Puts the lesson under folders with capitals and the sound in "key sounds" under
		// Typing/keyboards.
		sLessonFolder = "Typing/lessons/english";
		File fSound = new File(tfFolder.getRoot(),"Typing/keyboards/key sounds/shi.mp3");
		fSound.getParentFile().mkdirs();
		Files.copy(new File("data/keyboards/key sounds/shi.mp3").toPath(),fSound.toPath());
		ArrayList alLogged = logged();
		play("maptext|し","text|a");
		for(int iTick = 0;(iTick < 100) && (false == alLogged.toString().contains("Silent mixer took"));iTick++)
		{
			lpPanel.tick();
			Thread.sleep(20);
		}
		// Waits up to 100 ticks for the mixer's log message, then checks that no
		// FileNotFoundException was logged.
		assertTrue(alLogged.toString().contains("Silent mixer took"));
		assertFalse(alLogged.toString().contains("FileNotFoundException"));
	}

	@Test
	public void compositionTestTakesTheTargetCharacterForTheSourceOne() throws Exception
	{
		play("altmap|かき^!|柿^!|^| |||true","text|a");
		type("kaki");
		assertEquals("かき",shown("default",-1));
		type(" ");
		// The space takes the target characters, 柿 followed by ^, in place of the typed source
		// ones.
		assertEquals("柿^",shown("default",-1));
		type("!");
		assertEquals('a',next());
	}

	/**
	 * With a map where n or nn types ん: a ん that ends the line takes its second n, and a ん
	 * after a ん is typed n then nn, the second spelling of the ん that follows.
	 */
	@Test
	public void compositionTestTakesTheSpellingsOfAnAmbiguousLetter() throws Exception
	{
		play("text|a","altmap|かん|かん|^| |||true","altmap|んん|んん|^| |||true","text|s");
		File fMap = tfFolder.newFile("n.map");
		// Each map line gives a letter, its shown spelling, a flag and its spellings; n and nn
		// both type ん.
		Files.write(fMap.toPath(),Arrays.asList("か|ka|false|ka","ん|n|false|n,nn"));
		lpPanel.llLesson.setKeyMappings(LessonReader.readKeyMaps(fMap.getPath()));
		type("a kann");
		// The ん that ends "かん" takes its second n, so an N is asked for next.
		assertEquals('N',next());
		type("nnn");
		assertEquals('s',next());
	}

	@Test
	public void settingsSwitchDebugLoggingOn() throws Exception
	{
		play("text|sad");
		ArrayList alLogged = logged();
		File fSettings = tfFolder.newFile("debug.cfg");
		try
		{
			// The settings are static, so the finally block switches key logging off again even
			// when an assertion fails.
			Files.write(fSettings.toPath(),Arrays.asList("lesson.keys=true"));
			lessonList.loadDebugPreferences(new ConfigFile(fSettings.getPath()),false);
			type("s");
			assertTrue(((String)alLogged.get(0)).startsWith("lKeyPressTime (s) = "));
		}
		finally
		{
			Files.write(fSettings.toPath(),Arrays.asList("lesson.keys=false"));
			lessonList.loadDebugPreferences(new ConfigFile(fSettings.getPath()),false);
		}
	}

	@Test
	public void keyboardFindsAKeyByItsShiftedCharacter() throws Exception
	{
		play("text|a");
		keyItem kiKey = lpPanel.kbBoard.findKey('Q');
		// Q is the shifted name of the q key, which findKey matches through isKeyName's shifted
		// layer.
		assertEquals("q",kiKey.kiNormalKey.sKeyName);
		// The Shift for a p is the one on the other hand from p's key, hand side 1.
		assertEquals(1,lpPanel.kbBoard.getShiftKeyObject(lpPanel.kbBoard.findKey('p')).iHandSide);
	}

	@Test
	public void resizingRescalesTheLesson() throws Exception
	{
		play("text|sad");
		BufferedImage biScreen = new BufferedImage(1280,1080,BufferedImage.TYPE_INT_RGB);
		lpPanel.rescale(biScreen.getGraphics(),1280,1080);
		// 56 is 28 times 2, the width ratio 1280 / 640; the second rescale must give 28 again.
		assertEquals(56,lpPanel.fiLesson.fFont.getSize());
		lpPanel.rescale(biScreen.getGraphics(),640,480);
		assertEquals(28,lpPanel.fiLesson.fFont.getSize());
	}
}
