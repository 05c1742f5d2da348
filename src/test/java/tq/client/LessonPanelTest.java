package tq.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tq.inpdev.keyItem;
import tq.objects.BaseLessonObject;
import tq.objects.animationObject;
import tq.objects.audioList;
import tq.objects.audioObject;
import tq.objects.displayElement;
import tq.objects.lessonList;
import tq.objects.lessonRemedialPairTest;

/**
 * Lessons read from lesson files and played through the panel, without a window.
 */
public class LessonPanelTest
{
	@Rule
	public TemporaryFolder tfFolder = new TemporaryFolder();

	private LessonPanel lpPanel;

	@After
	public void restoreSettings()
	{
		lessonList.bLongLessons = true;
	}

	private LessonPanel play(String... sLines) throws Exception
	{
		File fLesson = new File(tfFolder.newFolder("english"),"lesson.txt");
		Files.write(fLesson.toPath(),Arrays.asList(sLines));
		lpPanel = new LessonPanel(fLesson.getPath());
		lpPanel.tick();
		return lpPanel;
	}

	private void type(String sKeys)
	{
		for(int iIndex = 0;iIndex < sKeys.length();iIndex++)
		{
			lpPanel.typeKey(sKeys.charAt(iIndex));
			lpPanel.tick();
		}
	}

	private String status(String sLine)
	{
		return lpPanel.slLines.getLine(sLine).sValue;
	}

	/**
	 * The source (0) or target (1) text of the current cell of a display line.
	 */
	private String shown(String sLine,int iElement)
	{
		return ((displayElement)lpPanel.dlLines.getLine(sLine).doCurrent.alLines.get(iElement)).sValue;
	}

	private char next()
	{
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
		for(int iKeys = 0;(0 != next()) && (iKeys < 2000);iKeys++) {type(String.valueOf(next()));}
	}

	@Test
	public void textTestTypedToItsEndFinishesTheLesson() throws Exception
	{
		play("title|Home keys","text|sad lad.");
		type("sad lad. ");
		assertTrue(lpPanel.llLesson.isFinished());
		assertEquals(9,lessonList.iKeysEntered);
	}

	@Test
	public void progressAndTimeShowTheShareTyped() throws Exception
	{
		play("text|sad lad.","text|dad");
		type("sad lad. ");
		assertEquals("Lesson progress: 69%",status("progress"));
		assertEquals("Time to finish: <1 min",status("time"));
	}

	@Test
	public void wrongKeysAreRefusedCountedAndExplained() throws Exception
	{
		play("text|sad Sad");
		type("sf");
		assertEquals(1,lessonList.iKeyErrors);
		assertEquals(1,lessonList.iKeysEntered);
		assertEquals("Wrong key: press the a key. You entered the f key.",status("status"));
		type("ad s");
		assertEquals("Wrong key: hold the right Shift key and press S.",status("status"));
		type("S");
		assertEquals(null,status("status"));
	}

	@Test
	public void noKeyForTheTimeoutShowsTheExpectedKey() throws Exception
	{
		play("text|sad");
		type("s");
		for(int iTick = 0;iTick < 8000 / 40;iTick++) {lpPanel.tick();}
		assertEquals("Time out: press the a key.",status("status"));
		assertEquals('a',lpPanel.kbBoard.chBadCharacter);
	}

	@Test
	public void textTestsForAnotherAudienceAreSkipped() throws Exception
	{
		play("text|aaa|||false|2","text|sss|||false|0");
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
	}

	@Test
	public void keypadDigitsComeInLinesEndedByEnter() throws Exception
	{
		play("digit|456|4");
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
		assertEquals(4,iNumbers);
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void missedWordsFeedAWeakWordTest() throws Exception
	{
		play("text|fad gas lag","weak|");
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
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void keyListsAndNewKeysAreLearnt() throws Exception
	{
		play("keylist|asdf","newkeys|gha","text|gas");
		assertEquals("asdfgh",lpPanel.kbBoard.getLearntKeys());
	}

	@Test
	public void shortLessonsEndAtTheLongLessonMarker() throws Exception
	{
		play("text|sad","longlesson|","text|lad");
		lessonList.bLongLessons = false;
		type("sa");
		assertEquals("Lesson progress: 50%",status("progress"));
		type("d ");
		lpPanel.tick();
		assertTrue(lpPanel.llLesson.isFinished());
	}

	@Test
	public void autoRunTypesASpeedTestThatTakesWrongKeysAndBackspaces() throws Exception
	{
		play("autorun|fast|0|speed","text|sad lad");
		for(int iTick = 0;iTick < 8;iTick++) {lpPanel.tick();}
		assertEquals("xxxx",shown("default",1));
		lpPanel.typeKey('\b');
		assertEquals("xxx",shown("default",1));
	}

	@Test
	public void missedLettersFeedARemedialPairTest() throws Exception
	{
		play("keylist|asdfjkl;","text|asdf jkl; asdf jkl; asdf jkl; asdf jkl;");
		animationObject aoBackground = new animationObject(0,"background",-1,0,0,0,0,0,0,true);
		audioList alAudio = new audioList("sounds","",1,0,0,0,false);
		audioObject aoSilence = new audioObject();
		aoSilence.setAudio("empty");
		alAudio.addAudio(aoSilence);
		lessonRemedialPairTest lrpTest = new lessonRemedialPairTest("--");
		lrpTest.setPairtestAnimations(aoBackground,alAudio);
		lpPanel.llLesson.addObject(lrpTest);
		type("asdf jkl; axsdf jxkl; asdf jkl; asdf jkl; ");
		assertFalse(lpPanel.llLesson.isFinished());
		assertEquals("sl",lrpTest.getValue());
	}

	@Test
	public void keyboardFindsAKeyByItsShiftedCharacter() throws Exception
	{
		play("text|a");
		keyItem kiKey = lpPanel.kbBoard.findKey('Q');
		assertEquals("q",kiKey.kiNormalKey.sKeyName);
		assertEquals(1,lpPanel.kbBoard.getShiftKeyObject(lpPanel.kbBoard.findKey('p')).iHandSide);
	}

	@Test
	public void resizingRescalesTheLesson() throws Exception
	{
		play("text|sad");
		BufferedImage biScreen = new BufferedImage(1280,1080,BufferedImage.TYPE_INT_RGB);
		lpPanel.rescale(biScreen.getGraphics(),1280,1080);
		assertEquals(56,lpPanel.fiLesson.fFont.getSize());
		lpPanel.rescale(biScreen.getGraphics(),640,480);
		assertEquals(28,lpPanel.fiLesson.fFont.getSize());
	}
}
