package tq.utils;

import javax.swing.JOptionPane;

/**
 * The program's message dialogs.
 */
public class TQOptionPane
{
	/**
	 * 0 means yes.
	 */
	public static int confirmDialog(String sMessage,String sTitle)
	{
		return JOptionPane.showConfirmDialog(null,sMessage,sTitle,JOptionPane.YES_NO_OPTION);
	}

	public static void showError(String sMessage,String sTitle)
	{
		JOptionPane.showMessageDialog(null,sMessage,sTitle,JOptionPane.ERROR_MESSAGE);
	}

	public static void showInformation(String sMessage,String sTitle)
	{
		JOptionPane.showMessageDialog(null,sMessage,sTitle,JOptionPane.INFORMATION_MESSAGE);
	}
}
