package tq.objects;

/**
 * lesson that wraps an animation object
 * its method of stopping the animationObject can be controlled through
 * action
 *
 * @see animationObject
 */

public class lessonAnimationBase extends BaseLessonObject
{
	// just run it
	public static final int ACTION_RUN = 0;
	// pause on the last thing to 'start'
	public static final int ACTION_PAUSE = 1;
	// make it play out to its completion
	public static final int ACTION_COMPLETE = 2;
	// stop running it
	public static final int ACTION_STOP = 3;

	// what to do ie specify one of the action constants above
        public int iAction;
        // the animation object to draw/run/etc
	protected animationObjectBase aoObject;
        // the path object number to run this animation line with
        protected int iPathNumber;
        // whether to only draw those objects with top path
        protected boolean bTopOnly;
        // whether ESC can end the animation
        protected boolean bEscEnds;
        // whether the next run should mean we're finished (ie ESC has been pressed)
        protected boolean bWillSkip;

        protected boolean bSurpressTimeouts;

        /**
         * construct a lesson animation - this is the generic lesson that allows flybys to
         * be embedded within a text lesson, it allows the lesson to wait for a certain amount
         * of the fly by to be executed and to pause on the current frame etc
         * @param sText the text to run over this animation (so user knows what's going on)
         * @param iAction one of the ACTION_ constants defined in this class
         * @param iPathNumber the path number to run this animation with
         * @param bForeground whether this is one that we ought to stop next thing to begin, or
         *       sling it on the existing mess
         * @see animationObjectBase
	 * @see animationObject#needRedraw
	 * @see animationObject
         */
        public lessonAnimationBase
        (	String sText,
		int iAction,
		int iPathNumber,
        	boolean bForeground,
                boolean bTopOnly,
                boolean bEscEnds
        )
        {
                super(sText, bForeground);
                this.iAction = iAction;
                this.iPathNumber = iPathNumber;
                this.bTopOnly = bTopOnly;
                this.bEscEnds = bEscEnds;
		return;
        }

        /**
         *
         * @param   aoObject - the object used for lesson stuff
         */
        public void setObject(animationObjectBase aoObject)
        {
        this.aoObject = aoObject;
        }


      /**
      	* this asks the object we have to complete the current 'line'
      	*@see     animationObject#finishedLine
       */
          public void finishedLine ()
          {
          	aoObject.finishedLine();
          }


    /**
     * this lets the lessonManager know whether we're skippable
     * @return whether ESC ends this animation
     */
     public boolean canSkip()
      {
       return(bEscEnds);
      }
      
    /**
     * this sets the baseobject to return done on the next iteration
     **/
     public int doSkip()
     {
     bWillSkip = true;
     return(0);
     }


	/**
	 * reset the animation this wraps
	 * @see animationObjectBase
         * @see BaseObject#reset
         */
	public boolean reset ()
	{
		boolean bResult = super.reset();
		// A skip taken in an earlier run does not end the next one.
		bWillSkip = false;
		// Without a wrapped animation only the base reset applies.
		if (aoObject == null)
			return (bResult);

		// Both resets always run; a failed animation reset makes the whole reset fail.
		return ((!aoObject.reset()) ? false : bResult);
	}

     /**
     * start the wrapped animation on its path
     * @return  0 to keep on running
     */
    protected int start ()
    {
    // run, PauseResume and finishedLine use aoObject without a null check, so setObject must be
    // called before them.
    if (aoObject == null)
    	return(super.start());

    // The path is set before the animation starts.
    aoObject.setPathNumber(iPathNumber);

    super.start();
    // The base start result is ignored; the animation's own start result is returned.
    return(aoObject.start());
  	}

    /**
     * run the animation single step
     * @param bHadKeypress whether or not a keyboard event was detected    
     * @returns 0 if still running, 1 if complete
     */
    public int run (boolean bHadKeypress)
    {
      int iResult;

      // A skip requested with doSkip takes effect on this call: the animation is stopped and
      // reported complete.
      if (bWillSkip)
       {
	aoObject.stop();
	iResult = 1;
	bNeedRedraw = true;
       }
      else
       {
    	  iResult = aoObject.run(bHadKeypress);
    	  bNeedRedraw = aoObject.needRedraw();
    	}
	return (iResult);
    }

	/**
	 * pause or resume the wrapped animation
	 */
    protected void PauseResume(boolean bPause)
    {
    	aoObject.PauseResume(bPause);
    }

    /**
     * stop the wrapped animation
     */
    public void stop ()
    {
		if (aoObject != null)
			aoObject.stop();
    }
}
