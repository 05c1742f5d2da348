/*
 * Runs a keypad digit drill. createNumberText fills one generated number string for each column of
 * every row of the attached display line. run moves to the next string each time the base class
 * reports a line finished, and sends that string to the display. setLineObject must come before
 * createNumberText; reset drops the display line, so it has to be set again before the next round.
 */
package tq.objects;

import java.util.ArrayList;

import tq.utils.RES;

public class lessonNumberTest extends BaseLessonTextObject
{
	private ArrayList alLines=new ArrayList(6);

	private int iCurrentLine;

	private displayLine dlLine;

	private TextMixer mixText = new TextMixer();

	/** The digits of the lesson line, which every round generates from */
	private String sDigits;

	public lessonNumberTest(String sValue)
	{
		super(sValue, true);
		sDigits=sValue;
		bRequiresInput=true;
		iReturnLength=4;
	}

	/**
	 * Creates the individual text line for each value.
	 */
	public void createNumberText()
	{
		for(int iRows=0;iRows<dlLine.alObjects.size();iRows++)
		{
			ArrayList alColumns=(ArrayList)dlLine.alObjects.get(iRows);
			for(int iColumns=0;iColumns<alColumns.size();iColumns++)
			{
				alLines.add(mixText.generateANumber(sDigits, 4, 4));
			}
		}
		// The first generated line becomes the current value; an attached line with no columns
		// leaves alLines empty, and this get throws.
		sValue=(String)alLines.get(0);
	}

	public void setLineObject(displayLine dlLine)
	{
		this.dlLine=dlLine;
	}

	public boolean reset()
	{
		alLines.clear();
		iCurrentLine=0;
		dlLine=null;
		return super.reset();
	}

	public int start()
	{
		setActivityText(RES.s("Keypad digit exercises"));
		setAdviceText(RES.s("Press the enter key after each set of numbers."));
		setStatusText(null);

		return super.start();
	}

	public int run(boolean bHadKeypress)
	{
		int iResult=super.run(bHadKeypress);
		if(1==iResult)
		{
			// A finished line (result 1) moves on; after the last entry the 1 is passed back, so
			// the caller sees the drill as done.
			iCurrentLine++;
			if(iCurrentLine<alLines.size())
			{
				sValue=(String)alLines.get(iCurrentLine);

				dlLine.nextLine();
				dlLine.doCurrent.setSourceText(sValue);
				dlLine.doCurrent.setTargetText("");

				bNeedFullRedraw=true;
				// When the base reset succeeds, the lesson stays started and 0 is returned, so the
				// drill continues with the new line.
				if(super.reset())
				{
					bHasStarted=true;
					iResult=0;
				}
			}
		}
		return iResult;
	}

    public void addChar(char aChar)
    {
		// Enter is recorded as a space in the entered text.
		if('\n'==aChar)
			sEntered+=" ";
		else
        	sEntered+=aChar;
		iCurrentPosition++;
    }
}
