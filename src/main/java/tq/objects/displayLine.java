package tq.objects;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import tq.utils.FontInfo;
import tq.utils.TQDebug;

/**
 * A display line can be thought of as a line of an object definition.
 * 
 * A line contains:
 * 
 * 		name of the line, for unique identification
 * 		the text region on the screen
 *
 *		A list of lists to contain objects
 * 
 * This list maintains the position of each object in the format of
 * row order objects.
 */
public class displayLine 
{
/** 
 * Name attached to this line (possibly "default" in lieu of more coherent understanding).
 */
public String			sLineName;

/** 
 * Row and column of the active object, and the active object itself.
 */

public int 				iRowActiveObject;
/**
 * Starting at -1 makes the first nextLine select row 0, column 0.
 */
public int				iColumnActiveObject = -1;
public displayObject 	doCurrent;

/** 
 * Rectangle on the screen that this object edits.
 */

private Rectangle 		rBaseTextRegion;
/**
 * This is recomputed from the base rectangle on each imageScale.
 */
public Rectangle 		rScaledTextRegion;

/**
 * Rows of column lists containing all the objects on this line
 */
public ArrayList 		alObjects;


/**
 * This builds iRows lists of iColumns displayObjects, one per cell. Each row is a box centred on
 * its anchor Y; each column takes an equal share of the width.
 */
public displayLine(String sLineName, int iXPos, int iYPos, int iGapX, int iGapY, int iDX, int iDY, int iRows, int iColumns, int iNumSrc, int iTopX, int iTopY, int iBottomX, int iBottomY)
{
	int  		iColumnIndex, iRowIndex;
	int			iX, iY;
	ArrayList	alColumns;
	
	this.sLineName		= sLineName;
	
// Create a list the right size to host all of the objects
	
	alObjects 			= new ArrayList(iRows);
	rBaseTextRegion 	= new Rectangle(iTopX, iTopY, (iBottomX -iTopX), (iBottomY -iTopY));
	rScaledTextRegion 	= new Rectangle(iTopX, iTopY, (iBottomX -iTopX), (iBottomY -iTopY));
	
	// This is the half-height of a row box. With iYPos 100, iTopY 80 and iDY 50, row 1 spans 130
	// to 170 before the gap inset.
	int iH = (iYPos -iTopY);
	
	for (iRowIndex = 0 ; iRowIndex < iRows ; iRowIndex++)
	{
		alColumns = new ArrayList(iColumns);
		{
			int iRowTopX 		= iTopX;
			int iRowTopY 		= iYPos +(iRowIndex *iDY) -iH;
			int iRowBottomX 	= iBottomX;
			int iRowBottomY		= iYPos +(iRowIndex *iDY) +iH;

			for (iColumnIndex = 0 ; iColumnIndex < iColumns ; iColumnIndex++)
			{
				iX = iXPos +(iColumnIndex *iDX);
				iY = iYPos +(iRowIndex    *iDY);
				
				// Integer division makes neighbouring columns share an edge and leaves the
				// rounding to the last column. A width of 100 over 3 columns splits at 0, 33, 66
				// and 100.
				int iColumnTopX 	= iRowTopX +(((iRowBottomX - iRowTopX) * iColumnIndex) /iColumns);
				int iColumnTopY 	= iRowTopY +iGapY;
				int iColumnBottomX 	= iRowTopX +(((iRowBottomX - iRowTopX) * (iColumnIndex +1)) /iColumns);
				// Each cell is inset by iGapY at the top and the bottom.
				int iColumnBottomY  = iRowBottomY -iGapY;
				
				displayObject doObject = new displayObject(iX, iY, iGapX, iGapY, iNumSrc, iDY, iColumnTopX, iColumnTopY, iColumnBottomX, iColumnBottomY);
				alColumns.add(doObject);
			}
		}
		alObjects.add(alColumns);
	}
	return;
}


/**
 * 	Scale all the display items for every object in the list, based on the 
 * 	scaling factor, while using the image to compute the actual height of
 * 	every item in the list.
 */
public void imageScale(float fScaleFactor)
{
	displayObject doObject;
	ArrayList alColumns;
	
	int	iHeight = 0;
	if (alObjects.size() > 0)
	{
		alColumns 	= (ArrayList)alObjects.get(0);
		if (alColumns.size() > 0)
		{
			doObject 	= (displayObject)alColumns.get(0);
			// Only the first object's height is used, and it is applied to every object in the
			// line.
			iHeight		= doObject.getUnscaledHeight();
			iHeight 	= (int)(iHeight *fScaleFactor);
		}
	}
	
	// A line with no objects, or a height that scales to 0, leaves every object and the text
	// region unscaled.
	if (iHeight == 0)
	{
		TQDebug.TQLogger.warning("Unable to compute line height.");
		return;
	}
	
// Fix up all the rectangles according to our factor
	
	for (int iRows = 0 ; iRows < alObjects.size() ; iRows++)
	{
		alColumns = (ArrayList)alObjects.get(iRows);
		for (int iColumns = 0 ; iColumns < alColumns.size() ; iColumns++)
		{
			doObject = (displayObject)alColumns.get(iColumns);
			doObject.imageScale(fScaleFactor, iHeight);
		}
	}
		
	// This starts again from the base rectangle so scaling never compounds.
	this.rScaledTextRegion.x		= this.rBaseTextRegion.x; 
	this.rScaledTextRegion.x 		= (int)(this.rScaledTextRegion.x	 	*fScaleFactor);
	this.rScaledTextRegion.y 		= this.rBaseTextRegion.y; 
	this.rScaledTextRegion.y 		= (int)(this.rScaledTextRegion.y 	*fScaleFactor);	
	this.rScaledTextRegion.width	= this.rBaseTextRegion.width;
	this.rScaledTextRegion.width 	= (int)(this.rScaledTextRegion.width	*fScaleFactor);
	this.rScaledTextRegion.height	= this.rBaseTextRegion.height;
	this.rScaledTextRegion.height 	= (int)(this.rScaledTextRegion.height *fScaleFactor);
}


/**
 * Get the region on the current display screen that should 
 * be used as the text input area.  This is where source and 
 * target are displayed.
 */
public Rectangle getTextInputRegion()
{
	// doCurrent is null after reset until nextLine runs.
	if (this.doCurrent != null)
	{
		return(this.doCurrent.getTextInputRegion());	
	}
	return(null);
}


/**
 * Get the font currently being used for text input.
 * This is the same as the font used to draw the current element
 * in the foreground.
 */
public FontInfo getTextInputFont()
{
	if (this.doCurrent != null)
	{
		return(this.doCurrent.getTextInputFont());	
	}
	return(null);
}


/**
 * Update the image on the screen by drawing all of the individual items
 * for the current line.
 * 
 * Pass the Graphics object TO this object, along with whether the caret 
 * should be shown or not.
 * 
 * @param gScreen
 * @param fiLesson
 * @param ioBackground
 * @param bShowCaret
 */
public void drawCurrentLine(Graphics gScreen, FontInfo fiLesson, imageObject ioBackground, boolean bShowCaret, boolean bForceMonoSpacing)
{ 	 		
// Draw the source first, then the target indented after it,
// both as the active object.

	int iIndent = doCurrent.drawSource(gScreen, fiLesson, ioBackground, true, bShowCaret, bForceMonoSpacing);
	// The target is indented by what drawSource returned, so the order matters. doCurrent must be
	// non-null.
	doCurrent.drawTarget(gScreen, fiLesson, ioBackground, iIndent, lessonAutoRun.bSpeedTest, true, bForceMonoSpacing);
}


/**
 * Update the image on the screen by drawing all of the individual items
 * for the current line.
 * 
 * Pass the Graphics object TO this object, along with whether the caret 
 * should be shown or not.
 * 
 * @param gScreen
 * @param fiLesson
 * @param ioBackground
 * @param bShowCaret
 */
public void drawAllLines(Graphics gScreen, FontInfo fiLesson, imageObject ioBackground, boolean bShowCaret, boolean bForceMonoSpacing)
{ 	 		
	displayObject doObject;
	ArrayList	 alColumns;
			
	for (int iRows = 0 ; iRows < this.alObjects.size() ; iRows++)
	{
		alColumns = (ArrayList)this.alObjects.get(iRows);
		for (int iColumns = 0 ; iColumns < alColumns.size() ; iColumns++)
		{
			doObject = (displayObject)alColumns.get(iColumns);
			if (doObject.haveText() == true)
			{
				// Only the cell at the active row and column is drawn with focus; cells without
				// text are skipped.
				boolean bDrawFocus = false;
				if ((this.iRowActiveObject == iRows) && (this.iColumnActiveObject == iColumns))
				{
					bDrawFocus = true;
				}
				int iIndent = doObject.drawSource(gScreen, fiLesson, ioBackground, bDrawFocus, bShowCaret, bForceMonoSpacing);
				doObject.drawTarget(gScreen, fiLesson, ioBackground,iIndent, lessonAutoRun.bSpeedTest, bDrawFocus, bForceMonoSpacing);
			}
		}
	}
}


/**
 * Reset this line (probably after a repaint operation so that we can redraw the 
 * background.
 */
public void reset()
{
	displayObject	doObject;
	ArrayList 			alColumns;
	
	this.doCurrent = null;
	// These values match a fresh line, so the next nextLine selects (0, 0).
	this.iRowActiveObject = 0;
	this.iColumnActiveObject = -1;
	
	for (int iRows = 0 ; iRows < this.alObjects.size() ; iRows++)
	{
		alColumns = (ArrayList)this.alObjects.get(iRows);
		for (int iColumns = 0 ; iColumns < alColumns.size() ; iColumns++)
		{
			doObject = (displayObject)alColumns.get(iColumns);
			doObject.resetLines();
		}
	}
}


/**
 * Change the active object to the next object, moving right along 
 * the row and then down to the next row.
 * 
 * Once we run out, reset this line to the first object and reset
 * all objects so that the input line will work as expected.
 */
public void nextLine() 
{	
// Advance the index of the current object to show which index we are on.
	
	if (this.doCurrent != null)
	{
		this.doCurrent.setActive(false);
	}	
	
	ArrayList	alColumns;
	
	// Requires at least one row, and iRowActiveObject must be within range.
	alColumns = (ArrayList)this.alObjects.get(this.iRowActiveObject);

// Move down a column in this row
	
	if (alColumns.size() > (this.iColumnActiveObject +1))
	{	
		this.iColumnActiveObject++; 
		doCurrent = (displayObject)alColumns.get(this.iColumnActiveObject);
		doCurrent.setActive(true);
		return;
	}	
	
// Move to the first column in the next row
	
	this.iColumnActiveObject = 0;	
	// The column is already 0 here, so both the next row and the wrap start at column 0.
	if (this.alObjects.size() > (this.iRowActiveObject +1))
	{
		this.iRowActiveObject++; 
		alColumns = (ArrayList)this.alObjects.get(this.iRowActiveObject);		
		
		this.doCurrent = (displayObject)alColumns.get(this.iColumnActiveObject);
		doCurrent.setActive(true);
		return;
	}

// Move to the first line again and reset all queues
	
	this.iRowActiveObject = 0;
	// Objects are reset only on wrapping back to the first object.
	alColumns = (ArrayList)this.alObjects.get(this.iRowActiveObject);		
			
	this.doCurrent = (displayObject)alColumns.get(this.iColumnActiveObject);
	doCurrent.setActive(true);

	displayObject doItem;
	for (int iRowIndex = 0 ; iRowIndex < this.alObjects.size() ; iRowIndex++)
	{
		alColumns = (ArrayList)this.alObjects.get(iRowIndex);
		for (int iColumnIndex = 0 ; iColumnIndex < alColumns.size() ; iColumnIndex++)
		{
			doItem = (displayObject)alColumns.get(iColumnIndex);
			doItem.resetLines();
		}
	}	 
}
}
