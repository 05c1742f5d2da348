package tq.utils;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * The program's message dialogs. Each gives the keyboard focus back to the component that had it
 * before the dialog opened, so the keys reach the lesson again.
 */
public class TQOptionPane
{
	/**
	 * 0 means yes.
	 */
	public static int confirmDialog(String sMessage,String sTitle)
	{
		return dialog(sMessage,sTitle,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
	}

	public static void showError(String sMessage,String sTitle)
	{
		dialog(sMessage,sTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
	}

	public static void showInformation(String sMessage,String sTitle)
	{
		dialog(sMessage,sTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
	}

	private static int dialog(String sMessage,String sTitle,int iOptions,int iType)
	{
		Component cFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		int iAnswer = JOptionPane.showConfirmDialog(null,sMessage,sTitle,iOptions,iType);
		if(null != cFocus) {cFocus.requestFocus();}
		return iAnswer;
	}
}
