package tq.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import tq.inpdev.KeyBoard;
import tq.inpdev.keyItem;
import tq.objects.BaseLessonObject;
import tq.objects.animationObject;
import tq.objects.audioList;
import tq.objects.audioObject;
import tq.objects.displayLine;
import tq.objects.displayLines;
import tq.objects.lessonList;
import tq.objects.lessonRemedialPairTest;
import tq.objects.lessonTextTest;
import tq.objects.lessonWeakTest;
import tq.objects.statusLine;
import tq.objects.statusLines;
import tq.utils.RES;

public class EngineTest
{
	private lessonList llLesson;
	private KeyBoard kbBoard;
	private statusLines slLines;

	@BeforeClass
	public static void loadStrings() throws Exception
	{
		RES.load("data/strings.txt");
	}

	private void build(BaseLessonObject[] blItems) throws Exception
	{
		kbBoard = new KeyBoard("data/keyboards/us");
		llLesson = new lessonList();
		int iCount = 0;
		for(int iIndex = 0;iIndex < blItems.length;iIndex++)
		{
			llLesson.addObject(blItems[iIndex]);
			if(blItems[iIndex].isEnterString()) {iCount += blItems[iIndex].getValue().length();}
		}
		displayLines dlLines = new displayLines();
		dlLines.addLine(new displayLine("default",20,100,4,4,0,60,1,1,1,20,60,620,200));
		llLesson.setDisplayLines(dlLines);
		slLines = new statusLines();
		slLines.addLine(new statusLine("progress",320,0,640,20,statusLine.JUSTIFY_RIGHT,0));
		slLines.addLine(new statusLine("status",0,440,640,470,statusLine.JUSTIFY_LEFT,0));
		llLesson.setStatusLines(slLines);
		llLesson.setKeyboard(kbBoard);
		llLesson.setCharacterCount(iCount,iCount);
		llLesson.resetLesson();
		llLesson.startLesson(null,true);
		llLesson.nextTimeSlice();
	}

	private void type(String sKeys)
	{
		for(int iIndex = 0;iIndex < sKeys.length();iIndex++)
		{
			char chExpected = llLesson.nextKeyStroke();
			llLesson.hadKeyPress(chExpected,false);
			char chKey = llLesson.translateKey(sKeys.charAt(iIndex));
			if( (false == llLesson.userText(chKey)) && (chKey != chExpected) ) {kbBoard.addKeyMiss(chExpected);}
			llLesson.nextTimeSlice();
		}
	}

	private String status(String sLine)
	{
		return slLines.getLine(sLine).sValue;
	}

	@Test
	public void textTestTypedToItsEndFinishesAtFullProgress() throws Exception
	{
		build(new BaseLessonObject[] {new lessonTextTest("sad lad.",null,null,false)});
		type("sad lad. ");
		assertTrue(llLesson.isFinished());
		assertEquals(9,lessonList.iKeysEntered);
	}

	@Test
	public void progressShowsTheShareTyped() throws Exception
	{
		build(new BaseLessonObject[] {new lessonTextTest("sad lad.",null,null,false),new lessonTextTest("dad",null,null,false)});
		type("sad lad. ");
		assertEquals("Lesson progress: 69%",status("progress"));
		type("dad");
		assertEquals("Lesson progress: 92%",status("progress"));
	}

	@Test
	public void wrongKeyIsRefusedCountedAndExplained() throws Exception
	{
		build(new BaseLessonObject[] {new lessonTextTest("sad",null,null,false)});
		type("sf");
		assertEquals(1,lessonList.iKeyErrors);
		assertEquals(1,lessonList.iKeysEntered);
		assertEquals("Wrong key: press the a key. You entered the f key.",status("status"));
		type("a");
		assertEquals(null,status("status"));
	}

	@Test
	public void wrongShiftedKeyNamesTheShiftKey() throws Exception
	{
		build(new BaseLessonObject[] {new lessonTextTest("Sad",null,null,false)});
		type("s");
		assertEquals("Wrong key: hold the right Shift key and press S.",status("status"));
	}

	@Test
	public void missedWordsFeedAWeakWordTest() throws Exception
	{
		lessonWeakTest lwTest = new lessonWeakTest("",false);
		build(new BaseLessonObject[] {new lessonTextTest("fad gas lag",null,null,false),lwTest});
		type("fxad gxas lxag ");
		String sWeak = lwTest.getDisplayValue();
		assertTrue(sWeak.contains("fad") && sWeak.contains("gas") && sWeak.contains("lag"));
		assertEquals(sWeak,llLesson.nextKeyStroke() + sWeak.substring(1));
	}

	@Test
	public void tooFewMissedWordsSkipTheWeakWordTest() throws Exception
	{
		build(new BaseLessonObject[] {new lessonTextTest("fad gas",null,null,false),new lessonWeakTest("",false)});
		type("fxad gxas ");
		llLesson.nextTimeSlice();
		assertTrue(llLesson.isFinished());
	}

	@Test
	public void missedLettersFeedARemedialPairTest() throws Exception
	{
		animationObject aoBackground = new animationObject(0,"background",-1,0,0,0,0,0,0,true);
		audioList alAudio = new audioList("sounds","",1,0,0,0,false);
		audioObject aoSilence = new audioObject();
		aoSilence.setAudio("empty");
		alAudio.addAudio(aoSilence);
		lessonRemedialPairTest lrpTest = new lessonRemedialPairTest("--");
		lrpTest.setPairtestAnimations(aoBackground,alAudio);
		build(new BaseLessonObject[] {new lessonTextTest("asdf jkl; asdf jkl; asdf jkl; asdf jkl;",null,null,false),lrpTest});
		kbBoard.setLearntKeys("asdfjkl;");
		type("asdf jkl; axsdf jxkl; asdf jkl; asdf jkl; ");
		assertFalse(llLesson.isFinished());
		assertEquals("sl",lrpTest.getValue());
	}

	@Test
	public void keyboardFindsAKeyByItsShiftedCharacter() throws Exception
	{
		kbBoard = new KeyBoard("data/keyboards/us");
		keyItem kiKey = kbBoard.findKey('Q');
		assertNotNull(kiKey);
		assertEquals("q",kiKey.kiNormalKey.sKeyName);
		assertTrue(kiKey.isKeyName('Q',true,false,false));
		assertEquals(1,kbBoard.getShiftKeyObject(kbBoard.findKey('p')).iHandSide);
	}
}
