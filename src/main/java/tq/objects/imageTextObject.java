/*
 * Holds an ordered list of imageTextLine entries and draws them as one text block. matchTextLines
 * fills the lines from a list of strings. The first drawText after that, or after reset, moves
 * overflow from word-wrapped lines onto the following lines and gives each run of consecutive
 * group-sized lines one shared fitted font. The bScaledFittedText flag limits this fitting to one
 * pass; matchTextLines and reset clear it so the next draw fits again. Each draw then has every
 * line draw itself with the static plain font, which must be set before drawText is called.
 */
package tq.objects;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import tq.utils.BaseObject;
import tq.utils.FontInfo;

public class imageTextObject extends BaseObject implements Cloneable  {
	protected ArrayList alLines = new ArrayList(2);
	private float fTextSize = 0.5f;

	private boolean bScaledFittedText;
	public static FontInfo fiPlainFont;

	public void setTextSize(int iTextSize) {
		// Takes a percentage and keeps it as a fraction: storing into the float before dividing
		// avoids integer division, so 75 gives 0.75 rather than 0.
		fTextSize = iTextSize;
		fTextSize /= 100f;
	}

	public Object clone() {
		imageTextObject theClone = null;
		try {
			theClone = (imageTextObject) super.clone();
		} catch (java.lang.CloneNotSupportedException theException) {
		throw (new RuntimeException(theException.toString()));
		}
		// The superclass copy still refers to this object's line list, so the clone gets its own
		// list filled with clones of each line.
		theClone.alLines = new ArrayList(alLines.size());
		for(int iIndex = 0; iIndex < alLines.size(); iIndex++) 
		theClone.alLines.add(((imageTextLine)alLines.get(iIndex)).clone());
		return (theClone);
	}

	public void addLine(imageTextLine itLine) {
		alLines.add(itLine);
	}

	public void matchTextLines(ArrayList alTextLines) {
		int iIndex = 0;

		// Clearing the flag makes the next drawText redo wrapping and font fitting for the new
		// text.
		bScaledFittedText = false;

		if(alTextLines != null) {
			for(;iIndex < alTextLines.size() && iIndex < alLines.size(); iIndex++) {
				imageTextLine itLine = (imageTextLine)alLines.get(iIndex);
				itLine.setText((String)alTextLines.get(iIndex));
			}
		}

		for(int iRemainder = iIndex; iRemainder < alLines.size(); iRemainder++) {
			imageTextLine itLine = (imageTextLine)alLines.get(iRemainder);
			itLine.setText("");
		}
	}

	public void convertText() {
		for(int iIndex = 0; iIndex < alLines.size(); iIndex++) {
			imageTextLine itLine = (imageTextLine) alLines.get(iIndex);
			itLine.convertText();
		}
	}

	public boolean reset() {
		for(int iIndex = 0; iIndex < alLines.size(); iIndex++) {
			imageTextLine itLine = (imageTextLine) alLines.get(iIndex);
			itLine.reset();
		}

		bScaledFittedText = false;

		return(super.reset());
	}

	public int run(boolean bHadKeypress) {
		return(1);
	}

	public void drawText(Graphics gScreen, int iBaseXPos, int iBaseYPos, float fScalingSize, Rectangle rDrawRegion) {
		gScreen.setFont(fiPlainFont.fFont);

		// Wrapping and fitting run only on the first draw after new text or a reset, so later
		// draws reuse the shifted text and the computed fonts.
		if(false == bScaledFittedText) {
			/* Push text that does not fit on a word-wrapped line down to the following lines */
			for(int iIndex = 0; iIndex < alLines.size() - 1; iIndex++) {
				imageTextLine itLine = (imageTextLine) alLines.get(iIndex);

				if(false == itLine.bWordWrap) continue;
				String sLeftOverText;

				sLeftOverText = itLine.checkText(gScreen, fScalingSize);
				if(null != sLeftOverText && 0 != sLeftOverText.length()) {
					// Overflow shifts every following line down by one: the leftover takes the
					// next line's place and that line's old text moves on, so the text of the last
					// line is dropped. For example, leftover X over lines B and C gives X and B.
					for(int iLine = iIndex + 1; iLine < alLines.size(); iLine++) {
						imageTextLine itNext = (imageTextLine) alLines.get(iLine);
						String sLineNext = itNext.getText();

						itNext.setText(sLeftOverText);
						sLeftOverText = sLineNext;
					}
				}
			}

			/* Group Size everything */
			for(int iIndex = 0; iIndex < alLines.size(); iIndex++) {
				imageTextLine itLine = (imageTextLine) alLines.get(iIndex);
				FontInfo fiFitted;

				if(false == itLine.bGroupSize) continue;

				fiFitted = itLine.computeFont(gScreen, fiPlainFont, iBaseXPos, iBaseYPos, fScalingSize);

				// A run of consecutive bGroupSize lines shares the smallest font any of them
				// needs. A null result from computeFont leaves the current choice in place, and
				// the first real one is taken when there is no choice yet.
				for(int iLine = iIndex + 1; iLine < alLines.size(); iLine++) {
					imageTextLine itNext = (imageTextLine) alLines.get(iLine);
					FontInfo fiNext;

					if(false == itNext.bGroupSize) break;

					fiNext = itNext.computeFont(gScreen, (null == fiFitted) ? fiPlainFont : fiFitted, iBaseXPos, iBaseYPos, fScalingSize);

					if(null != fiNext && (null == fiFitted || fiNext.iFontSize < fiFitted.iFontSize)) 
					fiFitted = fiNext;
				}

				/* Set All the fonts to the new size as needed */
				for(;iIndex < alLines.size(); iIndex++) {
					imageTextLine itNext = (imageTextLine) alLines.get(iIndex);
					if(false == itNext.bGroupSize) break;

					// fiFitted is still null here if computeFont returned null for every line in
					// the run.
					itNext.setComputedFont(fiFitted, fScalingSize);
				}
			}

			bScaledFittedText = true;
		}

		// Every line is drawn, group-sized or not, with the plain font passed in as the default.
		for(int iIndex = 0; iIndex < alLines.size(); iIndex++) {
			imageTextLine itLine = (imageTextLine) alLines.get(iIndex);
			itLine.drawText(gScreen, fiPlainFont, iBaseXPos, iBaseYPos, fScalingSize, rDrawRegion);
		}
	}
}
