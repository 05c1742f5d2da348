/*
 * A lesson step that, on start, asks its image list to match the stored text lines and then
 * reports itself finished by returning 1.
 */
package tq.objects;

import java.util.ArrayList;

public class lessonObjectText extends BaseLessonObject
{
	private ArrayList alTextLines;

	private imageList ilObject;

	public lessonObjectText(String sValue)
	{
		super(sValue);
	}

    public void setTextObject(imageList ilObject)
	{
		this.ilObject=ilObject;
	}

    public void setTextLines(ArrayList alObjectLines)
	{
		alTextLines = alObjectLines;
	}

    protected int start()
	{
		super.start();
		ilObject.matchTextLines(alTextLines);
		return 1;
	}
}
