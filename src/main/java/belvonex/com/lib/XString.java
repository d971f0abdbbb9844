/*
 * An immutable text, equal to an XString or a String of the same text.
 */
package belvonex.com.lib;

import java.util.Collection;

public class XString
	{
	/**
	 * The text itself.
	 */
	private final String iString;
	
	
	/**
	 * Holds the given text.
	 */
	public XString(String string)
		{
		iString = string;
		}
	
	
	/**
	 * Returns the text.
	 */
	public String string()
		{
		return iString;
		}
	
	
	/**
	 * Returns the text, so that XStrings can be joined to Strings with +.
	 */
	public String toString()
		{
		return iString;
		}
	
	
	/**
	 * Returns a new XString of this text followed by string; this one is left unchanged.
	 */
	public XString concat(String string)
		{
		return new XString(iString.concat(string));
		}
	
	
	/**
	 * Returns the text padded on the right with pad up to width characters; a longer text is
	 * returned whole.
	 */
	public XString alignLeft(int width, char pad)
		{
		return new XString(iString+String.valueOf(pad).repeat(Math.max(0, width-iString.length())));
		}
	
	
	/**
	 * True for an XString or a String of the same text.
	 */
	public boolean equals(Object other)
		{
		return (other instanceof XString || other instanceof String) && iString.equals(other.toString());
		}
	
	
	/**
	 * Follows the text, so that equal XStrings meet in hashed sets and maps.
	 */
	public int hashCode()
		{
		return iString.hashCode();
		}
	
	
	/**
	 * Returns the length of the longest element's text, 0 for an empty collection.
	 */
	public static int longestStringLength(Collection<?> strings)
		{
		int longest = 0;
		
		for (Object string : strings)
			{ longest = Math.max(longest, UString.toString(string).length()); }
		return longest;
		}
	}
