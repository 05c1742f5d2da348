/*
 * Wraps a prey animation as a lesson step, passing the lesson list and score on to the object;
 * timeouts are suppressed only for a run-away prey.
 */
package tq.objects;

public class lessonPrey extends lessonAnimationBase
{
	private preyObject poObject;
	public lessonPrey(String sValue, int iAction, int iPathNumber, boolean bForeground)
	{
		super(sValue, iAction, iPathNumber, bForeground, false, false);
	}
	public void setObject(preyObject poObject)
	{
		super.setObject(poObject);
		this.poObject=poObject;
		if(poObject.bIsRunAway)
			bSurpressTimeouts = true;
	}
	public void setLessonList(lessonList pLesson)
	{
		poObject.setLessonList(pLesson);
	}
	public int getScore()
	{
		return poObject.getScore();
	}
}
