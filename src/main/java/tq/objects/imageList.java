package tq.objects;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.ArrayList;

import tq.utils.BaseObject;
import tq.utils.TQDebug;

/**
 * 	An imageList is a list of (image + text) objects used to handle a sequence of animations - just an
 * <br>
 *  image on screen that can be moved and shown/hidden at specific instructions.
 */
public class imageList extends BaseObject {

	/**
	 * Only IMAGE_RANDOM is tested; any other value starts on the first image.
	 */
	public static final int	IMAGE_FIRST= 0;
	public static final int	IMAGE_RANDOM = 1;

	public static final int CHANGE_ALWAYS = 0;
	public static final int CHANGE_RANDOM = 1;
	/**
	 * CHANGE_ONRESTART falls to the default branch of nextImage, so the image changes only when
	 * reset() picks it again.
	 */
	public static final int CHANGE_ONRESTART = 2;
	
	/**
	 * REDRAW_YES is never lowered to REDRAW_CHECK by setVisible or nextImage. Only the draw
	 * methods set iNeedErase back to REDRAW_NO.
	 */
	public static final int REDRAW_NO = 0;
	public static final int REDRAW_CHECK = 1;
	public static final int REDRAW_YES = 2;

    public static int iDrawWidth, iDrawHeight;
    
    protected ArrayList alImages = new ArrayList(4);
    
    protected int           iImageIndex;	// Index of the current image being displayed
    /**
     * Updated only when drawImage runs while visible. Erase regions use this index rather than the
     * current one.
     */
    protected int           iLastIndex;		// Index of the image that was last drawn
    protected imageObject   ioActiveObject;	// A pointer to the active object

    protected int           iFirstImage; 	// Use either first or random on starting
    protected int           iChange;     	// A change of image   
    protected boolean 		bVisible;		// Determines if the image is visible or not
    protected boolean		bDefaultVisibility;
    protected boolean       bEolpress;          // Set to true if the image is to change after the end of the next newline
    private   boolean		bFinishedLine;      // Set to true by finishedLine() when the image is to change at end of line

    protected boolean       bInWait;		// True if in wait period and not changing any state
    private   boolean  		bInDuration;

    protected int           iNeedErase, iBaseX, iBaseY;  // Erase state and the unscaled position
    protected float         fCurrentScale;      // Only used for text on scaled objects - used for positioning
    protected boolean       bDoScaling   = true;      	// Do the scaling of the images
    /**
     * iPosX and iPosY hold the base position times the scale, truncated to int.
     */
    protected int           iSize, iPosX, iPosY;        // Size of the image and (Xpos,Ypos) with % scaling applied
    protected boolean       bRandomSize;

    protected imageTextObject   itObject;		// Optional text lines drawn over the image
    
	/**
	 *	Image list constructor that sets up all the parameters and also sets the baseX/Y position
	 * <br>
	 * which is used for scaling. The image size is fixed but the position is allowed to vary
	 * @param sName
	 * @param iXPos
	 * @param iYPos
	 * @param bRandomSize
	 * @param iSize
	 * @param iDelay
	 * @param bKeypress
	 * @param iNKeys
	 * @param iDuration
	 * @param iWait
	 * @param iRunTimes
	 * @param iFirstImage
	 * @param iChange
	 * @param bVisible
	 */
	public imageList(String sName, int iXPos, int iYPos, boolean bRandomSize, int iSize, int iRunTimes, boolean bKeypress, boolean bEolpress, int iDuration, int iDelay, int iNKeys, int iWait, int iInterval, int iFirstImage, int iChange, boolean bVisible) {
		super.sName = sName;
        
        iPosX = iBaseX = iXPos;
        iPosY = iBaseY = iYPos;

		this.bRandomSize = bRandomSize;
		this.iSize = iSize;
		super.iRunTimes = iRunTimes;
	    super.iRunTimesCounter = iRunTimes;
	    super.bKeypress = bKeypress;
	    this.bEolpress = bEolpress;
	    super.iDuration = iDuration;
	    super.iDurationCounter = iDuration;
	    super.iDelay = iDelay;
	    super.iDelayCounter = iDelay;
	    super.iNKeys = iNKeys;
	    super.iNKeysCounter = iNKeys;
	    super.iWait = iWait;
	    super.iWaitCounter = iWait;
	    super.iInterval = iInterval;
	    this.iFirstImage = iFirstImage;
	    this.iChange = iChange;
	    bDefaultVisibility = bVisible;	// Save for use on reset
	    this.bVisible = bVisible;
	    // Starts flagged so the first draw happens without any state change.
	    super.bNeedRedraw = true;		// Make sure it is put up on the screen first time around...
	}

	/**
	 * Used to see if this object is in its wait period
	 */
	public boolean isWaiting() { return(bInWait); }

 	/**
  	 * Used to add a new image to the image list
  	 */
	public void addImage(imageObject imageFile) {
		// Each image inherits the list's interval as its own change interval.
		imageFile.setDefaults(super.iInterval);
	    alImages.add(imageFile);

	    // In random mode the starting image is re-picked on every add, so after the last add it is
	    // uniform over all images. Example: after three adds the index is 0, 1 or 2.
	    if(IMAGE_RANDOM == iFirstImage) {
          iImageIndex = alImages.size();
          iImageIndex = (int)(iImageIndex * Math.random());
        }
	    
        // With IMAGE_FIRST the index stays 0, so this keeps pointing at the first image added.
        ioActiveObject = (imageObject) alImages.get(iImageIndex);
	}

	public void setTextList(imageTextObject itObject) { this.itObject = itObject;}
	
	/**
	 * Needs to be called to match text lines up if we are using an imageList and we have text replacement active
	 * @param alTextLines
	 */
	public void matchTextLines(ArrayList alTextLines) {
		if(itObject != null) itObject.matchTextLines(alTextLines);
	}

 	/**
 	 *  Return the first/default image
  	 */
	public imageObject getFirstImage() {
		if(alImages.size() > 0)
			return((imageObject) alImages.get(0));
		return(null);
	}
	
	public int getFirstWidth() {
		imageObject ioObject = getFirstImage();
		if(ioObject != null) return(ioObject.iScaledWidth);
		// -1 means no images have been added.
		return(-1);
	}
	
	public int getFirstHeight() {
		imageObject ioObject = getFirstImage();
		if(ioObject != null) return(ioObject.iScaledHeight);
		return(-1);
	}

	public int getBaseX() { return(iBaseX); 	}
	public int getBaseY() { return(iBaseY); 	}

	/**
	 * iSize is a percentage where 100 means unscaled, as imageScale uses it.
	 */
	public float getScalingSize() { return(iSize); }

    public void setVisible(boolean bVisible) {
        this.bVisible = bVisible;
        super.bNeedRedraw = true;
        if(REDRAW_YES != iNeedErase) iNeedErase = REDRAW_CHECK;
    }

    public boolean isVisible() { return(bVisible); }

    /**
     * Reading the flag clears it, so each pending redraw is reported once.
     */
    public boolean needRedraw() { 
        boolean bResult = super.bNeedRedraw;
        super.bNeedRedraw = false;
        if(super.bNeedRedraw) {
            if(REDRAW_YES != iNeedErase) iNeedErase = REDRAW_CHECK;
        }
        return(bResult);
    }
    
    /**
     * Consumed by run() only when bEolpress is set.
     */
    public void finishedLine() { bFinishedLine = true; }
   
	/**
    * Used to reset the counters after a level change
    */
    public boolean reset() {
        // Returns false at the first image whose reset fails, leaving the later images untouched.
        boolean bResult = true;

        bVisible = bDefaultVisibility;

        super.iRunTimesCounter = super.iRunTimes;
        super.iDurationCounter = super.iDuration;
        bInDuration = false;
        super.iDelayCounter = super.iDelay;
        super.iNKeysCounter = super.iNKeys;
        super.iWaitCounter = super.iWait;
        bInWait = false;

        // Needs at least one image; an empty list makes the get below throw.
        if(IMAGE_RANDOM == iFirstImage) {
          iImageIndex = alImages.size();
          iImageIndex = (int)(iImageIndex * Math.random());
        } else iImageIndex = 0;
    	    	
        ioActiveObject = (imageObject) alImages.get(iImageIndex);

        for(int iIndex=0;iIndex<alImages.size();iIndex++) {
          imageObject imageFile = (imageObject) alImages.get(iIndex);
          if(!(bResult = imageFile.reset())) break;
        }

        // Reset any text in the image
        if(itObject != null) itObject.reset();
        
        return(bResult);
    }

    /**
     * When starting a new cycle the text in the image is reset and converted again, since it might change
     */
    public int start() {
    	// The text is reset and converted again each cycle, since its content may change.
    	int iResult = super.start();
    	
    	if(itObject != null) {
    		itObject.reset();
    		itObject.convertText();
    	}
    	
        // With no delay and no key count the image shows at once; otherwise run() shows it later.
        if((super.iDelay == 0) && (super.iNKeys == 0)) setVisible(true);
        
        return(iResult);
    }

    /**
     * imageList support for pause/resume - the image is hidden on pause and shown on resume
     * @param bPause
     */
    public void PauseResume(boolean bPause) {
    	// Unlike setVisible, this leaves no pending redraw or erase, so the change appears on the
    	// next draw call.
    	bVisible = !bPause;
		super.bNeedRedraw = false;
	   	iNeedErase=REDRAW_NO;
    }

    /**
     * Run iterates through the image list doing all the checks on iRunTimes, iNKeys, iDuration etc
     * <br>
     * run returns a 1 when it has finished the current animation for the object, through a wait
     * <br>
     * or running out of times
     */
    public int run(boolean bHadKeypress) {
  
      // If we are in a waitperiod then check that and take action if it expires or return a 0
      if(bInWait) {
        // An iWait of -1 holds the wait state on every call.
        if(-1 == super.iWait) return(0);
        // The countdown is per call; the call that reaches zero ends the wait and reports
        // completion with 1.
        if(--super.iWaitCounter == 0) {
          bInWait = false;
          return(1);
        }  
        return(0);
      }

      // Still counting down the delay before the image is shown
      if((super.iDelay != 0) && (super.iDelayCounter > 0)) {
        super.iDelayCounter--;
        if(super.iDelayCounter == 0) setVisible(true);
        return(0);
      }
      
      // Keypresses count down iNKeys. The image is shown as soon as any delay is over, but images
      // do not change until the count reaches zero.
      if((super.iNKeys != 0) && (super.iNKeysCounter > 0)) {
        if(bHadKeypress) super.iNKeysCounter--;
        if(super.iDelayCounter == 0) setVisible(true);
        return(0);
      }
    
      // When in duration just check for expiry and optional move to wait state
      if(super.iDuration != 0) {
        // The duration counts every call that gets past the delay and key checks, including calls
        // made while images are still cycling. At expiry it moves to the wait state if one is set,
        // otherwise it reports 1.
        if(--super.iDurationCounter == 0) {
          bInDuration = false;
          if(super.iWait != 0) {
            bInWait = true;
            return(0);
          }	
  		  return(1);
        }
       
        // bInDuration means the runs have finished and the current image is held until the
        // duration expires.
        if(bInDuration) return(0);
      }

      // If keypress is set then we only want to change on a keypress or an interval
      if(super.bKeypress) {
        // Any keypress advances the image. Without one, the active image's interval timer can
        // still advance it.
        if(bHadKeypress) 
          nextImage(false);
        else if(super.iInterval != 0) {
          if(1 == ioActiveObject.run(false)) {
            nextImage(true);
          }
        }
      } 

      // Change the image at the end of a line
      else if(bEolpress) {
        // The end-of-line flag is consumed here, so each finished line moves on one image.
        if(bFinishedLine) {
          bFinishedLine = false;
          nextImage(false);
        } else if(super.iInterval != 0) {
          if(1 == ioActiveObject.run(false)) {
            nextImage(true);
          }
        } 
      }
      
      else if(super.iRunTimes > 0) {

        // Keep track of the changing images for the non-keypress case
        if(1 == ioActiveObject.run(bHadKeypress)) {
            
          // Change to the next image if we have not run out of images
          if(1+iImageIndex < alImages.size()) nextImage(false);
          
          // We ran out of images, check if we have run out of runtimes as well
          else {
          	// Past the last image the list wraps, for CHANGE_ALWAYS, and one run is counted.
          	// Example: iRunTimes 2 with three images completes after six changes.
          	nextImage(false);
            if(--super.iRunTimesCounter == 0) {
              // The counter is reloaded so a later cycle counts from the full value again.
              super.iRunTimesCounter = super.iRunTimes;
              if(super.iWait == 0) { 
            	if(super.iDuration != 0) {
            		bInDuration = true;
            		return(0);
            	}
            	else 
            		return(1);
              }
              // Returns 0 through the end of the method; the wait is handled at the top of the
              // next call.
              bInWait = true;
            }
          }
        }
      }

      // No run count set, just change images on each completed interval
      else {
    	  
        // An iRunTimes of -2 finishes at the first completed interval. Any other non-positive
        // value cycles forever.
        if(1 == ioActiveObject.run(bHadKeypress)) {
          nextImage(false);
          if(-2 == super.iRunTimes) {
            // Image run finished, either stay for the duration or report completion
            if(super.iDuration != 0) { 
            	bInDuration = true; 
            	return(0);
            }
            else
            	return(1);
          }
         }
      }
      return(0);
    }

    public void stop() {
    	super.stop();
        setVisible(false);
    }
    
	/**
	 * Prepares all the objects in the imageList for addition to the media tracker
	 * @param mtWatcher
	 * @param iImageCount
	 */
	public int startObjectLoad(MediaTracker	mtWatcher, int iImageCount)
    {
		// Each image is registered under its own tracker ID, and the next free ID is returned.
		for(int iIndex=0;iIndex<alImages.size();iIndex++) {
			imageObject ioItem = (imageObject) alImages.get(iIndex);
            if(ioItem.startObjectLoad(mtWatcher, iImageCount))
            	iImageCount++;
        }
        return(iImageCount);
    }
	
    /**
     * Load the sizes of all the images, returns false if any size is not available
     */
    public boolean loadSizes() {
		for(int iIndex=0;iIndex<alImages.size();iIndex++) {
            imageObject ioItem = (imageObject) alImages.get(iIndex);
            if(!ioItem.loadSizes()) {
                TQDebug.TQLogger.warning("Unable to load sizes for imageList " + super.sName);
                return(false);
            }
    	}
		return(true);
    }

	/**
	 * Resize the image and record the start position with the scaling applied
	 * @param fScale
	 * @param mtWatcher
	 * @param iImageCount
	 */
    public int imageScale(float fScale, MediaTracker mtWatcher, int iImageCount) {

    	fCurrentScale = fScale;
    	
        // Integer times float truncates. Example: iBaseX 100 at scale 0.333 gives 33.
        iPosX = iBaseX;
        iPosX *= fScale;
        iPosY = iBaseY;
        iPosY *= fScale;

        for(int iIndex=0;iIndex<alImages.size();iIndex++) {
           imageObject ioItem = (imageObject) alImages.get(iIndex);
           // iSize scales the images relative to the screen. Example: iSize 50 at fScale 2 gives
           // 1.
           if(100 == iSize) ioItem.imageScale(fScale, mtWatcher, iImageCount, bDoScaling);
           else ioItem.imageScale((fScale*iSize)/100, mtWatcher, iImageCount, bDoScaling);
           // A tracker ID is used only when a scaled copy is made.
           if(bDoScaling) iImageCount++;
        }
       return(iImageCount);
   }

    /**
     * Return the region on screen the last drawn image occupies (MinX, MinY, W, H)
     */
    public Rectangle getLastImageRegion() {
        // Uses the image last drawn rather than the current one, because erasing must cover what
        // is actually on screen.
        imageObject ioLastObject = (imageObject) alImages.get(iLastIndex);
        return(new Rectangle(iXIndent + iPosX + ioLastObject.iScaledXOffset, 
        		             iYIndent + iPosY + ioLastObject.iScaledYOffset, 
        		             ioLastObject.iScaledWidth, 
        		             ioLastObject.iScaledHeight));
    }

    /**
     * Used to work out whether a given rectangle is within the current image display region - take that to be 
     * <br>
     * the last index even though we might not actively draw it
     * @param rEraseRegion
     */
    boolean inLastDrawRegion(Rectangle rEraseRegion) {
        return(rEraseRegion.intersects(getLastImageRegion()));
    }

    /**
     * Draw the current image if currently marked as visible optionally with 
     * <br>
     * text lines added if required. The iXIndent/iYIndent values are added in here
     */
    public void drawImage(Graphics gScreen) {

      // Both erase and redraw state are cleared below even when the image is hidden.
      if(bVisible) {
      
        // Note which image was drawn
        iLastIndex = iImageIndex;

        // Only draw the image if it is at least partly in the screen
        if((iPosX + ioActiveObject.iScaledWidth) > 0)
        	gScreen.drawImage(ioActiveObject.iScaledImage, iXIndent + iPosX + ioActiveObject.iScaledXOffset, iYIndent + iPosY + ioActiveObject.iScaledYOffset, null);
        
        // We may need to put text lines into the image
        if(itObject != null)
        	itObject.drawText(gScreen, iPosX + ioActiveObject.iScaledXOffset, iPosY + ioActiveObject.iScaledYOffset, fCurrentScale, null);
      }
      iNeedErase=REDRAW_NO;
      super.bNeedRedraw = false;
    }

    /**
     * As above but only draws the part of the image within the given region
     * @param gScreen
     */
    public void drawImageRegion(Graphics gScreen, Rectangle rRegion) {

        // Only draw the image if it is marked as active and at least partly in the screen
        if(bVisible && (iPosX + ioActiveObject.iScaledWidth) > 0) {

           // These coordinates leave out iXIndent and iYIndent, which are added only for screen
           // positions.
           int iStartX = iPosX + ioActiveObject.iScaledXOffset;	// Top left from 0,0
           int iStartY = iPosY + ioActiveObject.iScaledYOffset;

           Rectangle rImageRegion = new Rectangle(iXIndent + iStartX, iYIndent + iStartY,
        		                                  ioActiveObject.iScaledWidth,ioActiveObject.iScaledHeight);

           // Get the intersection of the two visible regions to be drawn
           Rectangle rDrawRegion = rRegion.intersection(rImageRegion);

           // Find the starting coords in the current image that will be used as a source for the drawImage call
           int iSourceTopX = rDrawRegion.x - iStartX - iXIndent;
           // The source rectangle is the clip region moved into image space. Example: indent 10,
           // image start 20 and clip x 35 give source x 5.
           int iSourceTopY = rDrawRegion.y - iStartY - iYIndent;
           int iSourceBottomX = iSourceTopX + rDrawRegion.width;
           int iSourceBottomY = iSourceTopY + rDrawRegion.height;
           
           gScreen.drawImage(ioActiveObject.iScaledImage, 
          		             rDrawRegion.x, rDrawRegion.y, 
           	          		 rDrawRegion.x + rDrawRegion.width, rDrawRegion.y + rDrawRegion.height,
           	          		 iSourceTopX, iSourceTopY, iSourceBottomX, iSourceBottomY, null);
           
           // We may need to put text lines into the image
           if(itObject != null)
           	itObject.drawText(gScreen, iPosX + ioActiveObject.iScaledXOffset, iPosY + ioActiveObject.iScaledYOffset, fCurrentScale, rDrawRegion);
}

        iNeedErase=REDRAW_NO;
        super.bNeedRedraw = false;
      }

/**
 * Used to move to the next image incrementing the counter or picking a random one
 */
    protected void nextImage(boolean bInterval) {
        int iLastImageIndex = iImageIndex;
    	
        // CHANGE_ONRESTART and unknown values return without changing the image or flagging a
        // redraw.
        switch(iChange)
        {
         default:
        	return;
        case CHANGE_ALWAYS:
          if(iImageIndex+1 >= alImages.size()) iImageIndex=0;
          else iImageIndex++;
          break;

        case CHANGE_RANDOM:
          // A random pick may land on the same index, in which case no erase is flagged but a
          // redraw still is.
          iImageIndex = alImages.size();
          iImageIndex = (int)(iImageIndex * Math.random());
          break;
        }

        // Save the pointer and indicate we need to be redrawn
        ioActiveObject = (imageObject) alImages.get(iImageIndex);
        super.bNeedRedraw = true;
        if((iLastImageIndex != iImageIndex) && (REDRAW_YES != iNeedErase)) iNeedErase=REDRAW_CHECK;
        // Restarts the new image's interval timer so it shows for a full interval.
        ioActiveObject.reset();
    }
}
