/*
 * The jobs, each run as a user runs them: a child java process in a temporary folder.
 */
package belvonex.com.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.XString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test builds its files under iDir and runs the program as a child java process, then checks
 * the exit status that run puts on the first line of the output.
 */
class FindDuplicateFilesTest
	{
	@TempDir Path iDir;
	/**
	 * Extra environment variables for the child. A test fills it before calling run.
	 */
	private final Map<String, String> iEnvironment = new HashMap<String, String>();
	
	
	/**
	 * Runs the program in iDir and returns its exit status, a new line and its output.
	 */
	private String run(String... args) throws Exception
		{
		// The child uses the test JVM's own java binary and class path, so it runs the classes
		// under test directly.
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home")+"/bin/java", "-cp",
			System.getProperty("java.class.path"), FindDuplicateFiles.class.getName()));
		command.addAll(Arrays.asList(args));
		// Merging stderr into stdout puts error text into the same captured string that the
		// assertions search.
		ProcessBuilder builder = new ProcessBuilder(command).directory(iDir.toFile()).redirectErrorStream(true);
		// An inherited LOGDIRECTORY is removed so that default-log runs do not depend on the test
		// machine. putAll comes after it, so a value from iEnvironment still gets through.
		builder.environment().remove("LOGDIRECTORY");
		builder.environment().putAll(iEnvironment);
		Process process = builder.start();
		// All output is read before waitFor, so the child cannot block on a full pipe while the
		// test waits for it.
		String output = new String(process.getInputStream().readAllBytes());
		// A successful run gives text such as "0\nWill process ...", which is why the tests check
		// the status with startsWith("0\n").
		return process.waitFor()+"\n"+output;
		}
	
	
	/**
	 * Writes text to the file name below iDir, making its folders, and returns the file.
	 */
	private File file(String name, String text) throws Exception
		{
		Path path = iDir.resolve(name);
		// The folders are made first so that nested names such as d/sub/deeper/a can be written.
		Files.createDirectories(path.getParent());
		return Files.writeString(path, text).toFile();
		}
	
	
	@Test void searchReportsEachIdenticalPairOlderFirst() throws Exception
		{
		// a and b match; c has the same length but differs in its last byte; e differs in length.
		// Four files give one pair.
		File a = file("d/a", "abc1"), b = file("d/b", "abc1");
		file("d/c", "abc2");
		file("d/e", "other");
		// b gets a fixed old modification time, so b is the older file and must take the report's
		// first column.
		b.setLastModified(1000000000000L);
		String out = run("d/*");
		assertTrue(out.startsWith("0\n") && out.contains("Will process 4 files.") && out.contains("found 1 duplicates.")
			&& out.contains("completed successfully."), out);
		// Four "Processing: " markers split the output into 5 parts, so each file is processed
		// once.
		assertEquals(5, out.split("Processing: ").length);
		assertTrue(out.contains("Processing: "+a.getCanonicalPath()+"\n   equals: "+b.getCanonicalPath()), out);
		List<String> report = Files.readAllLines(iDir.resolve("DuplicateFiles.txt"));
		String older = '"'+b.getCanonicalPath()+'"', newer = '"'+a.getCanonicalPath()+'"';
		assertEquals(3, report.size());
		assertTrue(report.get(2).startsWith(older+" ") && report.get(2).endsWith(" "+newer), report.get(2));
		// The header "NEWER FILE" starts in the same column as the newer path, and the next
		// assertion finds no tabs, so the columns are padded with spaces.
		assertEquals(report.get(0).indexOf("NEWER FILE"), report.get(2).indexOf(newer));
		assertFalse(String.join("", report).contains("\t"));
		// With f there are three equal files, which gives 3 pairs: a-b, a-f and b-f.
		file("d/f", "abc1");
		assertTrue(run("d/*").contains("found 3 duplicates."));
		// A read error on a later file still leaves the pairs found before it in the report.
		String failed = run("d/a", "d/b", "/proc/self/mem", "/proc/thread-self/mem");
		// The run exits with status 1, yet the a-b pair found earlier is still in the report.
		assertTrue(failed.startsWith("1\n") && Files.readString(iDir.resolve("DuplicateFiles.txt")).contains(older), failed);
		}
	
	
	@Test void helpPrintsUsageAndExits() throws Exception
		{
		// -h exits with 255 and writes no report, even though a fileSpec is given.
		String out = run("-h", "d/*");
		assertTrue(out.startsWith("255\n") && out.contains("Program Description: ") && out.contains("Usage: java"), out);
		assertFalse(iDir.resolve("DuplicateFiles.txt").toFile().exists());
		}
	
	
	@Test void commandLineErrorsPrintUsageAndExit() throws Exception
		{
		// The last word of each case is the expected message, and copyOf drops it from the
		// arguments. The first case passes no words at all.
		String[][] cases = {{"MANDATORY control NOT on command line:  fileSpecs"},
			{"-z", "d/*", "UNKNOWN control on command line:  -z"}, {"d/*", "-x", "REQUIRED argument NOT on command line for control:  -x"}};
		for (String[] words : cases)
			{
			String out = run(Arrays.copyOf(words, words.length-1));
			assertTrue(out.startsWith("255\n") && out.contains("COMMAND LINE ERROR: "+words[words.length-1]) && out.contains("Usage: java")
				&& out.contains("ERROR belvonex.com.app.FindDuplicateFiles: Command line error."), out);
			}
		}
	
	
	@Test void recurseMatchesInSubdirectories() throws Exception
		{
		file("d/a", "x");
		file("d/sub/deeper/a", "x");
		assertTrue(run("d/*").contains("found 0 duplicates."));
		// Without -r, only d/a matches and the subfolders are not listed. With -r, d/sub/deeper/a
		// also matches *, and its content equals d/a.
		assertTrue(run("-r", "d/*").contains("found 1 duplicates."));
		}
	
	
	@Test void subdirectoriesAreProcessedButNeverDuplicates() throws Exception
		{
		file("d/a", "x");
		file("d/s1/f", "");
		File s2 = file("d/s2/f", "").getParentFile();
		// -s adds d/s1 and d/s2 to d/a, giving 3 entries. The two folders each hold an equal empty
		// file, yet no pair is reported.
		String out = run("-s", "d/*");
		assertTrue(out.contains("Will process 3 files.") && out.contains("Processing: "+s2.getCanonicalPath())
			&& out.contains("found 0 duplicates."), out);
		}
	
	
	@Test void excludeSpecsLeaveFilesOut() throws Exception
		{
		file("d/a", "x");
		file("d/a.bak", "x");
		file("d/a.old", "x");
		// The two -x specs remove a.bak and a.old, leaving only a.
		assertTrue(run("-x", "d/*.bak", "-x", "d/*.old", "d/*").contains("Will process 1 files."));
		}
	
	
	@Test void excludeFileLinesLeaveFilesOut() throws Exception
		{
		file("d/a", "x");
		file("d/a.bak", "x");
		// The blank line in the list is skipped, so it adds no spec.
		file("list.txt", "d/*.bak\n\n");
		assertTrue(run("-xfile", "list.txt", "d/*").contains("Will process 1 files."));
		}
	
	
	@Test void includeFileLinesAreFileSpecs() throws Exception
		{
		file("d/a", "x");
		file("d/b", "x");
		file("list.txt", "d/a\n\nd/b\n");
		// The list alone supplies the fileSpecs d/a and d/b, so no fileSpec word is needed on the
		// command line.
		String out = run("-ifile", "list.txt");
		assertTrue(out.startsWith("0\n") && out.contains("found 1 duplicates."), out);
		}
	
	
	@Test void quietKeepsConsoleLinesOffStdout() throws Exception
		{
		file("d/a", "x");
		file("d/b", "x");
		file("d/c", "y");
		String out = run("-q", "d/*");
		assertFalse(out.contains("Will process") || out.contains("Processing:") || out.contains("equals:") || out.contains("duplicates."), out);
		// The report is still written in full while the console is quiet.
		assertEquals(3, Files.readAllLines(iDir.resolve("DuplicateFiles.txt")).size());
		}
	
	
	@Test void logFileGetsConsoleLinesQuietOrNot() throws Exception
		{
		file("d/a", "x");
		file("d/b", "x");
		assertTrue(run("-l", "run.log", "d/*").contains("found 1 duplicates."));
		run("-q", "-l", "quiet.log", "d/*");
		for (String log : new String[] {"run.log", "quiet.log"})
			{
			String text = Files.readString(iDir.resolve(log));
			assertTrue(text.contains("Will process 2 files.") && text.contains("   equals: ") && text.contains("found 1 duplicates."), text);
			}
		}
	
	
	@Test void defaultLogGoesToLogDirectoryElseCurrentFolder() throws Exception
		{
		file("d/a", "x");
		File logs = file("logs/keep", "").getParentFile();
		// The logs folder exists because of the file logs/keep. The default log, named after the
		// program and the time, lands in that folder.
		iEnvironment.put("LOGDIRECTORY", logs.getPath());
		run("d/*", "-l");
		assertEquals(1, logs.list((dir, name) -> name.endsWith(".log")).length);
		iEnvironment.clear();
		// With the variable gone, the default log goes to the working folder. The log from the
		// first run is in logs, so exactly one .log file is counted here.
		run("d/*", "-l");
		assertEquals(1, iDir.toFile().list((dir, name) -> name.endsWith(".log")).length);
		}
	
	
	@Test void embeddingCallsRunTheSearch() throws Exception
		{
		file("d/a", "x");
		file("d/b", "x");
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ConsoleStream reads System.out on each print, so swapping it captures the in-process
		// runs.
		System.setOut(new PrintStream(out, true));
		try
			{
			new FindDuplicateFiles(new Object[] {iDir+"/d/*"});
			new FindDuplicateFiles(new XString[] {new XString(iDir+"/d/*")}).setOut(ConsoleStream.getSingleton()).test();
			}
		finally
			{ System.setOut(console); }
		// Two occurrences split the text into 3 parts, one for each construction, so the
		// constructor alone runs the search.
		assertEquals(3, out.toString().split("found 1 duplicates.").length);
		assertTrue(out.toString().contains("\"HELLO WORLD!\": I'm an object of the  belvonex.com.app.FindDuplicateFiles  class, and I approved this message."));
		}
	}
