/*
 * The program's console output. Every line goes to stdout.
 */
package belvonex.com.lib;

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
	 * Returns the stream that the whole program shares.
	 */
	public static ConsoleStream getSingleton()
		{
		return cSingleton;
		}
	
	
	/**
	 * Sends text to stdout; every other output member ends here.
	 */
	private void print(String text)
		{
		System.out.print(text);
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
		}
	}
