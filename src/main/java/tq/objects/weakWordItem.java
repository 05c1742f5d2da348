package tq.objects;

import tq.utils.QSortInterface;

/** A single word that is responsible for a high number of errors during the
 * typing session
 */
public class weakWordItem implements QSortInterface {

    public String sWord;
    public int iErrorCount;
    
    public weakWordItem(String sWord){
        this.sWord = sWord;//store reference
        // A new word already counts one error.
        this.iErrorCount = 1;
    }
    
    /** Compares two words by their error count
     */
    public int compare(Object oWord) {
        weakWordItem otherWord = (weakWordItem)oWord;
        
        // Sorts ascending, so words with more errors come later; equal counts give 0.
        if(this.iErrorCount < otherWord.iErrorCount) return -1;
        if(this.iErrorCount > otherWord.iErrorCount) return 1;
        return 0;
    }
    
}
