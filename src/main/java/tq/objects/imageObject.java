package tq.objects;

import java.awt.Image;
import java.awt.MediaTracker;

import tq.utils.BaseObject;

/**
* A wrapper for an image and its internal properties
*/
public class imageObject extends BaseObject {

    public Image iImage;
    /**
     * Zero until loadSizes succeeds.
     */
    private int			   iWidth, iHeight;
    private int			   iXOffset,iYOffset;
   
    public Image		   iScaledImage;
    public int             iScaledWidth;
    public int             iScaledHeight;
    public int			   iScaledXOffset, iScaledYOffset;
    
    /**
    * The imageObject within an imageList and the size thereof 
    */
    public imageObject(Image iImage, int iXOffset, int iYOffset, int iInterval) {
        // The scaled offsets start equal to the unscaled ones, so they are usable before
        // imageScale is called.
        this.iImage = iImage;
        this.iXOffset = iXOffset;
        this.iScaledXOffset = iXOffset;
        this.iYOffset = iYOffset;
        this.iScaledYOffset = iYOffset;
        
        super.iInterval = iInterval;
    }

    /**
     * Retrieve the various properties of the image as opposed to those which have been scaled
     */
    public int getWidth() { return(iWidth); }
    
    public int getHeight() { return (iHeight); }

    /**
     * Add the image to the media tracker so that it is preloaded
     */
    public boolean startObjectLoad(MediaTracker	mtWatcher, int iImageCount)
    {
    	mtWatcher.addImage(iImage, iImageCount);
    	// Always true, so imageList advances the tracker ID once per image.
    	return(true);
    }
    
    /**
     * Load the image size and set the scaled size to match, returns false if the size is not available
     */
    public boolean loadSizes() {

    	// Retry the height once if it was not yet available
        iHeight = iImage.getHeight(null);
        iWidth = iImage.getWidth(null);

        // The AWT getters return -1 while the size is not yet known. Only the height is retried.
        if(-1 == iHeight) iHeight = iImage.getHeight(null);
        if((-1 == iWidth) || (-1 == iHeight)) return(false);
   
        // Until imageScale runs, the scaled size equals the natural size.
        iScaledWidth = iWidth;
        iScaledHeight = iHeight; 

        return(true);
    }

    /**
     * Apply the scaling to the image using size info and offsets
     * @param fScale
     * @param mtWatcher
     * @param iImageCount
     * @param bDoScaling 
     */
    public void imageScale(float fScale, MediaTracker mtWatcher, int iImageCount, boolean bDoScaling) {

        // Integer times float truncates. Example: width 101 at scale 0.5 gives 50.
        iScaledWidth = iWidth;
        iScaledWidth *= fScale;
        
        iScaledHeight = iHeight;
        iScaledHeight *= fScale;
        
        iScaledXOffset = iXOffset;
        iScaledXOffset *= fScale;
        
        iScaledYOffset = iYOffset;
        iScaledYOffset *= fScale;

        // Stays null when scaling is off.
        iScaledImage = null;

        // Only do scaling of the image if requested
        if(bDoScaling) {
        	// getScaledInstance may produce its pixels later, so it is added to the tracker for
        	// callers to wait on.
        	iScaledImage = iImage.getScaledInstance(iScaledWidth, iScaledHeight, Image.SCALE_DEFAULT);
        	mtWatcher.addImage(iScaledImage, iImageCount);
        }
    }

    /**
    * Does any additional work to reset the object state after each new start
    */
    public boolean reset() {
    	super.iIntervalCounter = 0;
    	return(true);
    }

    /**
    * Called from imageList
    */
    public int run(boolean bHadKeypress) {
      // An interval of 0 never reports completion. An interval of n reports 1 on every nth call.
      // Example: n 3 returns 0, 0, 1.
      if(super.iInterval != 0) {
        ++super.iIntervalCounter;
        if(super.iIntervalCounter >= super.iInterval) {
          super.iIntervalCounter = 0;
          return(1);
        }
      } 
      return(0);
    }
}
