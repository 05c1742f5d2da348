/*
 * Reads a pipe-separated lesson file one line at a time and dispatches on the first field. Known
 * item kinds build lesson objects that go into the lessonList. Other kinds build named objects,
 * kept in olObjects or alAnimations, which later lines look up by name. Every field helper reads
 * the shared sFields array, so a helper is only meaningful while its line is being processed.
 * After the last line, the key counts are passed to the lessonList and the animations are
 * converted to time slices and fixed up.
 */
package tq.client;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import tq.objects.BaseLessonObject;
import tq.objects.animationList;
import tq.objects.animationObject;
import tq.objects.animationObjectBase;
import tq.objects.audioList;
import tq.objects.audioObject;
import tq.objects.imageList;
import tq.objects.imageObject;
import tq.objects.imagePathObject;
import tq.objects.imagePathPoint;
import tq.objects.imageTextLine;
import tq.objects.imageTextObject;
import tq.objects.layoutList;
import tq.objects.lessonAnimateKeyboard;
import tq.objects.lessonAltMapTest;
import tq.objects.lessonAnimation;
import tq.objects.lessonAltTextTest;
import tq.objects.lessonAutoRun;
import tq.objects.lessonDigitTest;
import tq.objects.lessonKeylist;
import tq.objects.lessonKeystone;
import tq.objects.lessonList;
import tq.objects.lessonLongLesson;
import tq.objects.lessonMapTextTest;
import tq.objects.lessonMixTest;
import tq.objects.lessonNewKeys;
import tq.objects.lessonNumberTest;
import tq.objects.lessonObjectText;
import tq.objects.lessonPredator;
import tq.objects.lessonPrey;
import tq.objects.lessonScore;
import tq.objects.lessonScroll;
import tq.objects.lessonRemedialPairTest;
import tq.objects.lessonPairTest;
import tq.objects.lessonTextTest;
import tq.objects.lessonWeakTest;
import tq.objects.objectList;
import tq.objects.predatorObject;
import tq.objects.preyObject;
import tq.objects.scaledMovingImage;
import tq.objects.scrollObject;
import tq.inpdev.mapItem;
import tq.utils.BaseObject;

/**
 * Reads a lesson file into a lessonList: one item or named object a line, "kind|field|field...",
 * the fields in the order of that class's constructor; '#' starts a comment. Named objects are
 * defined on lines before the items that use them, their name first where the constructor takes
 * none. Files are named from data/, and lists of names are separated by commas.
 */
public class LessonReader
{
	private lessonList llLesson;

	private layoutList llLayout;

	private int iTimeSlice;

	/**
	 * Named non-animation objects; find searches these first.
	 */
	private objectList olObjects = new objectList();

	/**
	 * Animations and scroll objects; find searches these second, and they are only converted to
	 * time slices at the end of read.
	 */
	private animationList alAnimations = new animationList();

	/**
	 * The fields of the line being read. Every field helper and both error messages use it.
	 */
	private String[] sFields;

	/**
	 * The course, that is the name of the lesson's folder, is the language of the mixed tests.
	 */
	private String sLanguage;

	/**
	 * Filled by addItem: iLongCount takes every counted key, iShortCount only the keys of items
	 * before the first longlesson line.
	 */
	private int iShortCount, iLongCount;

	/**
	 * Set by the first longlesson line and never cleared during a read.
	 */
	private boolean bLongPart;

	/**
	 * Millisecond values are turned into slices of iTimeSlice.
	 */
	public LessonReader(int iTimeSlice)
	{
		this.iTimeSlice = iTimeSlice;
	}

	/**
	 * Adds the lesson's items to the lessonList and its image lists to the layout.
	 */
	public void read(String sLessonFile,lessonList llLesson,layoutList llLayout) throws IOException
	{
		// The path is made absolute so that a bare file name such as "lesson.txt" still has a
		// parent folder to name the language.
		File fLesson = new File(sLessonFile).getAbsoluteFile();
		sLanguage = fLesson.getParentFile().getName();
		this.llLesson = llLesson;
		this.llLayout = llLayout;
		Iterator itLines = Files.readAllLines(fLesson.toPath(),StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = (String)itLines.next();
			// Only a '#' in the very first column marks a comment.
			if( (0 == sLine.trim().length()) || (sLine.startsWith("#")) ) {continue;}
			// The limit of -1 keeps trailing empty fields: "a|b||" gives four fields rather than
			// two.
			sFields = sLine.split("\\|",-1);
			readLine(sFields[0].trim());
		}
		llLesson.setCharacterCount(iShortCount,iLongCount);
		// addNamed does not convert animations, so they are all converted here, before fixUp runs.
		alAnimations.applyTimeSlice(iTimeSlice);
		alAnimations.fixUp();
	}

	private void readLine(String sKind)
	{
		if(sKind.equals("title")) {lessonList.setTitleText(text(1));}
		else if(sKind.equals("text"))
		{
			// Fields 2 and 3 name moving images defined on earlier lines; an empty field passes
			// null.
			lessonTextTest ltTest = new lessonTextTest(text(1),moving(2),moving(3),flag(4));
			ltTest.setAudience(number(5));
			addItem(ltTest);
		}
		else if(sKind.equals("alttext")) {addItem(new lessonAltTextTest(text(1),text(2),moving(3),moving(4),flag(5),flag(6)));}
		else if(sKind.equals("mix"))
		{
			lessonMixTest lmTest = new lessonMixTest(text(1),moving(2),moving(3),flag(4));
			// The mix text is built for the language, which is the lesson folder's name.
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
			// From here on, items add to iLongCount only.
			bLongPart = true;
		}
		else if(sKind.equals("autorun"))
		{
			// Empty speed-type fields reach the convert methods as null.
			addItem(new lessonAutoRun(lessonAutoRun.convertSpeed(text(1)),lessonAutoRun.convertAccuracy(optional(2)),lessonAutoRun.convertLessonType(optional(3))));
		}
		else if( (sKind.equals("pair")) || (sKind.equals("remedial")) )
		{
			// A remedial test is held as a lessonPairTest, so it takes the same animation, audio
			// and time-slice setup.
			lessonPairTest lpTest = sKind.equals("pair") ? new lessonPairTest(text(1)) : new lessonRemedialPairTest(text(1));
			lpTest.setPairtestAnimations((animationObject)object(2),(audioList)object(3));
			lpTest.createPairText(flag(4));
			lpTest.applyTimeSlice(iTimeSlice);
			addItem(lpTest);
		}
		else if(sKind.equals("keystone"))
		{
			lessonKeystone lkItem = new lessonKeystone(text(1));
			lkItem.setKeystoneAnimations((animationObject)object(2),(imageList)object(3));
			lkItem.applyTimeSlice(iTimeSlice);
			addItem(lkItem);
		}
		else if(sKind.equals("animatekeyboard"))
		{
			lessonAnimateKeyboard lakItem = new lessonAnimateKeyboard(text(1),(animationObject)object(2),number(3),number(4),number(5),number(6),number(7),number(8),text(9));
			lakItem.setBackgroundAnimation((animationObject)object(10));
			lakItem.applyTimeSlice(iTimeSlice);
			addItem(lakItem);
		}
		else if(sKind.equals("animation"))
		{
			lessonAnimation laItem = new lessonAnimation(text(1),number(2),number(3),flag(4),flag(5),flag(6),number(7),flag(8));
			laItem.setObject((animationObjectBase)object(9));
			addItem(laItem);
		}
		else if(sKind.equals("objecttext"))
		{
			lessonObjectText lotItem = new lessonObjectText(text(1));
			lotItem.setTextObject((imageList)object(2));
			// Every field from 3 on becomes a text line, untrimmed and including empty ones:
			// "objecttext|n|img|Hi|There" gives ["Hi","There"], and a line with only three fields
			// gives an empty list. The list is a copy, so it does not change when sFields is
			// replaced by the next line.
			lotItem.setTextLines(new ArrayList(Arrays.asList(sFields).subList(3,sFields.length)));
			addItem(lotItem);
		}
		else if(sKind.equals("maptext"))
		{
			lessonMapTextTest lmtTest = new lessonMapTextTest(text(1),moving(2),moving(3));
			lmtTest.setAudience(number(4));
			addItem(lmtTest);
		}
		else if(sKind.equals("altmap")) {addItem(new lessonAltMapTest(text(1),text(2),text(3).charAt(0),text(4).charAt(0),moving(5),moving(6),flag(7)));}
		else if(sKind.equals("predatorgame"))
		{
			lessonPredator lpItem = new lessonPredator(text(1),number(2),number(3),flag(4));
			lpItem.setObject((predatorObject)object(5));
			addItem(lpItem);
		}
		else if(sKind.equals("preygame"))
		{
			lessonPrey lpItem = new lessonPrey(text(1),number(2),number(3),flag(4));
			lpItem.setObject((preyObject)object(5));
			addItem(lpItem);
		}
		else if(sKind.equals("race")) {addItem(new lessonScore(text(1),number(2),moving(3),moving(4),number(5),number(6),(imageList)object(7),(audioList)object(8)));}
		else if(sKind.equals("report"))
		{
			lessonScroll lsItem = new lessonScroll(text(1),number(2),flag(3));
			lsItem.setObject((scrollObject)object(4));
			addItem(lsItem);
		}
		else {readObject(sKind);}
	}

	/**
	 * Named objects: images, image lists, paths, moving images, texts on images, sounds, sound
	 * lists and animations.
	 */
	private void readObject(String sKind)
	{
		if(sKind.equals("image"))
		{
			// The picture is loaded from under data/; the name is set after construction because
			// the constructor takes none.
			imageObject ioImage = new imageObject(Toolkit.getDefaultToolkit().getImage(dataFile(2).getPath()),number(3),number(4),number(5));
			ioImage.sName = text(1);
			addNamed(ioImage);
		}
		else if(sKind.equals("imagelist"))
		{
			// Fields 1 to 16 feed the constructor, and field 17 lists the image names.
			addImages(new imageList(text(1),number(2),number(3),flag(4),number(5),number(6),flag(7),flag(8),number(9),number(10),number(11),number(12),number(13),number(14),number(15),flag(16)),17);
		}
		else if(sKind.equals("path"))
		{
			imagePathObject ipPath = new imagePathObject(number(2),number(3),flag(4));
			ipPath.sName = text(1);
			for(int iField = 5;iField < sFields.length;iField++)
			{
				// Each point field is three comma-separated integers, such as "10,20,5"; fewer
				// than three throws.
				String[] sPoint = sFields[iField].split(",");
				ipPath.addPoint(new imagePathPoint(Integer.parseInt(sPoint[0].trim()),Integer.parseInt(sPoint[1].trim()),Integer.parseInt(sPoint[2].trim())));
			}
			addNamed(ipPath);
		}
		else if(sKind.equals("moving"))
		{
			scaledMovingImage smImage = new scaledMovingImage(text(1),number(2),number(3),number(4),flag(5),flag(6),number(7),number(8),number(9),number(10),number(11),number(12),number(13),flag(14),number(15));
			String[] sPaths = text(17).split(",");
			// Each path must be defined on an earlier line, or find throws.
			for(int iIndex = 0;iIndex < sPaths.length;iIndex++) {smImage.addPath((imagePathObject)find(sPaths[iIndex].trim()));}
			// The moving image is an imageList, so addNamed also puts it in the layout.
			addImages(smImage,16);
		}
		else if(sKind.equals("imagetext"))
		{
			imageTextObject itText = new imageTextObject();
			itText.sName = text(1);
			((imageList)object(2)).setTextList(itText);
			addNamed(itText);
		}
		else if(sKind.equals("textline"))
		{
			((imageTextObject)object(1)).addLine(new imageTextLine(number(2),number(3),number(4),number(5),number(6),colour(7),number(8),flag(9),flag(10),flag(11),text(12)));
		}
		else if(sKind.equals("sound"))
		{
			audioObject aoSound = new audioObject();
			aoSound.sName = text(1);
			// The sound is passed on as a file URI.
			aoSound.setAudio(dataFile(2).toURI().toString());
			addNamed(aoSound);
		}
		else if(sKind.equals("soundlist"))
		{
			audioList alSounds = new audioList(text(1),text(2),number(3),number(4),number(5),number(6),flag(7));
			// The list is named before its sounds are attached; the sounds must already be
			// defined.
			addNamed(alSounds);
			String[] sSounds = text(8).split(",");
			for(int iIndex = 0;iIndex < sSounds.length;iIndex++) {alSounds.addAudio((audioObject)find(sSounds[iIndex].trim()));}
		}
		else if(sKind.equals("anim"))
		{
			animationObject aoAnimation = new animationObject(number(1),text(2),number(3),number(4),number(5),number(6),number(7),number(8),number(9),flag(10));
			// Field 11 lists the child objects.
			addChildren(aoAnimation,11);
		}
		else if(sKind.equals("predator"))
		{
			predatorObject poPredator = new predatorObject(number(1),text(2),number(3),number(4),number(5),number(6),number(7),number(8),number(9),number(10));
			String[] sKewalas = text(12).split(",");
			// Field 12 must hold at least three comma-separated names; fewer throws
			// ArrayIndexOutOfBoundsException.
			poPredator.setKewalas(sKewalas[0].trim(),sKewalas[1].trim(),sKewalas[2].trim());
			addChildren(poPredator,11);
		}
		else if(sKind.equals("prey"))
		{
			addChildren(new preyObject(number(1),text(2),number(3),number(4),number(5),number(6),number(7),number(8),number(9),number(10),number(11),number(12),number(13),number(14),colour(15),colour(16),flag(17)),18);
		}
		else if(sKind.equals("scroll"))
		{
			// A scroll goes straight into alAnimations with no children, and is converted together
			// with the animations at the end of read.
			alAnimations.addObject(new scrollObject(text(1),flag(2),(imageList)object(3),(imageList)object(4),(audioList)object(5),text(6).trim(),(audioList)object(7),(audioList)object(8),(audioList)object(9),colour(10),colour(11),number(12),number(13),number(14)));
		}
		else {throw new IllegalArgumentException("Unknown lesson line: "+String.join("|",sFields));}
	}

	/**
	 * The key map for the map tests: a mapItem a line, "value|sound|look-ahead|spellings", or
	 * "sub|first value|value|sound|look-ahead|spellings" for a two-character value that a value
	 * above starts. An empty sound is named by the first spelling.
	 */
	public static ArrayList readKeyMaps(String sMapFile) throws IOException
	{
		ArrayList alKeyMaps = new ArrayList();
		Iterator itLines = Files.readAllLines(new File(sMapFile).toPath(),StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = (String)itLines.next();
			if( (0 == sLine.trim().length()) || (sLine.startsWith("#")) ) {continue;}
			String[] sMap = sLine.split("\\|",-1);
			// Items go to the top-level list unless a sub line finds a parent.
			ArrayList alTo = alKeyMaps;
			int iField = 0;
			if(sMap[0].equals("sub"))
			{
				// Only top-level values are searched, and without a break the last match wins.
				// With no match, the sub item is added at the top level: "sub|a|ab|snd|true|ab"
				// goes under the item whose value is "a" if there is one.
				for(int iIndex = 0;iIndex < alKeyMaps.size();iIndex++)
				{
					if(((mapItem)alKeyMaps.get(iIndex)).sValue.equals(sMap[1])) {alTo = ((mapItem)alKeyMaps.get(iIndex)).alChars;}
				}
				iField = 2;
			}
			mapItem miItem = new mapItem();
			miItem.sValue = sMap[iField];
			// An empty sound field leaves sAudio unset.
			if(0 != sMap[iField+1].length()) {miItem.sAudio = sMap[iField+1];}
			// Any value other than "true", in any case, reads as false.
			miItem.bLookAhead = "true".equalsIgnoreCase(sMap[iField+2]);
			String[] sLetters = sMap[iField+3].split(",");
			for(int iIndex = 0;iIndex < sLetters.length;iIndex++)
			{
				miItem.alLetters.add(sLetters[iIndex].trim());
				// Keeps the longest trimmed spelling: "ai, eigh" gives a width of 4 unless the
				// field is already larger.
				miItem.iMaxLetterWidth = Math.max(miItem.iMaxLetterWidth,sLetters[iIndex].trim().length());
			}
			alTo.add(miItem);
		}
		return alKeyMaps;
	}

	/**
	 * Objects other than animations are turned into time slices as they are read, so an image list
	 * hands its images an interval in slices; the animations are turned once all are read.
	 */
	private void addNamed(BaseObject boObject)
	{
		// Objects other than animations are converted here, as they are read.
		boObject.applyTimeSlice(iTimeSlice);
		olObjects.addObject(boObject);
		// Only image lists, including moving images, are drawn by the layout.
		if(boObject instanceof imageList) {llLayout.addObject(boObject);}
	}

	private void addImages(imageList ilImages,int iField)
	{
		// The list is named before its images are attached, and each image must already be
		// defined.
		addNamed(ilImages);
		String[] sImages = text(iField).split(",");
		for(int iIndex = 0;iIndex < sImages.length;iIndex++) {ilImages.addImage((imageObject)find(sImages[iIndex].trim()));}
	}

	/**
	 * Adds the animation with the objects named in the field, by name.
	 */
	private void addChildren(animationObjectBase aoAnimation,int iField)
	{
		String[] sChildren = text(iField).split(",");
		// The optional check stops an empty field from being split into [""] and failing in
		// find(""); with no children, the animation is still added.
		for(int iIndex = 0;(null != optional(iField)) && (iIndex < sChildren.length);iIndex++) {aoAnimation.addObject(find(sChildren[iIndex].trim()));}
		alAnimations.addObject(aoAnimation);
	}

	BaseObject find(String sName)
	{
		BaseObject boObject = olObjects.findObject(sName);
		// The first match wins, checking olObjects before the animations.
		if(null == boObject) {boObject = alAnimations.findObject(sName);}
		if(null == boObject) {throw new IllegalArgumentException("No object named "+sName+" before: "+String.join("|",sFields));}
		return boObject;
	}

	/**
	 * The object named in the field, null for an empty field.
	 */
	private BaseObject object(int iField)
	{
		if(null == optional(iField)) {return null;}
		return find(optional(iField));
	}

	/**
	 * A colour field is "#rrggbb".
	 */
	private Color colour(int iField)
	{
		// Color.decode throws NumberFormatException for a field it cannot read.
		return Color.decode(text(iField).trim());
	}

	private File dataFile(int iField)
	{
		// The path is relative to the working directory's data folder.
		return new File("data",text(iField).trim());
	}

	/**
	 * Adds the item and counts the keys it asks for: the text of a typing test, and for the tests
	 * built while the lesson plays the keys that lessonList credits when it skips them.
	 */
	private void addItem(BaseLessonObject blItem)
	{
		llLesson.addObject(blItem);
		int iCount = 0;
		// The remedial test is checked before the pair test because it is a lessonPairTest too;
		// checking the pair test first would count 24 instead of 48.
		if(blItem instanceof lessonWeakTest) {iCount = 130;}
		else if(blItem instanceof lessonRemedialPairTest) {iCount = 48;}
		else if(blItem instanceof lessonPairTest) {iCount = 24;}
		else if(true == blItem.isEnterString()) {iCount = blItem.getValue().length();}
		iLongCount += iCount;
		if(false == bLongPart) {iShortCount += iCount;}
	}

	private String text(int iField)
	{
		// A field past the end reads as empty, so trailing fields can be left off.
		if(iField >= sFields.length) {return "";}
		return sFields[iField];
	}

	/**
	 * Null for an empty or missing field.
	 */
	private String optional(int iField)
	{
		// A field of spaces only also reads as null.
		if(0 == text(iField).trim().length()) {return null;}
		return text(iField).trim();
	}

	private int number(int iField)
	{
		// An empty field gives 0, and " 12 " gives 12; text that is not a number throws
		// NumberFormatException.
		if(null == optional(iField)) {return 0;}
		return Integer.parseInt(optional(iField));
	}

	private boolean flag(int iField)
	{
		// Empty or missing fields give false.
		return "true".equalsIgnoreCase(optional(iField));
	}

	private scaledMovingImage moving(int iField)
	{
		// An empty field gives null, and an object of another class throws ClassCastException.
		return (scaledMovingImage)object(iField);
	}
}
