/*
 * Finds files with identical content among those named by command-line file specifiers, and writes
 * each matching pair to DuplicateFiles.txt and to the console. The constructor does all the work.
 * It parses the command line, builds the shared file list, compares each file with every file
 * after it, and then reformats the output table. The file list, the duplicate counter and the
 * static console stream are shared between the methods. processAllFiles must only run after
 * processCommandLine has filled iFileNameList. Bad input or -h ends the process with exit code -1
 * before any comparison happens.
 */
package belvonex.com.app;

import belvonex.com.lib.CommandLine;
import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.FileNameList;
import belvonex.com.lib.GlobalProperties;
import belvonex.com.lib.TextFile;
import belvonex.com.lib.TextWriter;
import belvonex.com.lib.UString;
import belvonex.com.lib.XFile;
import belvonex.com.lib.XString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FindDuplicateFiles 
	{
	/**
	 * Named small integers used for exit codes, loop starts, index offsets and message severity.
	 */
	private static final int minus1 = -1, zero = 0, one = 1, two = 2;
	
	/**
	 * Text that usage() prints when help is requested or the command line is rejected.
	 */
	private static final XString 
		CLASS_NAME=new XString(FindDuplicateFiles.class.getName()),
		USAGE=new XString(
			"java belvonex.com.app.FindDuplicateFiles [-h -q -r -s] [-l [logFile]] {-x fileSpec} {-ifile fileName} {-xfile fileName} fileSpecs+\n"
		   +"   Arguments can be placed in any order on the command line.                                                         \n"
		   +"                                                                                                                     \n"
		   +"-h means HELP.                                                                                                       \n"
		   +"   It causes this usage message to be displayed, and terminates the program.                                         \n"
		   +"                                                                                                                     \n"
		   +"-q means QUIET.                                                                                                      \n"
		   +"   It stops the program from sending log messages to stdout. The program sends log messages to stdout by default;    \n"
		   +"   this option is the only way to stop it from doing that.                                                           \n"
		   +"                                                                                                                     \n"
		   +"-r means RECURSE.                                                                                                    \n"	
		   +"   It causes the program to recurse down through the trees of subdirectories that are rooted at the directories      \n"
		   +"   specified in the file specifiers that are on the command line.                                                    \n"
		   +"                                                                                                                     \n"
		   +"-s means SUBDIRECTORIES.                                                                                             \n"
		   +"   It causes the program to match subdirectory names that match the file specifiers on the command line.             \n"
		   +"                                                                                                                     \n"
		   +"-l means LOGFILE.                                                                                                    \n"
		   +"   It takes an optional file name parameter, and causes the program to send log messages to the named file. If the   \n"
		   +"   file name is not present, the program generates a default file name. If the environment variable LOGDIRECTORY is  \n"
		   +"   defined, the program places the file in that directory. If not, the program places the file in the current        \n"
		   +"   directory. The program continues to send log messages to stdout too, unless the -q option is used.                \n"
		   +"                                                                                                                     \n"
		   +"-x means EXCLUDE.                                                                                                    \n"
		   +"   It requires a fileSpec, and causes the program to not process any files that match the fileSpec. This control may \n"
		   +"   be put on the command line as many times as needed to specify all the files that should be excluded from          \n"
		   +"   processing.                                                                                                       \n"
		   +"                                                                                                                     \n"
		   +"   Enclosing the fileSpec in quotes is REQUIRED for any fileSpec that contains embedded spaces or wildcard           \n"
		   +"   characters.                                                                                                       \n"
		   +"                                                                                                                     \n"
		   +"-xfile means EXCLUDE FILE.                                                                                           \n"
		   +"   It takes a required file name parameter, and causes the program to read each non-empty line in the named file and \n" 
		   +"   treat it as the filespec argument to a -x control. This control may be put on the command line as many times as   \n"
		   +"   needed to specify all the files that contain filespecs for files that should be excluded from processing.         \n"
		   +"                                                                                                                     \n"
		   +"-ifile means INCLUDE FILE.                                                                                           \n"
		   +"   It takes a required file name parameter, and causes the program to read each non-empty line in the named file and \n"
		   +"   treat it as a fileSpec that identifies files to include in processing. This control may be put on the command line\n"
		   +"   as many times as needed to specify all the files that contain filespecs for files that should be included in the  \n"
		   +"   processing.                                                                                                       \n"
		   +"                                                                                                                     \n"
		   +"fileSpecs identifies the files to process.                                                                           \n"
		   +"   It is a required parameter and is one or more file specifiers that identify the files that the program will       \n"
		   +"   process.                                                                                                          \n"
		   +"                                                                                                                     \n"
		   +"   As many fileSpecs may be put on the command line as needed to specify all the files that should be included in    \n"
		   +"   processing.                                                                                                       \n"
		   +"                                                                                                                     \n"
		   +"   Enclosing the fileSpec in quotes is required for any file specifier that contains embedded spaces.                \n"
		   +"                                                                                                                     \n"
		   +"   Enclosing the fileSpec in quotes prevents the command line interpreter from trying to replace wildcard characters \n"
		   +"   itself instead of letting FindDuplicateFiles do it.                                                               \n"
		   +"                                                                                                                     \n"
		   +"   The quotes surrounding the fileSpec are not needed if it contains no wildcard characters or spaces.               \n"
		   +"                                                                                                                     \n"
		),
		DESCRIPTION=new XString(
			"This program finds all the duplicate files among the files that are specified by the command line arguments. It does \n"
		   +"a file content comparison, not a file name comparison. It compares every file specified with every other file        \n"
		   +"specified. If two files are the same size, it does a byte-by-byte comparison of the files' contents It writes the    \n"
		   +"results out to a text file (./DuplicateFiles.txt) as well as to the screen.                                          \n"
		);
	
	/**
	 * Static stream shared by every instance, and replaceable through setOut; all console and log
	 * output goes through it.
	 */
	private static ConsoleStream				cOut = ConsoleStream.getSingleton();
	/**
	 * Built at the end of processCommandLine; processAllFiles walks it by index, and
	 * processThisFile scans the entries after a given index.
	 */
	private        FileNameList                 iFileNameList;
	private        GlobalProperties     		iGlobalProperties;
	/**
	 * Counts matching pairs, not distinct files: three identical files A, B and C give 3 (A-B,
	 * A-C, B-C).
	 */
	private        long                         iDuplicatesCount;
	
	
	/**
	 * Runs once when the class loads; the called method currently does nothing.
	 */
	static
		{ initializeClassConstantsAndVariables();
		}
	
	
	/**
	 * Returns whatever processCommandLine returns, and the constructor only starts processing when
	 * this is true.
	 */
	private <Type> boolean initializeInstanceConstantsAndVariables(Type[] args) throws Exception
		{
		return processCommandLine(args);
		}
	
	
	/**
	 * Drives the outer loop of the pairwise comparison and owns the output file. The writer is
	 * flushed and closed before tabularize reopens the file by name, so every pair line has been
	 * written before the columns are aligned.
	 */
	private boolean processAllFiles() throws Exception
		{
		boolean ok=true;
		int processCount=0;
		XString fileName, outputFileName;
		XFile file;
		TextFile outputFile;
		cOut.println("Plan", "Will process "+iFileNameList.size()+" files.");

		// Pad the progress counter to the width of the file count.
		String formatString = (iFileNameList.size()>99999?"%06d":
					   			iFileNameList.size()>9999 ?"%05d":
					   			iFileNameList.size()>999  ?"%04d":
					   			iFileNameList.size()>99   ?"%03d":
					   			iFileNameList.size()>9    ?"%02d":
					   					                   "%d");
		// Relative name, so the report lands in the process's current working directory.
		outputFileName=new XString("DuplicateFiles.txt");
		TextWriter writer=new TextWriter(outputFileName);
		// Tab-separated header; tabularize later turns the tab-separated columns into aligned
		// ones.
		writer.println("OLDER FILE\tNEWER FILE");
		writer.println("------------------------------------------------\t------------------------------------------------");
		
		// For every file find the other instances, if any, of the file.
		
		try
			{
			for (int inx=zero;inx<iFileNameList.size();inx++)
				{
				fileName=iFileNameList.get(inx);
				file=new XFile(fileName);
				// Canonical form, so the console line and the report show the same resolved path that
				// processThisFile uses for the second file.
				fileName=new XString(file.getCanonicalPath());
				processCount++;
				cOut.printf("["+formatString+"] Processing: %s\n", processCount, fileName);
				// The non-short-circuit & means processThisFile still runs for every index after an
				// earlier call reports false.
				ok=ok&processThisFile(fileName, writer, inx);  // go find all the duplicates of this one
					  
				}
		
			cOut.println("Where's My Output", "Output is in "+outputFileName);
			}
		finally
			{
			writer.flush();
			writer.close();
			}
		
		outputFile=new TextFile(outputFileName);
		outputFile.tabularize("\t");
		
		// processCount equals the list size here, because the loop visits every index exactly
		// once.
		cOut.println("Result", "Processed " + processCount + " of an expected " + iFileNameList.size() + " files and found " +
            iDuplicatesCount + " duplicates.");

		return ok;
		}
	
	
	/**
	 * Compares filePath with only the files after indexA in the list, so each unordered pair is
	 * checked once and a file is never compared with itself.
	 */
	private boolean processThisFile(XString filePath, TextWriter writer, int indexA) throws Exception
		{
		boolean ok=true;
		XString fileName, targetCanonicalFilePath;
		TextFile fileA;
		XFile fileB;
		int longestLength=0, indexB;

		fileA=new TextFile(filePath);
		// Directories are never used as the first file of a pair.
		if (fileA.isDirectory()) return ok;
		// Width of the longest entry in the list, used only to pad the console line for each
		// match; it is recomputed on every call.
		longestLength=XString.longestStringLength(iFileNameList);
		
		for (indexB=indexA+one;indexB<iFileNameList.size();indexB++)
			{
			fileName=iFileNameList.get(indexB);
			fileB=new XFile(fileName);
			targetCanonicalFilePath=new XString(fileB.getCanonicalPath());
			// Outcome of the comparison itself is left entirely to TextFile.contentEquals.
			if (fileA.contentEquals(fileB))
			   {
			   // The files are equivalent. Save the info.
			   ++iDuplicatesCount;
			   cOut.println("   equals: "+targetCanonicalFilePath.alignLeft(longestLength, ' '));
			   // Older file goes in the first column; when the modification times are equal,
			   // filePath (the earlier list entry) goes first. Both paths are quoted so that names
			   // containing spaces or tabs stay as one column.
			   if (fileA.lastModified()<=fileB.lastModified()) writer.println('"'+filePath.string()+"\"\t\""+targetCanonicalFilePath.string()+'"');
			   else writer.println('"'+targetCanonicalFilePath.string()+"\"\t\""+filePath.string()+'"');
			 }
			}

		return ok;
		}
	
	
	/**
	 * Echoes the raw arguments on one line, each followed by three spaces, before any parsing so
	 * they are visible even when parsing fails.
	 */
	private <Type> void showArgs(Type[] args) throws Exception
		{
		XString result = new XString("");
		
		for(int i=0;i<args.length;i++)
			{ result = result.concat(UString.toString(args[i])+"   "); }
		cOut.println("Command Line Arguments",result);
		}
	
	
	/**
	 * Parses and reports the command line, then builds iFileNameList. It only returns normally
	 * when parsing succeeded, at least one fileSpec was given and -h was absent; every other path
	 * calls System.exit(-1). When it does return, the result is always true.
	 */
	@SuppressWarnings ({ "unchecked", "rawtypes" })
	private <Type> boolean processCommandLine(Type[] args) throws Exception
		{
		// Only recurse and subdirectories change with the command line; files, subdirectoriesOnly
		// and quiet keep these values into the FileNameList constructor.
		boolean ok = true, result = true, recurse = false, files = true, subdirectories = false, subdirectoriesOnly = true,
				quiet = false;
		CommandLine commandLine;
		
		boolean commandLineErrors;
		HashSet <XString> controls;
		HashMap <XString, XString> 
			controlArgs;
		XString control, argument, fileSpec;
		
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println();
		cOut.banner(CLASS_NAME);
		System.out.println();
		showArgs(args);
		
		iGlobalProperties = new GlobalProperties();
		commandLine=new CommandLine(CLASS_NAME, args);
		commandLine.addControlsFromString(":hqrsl::x:");          // other than the fileSpecs ...
		commandLine.addControl("-xfile", "required");             // ... the rest of the controls
		commandLine.addControl("-ifile", "required");
		commandLine.listControls();
		cOut.println();
		controls=new HashSet<XString>();
		controlArgs=new HashMap<XString,XString>();
		ArrayList <XString>
			excludeSpecs=new ArrayList<XString>(),
			includeSpecs=new ArrayList<XString>();
		// Four empty collections are handed over, and the loops below read them back as present
		// flags, control-to-argument pairs, and exclude and include specs.
		result=commandLine.commandLineArgs(iGlobalProperties, controls, controlArgs, excludeSpecs, includeSpecs);
		// A missing fileSpec is reported before the usage text, so the reason for the error shows
		// first.
		if (includeSpecs.isEmpty()) cOut.println(
			"COMMAND LINE ERROR: MANDATORY control NOT on command line:  fileSpecs");
		commandLineErrors=((!result)||(includeSpecs.isEmpty()));
		if (commandLineErrors)
		   {
		   usage();
		   cOut.titledSeverityPrintf(two, CLASS_NAME, "Command line error.");
		   // Log is stopped before exiting, because System.exit skips the stopLog call at the end
		   // of the constructor.
		   cOut.stopLog();
		   System.exit(minus1);
		 }
	
		// If any HELP arguments are specified then display usage message and
		// exit.  Regardless, examine all possible control arguments.
	
		for (Iterator <XString> iterator1=controls.iterator();iterator1.hasNext();)
			{
			control=iterator1.next();
			cOut.println(control.string()+" control is present.");
			// Because HashSet order is unspecified, some other controls may be echoed before -h,
			// but usage and exit still follow before any file list is built.
			if (control.equals("-h"))
			   {
			   usage();
			   cOut.stopLog();
			   System.exit(minus1);
			 }
			// Plain | accumulates the flag across all the controls, so the order in which they are
			// seen has no effect.
			recurse = recurse | control.equals("-r");
			subdirectories     = subdirectories | control.equals("-s");
			}
		   
		if (controls.size()>0) cOut.println();
		for (Iterator <XString> iterator1=controlArgs.keySet().iterator();iterator1.hasNext();)
			{
			control=iterator1.next();
			argument=controlArgs.get(control);
			cOut.println(control+" control is present with the argument: "+argument);
		  }
		if (controlArgs.size()>0) cOut.println();
	
		// Display the files to be included and excluded.
	
		for (Iterator <XString> iterator1=includeSpecs.iterator();iterator1.hasNext();)
			{
			fileSpec=iterator1.next();
			cOut.println("Files matching this fileSpec will be INcluded: "+fileSpec);
			}
		if (includeSpecs.size()>0) cOut.println();
		for (Iterator <XString> iterator1=excludeSpecs.iterator();iterator1.hasNext();)
			{
			fileSpec=iterator1.next();
			cOut.println("Files matching this fileSpec will be EXcluded: "+fileSpec);
			}
		if (excludeSpecs.size()>0) cOut.println();
	
		// Build a list of all the files that will be processed.
	
		iFileNameList = new FileNameList(includeSpecs, excludeSpecs, recurse, files, subdirectories, subdirectoriesOnly, quiet);
		return ok;
		}
	
	
	/**
	 * Prints the description before the usage text, and is shared by the help path and the error
	 * path.
	 */
	private void usage()
		{
		cOut.println("Program Description", DESCRIPTION);
		cOut.println("Usage", USAGE);
		}
	

	private static void initializeClassConstantsAndVariables()
		{
		}
	

	/**
	 * Generic over the argument element type so that callers other than main can pass non-String
	 * arrays; showArgs and CommandLine receive them unchanged. The stream's log is stopped on
	 * every path that returns normally.
	 */
	public <Type> FindDuplicateFiles(Type[] args) throws Exception
		{
		boolean ok = false;
		
		ok = initializeInstanceConstantsAndVariables(args);
		if (ok)
			{
			ok = processAllFiles();
			}
		cOut.println(CLASS_NAME.string()+(ok?" completed successfully.":" completed with problems."));
		cOut.println();
		cOut.stopLog();
		}
	
	
	/**
	 * Static field, so this swaps the stream for all instances. The constructor has already done
	 * all processing by the time an instance exists to call this on, so only output produced
	 * afterwards goes to the new stream.
	 */
	public FindDuplicateFiles setOut(ConsoleStream cOut)
		{ 
		FindDuplicateFiles.cOut = cOut; 
		return this; 
		}
	
	
	/**
	 * Prints a fixed greeting through the shared stream and returns this so calls can be chained.
	 */
	public FindDuplicateFiles test() throws Exception
		{
		cOut.titledPrintf("\"HELLO WORLD!\"", 
							"%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
		return this;
		}
	
	
	public static void main(String[] args) throws Exception
		{
		// Forces "\n" line endings for code that reads the line.separator property after this
		// point, whatever the platform.
		System.setProperty("line.separator","\n");
    	new FindDuplicateFiles(args);
  		}
	}
