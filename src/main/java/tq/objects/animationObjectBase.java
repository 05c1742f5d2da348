/*
 * Groups child objects and drives them once per tick, either all together (iType 0) or one after
 * another (any other iType). run takes whether a key was pressed in the tick and returns 1 when
 * the group finishes a cycle, 0 otherwise. It checks its stages in a fixed order: a pending wait;
 * the delay, random and key-count gates, which start the children when they expire; the duration;
 * the idle mode; and finally run counting, parallel or sequential running. start begins the
 * children at once only when none of those gates is set. Children's redraw requests are ORed into
 * bNeedRedraw, which needRedraw reads and clears.
 */
package tq.objects;

import java.util.ArrayList;

import tq.utils.BaseObject;

public class animationObjectBase extends BaseObject
{

    protected int iType; // 0 = parallel, 1 = sequence
    /**
     * Children in the order added; iSequenceIndex indexes into it, and the runs-count branch of
     * run only ever runs element 0.
     */
    protected ArrayList alObjects;
    /**
     * Current child for sequence and idle mode; it wraps to 0 after the last child.
     */
    protected int iSequenceIndex;
    /**
     * Ticks without a key press before the current child is played; 0 turns the idle mode off, and
     * when it is set run returns from that branch without reaching the other modes.
     */
    protected int iNoKeypress;
    protected int iNoKeypressCounter;
    /**
     * Base for the random gate; resetRandomCounter scales it into iRandomCounter, and 0 turns the
     * gate off.
     */
    protected int iRandom;
    protected int iRandomCounter;
    /**
     * Set instead of returning 1 when a cycle ends with iWait nonzero.
     */
    protected boolean bInWait;
    /**
     * True while the current child plays after an idle timeout; key presses during that play do
     * not restart the idle count.
     */
    public boolean bNoKeypressRunning;
    /**
     * Copied into each audioList child when it is added, so a later change does not reach children
     * already added.
     */
    public boolean bBackground;

    /**
     * Every counter starts equal to its configured value, so the first cycle runs the full delay,
     * key count and duration.
     */
    public animationObjectBase(int iType, String sAnimationName, int iRunTimes,
            int iDuration, int iDelay, int iNKeys, int iWait, int iNoKeypress,
            int iRandom, boolean bBackground)
    {
        super();
        alObjects = new ArrayList();
        this.iType = iType;
        super.sName = sAnimationName;
        super.iRunTimes = iRunTimes;
        super.iRunTimesCounter = iRunTimes;
        super.iDuration = iDuration;
        super.iDurationCounter = iDuration;
        super.iDelay = iDelay;
        super.iDelayCounter = iDelay;
        super.iNKeys = iNKeys;
        super.iNKeysCounter = iNKeys;
        super.iWait = iWait;
        super.iWaitCounter = iWait;
        this.iNoKeypress = iNoKeypress;
        this.iNoKeypressCounter = iNoKeypress;
        this.iRandom = iRandom;
        this.iRandomCounter = iRandom;
        this.bBackground = bBackground;
    }

    /**
     * Read-and-clear: a second call returns false until a child or start sets the flag again.
     */
    public boolean needRedraw()
    {
        boolean bResult = bNeedRedraw;
        bNeedRedraw = false;
        return bResult;
    }

    /**
     * Null is ignored.
     */
    public void addObject(BaseObject anObject)
    {
        if (anObject != null)
        {
            if (anObject instanceof audioList)
            {
                audioList alObject = (audioList) anObject;
                alObject.bBackground = this.bBackground; // inherit
            }
            alObjects.add(anObject);
        }
    }

    /**
     * Only scaledMovingImage children get the path number; other children are skipped.
     */
    public void setPathNumber(int iPathNumber)
    {
        for (int iIndex = 0; iIndex < alObjects.size(); iIndex++)
        {
            BaseObject boObject = (BaseObject) alObjects.get(iIndex);
            if (boObject instanceof scaledMovingImage)
            {
                scaledMovingImage smObject = (scaledMovingImage) boObject;
                smObject.setPathNumber(iPathNumber, true);
            }
        }
    }

    /**
     * Rounds each tick count to the nearest whole number of slices, with halves rounding up; for
     * example 1000 with a slice of 40 gives (1000 + 20) / 40 = 25, and 1020 gives 26.
     */
    public void applyTimeSlice(int iTimeSlice)
    {
        super.applyTimeSlice(iTimeSlice);
        iNoKeypress = (iNoKeypress + iTimeSlice / 2) / iTimeSlice;
        iNoKeypressCounter = (iNoKeypressCounter + iTimeSlice / 2) / iTimeSlice;
        iRandom = (iRandom + iTimeSlice / 2) / iTimeSlice;
        iRandomCounter = (iRandomCounter + iTimeSlice / 2) / iTimeSlice;
    }

    public void resetRandomCounter()
    {
        // Math.random gives a value in [0, 1), so the factor runs from 50 to 499 percent of
        // iRandom; with iRandom 200 the counter lands between 100 and 998, and with iRandom 0 it
        // is 0.
        iRandomCounter = (50 + (int) (Math.random() * 450)) * iRandom / 100;
    }

    /**
     * Forwards only to imageList children.
     */
    public void finishedLine()
    {
        BaseObject boObject;

        for (int iIndex = 0; iIndex < alObjects.size(); iIndex++)
        {
            boObject = (BaseObject) alObjects.get(iIndex);
            if (boObject instanceof imageList)
            {
                imageList ilObject = (imageList) boObject;
                ilObject.finishedLine();
            }
        }
    }

    public boolean reset()
    {
        boolean bResult = super.reset();
        iSequenceIndex = 0;
        bInWait = false;
        iNoKeypressCounter = iNoKeypress;
        bNoKeypressRunning = false;
        resetRandomCounter();

        BaseObject boObject;

        for (int iIndex = 0; iIndex < alObjects.size(); iIndex++)
        {
            boObject = (BaseObject) alObjects.get(iIndex);
            // Children are reset in order, and the first false ends the loop, leaving later
            // children unreset and returning false; with no children, the result of super.reset()
            // stands.
            bResult = boObject.reset();
            if (!bResult)
            {
                break;
            }
        }
        return bResult;
    }

    public int start()
    {
        super.start();

        // Any gate defers the start, and run starts the children on the tick the last gate
        // expires.
        if (super.iDelay != 0 || iRandom != 0 || iNoKeypress != 0 ||
                super.iNKeys != 0)
        {
            return 0;
        }

        BaseObject boObject;
        int iStartSize = 1;

        // Parallel starts every child; sequence starts only the first.
        if (iType == 0)
        {
            iStartSize = alObjects.size();
        }

        for (int iIndex = 0; iIndex < iStartSize; iIndex++)
        {
            boObject = (BaseObject) alObjects.get(iIndex);
            boObject.start();
            super.bNeedRedraw |= boObject.needRedraw();
        }
        return 0;
    }

    public int run(boolean bHadKeypress)
    {
        BaseObject boObject;
        int iResult = 0;
        boolean bNeedStart = false;

        // While waiting, each tick counts iWaitCounter down, and the tick it reaches zero ends the
        // wait and reports the finished cycle with 1.
        if (bInWait && super.iWaitCounter > 0)
        {
            if (--super.iWaitCounter == 0)
            {
                bInWait = false;
                return 1;
            }
            return 0;
        }

        // The gates expire in turn: until the delay is over run returns early, then the random
        // gate counts, then the key gate; with iDelay 3, for example, ticks 1 and 2 return 0, and
        // on tick 3 the children start unless a later gate is still counting.
        if (super.iDelay != 0 && super.iDelayCounter > 0)
        {
            super.iDelayCounter--;
            if (super.iDelayCounter != 0)
            {
                return 0;
            }
            bNeedStart = true;
        }

        if (iRandom != 0 && iRandomCounter > 0)
        {
            iRandomCounter--;
            if (iRandomCounter != 0)
            {
                return 0;
            }
            bNeedStart = true;
        }

        // Only ticks with a key press count toward this gate.
        if (super.iNKeys != 0 && super.iNKeysCounter > 0)
        {
            if (bHadKeypress)
            {
                super.iNKeysCounter--;
            }
            if (super.iNKeysCounter != 0)
            {
                return 0;
            }
            bNeedStart = true;
        }

        // Starting takes the whole tick, so the children first run on the next call.
        if (bNeedStart)
        {
            int iStartSize = 1;

            if (iType == 0)
            {
                iStartSize = alObjects.size();
            }

            for (int iIndex = 0; iIndex < iStartSize; iIndex++)
            {
                boObject = (BaseObject) alObjects.get(iIndex);
                boObject.start();
                super.bNeedRedraw |= boObject.needRedraw();
            }
            return 0;
        }

        // Duration counts every tick that gets past the gates, and on its last tick the children
        // are not run; the cycle then ends with 1, or enters the wait when iWait is set.
        if (super.iDuration != 0)
        {
            if (--super.iDurationCounter == 0)
            {
                if (super.iWait != 0)
                {
                    bInWait = true;
                    return 0;
                }
                super.iDurationCounter = super.iDuration;
                return 1;
            }
        }

        // Idle mode: each tick without a key press counts down and a key press restarts the count;
        // when the count reaches zero, the current child is started and then run each tick until
        // it returns 1, after which the index advances (wrapping) and 1 is returned.
        if (iNoKeypress != 0)
        {
            if (bNoKeypressRunning)
            {
                boObject = (BaseObject) alObjects.get(iSequenceIndex);
                iResult = boObject.run(bHadKeypress);
                super.bNeedRedraw |= boObject.needRedraw();
                if (1 == iResult)
                {
                    bNoKeypressRunning = false;
                    if (++iSequenceIndex >= alObjects.size())
                    {
                        iSequenceIndex = 0;
                    }
                    return iResult;
                }
            }
            else if (bHadKeypress)
            {
                iNoKeypressCounter = iNoKeypress;
            }
            else if (--iNoKeypressCounter == 0)
            {
                boObject = (BaseObject) alObjects.get(iSequenceIndex);
                boObject.start();
                bNoKeypressRunning = true;
                iNoKeypressCounter = iNoKeypress;
            }
            return 0;
        }

        // Runs-count mode: only the first child runs; with iRunTimes 3, for example, its first two
        // finishes reset it, and the third restores the counter and returns 1, unless iWait sends
        // the group into its wait.
        if (-1 != super.iRunTimes)
        {
            boObject = (BaseObject) alObjects.get(0);
            iResult = boObject.run(bHadKeypress);
            super.bNeedRedraw |= boObject.needRedraw();
            if (1 == iResult)
            {
                if (--super.iRunTimesCounter > 0)
                {
                    boObject.reset();
                    iResult = 0;
                }
                else
                {
                    super.iRunTimesCounter = super.iRunTimes;
                    if (super.iWait != 0)
                    {
                        bInWait = true;
                        iResult = 0;
                    }
                }
            }
        }
        else if (iType == 0)
        {
            for (int iIndex = 0; iIndex < alObjects.size(); iIndex++)
            {
                boObject = (BaseObject) alObjects.get(iIndex);
                if (1 == boObject.run(bHadKeypress))
                {
                    // A finished moving image is restarted from point 0, with bInRestart set only
                    // around that restart.
                    if (boObject instanceof scaledMovingImage)
                    {
                        scaledMovingImage smiObject =
                                (scaledMovingImage) boObject;
                        smiObject.bInRestart = true;
                        smiObject.start();
                        smiObject.setCurrentPoint(0);
                        smiObject.bInRestart = false;
                    }
                    else
                    {
                        // With a random gate, the child is stopped and the random counter redrawn,
                        // so the gate counts down again and then restarts all children.
                        if (iRandom != 0)
                        {
                            resetRandomCounter();
                            boObject.stop();
                        }
                        else
                        {
                            boObject.start();
                        }
                    }
                }
                super.bNeedRedraw |= boObject.needRedraw();
            }
            iResult = 0;
        }
        else
        {
            // Sequence
            boObject = (BaseObject) alObjects.get(iSequenceIndex);
            iResult = boObject.run(bHadKeypress);
            super.bNeedRedraw |= boObject.needRedraw();
            // When the current child finishes, it is stopped and the next one, wrapping to the
            // first, is started; the sequence as a whole returns 0.
            if (1 == iResult)
            {
                boObject.stop();
                if (++iSequenceIndex >= alObjects.size())
                {
                    iSequenceIndex = 0;
                }
                if (iNoKeypress == 0)
                {
                    boObject = (BaseObject) alObjects.get(iSequenceIndex);
                    boObject.start();
                }
            }
            iResult = 0;
        }
        // Only the runs-count branch can arrive here with 1, and the random counter is redrawn for
        // the next cycle.
        if (1 == iResult)
        {
            resetRandomCounter();
        }
        return iResult;
    }

    /**
     * Parallel pauses or resumes every child; sequence pauses or resumes only the current one.
     */
    public void PauseResume(boolean bPause)
    {
        int iIndexStart, iIndexEnd;
        if (iType == 0)
        {
            iIndexStart = 0;
            iIndexEnd = alObjects.size();
        }
        else
        {
            iIndexStart = iSequenceIndex;
            iIndexEnd = iSequenceIndex + 1;
        }

        for (int iIndex = iIndexStart; iIndex < iIndexEnd; iIndex++)
        {
            BaseObject boObject = (BaseObject) alObjects.get(iIndex);
            boObject.PauseResume(bPause);
        }
    }

    /**
     * Unlike reset, this leaves iSequenceIndex, bInWait and bNoKeypressRunning as they are.
     */
    public void stop()
    {
        BaseObject boObject;
        for (int iIndex = 0; iIndex < alObjects.size(); iIndex++)
        {
            boObject = (BaseObject) alObjects.get(iIndex);
            boObject.stop();
        }
        super.iDurationCounter = super.iDuration;
        super.iDelayCounter = super.iDelay;
        super.iNKeysCounter = super.iNKeys;
        super.iWaitCounter = super.iWait;
        iNoKeypressCounter = iNoKeypress;
        resetRandomCounter();
    }

}
