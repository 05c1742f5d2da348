package tq.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A settings file of key=value lines; '#' starts a comment line.
 */
public class ConfigFile
{
	private TreeMap tmValues = new TreeMap();

	public ConfigFile(String sFileName) throws IOException
	{
		Iterator itLines = Files.readAllLines(Paths.get(sFileName), StandardCharsets.UTF_8).iterator();
		while(itLines.hasNext())
		{
			String sLine = ((String)itLines.next()).trim();
			int iEquals = sLine.indexOf('=');
			if( (0 < iEquals) && (false == sLine.startsWith("#")) )
			{
				tmValues.put(sLine.substring(0,iEquals).trim(),sLine.substring(iEquals+1).trim());
			}
		}
	}

	/**
	 * Null when the key is not in the file.
	 */
	public String getString(String sKey)
	{
		return (String)tmValues.get(sKey);
	}
}
