/*
 * Wraps a scrollObject as a lesson animation: setObject passes it to the base class and keeps a
 * typed reference, and imageScale, drawSign and stopKingAudio forward to it, so setObject must
 * come before them.
 */
package tq.objects;

import java.awt.Graphics;

public class lessonScroll extends lessonAnimationBase {
	
	private		scrollObject	soObject;
	
	public lessonScroll(String theValue,
						   int theAction,
						   boolean isForeground) {

		super(theValue, theAction, 0, isForeground, false, false);

   } // lessonScroll
   
   public void setObject(scrollObject theObject) {
   
   		super.setObject(theObject);
   		
   		this.soObject = theObject;
   		
	} // setObject   			

	public void imageScale(float theFactor) {
	
		soObject.imageScale(theFactor);
	
	} //imageScale

	public void drawSign(Graphics theGraphics){
		
		soObject.drawResults(theGraphics);
		
	} // drawSign

	public void stopKingAudio() {
	
		soObject.stopKingAudio();
	
	} //stopKingAudio
	
} // class lessonScroll
