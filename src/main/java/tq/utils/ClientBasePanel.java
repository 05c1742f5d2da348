package tq.utils;

/**
 * The panel a lesson plays in; lessonList also uses it as a java.awt.Component.
 */
public interface ClientBasePanel
{
	public void setStatusBar(String sText);
}
