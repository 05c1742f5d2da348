package tq.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A font with its colours and the metrics of the Graphics it was measured with. iFontSize is the
 * base size that scaleFont scales from.
 */
public class FontInfo
{
	public Font fFont;

	public int iAscent, iDescent, iLeading, iHeight, iMaxWidth, iFontSize;

	public Color cForeground, cBackground;

	public boolean bShowBackground;

	public FontInfo(Font fFont,Color cForeground,Color cBackground,boolean bShowBackground)
	{
		this.fFont = fFont;
		iFontSize = fFont.getSize();
		this.cForeground = cForeground;
		this.cBackground = cBackground;
		this.bShowBackground = bShowBackground;
	}

	public void loadMetrics(Graphics gScreen)
	{
		FontMetrics fmMetrics = gScreen.getFontMetrics(fFont);
		iAscent = fmMetrics.getAscent();
		iDescent = fmMetrics.getDescent();
		iLeading = fmMetrics.getLeading();
		iHeight = fmMetrics.getHeight();
		iMaxWidth = fmMetrics.charWidth('W');
	}

	/**
	 * Scales from the base size, so repeated calls do not compound.
	 */
	public void scaleFont(Graphics gScreen,float fScale)
	{
		fFont = fFont.deriveFont(iFontSize * fScale);
		loadMetrics(gScreen);
	}

	/**
	 * The largest size at which the sample fits the box. Null without a box or a Graphics.
	 */
	public static FontInfo createScaledInfo(FontInfo fiBase,int iX1,int iY1,int iX2,int iY2,String sSample,Graphics gScreen)
	{
		if( (null == fiBase) || (null == gScreen) || ( (iX2 <= iX1) && (iY2 <= iY1) ) ) {return null;}
		// Binary search for the largest size that fits
		int iLow = 1;
		int iHigh = Math.max(iY2 - iY1,iX2 - iX1);
		while(iLow < iHigh)
		{
			int iSize = (iLow + iHigh + 1) / 2;
			if(true == fits(fiBase,iSize,iX2-iX1,iY2-iY1,0,0,sSample,gScreen,false)) {iLow = iSize;}
			else {iHigh = iSize - 1;}
		}
		return sizedCopy(fiBase,iLow,gScreen);
	}

	/**
	 * The base font, made smaller only until the sample fits the box.
	 */
	public static FontInfo createReducedInfo(FontInfo fiBase,int iX1,int iY1,int iX2,int iY2,String sSample,Graphics gScreen)
	{
		return createReducedInfo(fiBase,iX1,iY1,iX2,iY2,0,0,sSample,gScreen,false);
	}

	/**
	 * As above, inside the gaps. With bBandHeight the height that must fit is the band of
	 * iHeight + iAscent + iLeading that displayElement fills, rather than one line of text.
	 */
	public static FontInfo createReducedInfo(FontInfo fiBase,int iX1,int iY1,int iX2,int iY2,int iGapX,int iGapY,String sSample,Graphics gScreen,boolean bBandHeight)
	{
		int iSize = fiBase.fFont.getSize();
		while( (1 < iSize) && (false == fits(fiBase,iSize,iX2-iX1,iY2-iY1,iGapX,iGapY,sSample,gScreen,bBandHeight)) ) {iSize--;}
		return sizedCopy(fiBase,iSize,gScreen);
	}

	/**
	 * A box width or height of 0 or less does not limit the size.
	 */
	private static boolean fits(FontInfo fiBase,int iSize,int iWidth,int iHeight,int iGapX,int iGapY,String sSample,Graphics gScreen,boolean bBandHeight)
	{
		FontMetrics fmMetrics = gScreen.getFontMetrics(fiBase.fFont.deriveFont((float)iSize));
		int iTextHeight = fmMetrics.getAscent() + fmMetrics.getDescent();
		if(true == bBandHeight) {iTextHeight = fmMetrics.getHeight() + fmMetrics.getAscent() + fmMetrics.getLeading();}
		if( (0 < iWidth) && (fmMetrics.stringWidth(sSample) > iWidth - 2*iGapX) ) {return false;}
		return ( (0 >= iHeight) || (iTextHeight <= iHeight - iGapY) );
	}

	private static FontInfo sizedCopy(FontInfo fiBase,int iSize,Graphics gScreen)
	{
		FontInfo fiResult = new FontInfo(fiBase.fFont.deriveFont((float)iSize),fiBase.cForeground,fiBase.cBackground,fiBase.bShowBackground);
		fiResult.loadMetrics(gScreen);
		return fiResult;
	}
}
