package tq.objects;

import tq.utils.BaseObject;

/**
 * Will hold a base point to be used in the paths for image animation.
 * These will be based on the source row and column of the point, which
 * will be multiplied by 100 to allow an easy way for a path point to be
 * using the scale of the map image.
 */
public class imagePathPoint extends BaseObject
{
    /**
     * Will hold the original X position value. This will be multiplied by 100.
     */
    protected int Basex;
    
    /**
     * Will hold the current (adjusted) X position value.
     * This will be multiplied by 100.
     */
    protected int x;

    /**
     * Will hold the original Y position value. This will be multiplied by 100.
     */
    protected int Basey;
    
    /**
     * Will hold the current (adjusted) Y position value.
     * This will be multiplied by 100.
     */
    protected int y;
    
    /**
     * The image scaling size to be used with the path. (if scaling needs
     * to be constant.)
     */
    private int iScalingSize;
    
    /**
     * The step size of the X movement. Calculated by the the drawing path.
     */
    private int dx;
    
    /**
     * The step size of the Y movement. Calculated by the the drawing path.
     */
    private int dy;

    /**
     * The current (can be scaled by current cell size) X position value.
     */
    public int iScaledX;
    
    /**
     * The current (can be scaled by current cell size) Y position value.
     */
    public int iScaledY;

    /**
     * The image scaling size of this point.
     */
    public int iScaledI;

    /**
     * The scaled (by the current cell size) DX.
     */
    public int iScaledDX;

    /**
     * The scaled (by the current cell size) DY.
     */
    public int iScaledDY;

    /**
     * The scaled (by the current cell size) DI.
     */
    public float fScaledDI;
    
    /**
     * Constructor for class imagePathPoint.
     * @param x The base x position of the image, which will be used
     *          for scaling later on.
     * @param y The base y position of the image, which will be used
     *          for scaling later on.
     * @param iScalingSize The image scaling size to be used with the path. (if
     *          scaling needs to be constant.)
     */
    public imagePathPoint(int x, int y, int iScalingSize)
    {
        // x100 to make it the image scale.
        Basex = this.x = x * 100;
        Basey = this.y = y * 100;
        this.iScalingSize = iScalingSize;
        // The scaled size starts as the given size, and imageScale never changes it.
        iScaledI = iScalingSize;
    }

    /**
     * Will change the start point based on a new base coordinates.
     * @param x The base x position of the image, which will be used
     *          for scaling later on.
     * @param y The base y position of the image, which will be used
     *          for scaling later on.
     */
    public void changeStart(int x, int y)
    {
        // x100 to make it the image scale.
        Basex = this.x = x * 100;
        // Only positions are replaced. dx, dy and fScaledDI keep their old values until
        // computePath runs.
        Basey = this.y = y * 100;
    }
    
    /**
     * Will calulate the current x and y displacement, 
     * based on the distances of the next point in relation to this points
     * position. Also sets up the scaling size. If the number of steps cannot
     * be calculated (ie movement in only the X or y directions) then it
     * will be one.
     * (This function will need to be redone initially when the size of the map
     * changes on _any_ plane.
     * @param nextPoint The next point of the path (needed for distance
     * calculations)
     * @param iStepX The size of a step when using the X plane
     * @param iStepY The size of a step when using the Y plane
     */
    public void computePath(imagePathPoint nextPoint, int iStepX, int iStepY)
    {
        // check whether we move in the X or y axis
        int iWidth = nextPoint.x - x;
        // Uses the current x and y, not the base values, so start offsets are included.
        int iHeight = nextPoint.y - y;
        if (iStepX != 0)
        {
            dx = iStepX;
            
            // "safety" check
            int iSteps = iWidth;
            // Integer division truncates. Width 600 with step 200 gives 3 steps, so a height of
            // 300 becomes a dy of 100 per step.
            iSteps /= iStepX;
            // A segment shorter than one step counts as one, so dy and the size change are then
            // the whole height and the whole size change.
            if (iSteps == 0)
                iSteps = 1;
            dy = iHeight;
            dy /= iSteps;
            
            // DI change
            fScaledDI = nextPoint.iScalingSize - iScalingSize;
            fScaledDI /= iSteps;
        }
        else if (iStepY != 0)
        {
            dy = iStepY;
            
            // "safety" check
            int iSteps = iHeight;
            // Same as the X case with the axes swapped.
            iSteps /= iStepY;
            if (iSteps == 0)
                iSteps = 1;
            dx = iWidth;
            dx /= iSteps;
            
            // DI change
            fScaledDI = nextPoint.iScalingSize - iScalingSize;
            fScaledDI /= iSteps;
        }
        else
        {
            // One step must be non-zero. The non-zero step decides the axis, and X wins when both
            // are set.
            throw new RuntimeException("imagePathPoint.computePath: Neither "+
                "StepX or StepY have been set for a path object.");
        }
    }
    
    /**
     * Will scale the image according to the scaling value passed.
     * @param fScale The new scale of the image.
     */
    public void imageScale(float fScale)
    {
        // Scale all of the different entities of the point.
        iScaledX = x;
        // Uses the adjusted x and y. The casts truncate toward zero, e.g. 250 at scale 0.5 gives
        // 125.
        iScaledX = (int) (iScaledX * fScale);
        iScaledY = y;
        iScaledY = (int) (iScaledY * fScale);
        
        // dx and dy come from computePath, which must run first or they stay 0. A dx of 100 at
        // scale 0.33 gives 33.
        iScaledDX = dx;
        iScaledDX = (int) (iScaledDX * fScale);
        iScaledDY = dy;
        iScaledDY = (int) (iScaledDY * fScale);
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
// imagePathPoint
