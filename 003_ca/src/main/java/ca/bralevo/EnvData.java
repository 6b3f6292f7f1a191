/*
 * Shared string constants for an environment key and its DEV and PROD values.
 */
package ca.bralevo;

public class EnvData
{
	public static String ENV      = "env";

	public static String DEV      = "DEV";
	public static String PROD     = "PROD";
}
