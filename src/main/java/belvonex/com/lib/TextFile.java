/*
 * A file whose content can be compared with another file's, and whose delimited lines can be
 * rewritten as aligned columns.
 */
package belvonex.com.lib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class TextFile extends XFile
	{
	/**
	 * Names the file by the text of fileName.
	 */
	public TextFile(XString fileName)
		{
		super(fileName);
		}
	
	
	/**
	 * True only when this file and other are both regular files of the same length whose bytes
	 * are all equal; a directory equals nothing.
	 */
	public boolean contentEquals(File other) throws IOException
		{
		if (!isFile() || !other.isFile() || length()!=other.length()) return false;
		try (InputStream streamA = new BufferedInputStream(new FileInputStream(this));
			 InputStream streamB = new BufferedInputStream(new FileInputStream(other)))
			{
			int byteA;
			
			do
				{
				byteA = streamA.read();
				if (byteA!=streamB.read()) return false;
				}
			while (byteA!=-1);
			}
		return true;
		}
	
	
	/**
	 * Rewrites the file in place: each line is split on the literal delimiter, and every cell but
	 * a line's last is padded with spaces to the width of the widest such cell of its column, with
	 * one space between columns.
	 */
	public void tabularize(String delimiter) throws IOException
		{
		List<String[]> rows = new ArrayList<String[]>();
		List<String> lines = new ArrayList<String>();
		Pattern delimiterPattern = Pattern.compile(Pattern.quote(delimiter));
		int[] widths = new int[0];
		
		for (String line : Files.readAllLines(toPath(), Charset.defaultCharset()))
			{
			String[] cells = delimiterPattern.split(line, -1);
			
			rows.add(cells);
			if (cells.length>widths.length) widths = Arrays.copyOf(widths, cells.length);
			for (int i=0;i<cells.length-1;i++)
				{ widths[i] = Math.max(widths[i], cells[i].length()); }
			}
		for (String[] cells : rows)
			{
			StringBuilder line = new StringBuilder();
			
			for (int i=0;i<cells.length-1;i++)
				{ line.append(new XString(cells[i]).alignLeft(widths[i], ' ')).append(' '); }
			lines.add(line.append(cells[cells.length-1]).toString());
			}
		Files.write(toPath(), lines, Charset.defaultCharset());
		}
	}
