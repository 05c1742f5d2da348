/*
 * Wraps a predator animation as a lesson step with timeouts suppressed, passing the lesson list
 * and score on to the object, so setObject must come first.
 */
package tq.objects;

public class lessonPredator extends lessonAnimationBase
{
	private predatorObject poObject;

	public lessonPredator(String sValue, int iAction, int iPathNumber, boolean bForeground)
	{
		super(sValue, iAction, iPathNumber, bForeground, false, false);
		bSurpressTimeouts = true;
	}

	public void setObject(predatorObject poObject)
	{
		super.setObject(poObject);
		this.poObject=poObject;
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
