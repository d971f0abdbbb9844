/*
 * The canonical paths of the entries that a set of fileSpecs names, each listed once. A fileSpec
 * is a directory part (none: the current directory) and a last name that may hold the wildcards
 * * (any run of characters) and ? (one character).
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class FileNameList extends ArrayList<XString>
	{
	/**
	 * Whether the trees below the fileSpecs' directories are matched too.
	 */
	private final boolean iRecurse;
	/**
	 * Whether matching regular files are listed.
	 */
	private final boolean iFiles;
	/**
	 * Whether matching directories are listed.
	 */
	private final boolean iSubdirectories;
	/**
	 * Whether a recursive walk keeps out of symbolic links to directories.
	 */
	private final boolean iSubdirectoriesOnly;
	
	
	/**
	 * Lists, in the order of includeSpecs and by name within a directory, the entries that they
	 * match and that excludeSpecs, expanded by the same rules, do not. Unless quiet, prints how
	 * many entries each fileSpec added.
	 */
	public FileNameList(List<XString> includeSpecs, List<XString> excludeSpecs, boolean recurse, boolean files,
						boolean subdirectories, boolean subdirectoriesOnly, boolean quiet) throws IOException
		{
		Set<String> excluded = new HashSet<String>(), listed = new HashSet<String>();
		
		iRecurse = recurse;
		iFiles = files;
		iSubdirectories = subdirectories;
		iSubdirectoriesOnly = subdirectoriesOnly;
		for (XString spec : excludeSpecs)
			{ excluded.addAll(expand(spec)); }
		for (XString spec : includeSpecs)
			{
			int added = 0;
			
			for (String path : expand(spec))
				{
				if (!excluded.contains(path) && listed.add(path))
					{
					add(new XString(path));
					added++;
					}
				}
			if (!quiet) ConsoleStream.getSingleton().println("FileSpec "+spec, added+" entries added.");
			}
		}
	
	
	/**
	 * Returns the canonical paths of the entries that spec matches; a spec whose directory does
	 * not exist matches nothing.
	 */
	private List<String> expand(XString spec) throws IOException
		{
		File specFile = new File(spec.string()), directory = specFile.getParentFile();
		StringBuilder regex = new StringBuilder();
		List<String> found = new ArrayList<String>();
		
		for (char c : specFile.getName().toCharArray())
			{ regex.append(c=='*'?".*":c=='?'?".":Pattern.quote(String.valueOf(c))); }
		match(directory==null?new File("."):directory, Pattern.compile(regex.toString()), found);
		return found;
		}
	
	
	/**
	 * Adds to found the entries of directory whose names match name, and with recursion those of
	 * every directory below it.
	 */
	private void match(File directory, Pattern name, List<String> found) throws IOException
		{
		File[] entries = directory.listFiles();
		
		if (entries==null) return;
		Arrays.sort(entries);
		for (File entry : entries)
			{
			boolean isDirectory = entry.isDirectory();
			
			if (name.matcher(entry.getName()).matches() && (isDirectory?iSubdirectories:iFiles && entry.isFile()))
				{ found.add(entry.getCanonicalPath()); }
			if (iRecurse && isDirectory && !(iSubdirectoriesOnly && Files.isSymbolicLink(entry.toPath())))
				{ match(entry, name, found); }
			}
		}
	}
