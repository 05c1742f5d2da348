package tq.utils;

import java.io.File;

public class UnixNames
{
	public static boolean bMacOS = System.getProperty("os.name").toLowerCase().startsWith("mac");

	/**
	 * The path with this system's separators turned into the '/' that URLs use.
	 */
	public static String localString(String sPath)
	{
		return sPath.replace(File.separatorChar,'/');
	}
}
