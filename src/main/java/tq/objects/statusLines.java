package tq.objects;

import java.util.ArrayList;

/** Container for multiple status lines (needed to display the data on the
    status bar)
*/
public class statusLines { 

    private ArrayList alLines;
    
    public statusLines(){
        alLines = new ArrayList(1);
    }
    
    /** Puts a new status line definition
     */
    public void addLine(statusLine slNewDefinition){
        alLines.add(slNewDefinition);
    }
    
    public statusLine getLine(String sLineName){
        int iIndex;
        statusLine slLine;
        
        for(iIndex=0; iIndex<alLines.size(); iIndex++){
            slLine = (statusLine)alLines.get(iIndex);
            // Matching ignores case and returns the first line added with that name, so a later
            // line with the same name is never returned.
            if(slLine.sName.equalsIgnoreCase(sLineName)){
                return slLine;
            }
        }
        //Not found.
        return null;
    }
    
    /**
     * Scales all status lines by the given factor.
     * @param fScaleFactor - scale factor applied to every line
     * @return the lowest bottom Y coordinate among all lines
     */
    public int imageScale(float fScaleFactor){
        int iIndex;
        // Starting at 0 means an empty container returns 0. The result is the largest bottom Y,
        // the point lowest on screen.
        int iLowPoint = 0;
        statusLine slLine;
        
        for(iIndex=0; iIndex<alLines.size(); iIndex++){
            slLine = (statusLine)alLines.get(iIndex);
            slLine.imageScale(fScaleFactor);
            
            if(slLine.iBottomY > iLowPoint) iLowPoint = slLine.iBottomY;
        }        
        return iLowPoint;
    }
}
