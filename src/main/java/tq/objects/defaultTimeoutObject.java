/*
 * Idle timer without children: run counts ticks with no key press and sets bNoKeypressRunning
 * after iNoKeypress of them; a key press clears the flag and restarts the count, and run always
 * returns 0.
 */
package tq.objects;

public class defaultTimeoutObject extends animationObjectBase
{

    public defaultTimeoutObject(int iNoKeypress)
    {
        super(0, "", 1, 0, 0, 0, 0, iNoKeypress, 0, false);
    }

    public int run(boolean bHadKeypress)
    {
        if (bHadKeypress)
        {
            super.iNoKeypressCounter = super.iNoKeypress;
            super.bNoKeypressRunning = false;
        }
        else if (!super.bNoKeypressRunning && --super.iNoKeypressCounter == 0)
        {
            super.bNoKeypressRunning = true;
            super.iNoKeypressCounter = super.iNoKeypress;
        }
        return 0;
    }

}
