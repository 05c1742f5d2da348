package tq.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The shared logger of the program.
 */
public class TQDebug
{
	public static Logger TQLogger = Logger.getLogger("tq");

	public static void printStackTrace(Exception e)
	{
		TQLogger.log(Level.WARNING, e.toString(), e);
	}
}
