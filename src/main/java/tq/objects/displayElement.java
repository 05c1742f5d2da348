package tq.objects;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import tq.utils.BaseObject;
import tq.utils.FontInfo;
import tq.utils.TQDebug;

/**
 * A display element is a single cell of the text grid.
 * This is where all the font information for a given
 * line is collected, and where the foreground and 
 * background text is drawn.
 */
public class displayElement
{
// Coordinates where this element was drawn in the lesson screen
// These are the values that the element was constructed with
	private int		iBaseXPos;
	private int		iBaseYPos;
	private int 		iBaseGapX;
	private int 		iBaseGapY;
	private boolean 	bDrawAbove;
	private int 		iXPos;
	private int 		iYPos;
	private int 		iGapX;
	private int 		iGapY;
	
	private int 		iBaseTopX;
	protected int 		iBaseTopY;
	private int 		iBaseBottomX;
	protected int 		iBaseBottomY;

	private int 		iTopX;
	private int 		iTopY;
	private int 		iBottomX;
	private int 		iBottomY;
	private int 		iWidth;
	private int		iCaretMargin;
	
// The X, Y coordinates of the last drawn caret.
	private int 		iLastCaretX = -1;
	private int 		iLastCaretY = -1;
	
	private int 		iLastStringWidth;
	private int		iLastOffsetWidth;
	private int		iLastDrawEnd = 0;
	
// Font information, for foreground and background colors.
	protected FontInfo	fiFitted;
	private int 		iCaretCharWidth;
	private int		iUnderscoreCharWidth;
	
	
// The value associated with this particular element.
	public String		sValue = "";
	

/**
 * Every position is stored twice: the base value as constructed, and a working copy that
 * imageScale overwrites. The base value lets each rescale start again from the original.
 */
public displayElement(int iXPos, int iYPos, int iGapX, int iGapY, boolean bDrawAbove, int iTopX, int iTopY, int iBottomX, int iBottomY)
{
	this.iBaseXPos		= iXPos;
	this.iXPos		= iXPos;
	this.iBaseYPos 	 	= iYPos;
	this.iYPos		= iYPos;
	this.iBaseGapX		= iGapX;
	this.iGapX		= iGapX;
	this.iBaseGapY		= iGapY;
	this.iGapY		= iGapY;
	this.bDrawAbove		= bDrawAbove;
			
	this.iBaseTopX 	 	= iTopX; 
	this.iTopX		= iTopX;
	this.iBaseTopY 	 	= iTopY;
	this.iTopY		= iTopY;
			
	this.iBaseBottomX 	= iBottomX;
	this.iBottomX		= iBottomX;
	this.iBaseBottomY	= iBottomY;
	this.iBottomY		= iBottomY;
}


/**
 * Scale all the display items for this element, based on the 
 * scaling factor provided, while computing the actual height of
 * every item in the element.
 * 
 * @param fScaleFactor
 * @param iHeight
 */
public void imageScale(float fScaleFactor, int iHeight)	
{
// Recompute the top left coordinates of the one element
	
	this.iXPos	= this.iBaseXPos;
	// Each rescale starts from the base value, so repeated calls do not compound. The cast
	// truncates, so a base of 101 at 1.5 gives 151.
	this.iXPos	= (int)(this.iXPos		*fScaleFactor);
	this.iYPos	= this.iBaseYPos;
	this.iYPos	= (int)(this.iYPos		*fScaleFactor);
	this.iGapX	= this.iBaseGapX;
	this.iGapX	= (int)(this.iGapX		*fScaleFactor);
	this.iGapY	= this.iBaseGapY;
	this.iGapY	= (int)(this.iGapY		*fScaleFactor);
			
	this.iTopX	= this.iBaseTopX;
	this.iTopX	= (int)(this.iTopX		*fScaleFactor);
	this.iTopY	= this.iBaseTopY;
	this.iTopY	= (int)(this.iTopY		*fScaleFactor);
			
	this.iBottomX	= this.iBaseBottomX;
	this.iBottomX	= (int)(this.iBottomX		*fScaleFactor);
	// The bottom comes from the scaled top plus the height the line passes in, not from
	// iBaseBottomY, so every element scaled with the same iHeight gets the same height.
	this.iBottomY	= (iTopY + iHeight);
	
	this.iWidth	= (this.iBottomX - this.iTopX);
	// The caret margin is four fifths of the width, e.g. 250 gives 200. fiFitted is cleared below,
	// so computeFont must run again after every rescale before any drawing method reads it.
	this.iCaretMargin = ((iWidth *4) /5);
	
// Reset the calculated fitted font
	this.fiFitted	= null;
}


/**
 * Get the region on the current display screen that should 
 * be used as the text input area.  This is where source and 
 * target are displayed.
 */
public Rectangle getTextInputRegion()
{
	if (this.fiFitted == null)
	{
		return(null);
	}
	
	// This is -1 until drawCaret has run at least once.
	int iX = this.iLastCaretX;
	
	int iY = BaseObject.iYIndent;
	iY += 1;	
	if (bDrawAbove)
	{
		// This is the same band that drawBackground fills: height + ascent + leading, ending iGapY
		// above the bottom when drawn above, or starting iGapY below the top otherwise.
		iY += this.iBottomY;
		iY -= (fiFitted.iHeight + fiFitted.iAscent + fiFitted.iLeading);
		iY -= this.iGapY;
	}
	else
	{
		iY += this.iTopY;
		iY += this.iGapY;
	}	
	
	int iW = this.iWidth;
	iW -= this.iLastStringWidth;
	// The offset is removed twice to cover the caret centring shift. For example, width 200, text
	// 80, offset 3 and gap 4 leave 200 - 80 - 6 - 4 = 110.
	iW -= (2*iLastOffsetWidth);
	
	int iH = (fiFitted.iHeight + fiFitted.iAscent + fiFitted.iLeading);
	
	iW -= this.iGapX;
	// The input box is four pixels shorter than the band drawBackground fills.
	iH -= 4;
	
	Rectangle rInput = new Rectangle(iX, iY, iW, iH);
	
	return(rInput);
}


/**
 * Get the font currently being used for text input.
 * This is the same as the font used to draw this element
 * in the foreground.
 */
public FontInfo getTextInputFont()
{
	return(this.fiFitted);
}


/**
 * Compute the size to use for this particular string with 
 * the font we were originally given. This method clones 
 * the original font into a scaled version suitable for
 * this item. It won't actually materialize a new font, 
 * but it will get all the coordinates, width, etc and set them
 * appropriately.
 * 
 * @param gScreen
 * @param fiDraw
 */
public void computeFont(Graphics gScreen, FontInfo fiDraw)
{
	// The fitted font is sized to this element's scaled box and gaps, so it must be recomputed
	// after imageScale.
	this.fiFitted = FontInfo.createReducedInfo(fiDraw, iTopX, iTopY, iBottomX, iBottomY, iGapX, iGapY, "999999", gScreen, true);
	fiFitted.loadMetrics(gScreen);

// Get the width of the caret character in this font and size.

	Graphics2D 			g2D = (Graphics2D) gScreen;
	FontRenderContext 	frcContext = g2D.getFontRenderContext();
	Rectangle2D 		rectString = null;
		
	// drawCaret uses this width to centre the caret, and eraseCaret uses it to find how far right
	// to restore.
	rectString = fiFitted.fFont.getStringBounds("^", frcContext);
	this.iCaretCharWidth = (int) rectString.getWidth();

// Get the underscore character in this font and size.
	
	rectString = fiFitted.fFont.getStringBounds("_", frcContext);
	// drawForeground advances by this width when a mismatched space is shown as an underscore.
	this.iUnderscoreCharWidth = (int) rectString.getWidth();
}


/**
 * Draw the background for this element into the given graphics presentation.
 * 
 * @param gScreen
 * @param bDrawFocus
 * @param bEntered
 */
public void drawBackground(Graphics gScreen, boolean bDrawFocus, boolean bEntered)
{
	int iX = (BaseObject.iXIndent + this.iTopX);
	int iY = BaseObject.iYIndent;
		
	if (bDrawAbove)
	{
		iY += this.iBottomY;
		iY -= (fiFitted.iHeight + fiFitted.iAscent + fiFitted.iLeading);
		iY -= this.iGapY;
	}
	else
	{
		iY += this.iTopY;
		iY += this.iGapY;
	}	
	
	int iW = this.iWidth;
	int iH = (fiFitted.iHeight + fiFitted.iAscent + fiFitted.iLeading);
	
	iX += this.iGapX;
	iW -= this.iGapX;
	
	// The full background colour and black rules are used only when the element both has focus and
	// is entered. Every other case is darkened and uses gray.
	if ((bDrawFocus == true) && (bEntered == true))
	{
		gScreen.setColor(fiFitted.cBackground);
		gScreen.fillRect(iX, iY, iW, iH);
		gScreen.setColor(Color.black);
	}
	else
	{
	// If we don't have the focus, darken the color so that it is 
	// obvious what input type we are expecting.
		
		gScreen.setColor(fiFitted.cBackground.darker());
		gScreen.fillRect(iX, iY, iW, iH);
		gScreen.setColor(Color.gray);
	}
	
	// The colour set above is the one used for these rules.
	if (bEntered == true)
	{
		gScreen.drawLine(iX, iY, (iX +iW), iY);
		gScreen.drawLine(iX, (iY +iH), (iX +iW), (iY +iH));
	}
}


/**
 * Draw this item with the font information given.
 * 
 * @param gScreen
 * @param fScreenFont
 * @param iCaretOffset
 * @param iScrollOffset
 * @param sAutoDraw
 * @param bDrawFocus
 * 
 * @return	Current position within target string last drawn correctly.
 */
public int drawForeground(Graphics gScreen, Font fScreenFont, int iCaretOffset, int iScrollOffset, String sAutoDraw, boolean bDrawFocus, boolean bMonospace)
{
	// The +5 inset is repeated in drawCaret and eraseCaret, so all three must change together.
	int iX = (BaseObject.iXIndent + this.iTopX + 5);
	int iY = BaseObject.iYIndent;
		
	if (bDrawAbove)
	{
		iY += this.iBottomY;
		// The baseline sits ascent plus gap above the bottom, so the glyphs end iGapY above the
		// box.
		iY -= (fiFitted.iAscent);
		iY -= this.iGapY;
	}
	else
	{
		iY += this.iTopY;
		iY += (fiFitted.iHeight);
		iY += this.iGapY;
	}	
	
	iX += this.iGapX;	
		
// Place the string if there is one to place

	if ((this.sValue == null) || (this.sValue.length() == 0))
	{
		// An empty or null value returns start 0 without drawing or setting a colour.
		return(0);
	}

// Draw this element in the correct color.
//	Red is for "hints", i.e, when we should be writing the string before us.
//	Active is where the focus is for entry, i.e., "you should input this value".
// 	Inactive is for background "filler". 
	
	if (sAutoDraw != null)
	{ 
		gScreen.setColor(Color.red);
	}	
	else
	{
		if (bDrawFocus)
		{
			gScreen.setColor(fiFitted.cForeground);
		}
		else
		{
			gScreen.setColor(fiFitted.cForeground.darker());
		}
	}
		
// Get the size of the string so that we can place it correctly.
// Advance the start until the text up to the caret fits inside the
// caret margin, then trim the end until the whole string fits.

	Graphics2D 			g2D = (Graphics2D) gScreen;
	FontRenderContext 	frcContext = g2D.getFontRenderContext();
	// Measuring uses the font currently set on gScreen; fScreenFont is not read here.
	Font				font = gScreen.getFont();

	Rectangle2D 		rectString = null;
	int 				iStringWidth = 0;
	
	// Here 0 <= iScrollOffset <= iCaretOffset <= sValue.length() must hold, otherwise substring
	// throws.
	int				iComputedStart = iScrollOffset;
	int				iComputedEnd = this.sValue.length();
	String			sDisplayString = this.sValue.substring(iComputedStart, iComputedEnd);
	int				iDistance = 0;
	boolean			bPositionedCaret = false;
	
	// This loop exits only through the return below. It first advances the start until the text up
	// to the caret fits the caret margin, then drops one character at a time from the end until
	// the whole text fits the width.
	do
	{
		if (bMonospace == true)
		{
			iStringWidth = sDisplayString.length() *fiFitted.iMaxWidth;
		}
		else
		{
			rectString = font.getStringBounds(sDisplayString, frcContext);			
			iStringWidth = (int) rectString.getWidth();
		}

		// There is 10 px of slack. A width of 200 accepts text up to 189 px wide.
		if (this.iWidth > (iStringWidth + 10))
		{
			if (sAutoDraw != null)
			{
				// Only the part that overlaps sAutoDraw is compared, so a value longer than
				// sAutoDraw has its tail ignored here, and a start past its end compares nothing.
				if (iComputedEnd > sAutoDraw.length())
				{
					iComputedEnd = sAutoDraw.length();
				}
				
				String sCompareText = sAutoDraw.substring(Math.min(iComputedStart, iComputedEnd), iComputedEnd);
				
				// drawChars is given a length of 1, so the second slot is never drawn.
				char 	chTargets[] =
						{
							(char) 0, (char) 0
						};
			
			// Make sure we don't jump around the screen because 
			// mixing fonts causes the width to be computed differently
				
				iLastDrawEnd = 0;
				// iLastDrawEnd tracks the right edge of the last mismatch drawn during this call,
				// and drawCaret reads it afterwards. Only characters that differ from sAutoDraw
				// are drawn, each placed at the width of the sAutoDraw prefix before it.
				for (int iIndex = 0 ; iIndex < sCompareText.length() ; iIndex++)
				{				
					char chSource = sCompareText.charAt(iIndex);
					char chTarget = sDisplayString.charAt(iIndex);
					if (chSource != chTarget)
					{
					// Source and target don't match.  If we have a newline and a space,
					// that is valid since we will be printing newline markers, but we can't tell
					// the difference in the user entry text and we also collapse spaces.
						
						if ('\n' == chSource)
						{						
							// A newline in the source against a space in the value counts as a
							// match and is not drawn.
							if (' ' == chTarget)
							{
								continue;
							}
						}
							
	 					String sPositionString = sCompareText.substring(0, iIndex);
	 					if (bMonospace == true) 			 		
	 					{
	 						iDistance = sPositionString.length() *fiFitted.iMaxWidth;	 		
	 					}	 		
	 					else	 		
	 					{
	 						rectString = font.getStringBounds(sPositionString, frcContext);
	 						iDistance = (int) rectString.getWidth();
	 					}
				
						// This pushes a mismatch right so it never overlaps the previous one.
						if (iDistance < iLastDrawEnd)
						{
							iDistance = iLastDrawEnd;						
						}
								
						if (' ' == chTarget)
						{
							// A wrong space is shown as an underscore so that it is visible.
							chTargets[0] = '_';
	 						iLastDrawEnd = iDistance + iUnderscoreCharWidth;
						}
						else
						{	
							chTargets[0] = chTarget;
							if (bMonospace == true)
							{
	 						iLastDrawEnd = iDistance + fiFitted.iMaxWidth;
	 					}
	 					else
	 					{
		 					String sTarget = "" + chTarget;
		 					rectString = font.getStringBounds(sTarget, frcContext);
	 						iLastDrawEnd = (int) rectString.getWidth() + iDistance;
	 					}
			 			}
						gScreen.drawChars(chTargets, 0, 1, (iX + iDistance), iY);
					}
				}
			}
			else if (bMonospace == true)
			{
				char 	chTargets[] =
						{
							(char) 0, (char) 0
						};
		
				// Each character sits at index * iMaxWidth, matching the monospace width used for
				// fitting.
				for (int iIndex = 0 ; iIndex < sDisplayString.length(); iIndex++)
				{
					chTargets[0] = sDisplayString.charAt(iIndex);
					iDistance = iIndex * fiFitted.iMaxWidth;
					gScreen.drawChars(chTargets, 0, 1, (iX + iDistance), iY);
				}
			}
			else
			{
				gScreen.drawString(sDisplayString, iX, iY);
			}
			// The returned value is the first index of sValue actually shown, which is the scroll
			// position for the next draw.
			return(iComputedStart);
		}
		else if (bPositionedCaret == true)
		{
			iComputedEnd--; 
		}
		else
		{
			// This holds the text from the current start up to the caret only.
			sDisplayString = this.sValue.substring(iComputedStart, iCaretOffset);
			if (bMonospace == true)
 			{
 				iStringWidth = sDisplayString.length() *fiFitted.iMaxWidth;	 		
 			}	 		
 			else	 		
 			{
 				rectString = font.getStringBounds(sDisplayString, frcContext);
 				iStringWidth = (int) rectString.getWidth();
 			}
			
			// There is 5 px of slack. With a margin of 200, a 198 px prefix still advances the
			// start, because 200 < 203.
			if (this.iCaretMargin < (iStringWidth +5))
			{
				iComputedStart++;
			}
			else
			{
				bPositionedCaret = true;	
			}
		}
		sDisplayString = this.sValue.substring(iComputedStart, iComputedEnd);
	}
	while (true);
}


/**
 * Erase the caret from the screen by copying the matching region
 * of the background image back over it.
 * If no background is given, nothing is drawn.
 * 
 * @param gScreen
 * @param fScreenFont
 * @param ioBackground
 */
public void eraseCaret(Graphics gScreen, Font fScreenFont, imageObject ioBackground)
{
// Someone never set this at any point in the past.  There is 
// no way to erase.
	
	if (ioBackground == null)
	{
		return;
	}

	// The restored span starts at the text's left edge, not at the caret. Any text between there
	// and the caret is overwritten too and must be redrawn.
	int iScreenX 	= BaseObject.iXIndent +iTopX +5;
	// The restored span covers from ascent above the caret baseline down to the baseline.
	int iScreenY	= iLastCaretY -fiFitted.iAscent;
	int iScreenEndX = iLastCaretX +iCaretCharWidth;
	int iScreenEndY	= iLastCaretY;
	
	// Screen coordinates are the image coordinates plus the indents, so the scaled background
	// image is assumed to be placed at iXIndent and iYIndent.
	int iBufferX = iScreenX -BaseObject.iXIndent;
	int iBufferY = iScreenY -BaseObject.iYIndent;
	int iBufferEndX	= iScreenEndX -BaseObject.iXIndent;
	int iBufferEndY	= iScreenEndY -BaseObject.iYIndent;
	
// Draw the entire background bit back over, effectively erasing the 
// caret iLastCaretX and iLastCaretY
		
	gScreen.drawImage(ioBackground.iScaledImage, iScreenX, iScreenY, iScreenEndX, iScreenEndY, iBufferX, iBufferY, iBufferEndX, iBufferEndY, null);		
}


/**
 * Draw the Caret that is in the background. 
 * Always calculate the Caret position here (in the object element). 
 * 
 * @param gScreen
 * @param fiScreenFont
 * @param iStartPos
 * @param iCaretPos
 * @param sSpeedText
 * @param sCaretChar
 */
public void drawCaret(Graphics gScreen, FontInfo fiScreenFont, int iStartPos, int iCaretPos, String sSpeedText, String sCaretChar, boolean bMonospace)
{
	String sDisplayed;
	
	try
	{
	// Caret position cannot exceed string length
	
		if (iCaretPos > this.sValue.length())
		{
			return;
		}
		sDisplayed = this.sValue.substring(iStartPos, iCaretPos);
	}
	catch (Exception e)
	{
		TQDebug.printStackTrace(e);
		return;
	}

	Graphics2D 			g2D = (Graphics2D) gScreen;
	FontRenderContext 	frcContext = g2D.getFontRenderContext();
	Rectangle2D 		rectString = null;
	
	int iStringWidth = 0;

	if (bMonospace == true)
	{
		iStringWidth = sDisplayed.length() *fiScreenFont.iMaxWidth;
	}
	else
	{
		rectString = fiScreenFont.fFont.getStringBounds(sDisplayed, frcContext);
		iStringWidth = (int) rectString.getWidth();
	}
		
	if (sSpeedText != null)
	{
	// We created the text from source (sAutoText) for input.  
	// Take a look at how long that string is in this font and, 
	// if it is different, leave a placer to the right of where it is.
	
		// This takes the part of sSpeedText under the shown text, from the scroll start, and no
		// more than sSpeedText holds.
		int iEnd = Math.min(iCaretPos, sSpeedText.length());
		String sEntered = sSpeedText.substring(Math.min(iStartPos, iEnd), iEnd);
		rectString = fiScreenFont.fFont.getStringBounds(sEntered, frcContext);
		int iSourceWidth = (int) rectString.getWidth();
		if (iSourceWidth != iStringWidth)	
		{	
		// We have a mismatch.  Use the stored value that was previously displayed.
		// That value will be the minimum that we should display.
			
			rectString = fiScreenFont.fFont.getStringBounds(sEntered, frcContext);
			// The caret goes at the larger of the source prefix width and the last mismatch end
			// from drawForeground. With widths 120 and 130 it lands at 130, so drawForeground must
			// run first.
			if (iLastDrawEnd < (int) rectString.getWidth())
			{
				iStringWidth = (int) rectString.getWidth();
			}
			else
			{
				iStringWidth = iLastDrawEnd;
			}			
		}
	}
	
	int iX = BaseObject.iXIndent +this.iTopX +5 +iStringWidth;
	int iY = BaseObject.iYIndent;
	
	// In both branches the caret baseline ends up iAscent below the text baseline. Drawn above, it
	// sits at bottom - gap; otherwise at top + height + ascent + gap.
	if (this.bDrawAbove)
	{
		iY += this.iBottomY;
		iY += fiFitted.iDescent;
		iY -= fiFitted.iHeight;
		iY -= this.iGapY;
	}
	else
	{
		iY += this.iTopY;
		iY += fiFitted.iAscent +fiFitted.iDescent;
		iY += this.iGapY;
	}
	iY += fiFitted.iHeight -fiFitted.iDescent;
	
	iX += this.iGapX;	

// Since we haven't entered anything yet, the offset will always be 0.

	if (sDisplayed.length() > 0)
	{
		
		// The centring offset is half the width difference, truncated. A 12 px character and a 6
		// px caret give 3, and a caret wider than the character gives a negative shift.
		rectString = fiScreenFont.fFont.getStringBounds(sCaretChar, frcContext);
		int iCurrentCharWidth = (int) rectString.getWidth();		
		
// Center the caret under the current character

		this.iLastOffsetWidth = iCurrentCharWidth - this.iCaretCharWidth;
		this.iLastOffsetWidth /= 2;
		
		iX += this.iLastOffsetWidth;		
	}
	else
	{
		this.iLastOffsetWidth = 0;
	}
	
// Use the reverse color for the caret character that we draw.
	
	if (Color.red.equals(fiFitted.cBackground))
	{
		// Any red background, not only the Color.red instance, takes a black caret.
		gScreen.setColor(Color.black);
	}
	else
	{
		gScreen.setColor(Color.red);
	}
	// A literal "^" is drawn in the current Graphics font; sCaretChar is only measured.
	gScreen.drawString("^", iX, iY);

// Remember where the caret was drawn.
// This is needed to erase the caret, either before drawing the 
// caret in another location or before drawing the entered text.
	
	iLastCaretX = iX;
	// getTextInputRegion and eraseCaret read these stored values.
	iLastCaretY = iY;
	iLastStringWidth = iStringWidth;
}
}
