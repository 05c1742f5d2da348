/*
 * Base lesson item that holds the target text and what the user has entered, and supplies default
 * hooks for subclasses to override. Display code polls consume-once flags: needFullRedraw,
 * needRedraw and the newActivityText, newAdviceText and newStatusText methods each return their
 * flag and clear it, so every change is reported once. The text setters are protected, so only
 * subclasses raise the text flags. start marks the item started, stop clears that mark, and reset
 * also empties the entered text.
 */
package tq.objects;

import java.awt.Graphics;

public class BaseLessonObject {
    /**
     * Target text, returned unchanged by both getValue and getDisplayValue.
     */
    protected String sValue;
    protected String sEntered;
    protected boolean bRequiresInput;
    protected boolean bHasStarted;
    protected boolean bForeground;
    protected boolean bNeedFullRedraw;
    protected boolean bNeedRedraw;
    /**
     * Read by pauseWaitlist without being cleared, unlike the redraw flags.
     */
    protected boolean bNeedsWaitListPaused;
    protected int iScore;

    private boolean bNewActivityText;
    private String sActivityText;
    private boolean bNewAdviceText;
    private String sAdviceText;
    private boolean bNewStatusText;
    private String sStatusText;

    /**
     * Static, so one value is shared by every lesson object.
     */
    public static boolean bShortCuttingLessons = false;
    /**
     * Written by subclasses' doBackspace to report whether the removed character was a mistyped
     * one.
     */
    public boolean bBackSpaceUndidError = false;

    /**
     * Foreground defaults to true here; bRequiresInput and the redraw flags start false.
     */
    public BaseLessonObject(String sValue) {
        bHasStarted = false;
        bForeground = true;
        sEntered = "";
        this.sValue = sValue;
    }

    public BaseLessonObject(String sValue, boolean foreground) {
        bHasStarted = false;
        sEntered = "";
        this.bForeground = foreground;
        this.sValue = sValue;
    }

    public String getValue() {
        return sValue;
    }

    /**
     * The default score is 0 whatever iScore holds.
     */
    public int getScore() {
        return 0;
    }

    public boolean canSkip() {
        return false;
    }

    public int doSkip() {
        return 1;
    }

    public boolean doBackspace() {
        return false;
    }

    public boolean hasStarted() {
        return bHasStarted;
    }

    public boolean isForeground() {
        return bForeground;
    }

    public boolean isEnterString() {
        return bRequiresInput;
    }

    public String getDisplayValue() { return sValue; }

    public String getEnteredValue() {
        return sEntered;
    }

    public char nextChar() {
        return '\0';
    }

    public void addChar(char ch) {
    }

    public void finishedLine() {
    }

    /**
     * Read-and-clear: a second call with no new request in between returns false.
     */
    public boolean needFullRedraw() {
        boolean result = bNeedFullRedraw;
        bNeedFullRedraw = false;
        return result;
    }

    public boolean needRedraw() {
        boolean result = bNeedRedraw;
        bNeedRedraw = false;
        return result;
    }

    public boolean pauseWaitlist() {
        return bNeedsWaitListPaused;
    }

    /**
     * Raises the flag even when the text is unchanged, so the next newActivityText call returns
     * true.
     */
    protected void setActivityText(String text) {
        sActivityText = text;
        bNewActivityText = true;
    }

    public boolean newActivityText() {
        boolean result = bNewActivityText;
        bNewActivityText = false;
        return result;
    }

    public String getActivityText() {
        return sActivityText;
    }

    protected void setAdviceText(String text) {
        sAdviceText = text;
        bNewAdviceText = true;
    }

    public boolean newAdviceText() {
        boolean result = bNewAdviceText;
        bNewAdviceText = false;
        return result;
    }

    public String getAdviceText() {
        return sAdviceText;
    }

    protected void setStatusText(String text) {
        sStatusText = text;
        bNewStatusText = true;
    }

    public boolean newStatusText() {
        boolean result = bNewStatusText;
        bNewStatusText = false;
        return result;
    }

    public String getStatusText() {
        return sStatusText;
    }


    public void drawText(Graphics screen) {
    }

    // internal functions
    protected boolean reset() {
        // Leaves foreground and the pending text flags untouched.
        bHasStarted = false;
        bNeedRedraw = false;
        sEntered = "";
        return true;
    }

    protected int start() {
        bHasStarted = true;
        return 1;
    }

    protected void PauseResume(boolean bPause) {
    }

    /**
     * The text subclass returns 1 only once every expected character is typed, so this default
     * reports completion at once.
     */
    public int run(boolean bHadKeypress) {
        return 1;
    }

    /**
     * Clears only the started mark; entered text stays until reset.
     */
    public void stop() { bHasStarted = false; }
}
