package tq.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import tq.objects.BaseLessonObject;
import tq.objects.lessonAltTextTest;
import tq.objects.lessonAutoRun;
import tq.objects.lessonDigitTest;
import tq.objects.lessonKeylist;
import tq.objects.lessonList;
import tq.objects.lessonLongLesson;
import tq.objects.lessonMixTest;
import tq.objects.lessonNewKeys;
import tq.objects.lessonNumberTest;
import tq.objects.lessonRemedialPairTest;
import tq.objects.lessonPairTest;
import tq.objects.lessonTextTest;
import tq.objects.lessonWeakTest;
import tq.objects.objectList;
import tq.objects.scaledMovingImage;

/**
 * Reads a lesson file into a lessonList: one item or named object a line, "kind|field|field...",
 * the fields in the order of that class's constructor; '#' starts a comment. Named objects are
 * defined on lines before the items that use them.
 */
public class LessonReader
{
	private lessonList llLesson;

	private objectList olObjects = new objectList();

	private String[] sFields;

	/**
	 * The course, that is the name of the lesson's folder, is the language of the mixed tests.
	 */
	private String sLanguage;

	private int iShortCount, iLongCount;

	private boolean bLongPart;

	public void read(String sLessonFile,lessonList llLesson) throws IOException
	{
		File fLesson = new File(sLessonFile).getAbsoluteFile();
		sLanguage = fLesson.getParentFile().getName();
		this.llLesson = llLesson;
		Iterator itLines = Files.readAllLines(fLesson.toPath(),StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = (String)itLines.next();
			if( (0 == sLine.trim().length()) || (sLine.startsWith("#")) ) {continue;}
			sFields = sLine.split("\\|",-1);
			readLine(sFields[0].trim());
		}
		llLesson.setCharacterCount(iShortCount,iLongCount);
	}

	private void readLine(String sKind)
	{
		if(sKind.equals("title")) {lessonList.setTitleText(text(1));}
		else if(sKind.equals("text"))
		{
			lessonTextTest ltTest = new lessonTextTest(text(1),moving(2),moving(3),flag(4));
			ltTest.setAudience(number(5));
			addItem(ltTest);
		}
		else if(sKind.equals("alttext")) {addItem(new lessonAltTextTest(text(1),text(2),moving(3),moving(4),flag(5),flag(6)));}
		else if(sKind.equals("mix"))
		{
			lessonMixTest lmTest = new lessonMixTest(text(1),moving(2),moving(3),flag(4));
			lmTest.createMixText(sLanguage);
			addItem(lmTest);
		}
		else if(sKind.equals("digit"))
		{
			lessonDigitTest ldTest = new lessonDigitTest(text(1),number(2));
			ldTest.createMixText();
			addItem(ldTest);
		}
		else if(sKind.equals("number")) {addItem(new lessonNumberTest(text(1)));}
		else if(sKind.equals("weak")) {addItem(new lessonWeakTest(text(1),flag(2)));}
		else if(sKind.equals("keylist")) {addItem(new lessonKeylist(text(1)));}
		else if(sKind.equals("newkeys")) {addItem(new lessonNewKeys(text(1)));}
		else if(sKind.equals("longlesson"))
		{
			addItem(new lessonLongLesson(text(1)));
			bLongPart = true;
		}
		else if(sKind.equals("autorun"))
		{
			addItem(new lessonAutoRun(lessonAutoRun.convertSpeed(text(1)),lessonAutoRun.convertAccuracy(optional(2)),lessonAutoRun.convertLessonType(optional(3))));
		}
		else {throw new IllegalArgumentException("Unknown lesson line: "+String.join("|",sFields));}
	}

	/**
	 * Adds the item and counts the keys it asks for: the text of a typing test, and for the tests
	 * built while the lesson plays the keys that lessonList credits when it skips them.
	 */
	private void addItem(BaseLessonObject blItem)
	{
		llLesson.addObject(blItem);
		int iCount = 0;
		if(blItem instanceof lessonWeakTest) {iCount = 130;}
		else if(blItem instanceof lessonRemedialPairTest) {iCount = 48;}
		else if(blItem instanceof lessonPairTest) {iCount = 24;}
		else if(true == blItem.isEnterString()) {iCount = blItem.getValue().length();}
		iLongCount += iCount;
		if(false == bLongPart) {iShortCount += iCount;}
	}

	private String text(int iField)
	{
		if(iField >= sFields.length) {return "";}
		return sFields[iField];
	}

	/**
	 * Null for an empty or missing field.
	 */
	private String optional(int iField)
	{
		if(0 == text(iField).trim().length()) {return null;}
		return text(iField).trim();
	}

	private int number(int iField)
	{
		if(null == optional(iField)) {return 0;}
		return Integer.parseInt(optional(iField));
	}

	private boolean flag(int iField)
	{
		return "true".equalsIgnoreCase(optional(iField));
	}

	private scaledMovingImage moving(int iField)
	{
		if(null == optional(iField)) {return null;}
		return (scaledMovingImage)olObjects.findObject(optional(iField));
	}
}
