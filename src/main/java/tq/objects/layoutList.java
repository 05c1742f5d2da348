/*
 * Keeps the imageList objects of one screen layer, with an optional next layer chained through
 * setLayer. Loading, size checks, scaling, erase computation and drawing each walk this layer and
 * then recurse into the next one, so later layers paint over earlier ones. One static list of
 * erase rectangles is shared by all layers. updateImages adds the status, trail-map and text
 * areas, computeErase on the chained layers adds old and next image positions, drawImage repaints
 * only the images that touch those rectangles, and the list is cleared after each update. When the
 * region count reaches the configured limit, the whole layout is redrawn instead.
 */
package tq.objects;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.ArrayList;

import tq.utils.BaseObject;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

public class layoutList  {
	private ArrayList alObjects = new ArrayList(3);
	private layoutList llLayer;
	
	/**
	 * Shared by every layoutList instance. It is filled during one updateImages call and cleared
	 * at the end of that call, and drawImage may append to it while looping over it.
	 */
	private static ArrayList alEraseRegions = new ArrayList();
	/**
	 * Number of erase regions at which updateImages switches to a full redraw; 20 unless
	 * configured.
	 */
	private static int iMaxEraseRegions = 20;
	private static boolean bShowRegionCounts;
	
	public static void loadDebugPreferences(ConfigFile cfFile, boolean bLogAll) {
		// With bLogAll the config file is not read: the limit goes back to 20 and region counts
		// are logged.
		if(bLogAll) {
			iMaxEraseRegions = 20;
			bShowRegionCounts = true;
		}
		else {
			String sTemp;
			
			sTemp = cfFile.getString("layout.maxregions");
			if(null != sTemp && 0 != sTemp.length()) {
				try {
					// A value that is not a number logs the stack trace and falls back to 20.
					iMaxEraseRegions = Integer.parseInt(sTemp);
				} catch(Exception e) {
					TQDebug.printStackTrace(e);
					iMaxEraseRegions = 20;
				}
			}
			
			sTemp = cfFile.getString("layout.counts");
			if(null != sTemp) {
				// Any value other than "true" (case ignored) turns counts off; a missing key
				// leaves the current setting.
				bShowRegionCounts = sTemp.equalsIgnoreCase("true");
			}
		}
	}

	public void addObject(BaseObject boObject) {
		// Only imageList entries are accepted, which is what lets the later loops cast every
		// element straight to imageList.
		if(boObject instanceof imageList) alObjects.add(boObject);
		else {
			throw(new RuntimeException("Illegal object: " + 
				boObject.toString() + ". Only image objects permitted " + 
			"in layout."));
		}
	}

	public layoutList setLayer(layoutList llLayer) {
		this.llLayer = llLayer;
		// Returns the layer passed in rather than this, so a stack can be built by chaining, as in
		// a.setLayer(b).setLayer(c).
		return(llLayer);
	}

	/**
	 * Passes the running image count through each image and then through the next layer, and
	 * returns the final count.
	 */
	public int startObjectLoad(MediaTracker mtWatcher, int iImageCount) {
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			BaseObject boObject = (BaseObject) alObjects.get(iIndex);

			if(boObject instanceof imageList) {
				imageList ilImage = (imageList)boObject;
				iImageCount = ilImage.startObjectLoad(mtWatcher, iImageCount); 
			}
		}

		if(null != llLayer)
		iImageCount = llLayer.startObjectLoad(mtWatcher, iImageCount);
		return(iImageCount);
	}

	public boolean loadSizes() {
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			BaseObject boObject = (BaseObject) alObjects.get(iIndex);

			if(boObject instanceof imageList) {
				imageList ilImage = (imageList)boObject;
				// Stops at the first image whose sizes fail to load and returns false without
				// checking the rest or the next layer.
				if(false == ilImage.loadSizes()) return(false);
			}
		}
		if(null != llLayer)
		if(false == llLayer.loadSizes()) return(false);
		return(true);
	}

	public float computeScaling(Rectangle rScreen) {
		// Fits a 640x480 design area inside the screen and keeps its aspect ratio.
		int iWidth = (640);
		int iHeight = (480);

		float fScreenWidth = rScreen.width;
		float fScreenHeight = rScreen.height;

		float fScreenRatio = fScreenWidth / fScreenHeight;
		float fImageWidth = iWidth;
		float fImageHeight = iHeight;
		float fImageRatio = fImageWidth / fImageHeight;
		float fScale;

		/* Take the smallest Scaling to make it fit */
		if(fScreenRatio > fImageRatio) {
			fScale = rScreen.height;
			fScale /= iHeight;
		} else {
			fScale = rScreen.width;
			fScale /= iWidth;
		}

		// These static sizes are shared by every imageList.
		imageList.iDrawWidth = (int)(iWidth * fScale);
		imageList.iDrawHeight = (int)(iHeight * fScale);

		return(fScale);
	}

	public int imageScale(float fScaleFactor, MediaTracker mtWatcher, int iImageCount) {
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			BaseObject boObject = (BaseObject) alObjects.get(iIndex);

			if(boObject instanceof imageList) {
				imageList ilImage = (imageList)boObject;
				iImageCount = ilImage.imageScale(fScaleFactor, mtWatcher, iImageCount);
			}
		}
		if(null != llLayer)
		iImageCount = llLayer.imageScale(fScaleFactor, mtWatcher, iImageCount);
		return(iImageCount);

	}

	public imageList getFirstVisibleImage() {
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			imageList ilObject = (imageList) alObjects.get(iIndex);
			// Only this layer is searched; the chained layer is not.
			if(ilObject.isVisible()) return(ilObject);
		}
		return(null);
	}

	/* Returns true if we cleared the image */
	public boolean updateImages(Graphics gScreen, imageList ilBackground, 
	imageObject ioBackground, boolean bUpdateStatus, boolean bUpdateTrailMap,
	Rectangle rUpdateTextRegion) {
		boolean bResult = false;

		if(null == gScreen || null == ilBackground) return(bResult);

		// A background that needs redrawing forces a full draw, yet false is still returned and
		// the erase list is not touched.
		if(ilBackground.needRedraw()) {
			drawImage(gScreen, true);
		} else {
			if(bUpdateStatus) {
				Rectangle rectStatusArea = new Rectangle(BaseObject.iXIndent, BaseObject.iYIndent, 
					lessonList.iClipX2, lessonList.iStatusLowPoint);
				alEraseRegions.add(rectStatusArea);
			}

			if(bUpdateTrailMap) {
				// Y2 serves as the top edge and Y1 as the bottom, so the height is Y1 - Y2.
				Rectangle rectTrailMapArea = new Rectangle(BaseObject.iXIndent + 
					lessonList.iScaledTrailMapX1, BaseObject.iYIndent + lessonList.iScaledTrailMapY2, 
					lessonList.iScaledTrailMapX2 - lessonList.iScaledTrailMapX1, 
					lessonList.iScaledTrailMapY1 - lessonList.iScaledTrailMapY2);
				alEraseRegions.add(rectTrailMapArea);
			}

			if(null != rUpdateTextRegion)  alEraseRegions.add(rUpdateTextRegion);

			// Only the chained layers add their image positions here; computeErase is not called
			// for this layer's own images.
			if(null != llLayer) llLayer.computeErase();
			if(0 != alEraseRegions.size()) {
				if(bShowRegionCounts) {
					TQDebug.TQLogger.info("Region Count = " + String.valueOf(alEraseRegions.size()));
				}
				// Fewer regions than the limit give a partial redraw; at the limit or above it,
				// for example 20 of 20, everything is drawn and true is returned.
				if(iMaxEraseRegions > alEraseRegions.size())
				drawImage(gScreen, false);
				else {
					drawImage(gScreen, true);
					bResult = true;
				}
				// Clearing here keeps regions from carrying over into the next update.
				alEraseRegions.clear();
			}
		}

		return(bResult);
	}

	/* We want to step through the layout and the recursive layout layer
	   to determine if any images in the current and the next step are going
	   to overlap each other. We keep all their locations in an erase region
	   so that we can erase them at the same time later. This method is important
	   because it also helps us determine which images need to be updated with
	   a simple drawImage call and which images to be drawn by a more exhaustive
	   drawImage with region checks to catch hidden images under the two images.
	   */
	public void computeErase() {
		Rectangle rClipRegion = lessonList.getClipRegion();
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			imageList ilObject = (imageList) alObjects.get(iIndex);

			// Images already marked REDRAW_NO are skipped; only images flagged for erase are
			// processed.
			if(imageList.REDRAW_NO == ilObject.iNeedErase) continue;

			if(ilObject.isVisible()) {
				ilObject.iNeedErase = imageList.REDRAW_YES;
			} else ilObject.iNeedErase = imageList.REDRAW_NO;

			Rectangle rRegion = ilObject.getLastImageRegion();

			// The old position, clipped to the lesson clip region, becomes an erase region; an
			// image entirely outside the clip area needs no erase.
			if(rClipRegion.intersects(rRegion)) {
				alEraseRegions.add(rClipRegion.intersection(rRegion));
			} else {
				ilObject.iNeedErase = imageList.REDRAW_NO;
			}

			if(ilObject instanceof scaledMovingImage) {
				scaledMovingImage smObject = (scaledMovingImage) ilObject; 

				if(smObject.hasScorePanel()) {
					Rectangle rScoreRegion = smObject.getLastScoreRegion();

					if(rClipRegion.intersects(rScoreRegion)) {
						alEraseRegions.add(rClipRegion.intersection(rScoreRegion));
					} 
				}

				// For a visible moving image the next position is queued as well. If it overlaps
				// the clip region, the image is marked for redraw again, and that also queues the
				// area of its next score panel.
				if(ilObject.isVisible()) {
					Rectangle rNextPosition = smObject.getNextImageRegion();

					if(rClipRegion.intersects(rNextPosition)) {
						alEraseRegions.add(rClipRegion.intersection(rNextPosition));
						
						ilObject.iNeedErase = imageList.REDRAW_YES;
					}

					if(imageList.REDRAW_YES == ilObject.iNeedErase) {
						Rectangle rNextScore = smObject.getNextScoreRegion(rNextPosition);

						if(null != rNextScore && rClipRegion.intersects(rNextScore)) {
							alEraseRegions.add(rClipRegion.intersection(rNextScore));
						}
					}
				}
			}
		}

		if(null != llLayer) llLayer.computeErase();
	}

	public void drawImage(Graphics gScreen, boolean bDrawAll) {
		for(int iIndex = 0; iIndex < alObjects.size(); iIndex++) {
			BaseObject boObject = (BaseObject) alObjects.get(iIndex);


			if(boObject instanceof imageList) {
				imageList ilImage = (imageList)boObject;

				/* Not visible, so don't bother with drawing */
				if(false == ilImage.isVisible()) {
					ilImage.iNeedErase = imageList.REDRAW_NO;
					continue;
				}

				// With bDrawAll every visible image is drawn, and otherwise images marked
				// REDRAW_YES are drawn whole; the remaining images are repainted only where they
				// touch an erase region.
				if(true == bDrawAll) ilImage.drawImage(gScreen);
				else if(imageList.REDRAW_YES == ilImage.iNeedErase) ilImage.drawImage(gScreen);
				else if(boObject instanceof scaledMovingImage) {
					scaledMovingImage smObject = (scaledMovingImage) boObject; 
					Rectangle rScoreRegion = null;

					if(smObject.hasScorePanel()) rScoreRegion = smObject.getLastScoreRegion();

					for(int iRegion = 0; iRegion < alEraseRegions.size(); iRegion++) {
						Rectangle rRegion = (Rectangle) alEraseRegions.get(iRegion);

						/* If we found our image, then draw it and add draw region to 
						   erase region incase our moving image was hidden by an image
						   thats not moving */
						if(null != rScoreRegion && rRegion.intersects(rScoreRegion)) 
						smObject.drawScore(gScreen);

						// The loop stops at the first region that overlaps, after the score panel
						// has been checked against each region up to that point.
						if(ilImage.inLastDrawRegion(rRegion)) {
							smObject.drawImage(gScreen);
							// Adding the redrawn area makes images that come later, including
							// those in later layers, repaint the part of them that this image
							// overlapped.
							alEraseRegions.add(smObject.getLastImageRegion());
							break;
						}
					}
				} else {
					for(int iRegion = 0; iRegion < alEraseRegions.size(); iRegion++) {
						Rectangle rRegion = (Rectangle) alEraseRegions.get(iRegion);
						if(ilImage.inLastDrawRegion(rRegion)) {
							// A still image repaints only the parts inside each erase region it
							// overlaps.
							ilImage.drawImageRegion(gScreen, rRegion);
						}
					}
				}
				// Each visible image leaves here marked REDRAW_NO, so computeErase skips it until
				// other code marks it again.
				ilImage.iNeedErase = imageList.REDRAW_NO;
			}
		}

		// The chained layer is drawn last, so its images end up on top.
		if(null != llLayer) llLayer.drawImage(gScreen, bDrawAll);
	}
}
