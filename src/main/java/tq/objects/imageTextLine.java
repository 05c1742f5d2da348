package tq.objects;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import tq.utils.BaseObject;
import tq.utils.FontInfo;
import tq.utils.UnixNames;

/**
 * Class to hold an instance of a Text Line.
 */
public class imageTextLine extends BaseObject implements Cloneable
{
    /**
     * Control variable passed into the constructor. Sets the position of the
     * text to be the start of the after the given position.
     */
    public static final int LINEPOS_START = 0;

    /**
     * Control variable passed into the constructor. Sets the position of the
     * text to be the end of the text at (or before) the given poition.
     */
    public static final int LINEPOS_END = 1;
    
    /**
     * Gives access to the script for text conversions.
     */
    public static imageTextScript itScript;
    
    /**
     * The starting X position of the text.
     */
    private int iXPos;

    /**
     * The starting Y position of the text.
     */
    private int iYPos;

    /**
     * The ending X position of the text. Needed for calculating allowables
     * fonts/sizes.
     */
    private int iEndXPos;

    /**
     * The ending Y position of the text. Needed for calculating allowables
     * fonts/sizes.
     */
    private int iEndYPos;

    /**
     * The fitted font for a text line.
     */
    private FontInfo fiFitted;

    /**
     * The base line scaling for the font.
     */
    private float fFirstScalingSize;

    /**
     * Holds the position to display the text.
     */
    private int iPosition;
    
    /**
     * Holds the colour of the string.
     */
    private Color cColour;
    
    /**
     * Holds the font type of the string.
     */
    private int iFontType;
    
    /**
     * Defines if the Text should be centred etc.
     */
    private boolean bAutoSize;
    
    /**
     * Defines if the Text font should match other text objects in a group.
     */
    protected boolean bGroupSize;
    
    /**
     * Whether this text wraps to a new text object.
     */
    protected boolean bWordWrap;
    
    /**
     * The text currently displayed by the text line.
     */
    private String sText;
    
    /**
     * Constructor for class imageTextLine. Will take all
     * dimenisons of the text object.
     *
     * @param iXPos The x position to start drawing at.
     * @param iYPos The Y position to start drawing at.
     * @param iEndXPos The X position to finish drawing at.
     * @param iEndYPos The Y position to finish drawing at.
     * @param iPosition The position that the string should be printed in.
     * @param cColour The colour to draw the string with.
     * @param iFontType The font type to draw the string with.
     * @param bAutoSize Whether the font should be automatically sized.
     * @param bGroupSize This text should conform to other text objects
     *          in the group.
     * @param bWordWrap If this string can wrap onto others.
     * @param sDefaultText The text to draw (if no text object found).
     */
    public imageTextLine(int iXPos, int iYPos, int iEndXPos, int iEndYPos,
        int iPosition, Color cColour, int iFontType, boolean bAutoSize,
        boolean bGroupSize, boolean bWordWrap, String sDefaultText)
    {
        // End positions of 0 and 0 mean there is no text box. computeFont then returns null and
        // drawText skips font fitting.
        this.iXPos = iXPos;
        this.iYPos = iYPos;
        this.iEndXPos = iEndXPos;
        this.iEndYPos = iEndYPos;
        this.iPosition = iPosition;
        this.cColour = cColour;
        this.iFontType = iFontType;
        this.bAutoSize = bAutoSize;
        this.bGroupSize = bGroupSize;
        this.bWordWrap = bWordWrap;
        
        // Set the default text line.
        this.sText = sDefaultText;
    }
    
    /**
     * Performs a root clone. Will not clone contained objects.
     */
    public Object clone()
    {
        imageTextLine theClone = null;
        try
        {
            theClone = (imageTextLine) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Should not happen since Object is cloneable
            throw new RuntimeException(e.toString());
        }

        return theClone;
    }
    
    /**
     * Will return the text currently held by the string.
     */
    public String getText()
    {
        return sText;
    }
    
    /**
     * Will set the new text for the String.
     */
    public void setText(String sNewText)
    {
        sText = sNewText;
    }
    
    /**
     * Performs a soft reset on the text line class.
     */
    public boolean reset()
    {
        // Reset the old FontInfo
        fiFitted = null;
        // Clearing the cached font makes the next drawText fit the font again.
        return super.reset(); 
    }
    
    /**
     * The super class of this has to do something, so allow these calls
     * to succeed.
     */
    public int run(boolean bHadKeypress)
    {
        return 1;
    }
    
    /**
     * Will convert the text with the text script passed in. This will run
     * the conversion, but only if the text script exists.
     */
    public void convertText()
    {
        // The script is static and shared by every text line.
        if (itScript != null)
            sText = itScript.convertString(sText);
    }
    
    /**
     * If the text line is a word-warped text this method will check 
     * the text of the text line and split the text if needed.
     * @param gScreen the Screen device to check against.
     * @param fScalingSize The scaling for the text.
     * @return The remaining part of the text, null if there is no text.
     */
    protected String checkText(Graphics gScreen, float fScalingSize)
    {
        // The available width is the unscaled span from start to end.
        int iWidth = iEndXPos - iXPos;
        String sTempText = null;
        
        if (sText != null)
        {
            // Must have text to continue
            int iEndPos = sText.length();
            
            Graphics2D g2D = (Graphics2D) gScreen;
            // On macOS antialiasing and fractional metrics are set before the render context is
            // taken, so measured widths use the same hints as drawing. The hints stay on the
            // Graphics after return.
            if (UnixNames.bMacOS)
            {
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            }
            FontRenderContext frcContext = g2D.getFontRenderContext();

            Font fCurrentFont = gScreen.getFont();

            // Note that this won't work properly when there are multiple lines
            // of scaled text.
            
            // Try to fit the text, to the scaling size
            while (true)
            {
                // Don't worry about line breaks yet
                sTempText = sText.substring(0, iEndPos);
    
                // Force update of the real font size
                Rectangle2D rectString = fCurrentFont.getStringBounds(sTempText,
                    frcContext);
                // Each pass drops one trailing character until the prefix is narrower than the
                // width.
                int iTextWidth = (int) rectString.getWidth();
                
                // Fits? Lovely.
                if (iWidth > iTextWidth)
                {
                    // Middle of a word? Work out the start of the word.
                    int iMidPos = iEndPos;
                    // Backs up to the nearest space at or before the cut. If the whole text fits,
                    // iEndPos equals the length, this loop does not run, and the remainder
                    // returned is an empty string.
                    while (iEndPos > 0 && iEndPos < sText.length()
                        && ' ' != sText.charAt(iEndPos))
                        iEndPos--;
                    // With no space before the cut, the break moves forward to the end of the word
                    // holding the cut, even if that word is too wide. If that reaches the end of
                    // the text, 0 is used, which moves the whole text to the remainder and leaves
                    // this line empty.
                    if (iEndPos == 0)
                    {
                        // No space before, so look for the end of the word
                        iEndPos = iMidPos;
                        
                        while (iEndPos < sText.length()
                            && ' ' != sText.charAt(iEndPos))
                            iEndPos++;
                        
                        // Is this the end of the string?
                        if (iEndPos == sText.length())
                            iEndPos = 0;
                    }
                    // The remainder keeps its leading space, and this line keeps the text before
                    // it.
                    sTempText = sText.substring(iEndPos);
                    sText = sText.substring(0, iEndPos);
                    return sTempText;
                }
                iEndPos--;
            }
        }
        
        // null only when there is no text.
        return sTempText;
    }
    
    /**
     * Method to calculate the best fitting font to use for the text given.
     * Will take the given font, and return the scaled version of it.
     *
     * @param gScreen The screen to render the image to.
     * @param fiText The text info to use as a bases.
     * @param iBaseXPos The base x position of the parent, passed for scalling.
     * @param iBaseYPos The base y position of the parent, passed for scalling.
     * @param fScalingSize The image scaling size.
     * @return The calculated font.
     */
    public FontInfo computeFont(Graphics gScreen, FontInfo fiText,
        int iBaseXPos, int iBaseYPos, float fScalingSize)
    {
        // Don't paint where there is nothing set,
        // or the text is empty.
        if (sText == null || sText.length() == 0 ||
            (iEndXPos == 0 && iEndYPos == 0))
            return null;
        
        Graphics2D g2D = (Graphics2D) gScreen;
        if (UnixNames.bMacOS)
        {
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
        FontInfo fiCurrent = null;
        
        // Get the initial positions of the text.
        float fXPos = iXPos;
        fXPos *= fScalingSize;
        // Offsets are scaled and then added to the parent base, e.g. base 50, offset 10 and scale
        // 2 give 70.
        int iTextXPos = iBaseXPos + (int) fXPos;

        float fEndXPos = iEndXPos;
        fEndXPos *= fScalingSize;
        // An end of 0 stays 0 instead of being offset by the base.
        int iTextEndXPos = (iEndXPos == 0) ? 0 : iBaseXPos + (int) fEndXPos;

        float fYPos = iYPos;
        fYPos *= fScalingSize;
        int iTextYPos = iBaseYPos + (int) fYPos;

        float fEndYPos = iEndYPos;
        fEndYPos *= fScalingSize;
        int iTextEndYPos = (iEndYPos == 0) ? 0 : iBaseYPos + (int) fEndYPos;

        // Apply the scaling info to the current font
        fiCurrent = FontInfo.createScaledInfo(fiText, iTextXPos, iTextYPos,
            iTextEndXPos, iTextEndYPos, sText, gScreen);
        
        // The result is not cached here; setComputedFont stores one.
        return fiCurrent;
    }
    
    /**
     * Will set the current text font info to a known/already generated
     * value. Used to speed up the new calculation process for editors.
     *
     * @param fiNewFont The new font to use.
     * @param fScalingSize The new scaling size to use for the line.
     */
    public void setComputedFont(FontInfo fiNewFont, float fScalingSize)
    {
        fiFitted = fiNewFont;
        // The scale is kept so drawText can rescale by the ratio of later scales to this one.
        fFirstScalingSize = fScalingSize;
    }
    
    /**
     * Will paint the given text onto the given screen.
     * The best fit for the text will be stored the first iteration of this
     * function.
     *
     * @param gScreen The screen to render the image to.
     * @param fiText The text info to use as a bases.
     * @param iBaseXPos The base x position of the parent, passed for scalling.
     * @param iBaseYPos The base y position of the parent, passed for scalling.
     * @param fScalingSize The image scaling size.
     * @param rDrawRegion The bound region to draw into
     */
    public void drawText(Graphics gScreen, FontInfo fiText, int iBaseXPos,
        int iBaseYPos, float fScalingSize, Rectangle rDrawRegion)
    {
        // Don't paint where there is nothing set.
        if (sText == null)
            return;
        
        Rectangle rSave = null;
        boolean bSetClip = false;
        
        // Get the initial positions of the text.
        float fXPos = iXPos;
        fXPos *= fScalingSize;
        int iTextXPos = iBaseXPos + (int) fXPos;

        float fYPos = iYPos;
        fYPos *= fScalingSize;
        int iTextYPos = iBaseYPos + (int) fYPos;

        Graphics2D g2D = (Graphics2D) gScreen;
        if (UnixNames.bMacOS)
        {
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
        FontRenderContext frcContext = g2D.getFontRenderContext();
                
        // Set the font of the text.
        if (iEndXPos == 0 && iEndYPos == 0)
        {
            // With no text box the font is only restyled, and iFontType 0 leaves the Graphics font
            // unchanged.
            if (0 != iFontType)
                gScreen.setFont(fiText.fFont.deriveFont(iFontType));
        }
        else
        {
            FontInfo fiCurrent = fiFitted;
            
            float fEndXPos = iEndXPos; 
            fEndXPos *= fScalingSize;
            int iTextEndXPos = (iEndXPos == 0) ? 0 : iBaseXPos + (int) fEndXPos;

            float fEndYPos = iEndYPos; 
            fEndYPos *= fScalingSize;
            int iTextEndYPos = (iEndYPos == 0) ? 0 : iBaseYPos + (int) fEndYPos;

            // Check that the drawing is in the bounds given.
            if (rDrawRegion != null)
            {
                // Adjust the bound region to the scree,
                // and check that the text to be drawn actually intersects
                // with the draw region.
                Rectangle rTextRegion = new Rectangle(iXIndent + iTextXPos, iYIndent + iTextYPos,
                    iTextEndXPos - iTextXPos, iTextEndYPos - iTextYPos);
                rDrawRegion = rDrawRegion.intersection(rTextRegion);
                if (rDrawRegion.width <= 0 || rDrawRegion.height <= 0)
                    return;
                
                // Set the new clipping region, and reset it at the end of
                // this function.
                rSave = gScreen.getClipBounds();
                // The clip is restored at the end. getClipBounds returns null when no clip is set,
                // and setClip(null) then clears it.
                bSetClip = true;
                gScreen.setClip(rDrawRegion.x, rDrawRegion.y,
                    rDrawRegion.width, rDrawRegion.height);
            }
            
            // Check if we have already a scaled version of the text
            // at the correct size.
            if (fiFitted == null || fiFitted.iFontSize == 0)
            {
                // Fitted once, at the current scale, when nothing is cached or the cached size is
                // 0. Auto-size uses createScaledInfo, otherwise createReducedInfo is used.
                if (bAutoSize)
                {
                    fiFitted = FontInfo.createScaledInfo(fiText, iTextXPos,
                        iTextYPos, iTextEndXPos, iTextEndYPos, sText, gScreen);
                }
                else
                {
                    fiFitted = FontInfo.createReducedInfo(fiText, iTextXPos,
                        iTextYPos, iTextEndXPos, iTextEndYPos, sText, gScreen);
                }
                fiCurrent = fiFitted;
                fFirstScalingSize = fScalingSize;
            }
            else
            {
                // Later scales rescale the cached font by the ratio to the first scale, e.g. a
                // first scale of 1.0 and a current one of 1.5 give 1.5. The cached object itself
                // is passed to scaleFont.
                if (fFirstScalingSize != fScalingSize)
                    fiCurrent.scaleFont(gScreen, (fScalingSize / fFirstScalingSize));
            }

            if (0 == iFontType)
            {
                gScreen.setFont(fiCurrent.fFont);
            }
            else
            {
                try 
                {
                    // deriveFont(int) changes only the style of the fitted font.
                    gScreen.setFont(fiCurrent.fFont.deriveFont(iFontType));
                }
                catch (Exception e)
                {
                    System.out.println("What the hell?");
                }
            }

            if (bAutoSize)
            {
                // Get the scaled metrics for the string. Work out where
                // that the string should be located, and adjust
                // for TextSize
                // Centre the string
                FontMetrics fMetrics = gScreen.getFontMetrics();
                Font fCurrentFont = gScreen.getFont();

                // Force update of the real font size
                Rectangle2D rectString = fCurrentFont.getStringBounds(sText,
                    frcContext);
                // Centres the text in the box: start 100, end 300 and width 120 move the start by
                // 40 to 140.
                iTextXPos += (iTextEndXPos - iTextXPos - (int) rectString.getWidth()) / 2;
                // drawString takes the baseline as y, so the ascent is added to put the top of the
                // text at the top of the box.
                iTextYPos += fMetrics.getAscent();
            }
        }

        // Set the actual string to be displayed.
        if (LINEPOS_END == iPosition)
        {
            Font fCurrentFont = gScreen.getFont();
            
            // Force update of the real font size
            Rectangle2D rectString = fCurrentFont.getStringBounds(sText, frcContext);
            // LINEPOS_END makes the given x the right edge of the text, applied after any
            // centring.
            iTextXPos -= (int) rectString.getWidth();
        }
        
        // Draw the text now
        gScreen.setColor(cColour);
        gScreen.drawString(sText, iXIndent + iTextXPos, iYIndent + iTextYPos);
        
        // Undo the clipping if needed
        if (bSetClip)
            gScreen.setClip(rSave);
    }
}
// imageTextLine
