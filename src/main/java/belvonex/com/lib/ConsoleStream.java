/*
 * The program's console output. Every line goes to stdout unless quiet, and to the log file while
 * one is open.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ConsoleStream
	{
	/**
	 * Words printed before a title by titledSeverityPrintf, indexed by severity.
	 */
	private static final String[] cSeverities = {"INFO", "WARNING", "ERROR"};
	/**
	 * The one stream that getSingleton hands out.
	 */
	private static final ConsoleStream cSingleton = new ConsoleStream();
	/**
	 * Whether stdout is kept out of it.
	 */
	private boolean iQuiet;
	/**
	 * The open log, or null.
	 */
	private PrintStream iLog;
	
	
	/**
	 * Returns the stream that the whole program shares.
	 */
	public static ConsoleStream getSingleton()
		{
		return cSingleton;
		}
	
	
	/**
	 * While quiet is true, nothing reaches stdout.
	 */
	public void setQuiet(boolean quiet)
		{
		iQuiet = quiet;
		}
	
	
	/**
	 * Creates or truncates logFile and sends everything after this to it as well, quiet or not.
	 */
	public void startLog(File logFile) throws IOException
		{
		iLog = new PrintStream(new FileOutputStream(logFile), true);
		}
	
	
	/**
	 * Sends text to stdout unless quiet, and to the log while one is open; every other output
	 * member ends here.
	 */
	private void print(String text)
		{
		if (!iQuiet) System.out.print(text);
		if (iLog!=null) iLog.print(text);
		}
	
	
	/**
	 * Ends the current line.
	 */
	public void println()
		{
		print("\n");
		}
	
	
	/**
	 * Prints the text of text and ends the line.
	 */
	public void println(Object text)
		{
		print(text+"\n");
		}
	
	
	/**
	 * Prints a line of the form "title: text".
	 */
	public void println(String title, Object text)
		{
		println(title+": "+text);
		}
	
	
	/**
	 * Prints args as format lays them out, with no line end of its own.
	 */
	public void printf(String format, Object... args)
		{
		print(String.format(format, args));
		}
	
	
	/**
	 * Prints a line of the form "title: " followed by args as format lays them out.
	 */
	public void titledPrintf(String title, String format, Object... args)
		{
		println(title, String.format(format, args));
		}
	
	
	/**
	 * Like titledPrintf, with INFO, WARNING or ERROR (severity 0, 1 or 2) before the title.
	 */
	public void titledSeverityPrintf(int severity, XString title, String format, Object... args)
		{
		titledPrintf(cSeverities[severity]+" "+title, format, args);
		}
	
	
	/**
	 * Prints name between two rules of '=' as long as the name.
	 */
	public void banner(XString name)
		{
		String rule = "=".repeat(name.string().length());
		
		println(rule);
		println(name);
		println(rule);
		}
	
	
	/**
	 * Closes the log; with no log open it does nothing.
	 */
	public void stopLog()
		{
		if (iLog!=null) iLog.close();
		iLog = null;
		}
	}
