package tq.objects;

import java.util.ArrayList;

import tq.utils.BaseObject;
import tq.utils.TQDebug;

/**
 * Class to hold an instance of a image path object.
 */
public class imagePathObject extends BaseObject implements Cloneable
{
    /**
     * The X Position of the current point.
     */
    public float fXPos;
    /**
     * The Y Position of the current point.
     */
    public float fYPos;
    
    /**
     * The scaling of the image.
     */
    public float fImageSize;
    
    /**
     * Holds a list of points used in the creation of the path.
     */
    protected ArrayList alPoints = new ArrayList(4);
    
    /**
     * Hold the start point of the object.
     */
    protected int iStartPoint;
    
    /**
     * Hold the current point of the object.
     */
    protected int iCurrentPoint;
    
    /**
     * Holds the image Step size
     */
    protected int iStepX;
    
    /**
     * Holds the image Step size
     */
    protected int iStepY;

    /**
     * Whether this is run automaticly by default or not.
     */
    protected boolean bAutoNext;
    
    /**
     * Constructor for class imagePathObject.
     * @param iStepX The step size for the path, 0 if not a horizontal movement
     * @param iStepY The step size for the path, 0 if not a vertical movement
     * @param bAutoNext If this path should be run by default
     */
    public imagePathObject(int iStepX, int iStepY, boolean bAutoNext)
    {
        // x100 to make it the image scale.
        this.iStepX = iStepX * 100;
        // Points store coordinates times 100, so the steps are scaled to match: a step of 1
        // becomes 100, which is one row or column per step.
        this.iStepY = iStepY * 100;
        this.bAutoNext = bAutoNext;
    }
    
    /**
     * Performs a root clone. The list of points is shared with the clone.
     */
    public Object clone()
    {
        imagePathObject theClone = null;
        try
        {
            theClone = (imagePathObject) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Should not happen since Object is cloneable
            throw new RuntimeException(e.toString());
        }
        
        // Only the list reference is copied, so both objects walk the same point objects.
        // computePath, adjustStepSize and imageScale on one change the positions the other reads.
        theClone.alPoints = this.alPoints;
        return theClone;
    }
    
    /**
     * Method to add a imagePathPoint to the list of points in the path.
     * the last point added will always be the end point of the path.
     * @param ipPoint An imagePathPoint to use in the path script.
     */
    public void addPoint(imagePathPoint ipPoint)
    {
        alPoints.add(ipPoint);
    }
    
    /**
     * Will set the start point of the path. The start point is the actual
     * starting point.
     * @param iStartPoint The start point to use for the object.
     */
    public void setStartPoint(int iStartPoint)
    {
        // The last point only ends the final segment and starts none, so a start point must be
        // below size - 1. Larger values are clamped to size - 2, the start of the final segment.
        if (iStartPoint < alPoints.size() - 1)
        {
            this.iStartPoint = iStartPoint;
        }
        else
        {
            TQDebug.TQLogger.warning("setStartPoint out of bounds: "+iStartPoint
                                 +" > "+alPoints.size());
            this.iStartPoint = alPoints.size() - 2;
        }
    }
    
    /**
     * Sets the current point of the object. Updates the image positions
     * afterwards.
     * @param iCurrentPoint The newly change current point.
     */
    public void setCurrentPoint(int iCurrentPoint)
    {
        this.iCurrentPoint = iCurrentPoint;
        
        // use current point
        imagePathPoint ipCurrent = (imagePathPoint) alPoints.get(iCurrentPoint);
        // These come from the point's scaled fields, which only imageScale refreshes. After
        // changeStart, adjustStepSize or computePath they keep old values until imageScale runs
        // again.
        fXPos = ipCurrent.iScaledX;
        fYPos = ipCurrent.iScaledY;
        fImageSize = ipCurrent.iScaledI;
    }
    
    /**
     * Will step through the path, and calculate the step size for each point.
     * Should be called after all the points have been added.
     */
    public void computePath()
    {
        // Each point gets the step toward the point after it, and the last point gets none. With
        // fewer than two points nothing is computed.
        int iIndex = 0;
        while (iIndex < alPoints.size() - 1)
        {
            imagePathPoint ipPoint1 = (imagePathPoint) alPoints.get(iIndex++);
            imagePathPoint ipPoint2 = (imagePathPoint) alPoints.get(iIndex);
            ipPoint1.computePath(ipPoint2, iStepX, iStepY);
        }
    }
    
    /**
     * Method to change the current step size of the path. This will ajust the
     * starting position accordingly.
     * @param iNewStep The new step size, translated to 100's.
     * @param iAdjustStart The offset applied to the base start position.
     */
    public void adjustStepSize(int iNewStep, int iAdjustStart)
    {
        imagePathPoint ipStartPoint = (imagePathPoint) alPoints.get(0);
        // Only the axis with a non-zero step moves, and only the first point is offset. The offset
        // is added to the base value, not the current one, so repeated calls do not accumulate.
        if (iStepX != 0)
        {
            iStepX = iNewStep;
            ipStartPoint.x = ipStartPoint.Basex + iAdjustStart;
        }
        else
        {
            iStepY = iNewStep;
            ipStartPoint.y = ipStartPoint.Basey + iAdjustStart;
        }
        
        // dx and dy depend on the step and the segment length, so every segment is recomputed. The
        // scaled values stay old until imageScale runs.
        computePath();
    }
    
    /**
     * Method to calculate how many steps it takes to run a path.
     * @return The number of steps the path consists of.
     */
    public int countSteps()
    {
        int iCount = 0;

        int iIndex = 0;
        while (iIndex < alPoints.size() - 1)
        {
            imagePathPoint ipPoint1 = (imagePathPoint) alPoints.get(iIndex++);
            imagePathPoint ipPoint2 = (imagePathPoint) alPoints.get(iIndex);
            
            int iStep = 0;
            // Counts use the base positions, so an adjustStepSize offset is not included. Integer
            // division truncates: base 0 to 550 with step 100 gives 5.
            if (iStepX != 0)
                iStep += (ipPoint2.Basex - ipPoint1.Basex) / iStepX;
            else if (iStepY != 0)
                iStep += (ipPoint2.Basey - ipPoint1.Basey) / iStepY;
            else
                TQDebug.TQLogger.severe("countSteps has been called on "+sName
                                    +" whose path has no step size.");
            
            // A segment shorter than one step, or a path with no step size, still counts as one
            // step.
            if (iStep == 0)
            {
                ++iCount;
            }
            else
            {
                iCount += iStep;
            }
        }
        
        return iCount;
    }
    
    /**
     * Will reset all of the paths to their base positions. Should only be
     * called when the path is stopped/paused.
     */
    public boolean reset()
    {
        boolean bResult = super.reset();
        // Only the index is reset. The position fields stay where they were until start or
        // setCurrentPoint runs.
        iCurrentPoint = iStartPoint;
        int iIndex = 0;
        while (iIndex < alPoints.size())
        {
            imagePathPoint ipPoint = (imagePathPoint) alPoints.get(iIndex++);
            // Stops at the first point that fails to reset, and the result is then false.
            if ((bResult = ipPoint.reset()) == false)
                break;
        }
        
        return bResult;
    }
    
    /**
     * Will start the path from it's start point. Sets the image to that
     * position.
     */
    public int start()
    {
        int iResult = super.start();
        // Places the image on the start point. A wrap in moveImage returns to point 0 instead.
        setCurrentPoint(iStartPoint);
        return iResult;
    }
    
    /**
     * Tests if this is the last move of the point
     */
    public boolean isLastMove()
    {
        imagePathPoint ipStart = (imagePathPoint) alPoints.get(iCurrentPoint);
        // The next position is tested against the span from the current point to the final point
        // of the path, not the next point. The result is true only when one more step would leave
        // that whole span. Only the axis with a non-zero step is tested, and with both steps zero
        // the Y test is used.
        imagePathPoint ipLast = (imagePathPoint) alPoints.get(alPoints.size() - 1);
        float fNewXPos = fXPos + ipStart.iScaledDX;
        float fNewYPos = fYPos + ipStart.iScaledDY;
        
        // Check for end of X step size
        if (iStepX != 0)
        {
            // if the new XStep is between the end points...
            if ((fNewXPos >= ipStart.iScaledX && fNewXPos <= ipLast.iScaledX) ||
                (fNewXPos >= ipLast.iScaledX && fNewXPos <= ipStart.iScaledX))
            {
                return false;
            }
        }
        else // Check for end of Y step size
        {
            // if the new YStep is between the end points...
            if ((fNewYPos >= ipStart.iScaledY && fNewYPos <= ipLast.iScaledY) ||
                (fNewYPos >= ipLast.iScaledY && fNewYPos <= ipStart.iScaledY))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Will move the image to the next point in the path. Make sure the image
     * is reset before starting this function!
     * @return True if the path reached its end and wrapped around, false if ok
     */
    public boolean moveImage()
    {
        boolean bResult = false;
        // The current point must be below the last index, since the point after it is read.
        imagePathPoint ipStart = (imagePathPoint) alPoints.get(iCurrentPoint);
        imagePathPoint ipNext = (imagePathPoint) alPoints.get(iCurrentPoint + 1);
        
        // The bounds below are inclusive. At scale 1, from 0 toward 300 with dx 100, the positions
        // 100, 200 and 300 stay in the segment and 400 advances. The size changes by fScaledDI per
        // step along with the position.
        fXPos += ipStart.iScaledDX;
        fYPos += ipStart.iScaledDY;
        fImageSize += ipStart.fScaledDI;
        
        // Check for end of X step size
        if (iStepX != 0)
        {
            // if the new XStep is between the end points...
            if ((fXPos >= ipStart.iScaledX && fXPos <= ipNext.iScaledX) ||
                (fXPos >= ipNext.iScaledX && fXPos <= ipStart.iScaledX))
                return false;
        }
        else // Check for end of Y step size
        {
            // if the new YStep is between the end points...
            if ((fYPos >= ipStart.iScaledY && fYPos <= ipNext.iScaledY) ||
                (fYPos >= ipNext.iScaledY && fYPos <= ipStart.iScaledY))
                return false;
        }
        
        // We have moved, advance the line
        if (++iCurrentPoint == alPoints.size() - 1)
        {
            // Time to wrap around?
            iCurrentPoint = 0;
            // Reaching the final point wraps to point 0, not the start point, with every value
            // snapped to it. The true result tells the caller a loop has finished.
            bResult = true;
            
            // use current point
            imagePathPoint ipCurrent = (imagePathPoint) alPoints.get(iCurrentPoint);
            fXPos = ipCurrent.iScaledX;
            fYPos = ipCurrent.iScaledY;
            fImageSize = ipCurrent.iScaledI;
        }
        else
        {
            // use new current point
            imagePathPoint ipCurrent = (imagePathPoint) alPoints.get(iCurrentPoint);
            
            // use current point positions
            if (iStepX == 0)
                fXPos = ipCurrent.iScaledX;
            // Only an axis without a step is snapped to the new point. The stepping axis keeps any
            // overshoot into the new segment.
            if (iStepY == 0)
                fYPos = ipCurrent.iScaledY;
            
            fImageSize = ipCurrent.iScaledI;
        }

        return bResult;
    }
    
    /**
     * Will move the object back the current step size. Make sure the object
     * is reset before calling this function (otherwise the image will soon
     * be lost!)
     */
    public void moveImageBack()
    {
        // Steps back within the current segment only. iCurrentPoint never decreases, so the image
        // stops at the start point of the segment.
        imagePathPoint ipStart = (imagePathPoint) alPoints.get(iCurrentPoint);
        
        fXPos -= ipStart.iScaledDX;
        fYPos -= ipStart.iScaledDY;
        fImageSize -= ipStart.fScaledDI;
        
        // Check for end of X step size
        if (iStepX != 0)
        {
            // The direction comes from the sign of the step, not from the next point. With a
            // positive step, an X at or beyond the segment start is still inside.
            if ((iStepX > 0 && fXPos >= ipStart.iScaledX) ||
                (iStepX < 0 && fXPos <= ipStart.iScaledX))
                return;
        }
        else // Check for end of Y step size
        {
            if ((iStepY > 0 && fYPos >= ipStart.iScaledY) ||
                (iStepY < 0 && fYPos <= ipStart.iScaledY))
                return;
        }
        
        // Moved past start of step, so force image back to the start
        fXPos = ipStart.iScaledX;
        fYPos = ipStart.iScaledY;
        fImageSize = ipStart.iScaledI;
        return;
    }
    
    /**
     * Will move the image to it's last position.
     */
    public void lastImagePos()
    {
        // The index is left on the end point, which starts no segment. moveImage reads the point
        // after the current one, so it needs start or setCurrentPoint first.
        iCurrentPoint = alPoints.size() - 1;

        // use current point
        imagePathPoint ipCurrent = (imagePathPoint) alPoints.get(iCurrentPoint);
        fXPos = ipCurrent.iScaledX;
        fYPos = ipCurrent.iScaledY;
        fImageSize = ipCurrent.iScaledI;
    }

    /**
     * Will scale the image according to the scaling value passed.
     * @param fScale The new scale of the image.
     */
    public void imageScale(float fScale)
    {
        int iIndex = 0;
        while (iIndex < alPoints.size())
        {
            // Scale all of the points of the path.
            imagePathPoint ipPoint = (imagePathPoint) alPoints.get(iIndex++);
            ipPoint.imageScale(fScale);
        }
        
        // use current point
        imagePathPoint ipStart = (imagePathPoint) alPoints.get(iCurrentPoint);
        // The image snaps to the current point, dropping any progress within the segment. The size
        // is not scaled, because iScaledI keeps its constructor value.
        fXPos = ipStart.iScaledX;
        fYPos = ipStart.iScaledY;
        fImageSize = ipStart.iScaledI;
    }

    /**
     * Performs the action, until it requires a keypress to continue.
     * (Should always return 1 when keypress is set to true!)
     * @return the last position to run from.
     */
    public int run(boolean bHadKeypress)
    {
        return 1;
    }
}
// imagePathObject
