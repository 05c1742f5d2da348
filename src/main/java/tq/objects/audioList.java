/*
 * Plays a list of audioObject sounds, one active at a time, taken in order or at random. run is
 * called once per tick. It does nothing while a background list is out of focus, and it lets delay
 * and key-count gates start the active sound when they expire. It moves to the next sound whenever
 * the active one reports that it finished, counting runs through the list. It returns 1 when the
 * list has finished, which depends on iRunTimes and iDuration.
 */
package tq.objects;

import java.util.ArrayList;

import tq.utils.BaseObject;

public class audioList extends BaseObject
{
    /**
     * Shared by every list; while it is true, lists marked background make no progress in run.
     */
    public static boolean bOutOfFocus;

    private ArrayList alSounds;
    private String sDescription;
    /**
     * Kept in step with iActiveSound by addAudio, reset, nextSound and pickSound.
     */
    private audioObject aoActiveObject;
    private int iActiveSound;
    private boolean bStarted;
    private boolean bRandomOrder;
    /**
     * Set when the runs are over but a duration is configured; run then returns 0 until the
     * duration counter reaches zero.
     */
    private boolean bInDuration;
    /**
     * Set by animationObjectBase.addObject from its own bBackground.
     */
    protected boolean bBackground;

    /**
     * reset, start and run use the active sound, so at least one addAudio must come first.
     */
    public audioList(String sName, String sDescription, int iRunTimes,
            int iDuration, int iDelay, int iNKeys, boolean bRandomOrder)
    {
        alSounds = new ArrayList(4);
        super.sName = sName;
        this.sDescription = sDescription;
        super.iRunTimes = iRunTimes;
        super.iRunTimesCounter = iRunTimes;
        super.iDuration = iDuration;
        super.iDurationCounter = iDuration;
        super.iDelay = iDelay;
        super.iDelayCounter = iDelay;
        super.iNKeys = iNKeys;
        super.iNKeysCounter = iNKeys;
        this.bRandomOrder = bRandomOrder;
    }

    /**
     * The active sound is chosen again on each add; in random order it can be any sound added so
     * far.
     */
    public void addAudio(audioObject audioFile)
    {
        alSounds.add(audioFile);
        if (bRandomOrder)
        {
            iActiveSound = (int) (Math.random() * alSounds.size());
        }
        else
        {
            iActiveSound = 0;
        }
        aoActiveObject = (audioObject) alSounds.get(iActiveSound);
    }

    public boolean reset()
    {
        boolean bResult = super.reset();
        bStarted = false;
        super.iDurationCounter = super.iDuration;
        bInDuration = false;
        if (bRandomOrder)
        {
            iActiveSound = (int) (Math.random() * alSounds.size());
        }
        else
        {
            iActiveSound = 0;
        }
        aoActiveObject = (audioObject) alSounds.get(iActiveSound);

        audioObject audioFile;

        // Every sound is stopped and reset in turn, and the loop ends at the first reset that
        // returns false.
        for (int iIndex = 0; iIndex < alSounds.size(); iIndex++)
        {
            audioFile = (audioObject) alSounds.get(iIndex);
            audioFile.stop();
            bResult = audioFile.reset();
            if (!bResult)
            {
                break;
            }
        }
        return bResult;
    }

    public int start()
    {
        int iResult = super.start();
        // With a delay or key gate, the sound is left for run to start when the gate expires.
        if (super.iDelay == 0 && super.iNKeys == 0)
        {
            startSound();
        }
        return iResult;
    }

    public void startSound()
    {
        bStarted = true;
        aoActiveObject.startSound();
    }

    public void PauseResume(boolean bPause)
    {
        // Pausing stops only the active sound.
        if (bPause)
        {
            aoActiveObject.stopSound();
        }
        else if (!aoActiveObject.isActive() && aoActiveObject.hasStarted())
        {
            aoActiveObject.startSound();
        }
    }

    public int run(boolean bHadKeypress)
    {
        if (bBackground && bOutOfFocus)
        {
            return 0; // background audio does not advance while out of focus
        }

        // A sound named empty is skipped at once and counts as finished.
        if (aoActiveObject.isEmptySound())
        {
            nextSound();
            return 1;
        }

        // The tick a gate expires starts the sound and still returns 0; with iDelay 2, for
        // example, the sound starts on the second tick.
        if (super.iDelay != 0 && super.iDelayCounter > 0)
        {
            super.iDelayCounter--;
            if (super.iDelayCounter == 0)
            {
                startSound();
            }
            return 0;
        }

        if (super.iNKeys != 0 && super.iNKeysCounter > 0)
        {
            if (bHadKeypress)
            {
                super.iNKeysCounter--;
            }
            if (super.iNKeysCounter == 0)
            {
                startSound();
            }
            return 0;
        }

        // The duration counter drops on every tick that gets this far, and reaching zero ends the
        // list with 1; while bInDuration is set, the sounds are not advanced.
        if (super.iDuration != 0)
        {
            if (--super.iDurationCounter == 0)
            {
                bInDuration = false;
                return 1;
            }
            else if (bInDuration)
            {
                return 0;
            }
        }

        // Each time the last index finishes, the list wraps to the first sound and counts one run;
        // while runs remain, it starts that sound again.
        if (super.iRunTimes > 0)
        {
            // With two sounds and iRunTimes 2: sound 0 ends and sound 1 starts; sound 1 ends and
            // the counter drops to 1 as sound 0 starts again; after sound 1 ends a second time,
            // the counter is restored to 2 and 1 is returned.
            if (1 == aoActiveObject.run(bHadKeypress))
            {
                if (1 + iActiveSound < alSounds.size())
                {
                    nextSound();
                }
                else
                {
                    aoActiveObject = (audioObject) alSounds.get(0);
                    iActiveSound = 0;
                    --super.iRunTimesCounter;
                    if (0 == super.iRunTimesCounter)
                    {
                        super.iRunTimesCounter = super.iRunTimes;
                        if (super.iDuration != 0)
                        {
                            bInDuration = true;
                            return 0;
                        }
                        return 1;
                    }
                    startSound();
                }
            }
        }
        else if (1 == aoActiveObject.run(bHadKeypress))
        {
            nextSound();
            if (-2 == super.iRunTimes)
            {
                if (super.iDuration != 0)
                {
                    bInDuration = true;
                    return 0;
                }
                return 1;
            }
        }
        return 0;
    }

    public void stopSound()
    {
        bStarted = false;
        aoActiveObject.stopSound();
    }

    public void stop()
    {
        super.stop();
        for (int iIndex = 0; iIndex < alSounds.size(); iIndex++)
        {
            audioObject aoObject = (audioObject) alSounds.get(iIndex);
            aoObject.stop();
        }
        bStarted = false;
    }

    /**
     * Random order retries until it picks an index other than the current one, which needs at
     * least two sounds; sequential order wraps, so with three sounds index 2 moves to 0.
     */
    private void nextSound()
    {
        int iNewActive;
        stopSound();
        if (bRandomOrder && 1 != alSounds.size())
        {
            do
            {
                iNewActive = (int) (Math.random() * alSounds.size());
            }
            while (iActiveSound == iNewActive);
            iActiveSound = iNewActive;
        }
        else if (iActiveSound + 1 >= alSounds.size())
        {
            iActiveSound = 0;
        }
        else
        {
            iActiveSound++;
        }
        aoActiveObject = (audioObject) alSounds.get(iActiveSound);
        if (-2 != super.iRunTimes)
        {
            startSound();
        }
    }

    /**
     * An index past the end leaves the current sound stopped and returns false.
     */
    protected boolean pickSound(int iNextSound)
    {
        stopSound();
        if (iNextSound < alSounds.size())
        {
            iActiveSound = iNextSound;
            aoActiveObject = (audioObject) alSounds.get(iActiveSound);
            startSound();
            return true;
        }
        return false;
    }

}
