/*
 * Collects every log line in memory with a level prefix. Non-debug lines are also echoed to the
 * GUI when one is set, or to standard output otherwise. store() writes the whole list to a new
 * report file.
 */
package sfs3.patcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Patcher Logger class
 */
public class Reporter
{
	public static final String DEBUG = "[DEBUG]";
	public static final String INFO = "[INFO]";
	public static final String WARN = "[WARN]";
	
	private static final String REPORT_FILE_PREFIX = "report-";
	private static final String REPORT_FILE_EXT = ".log.txt";
	
	private List<String> reportLines = new ArrayList<String>();
	private IPatcherGUI gui;
	
	public void setGUI(IPatcherGUI guiReference)
	{
		this.gui = guiReference;
	}
	
	public void d(String message)
	{
		report(DEBUG, message);
	}
	
	public void i(String message)
	{
		report(INFO, message);
	}
	
	public void w(String message)
	{
		report(WARN, message);
	}
	
	private void report(String level, String message)
	{
		String fullMsg = level + ": " + message;
		this.reportLines.add(fullMsg);
		
		// Debug messages only go to the report file, not to the GUI or standard output
		if (!level.equals(DEBUG))
		{
			if (gui != null)
				gui.trace(fullMsg);
			else
				System.out.println(fullMsg);
		}
	}
	
	public void store()
	{
		// The millisecond timestamp gives each store() call its own name, such as
		// report-<millis>.log.txt, so earlier reports are normally kept.
		File targetFile = new File(REPORT_FILE_PREFIX + System.currentTimeMillis() + REPORT_FILE_EXT);	
		
		try
		{
			FileUtils.writeLines(targetFile, reportLines);
		}
		catch (IOException e)
		{
			 // This warning only reaches memory and the screen, since writing the file has just
			 // failed.
			 w("Failed writing Patcher logs. Error: " + e);
		}
	}
}
