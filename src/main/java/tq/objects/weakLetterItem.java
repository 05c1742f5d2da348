package tq.objects;

import tq.utils.QSortInterface;

/** One item representing how often we make errors on some specific letter on
 * the keyboard. Using this class, we can sort letters to find out the letters
 * that really pose problems for us.
 */
public class weakLetterItem implements QSortInterface{

    public char chLetter;
    public int iErrorCount;
    public int iPressCount;
    public float fErrorRate;
    
    public weakLetterItem(char chLetter, int iErrorCount, int iPressCount){
        this.chLetter = chLetter;
        this.iErrorCount = iErrorCount;
        this.iPressCount = iPressCount;
        
        // Copying into the float first makes the division floating point: 3 errors in 12 presses
        // gives 0.25, not 0. With zero presses the rate becomes NaN or Infinity.
        fErrorRate = this.iErrorCount;
        fErrorRate /= this.iPressCount;
    }
    
    /** Compares two letters by their error rate*/
    public int compare(Object oLetter) {
        weakLetterItem otherLetter = (weakLetterItem)oLetter;
        
        // Sorts ascending by rate; a NaN rate compares equal to anything.
        if(this.fErrorRate < otherLetter.fErrorRate) return -1;
        if(this.fErrorRate > otherLetter.fErrorRate) return 1;
        return 0;
    }
    
}
