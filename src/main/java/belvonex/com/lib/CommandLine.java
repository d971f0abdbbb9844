/*
 * Parses a program's command line: controls such as -x, with no, an optional or a required
 * argument, and the fileSpecs, which are the words that do not start with '-'.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandLine
	{
	/**
	 * The stream that errors and the list of controls are printed to.
	 */
	private static final ConsoleStream cOut = ConsoleStream.getSingleton();
	/**
	 * The name of the program whose command line this is.
	 */
	private final XString iProgramName;
	/**
	 * The words of the command line, in order.
	 */
	private final List<String> iArgs = new ArrayList<String>();
	/**
	 * Each known control, such as -x, with the kind of its argument: "none", "optional" or
	 * "required".
	 */
	private final Map<String, String> iControls = new LinkedHashMap<String, String>();
	
	
	/**
	 * Keeps the program's name and the text of each argument, whatever its type.
	 */
	public <Type> CommandLine(XString programName, Type[] args)
		{
		iProgramName = programName;
		for (Type arg : args)
			{ iArgs.add(UString.toString(arg)); }
		}
	
	
	/**
	 * Adds controls written as for getopt: a leading ':' is ignored, a letter alone takes no
	 * argument, a letter and ':' a required one, a letter and '::' an optional one.
	 */
	public void addControlsFromString(String controls)
		{
		for (int i=controls.startsWith(":")?1:0;i<controls.length();)
			{
			String name = "-"+controls.charAt(i++);
			int colons = 0;
			
			for (;i<controls.length() && controls.charAt(i)==':';i++)
				{ colons++; }
			addControl(name, colons==0?"none":colons==1?"required":"optional");
			}
		}
	
	
	/**
	 * Adds the control name, whose argument is of kind "none", "optional" or "required".
	 */
	public void addControl(String name, String kind)
		{
		iControls.put(name, kind);
		}
	
	
	/**
	 * Prints each control with the kind of its argument.
	 */
	public void listControls()
		{
		for (Map.Entry<String, String> control : iControls.entrySet())
			{ cOut.println("Control "+control.getKey(), control.getValue()+" argument"); }
		}
	
	
	/**
	 * Walks the arguments in order. A fileSpec goes into includeSpecs, a control with no argument
	 * into controls, and one with its argument into controlArgs. A required argument is the next
	 * word; an optional one is the next word unless that starts with '-'. -x adds its argument to
	 * excludeSpecs, and -xfile and -ifile each non-empty line of the named file to excludeSpecs or
	 * includeSpecs. -q makes the console quiet. -l opens the log: the named file, or one named after
	 * the program and the time in the folder that LOGDIRECTORY names, else in the current one.
	 * Each error is printed and parsing goes on; the result is false after any.
	 */
	public boolean commandLineArgs(GlobalProperties properties, Set<XString> controls, Map<XString, XString> controlArgs,
								   List<XString> excludeSpecs, List<XString> includeSpecs)
		{
		boolean ok = true;
		
		for (int i=0;i<iArgs.size();i++)
			{
			String word = iArgs.get(i), kind = iControls.get(word);
			boolean hasNext = i+1<iArgs.size();
			XString control = new XString(word), argument = null;
			
			if (!word.startsWith("-")) includeSpecs.add(control);
			else if (kind==null) ok = error("UNKNOWN control on command line:  "+word);
			else if (kind.equals("required") && !hasNext) ok = error("REQUIRED argument NOT on command line for control:  "+word);
			else
				{
				if (kind.equals("required") || kind.equals("optional") && hasNext && !iArgs.get(i+1).startsWith("-"))
					{ argument = new XString(iArgs.get(++i)); }
				if (argument==null) controls.add(control);
				else controlArgs.put(control, argument);
				try
					{
					switch (word)
						{
						case "-q" -> cOut.setQuiet(true);
						case "-l" -> cOut.startLog(argument!=null?new File(argument.string()):new File(properties.getProperty("LOGDIRECTORY", "."),
							iProgramName+"_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".log"));
						case "-x" -> excludeSpecs.add(argument);
						case "-xfile" -> addLines(argument, excludeSpecs);
						case "-ifile" -> addLines(argument, includeSpecs);
						}
					}
				catch (IOException e)
					{ ok = error("CANNOT carry out control "+word+":  "+e); }
				}
			}
		return ok;
		}
	
	
	/**
	 * Adds each non-empty line of the named file to specs.
	 */
	private static void addLines(XString fileName, List<XString> specs) throws IOException
		{
		for (String line : Files.readAllLines(Paths.get(fileName.string())))
			{ if (!line.isEmpty()) specs.add(new XString(line)); }
		}
	
	
	/**
	 * Prints a command line error and returns false.
	 */
	private static boolean error(String message)
		{
		cOut.println("COMMAND LINE ERROR: "+message);
		return false;
		}
	}
