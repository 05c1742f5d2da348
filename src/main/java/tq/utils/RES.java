package tq.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The program's texts, read from a strings file of key=text lines. Nothing is trimmed, so a text
 * may start or end with a space.
 */
public class RES
{
	private static TreeMap tmStrings = new TreeMap();

	public static void load(String sFileName) throws IOException
	{
		Iterator itLines = Files.readAllLines(Paths.get(sFileName), StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = (String)itLines.next();
			int iEquals = sLine.indexOf('=');
			if( (0 < iEquals) && (false == sLine.startsWith("#")) )
			{
				tmStrings.put(sLine.substring(0,iEquals),sLine.substring(iEquals+1));
			}
		}
	}

	/**
	 * A key with no text gives the key itself.
	 */
	public static String s(String sKey)
	{
		String sText = (String)tmStrings.get(sKey);
		if(null == sText) {return sKey;}
		return sText;
	}
}
