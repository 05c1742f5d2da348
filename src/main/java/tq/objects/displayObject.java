package tq.objects;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

import tq.utils.FontInfo;
import tq.utils.UnixNames;

/**
 *	A displayObject is made up from several displayElement objects and is the top level of the display
 * <br>
 * 	There are N source lines, N one less than the total, followed by a single target line
 */
public class displayObject {

	/**
	 * Source lines come first and the single target line is always the last element. Methods read
	 * index 0 as the first source line and size()-1 as the target, so this order must be kept.
	 */
	public ArrayList alLines;
	private boolean bActive;
	
    /**
     * Builds iNumSrc source lines, each iDY above the previous one, and a final target line at iYPos
     */
	public displayObject(int iXPos, int iYPos, int iGapX, int iGapY, int iNumSrc, int iDY, int iTopX, int iTopY, int iBottomX, int iBottomY) {

        // Room for iNumSrc source lines plus the target line.
        alLines = new ArrayList(iNumSrc+1);
        
        // Each row gets an equal share of the region. Example: TopY 0, BottomY 100 and iNumSrc 3
        // give four rows of 25.
        int iHeight = (iBottomY-iTopY)/(iNumSrc+1);
        int iLineYPos = iYPos;
        int iRowTopX = iTopX;
        int iRowBottomX = iBottomX;
        
        for(int iIndex=0;iIndex<iNumSrc;iIndex++) {
        	// Multiplying before dividing places each row top from the full span, so rounding does
        	// not build up. Example: span 100, iNumSrc 3, iIndex 1 gives a top of 25.
        	int iRowTopY = iTopY + (((iBottomY-iTopY)*iIndex)/(1+iNumSrc));
        	int iRowBottomY = iRowTopY + iHeight;
            alLines.add(new displayElement(iXPos, iLineYPos, iGapX, iGapY, true, iRowTopX, iRowTopY, iRowBottomX, iRowBottomY));     
            // The first source line sits at iYPos and each later one sits iDY above the one
            // before.
            iLineYPos = iLineYPos - iDY;
        }
    	// The target row always ends at iBottomY. With integer division it can start later than
    	// the sum of the source rows. Example: span 100, iNumSrc 2 gives rows at 0 and 33, and the
    	// target at 67 to 100.
    	int iRowTopY = iBottomY - iHeight;
    	int iRowBottomY = iBottomY;
        // The target line shares iYPos with the first source line. The false flag is what marks it
        // as the target.
        alLines.add(new displayElement(iXPos, iYPos, iGapX, iGapY, false, iRowTopX, iRowTopY, iRowBottomX, iRowBottomY));

    }
	
	/**
	 * Return the unscaled height of the first line
	 */
	public int getUnscaledHeight() {
		// The constructor always adds the target line, so 0 is returned only if alLines has been
		// emptied from outside.
		if(alLines.size() != 0) {
	        displayElement deItem = (displayElement) alLines.get(0);
	        return(deItem.iBaseBottomY - deItem.iBaseTopY);
		}
		return(0);
	}
	
	/**
	 * Each line has to be able to be scaled
	 * @param fScaleFactor
	 * @param iHeight
	 */
	public void imageScale(float fScaleFactor, int iHeight) {
        for(int iIndex=0;iIndex<alLines.size();iIndex++) {
            displayElement deItem = (displayElement) alLines.get(iIndex);
            if(deItem != null)
            	deItem.imageScale(fScaleFactor, iHeight);
        }
	}
	
    /**
     * Return the region for the display text - this is always the last line
     */
	public Rectangle getTextInputRegion() {
        // Relies on the target being the last element.
        displayElement deTarget = (displayElement) alLines.get(alLines.size()-1);
        return(deTarget.getTextInputRegion());
	}
	
    /**
     * Return the font used for the text input region - always the last line
     */
	public FontInfo getTextInputFont() {
        displayElement deTarget = (displayElement) alLines.get(alLines.size()-1);
        return(deTarget.getTextInputFont());
	}
	
    /**
     * Blank all the displayElement values
     */
    public void resetLines() {
        for(int iIndex=0;iIndex<alLines.size();iIndex++) {
            displayElement deItem = (displayElement) alLines.get(iIndex);
            if(deItem != null)
                deItem.sValue = "";
        }
    }
    
    /**
     * Store whether the displayObject is active
     * @param bActive
     */
    public void setActive(boolean bActive) {
    	this.bActive = bActive;
    }

    /**
     * Only the first source line is checked. Other source lines are ignored.
     */
    public boolean haveText() {
        displayElement deSource = (displayElement) alLines.get(0);
        if((deSource != null) && 
        	   (deSource.sValue != null) &&
        	     (deSource.sValue.length() != 0))
        	       return(true);
       return(false);
    }

    /**
     * Store the string to be displayed on a given line
     * @param sSourceText
     * @param iLineIndex
     */
    public void setSourceText(String sSourceText, int iLineIndex) {
        // Not range checked, so an index past the last line throws.
        displayElement deSource = (displayElement) alLines.get(iLineIndex);
        if(deSource != null) 
        	deSource.sValue = sSourceText;
    }
    
    /**
     * Index 0 is the first source line.
     */
    public void setSourceText(String sSourceText) {
    	setSourceText(sSourceText,0);
    }

    /**
     * Store the string to be displayed on the last line
     * @param sTargetText
     */
    public void setTargetText(String sTargetText) {
        displayElement deTarget = (displayElement) alLines.get(alLines.size()-1);
        if(deTarget != null) 
        	deTarget.sValue = sTargetText;
    }
   
    /**
     * Display all (N-1) source lines. The returned indent is used to place the caret and as the
     * <br>
     * starting indent for the target line
     * @param gScreen
     * @param bActive
     * @param bShowCaret
     * @param bForceMonoSpacing
     */
    public int drawSource(Graphics gScreen, FontInfo fiDraw, imageObject ioBackground, boolean bActive, boolean bShowCaret, boolean bForceMonoSpacing) {
    	
        String sSourceText;
        displayElement deSource, deSetFont;

        // Get the target string - displayed on the last line
        displayElement deTarget = (displayElement) alLines.get(alLines.size()-1);
        String sTargetText = deTarget.sValue;
        
        // If it is the first combination then compute and store the font size for all the source lines
    	int iIndent = 0;
        // The font is fitted once, on the first source line, and copied to the other source lines.
        // The target line is left out and fits its own font in drawTarget. Clearing fiFitted on
        // line 0 forces a refit.
        deSetFont = (displayElement) alLines.get(0);
        if(deSetFont.fiFitted == null) {
        	deSetFont.computeFont(gScreen, fiDraw);
            for(int iIndex=1;iIndex<alLines.size()-1;iIndex++) {
                deSource = (displayElement) alLines.get(iIndex);
                deSource.fiFitted = deSetFont.fiFitted;
            }
    	}
        
        // Set the font to the size that the first source line is using
        gScreen.setFont(deSetFont.fiFitted.fFont);
        
        // Add some anti-aliasing to the output for MacOS
        if(UnixNames.bMacOS) {
            // The cast assumes a Java 2D graphics context.
            Graphics2D g2D = (Graphics2D)gScreen;
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
            		             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            		             RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }

        // All the source text lines
        for(int iIndex=0;iIndex<alLines.size()-1;iIndex++) {
            deSource = (displayElement) alLines.get(iIndex);
            sSourceText = deSource.sValue;
            // Empty source lines are skipped entirely, including their background and caret.
            if((sSourceText == null) || (sSourceText.length() == 0))
                continue;
            
            // If showing background then erase the line using a border and fill on the source text
            if(fiDraw.bShowBackground) 
            	deSource.drawBackground(gScreen, bActive, iIndex==0);
            // If just using the caret on the first line then blank it using the background
            else if(bShowCaret && (iIndex==0))
            	deSource.eraseCaret(gScreen, deSource.fiFitted.fFont, ioBackground);
            
            // The length of the target text is used to compute the indent bias
            iIndent = deSource.drawForeground(gScreen, deSource.fiFitted.fFont, sTargetText.length(), 0, null, bActive, bForceMonoSpacing);
            // The caret is drawn only on the first source line, and only when both active and
            // showing the caret.
            if(bActive && bShowCaret && (iIndex == 0)) {
           		if((sTargetText != null) && (sTargetText.length() != 0)) {
              		int iLength = sTargetText.length();
              		String sSourceCaret;
               		// The caret shows the source letter after the typed text, or a space once the
               		// typed text is as long as the source. Example: source "cat" and typed "ca"
               		// show "t"; typed "cat" shows a space.
               		if((iLength+1) > sSourceText.length())
                 		   sSourceCaret = " ";
               		else
                 		   sSourceCaret = sSourceText.substring(iLength,iLength+1);
 					deSource.drawCaret(gScreen, deSource.fiFitted, iIndent, iLength, null, sSourceCaret, bForceMonoSpacing);
           		}
           		else
           			deSource.drawCaret(gScreen, deSource.fiFitted, 0, 0, null, sSourceText.substring(0,1), bForceMonoSpacing);
            }
         }
        // iIndent is overwritten by each drawn line, so this is the indent of the last non-empty
        // source line, or 0 if none was drawn.
        return(iIndent);
    }

    /**
     * Used to display the target string and the caret at the next letter position
     * @param gScreen
     * @param iIndent
     * @param bForceMonoSpacing
     */
    public void drawTarget(Graphics gScreen, FontInfo fiDraw, imageObject ioBackground, int iIndent, boolean bSpeedTest, boolean bActive, boolean bForceMonoSpacing) {
        // The first source line provides the caret letter and the comparison text for the speed
        // test.
        displayElement deSource = (displayElement) alLines.get(0);
        displayElement deTarget = (displayElement) alLines.get(alLines.size()-1);
        String sSourceText = deSource.sValue;
        String sTargetText = deTarget.sValue;
        
        // If font not already defined for the target line then compute the size
    	if(deTarget.fiFitted == null) 
        	deTarget.computeFont(gScreen, fiDraw);
 
    	// Set font size and anti-aliasing as before
        gScreen.setFont(deTarget.fiFitted.fFont);
        if(UnixNames.bMacOS) {
            Graphics2D g2D = (Graphics2D)gScreen;
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                 RenderingHints.VALUE_FRACTIONALMETRICS_ON);
           }

        // Now update the line or erase, depending on setup
        if(fiDraw.bShowBackground) 
        	deTarget.drawBackground(gScreen, bActive, true);
        else
        	deTarget.eraseCaret(gScreen, deTarget.fiFitted.fFont, ioBackground);
        // Source text is passed only in speed test mode; otherwise null.
        deTarget.drawForeground(gScreen, deTarget.fiFitted.fFont, sTargetText.length(), iIndent, bSpeedTest ? sSourceText : null, bActive, bForceMonoSpacing);
        
         // Draw the caret at the next letter position
         if(bActive) {
        	 // An empty target puts the caret at position 0 over the first source letter, so the
        	 // source text must not be empty.
        	 if((sTargetText == null) || (sTargetText.length() == 0))
        		 deTarget.drawCaret(gScreen, deTarget.fiFitted, 0, 0, null, sSourceText.substring(0,1), bForceMonoSpacing);
        	 else {
        		 int iLength = sTargetText.length();
        		 String sSourceCaret = " ";
        		 // Forced mono spacing always shows a space under the caret rather than the next
        		 // source letter.
        		 if(!bForceMonoSpacing && (iLength < sSourceText.length()))
        				 sSourceCaret = sSourceText.substring(iLength,iLength+1);
        		 deTarget.drawCaret(gScreen, deTarget.fiFitted, iIndent, iLength, bSpeedTest ? sSourceText : null, sSourceCaret, bForceMonoSpacing);
        	 }
         }
    }
    
}
