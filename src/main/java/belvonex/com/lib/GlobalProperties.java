/*
 * The properties that the whole program shares, filled with the process environment.
 */
package belvonex.com.lib;

import java.util.Properties;

public class GlobalProperties extends Properties
	{
	/**
	 * Holds every environment variable of the process under its own name.
	 */
	public GlobalProperties()
		{
		putAll(System.getenv());
		}
	}
