/*
 * A PrintWriter onto a file named by an XString.
 */
package belvonex.com.lib;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class TextWriter extends PrintWriter
	{
	/**
	 * Creates the named file, or truncates it when it exists.
	 */
	public TextWriter(XString fileName) throws FileNotFoundException
		{
		super(fileName.string());
		}
	}
