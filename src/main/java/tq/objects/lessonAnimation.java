package tq.objects;

import tq.utils.BaseObject;

/**
 * lesson that wraps an animation object
 * its method of stopping the animationObject can be controlled through
 * action
 * @area Objects
 * @see animationObject
 */

public class lessonAnimation extends lessonAnimationBase
{
        // step size for scaledMovingImage path objects (0 leaves them as they are)
  	protected int iSteps;
  	// whether this is shown even when lessons are being shortcut
  	protected boolean bRevise;
  
        /**
         * construct a lesson animation - this is the generic lesson that allows flybys to
         * be embedded within a text lesson, it allows the lesson to wait for a certain amount
         * of the fly by to be executed and to pause on the current frame etc
         * @param sText the text to run over this animation (so user knows what's going on)
         * @param iAction one of the ACTION_ constants defined in this class
         * @param iPathNumber the path number to run this animation with
         * @param bForeground whether this is one that we ought to stop next thing to begin, or
         *       sling it on the existing mess
         * @param iSteps - for scaledMovingImage path objects only - this is the step size
         * @param bRevise - if true this is still shown when lessons are being shortcut
         * @see animationObjectBase
         * @see animationObject#needRedraw
         * @see animationObject
         */
        public lessonAnimation
        (	String sText,
		int iAction,
		int iPathNumber,
        	boolean bForeground,
                boolean bTopOnly,
                boolean bEscEnds,
 		int iSteps,
 		boolean bRevise
        )
        {
                super(sText, iAction, iPathNumber, bForeground, bTopOnly, bEscEnds);
                this.iSteps = iSteps;
                this.bRevise = bRevise;
		return;
        }
        
	/**
	 * stops and resets the wrapped animation before starting it
	 * @see BaseLessonObject#reset
         */
        protected int start ()
        {
        // if we're shortcutting lessons and this isn't a revise one then skip it
                if ( (!bRevise) && (BaseLessonObject.bShortCuttingLessons) )
                	return (1);
        
                // Stopping and resetting first means the animation replays from the beginning each
                // time it is shown.
                this.stop();
                this.reset();

                // if it's a pathobject we want to adjust the step size
                if (0 != iSteps)
                {
                        if (aoObject != null)
			{
                        // only scaledMovingImages are supported
                        if (aoObject.alObjects != null)
                        	{
                        	for (int iIndex = 0; iIndex < aoObject.alObjects.size(); iIndex++)
					{
                            		BaseObject boObject = (BaseObject)aoObject.alObjects.get(iIndex);

                          		  if (boObject instanceof scaledMovingImage)
                          			  {
                                		  scaledMovingImage smObject = (scaledMovingImage)boObject;

                                		  // Path number 0 leaves each image on its current path.
                                		  if (0 != iPathNumber)
                                		      smObject.setPathNumber(iPathNumber, false);
                                    		  smObject.adjustStepSize(iSteps);
                    			  }
					}
                		}
                	}
                }                        
                return (super.start());
        }
}
