package tq.objects;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import tq.utils.BaseObject;
import tq.utils.FontInfo;
import tq.utils.UnixNames;

/**
 * A single line of status text drawn within a bounding box.
 */
public class statusLine
{
    public static final int JUSTIFY_LEFT   = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT  = 2;


    public String   sName;
    public String   sValue;

    private int         iBaseTopX;
    private int         iBaseTopY;
    private int         iBaseBottomX;
    private int         iBaseBottomY;
    private int         iTopX;
    private int         iTopY;
    private int         iBottomX;
    protected int       iBottomY;
    private int         iWidth;
    private int         iHeight;
    private int         iJustify;
    private int         iFontType;
    private FontInfo    fiFitted;

    /**
     * Constructor
     * @param sName name of this status line.
     * @param iTopX the top x of the status line's bounding box.
     * @param iTopY the top y of the status line's bounding box.
     * @param iBottomX the bottom x of the status line's bounding box.
     * @param iBottomY the bottom y of the status line's bounding box.
     * @param iJustify the justification of this status line.
     * @param iFontType the font type of this status line.
     */
    public statusLine(
        String sName,
        int iTopX,
        int iTopY,
        int iBottomX,
        int iBottomY,
        int iJustify,
        int iFontType)
    {
        this.sName     = sName;
        this.iBaseTopX    = iTopX;
        this.iTopX        = iTopX;
        this.iBaseTopY    = iTopY;
        this.iTopY        = iTopY;
        this.iBaseBottomX = iBottomX;
        this.iBottomX     = iBottomX;
        this.iBaseBottomY = iBottomY;
        this.iBottomY     = iBottomY;
        this.iWidth       = iBottomX - iTopX;
        this.iHeight      = iBottomY - iTopY;
        this.iJustify     = iJustify;
        this.iFontType    = iFontType;
    }

    /**
     * Scale the image.
     * @param fScaleFactor the scale factor
     */
    public void imageScale(float fScaleFactor)
    {
        // Coordinates are always recomputed from the base values, so repeated scaling does not
        // compound.
        iTopX = iBaseTopX;
        iTopX = (int)(iTopX * fScaleFactor);

        iTopY = iBaseTopY;
        iTopY = (int)(iTopY * fScaleFactor);

        iBottomX = iBaseBottomX;
        iBottomX = (int)(iBottomX * fScaleFactor);

        iBottomY = iBaseBottomY;
        iBottomY = (int)(iBottomY * fScaleFactor);

        // The scaled width leaves out 10 pixels, which the constructor's width does not.
        iWidth  = iBottomX - iTopX - 10;
        iHeight = iBottomY - iTopY;

        // Re-do fitting image.
        fiFitted = null;
    }

    /**
     * Set a new status for this status line.
     */
    public void setText(String sValue)
    {
        this.sValue = sValue;
    }


    /**
     * Draw the status line onto an image.
     * @param gScreen the image graphics context
     * @param fiDraw the font information.
     */
    public void drawText(
        Graphics  gScreen,
        FontInfo  fiDraw)
    {
        int    iX,iY;
        Font   fCurrentFont;

        // Null or empty text draws nothing and skips font fitting.
        if ((null == sValue) || (0 == sValue.length()))
        {
            return;
        }

        //
        // The X and Y are relative to the upper left. The rectangle which
        // we are drawing into may not be.
        //
        iX = BaseObject.iXIndent;

        // Right justify anchors 5 pixels inside the right edge, and left justify 5 pixels inside
        // the left edge. Center anchors at the midpoint: a box from 100 to 300 gives 200.
        if (JUSTIFY_RIGHT == iJustify)
        {
            iX += iBottomX - 5;
        }
        else if (JUSTIFY_CENTER == iJustify)
        {
            iX += (iBottomX + iTopX) / 2;
        }
        else
        {
            iX += iTopX + 5;
        }
        iY = BaseObject.iYIndent;
        iY += iTopY;

        //
        // If the font info does not exist yet, create it.
        // i.e. The font has not been fitted to its nominal rectangle.
        //
        if (null == fiFitted)
        {
            // The font is fitted to the text present at the first draw. setText() does not force a
            // refit.
            fiFitted = FontInfo.createReducedInfo(fiDraw,iTopX,iTopY,iBottomX,iBottomY,sValue,gScreen); 

            //
            // Load the font metrics.
            //
            fiFitted.loadMetrics(gScreen);
        }

        //
        // We have the font to use and have worked out the string to fit.
        //
        if (0 != iFontType)
        {
            // A non-zero iFontType is passed to deriveFont as a style. The font is read back from
            // the context so that measurement uses the same style.
            gScreen.setFont(fiFitted.fFont.deriveFont(iFontType));
            fCurrentFont = gScreen.getFont();
        }
        else
        {
            gScreen.setFont(fiFitted.fFont);
            fCurrentFont = fiFitted.fFont;
        }

        gScreen.setColor(fiFitted.cForeground);

        if (JUSTIFY_LEFT != iJustify)
        {
            FontRenderContext frcContext;
            // Non-left justification requires the context to be a Graphics2D.
            Graphics2D g2D = (Graphics2D)gScreen;

            // Hints are set before the render context is fetched, so string widths are measured
            // with the same antialiasing and fractional metrics used for drawing.
            if (UnixNames.bMacOS)
            {
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,  RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            }

            frcContext = g2D.getFontRenderContext();

            if (JUSTIFY_CENTER == iJustify)
            {
                Rectangle2D rectString = fCurrentFont.getStringBounds  ( sValue, frcContext);

                // Shifts left by half the text width. A 60-pixel string centered at 200 starts at
                // 170.
                iX -= (int)rectString.getWidth()/2;
            }
            else // Right Justify
            {
                Rectangle2D rectString = fCurrentFont.getStringBounds  ( sValue, frcContext);

                iX -= (int)rectString.getWidth();
            }
        }

        // drawString takes a baseline, so the line is first centered in the box, then moved down
        // by leading plus ascent. A 40-pixel box with a 30-pixel font gives a 5-pixel offset.
        iY += (iHeight- fiFitted.iHeight)/2;
        iY += fiFitted.iLeading + fiFitted.iAscent;

        gScreen.drawString(sValue,iX,iY);
    }
}
