package tq.utils;

/**
 * Short names of the product and the course being played, set from the settings.
 */
public class ProductList
{
	public static String CurrProductShortName = "";

	public static String CurrCourseShortName = "";
}
