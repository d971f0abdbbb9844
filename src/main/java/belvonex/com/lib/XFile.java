/*
 * A java.io.File named by an XString.
 */
package belvonex.com.lib;

import java.io.File;

public class XFile extends File
	{
	/**
	 * Names the file by the text of fileName.
	 */
	public XFile(XString fileName)
		{
		super(fileName.string());
		}
	}
