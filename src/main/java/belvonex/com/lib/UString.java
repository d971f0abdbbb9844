/*
 * Static helpers for plain Java strings.
 */
package belvonex.com.lib;

public class UString
	{
	/**
	 * Returns the text of any object, "null" for null, so that arguments of any element type can
	 * be handled as text.
	 */
	public static String toString(Object object)
		{
		return String.valueOf(object);
		}
	}
