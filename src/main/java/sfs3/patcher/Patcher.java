package sfs3.patcher;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Patcher
{
	private static final String SFS3_ROOT = "server/";
	private static final String DEPLOY_FILE = "deploy.data.txt";
	private static final String COMMENT_TOKEN = "#";
	
	private static final Reporter log = new Reporter();

	private static String patchTitle = null;
	private static IPatcherGUI gui = null;
	
	public static void main(String[] args)
	{
		boolean useGUI = true;
		
		// Check arguments
		if (args.length >= 1)
			patchTitle = args[0];
		
		// A second argument "nogui" disables the GUI
		if (args.length == 2)
			useGUI = !args[1].equalsIgnoreCase("nogui");

		// Check if GUI is allowed in this OS
		if (GraphicsEnvironment.isHeadless())
			useGUI = false;
		
		// Start GUI
		if (useGUI)
		{
			// The GUI must exist before the first log call so every message reaches the window.
			gui = new DefaultGUI();
			log.setGUI(gui);
		}
		
		// See if everything is ok before starting the patch installation
		signature();
		
		if (!checkRoot()) return;
		
		EngineParams params = loadDeployData();
		if (params == null) return;
		
		IPatchEngine engine = PatchEngine.getInstance();
		
		engine.apply(params);
	}
	
	
	private static void signature()
	{
		log.i("==--==--==--==--==--==--==--==--==");
		log.i("  SFS3 Patcher                    ");
		log.i("  ver 2.0.0                       ");
		log.i("  (c) Example Software 2004-" + Calendar.getInstance().get(Calendar.YEAR));
		log.i("==--==--==--==--==--==--==--==--==");
		
		if (patchTitle != null)
			log.i(patchTitle);
	}
	
	/**
	 * Checks the presence of the server root folder (../server/)
	 * @return true if the folder exists
	 */
	private static boolean checkRoot()
	{
		boolean ok = false;
		// Resolved relative to the working directory, as is the engine's default target.
		File rootFolder = new File("../" + SFS3_ROOT);
		
		if (!rootFolder.isDirectory())
		{
			log.w(SFS3_ROOT + " folder not found. " 
					+ "Installation interrupted. Please consult the documentation accompanying this patch.");
			
			log.store();
			
			// Without a GUI the process exits; with one it stays open until the user clicks exit.
			if (gui == null)
				System.exit(-1);		
			else
				gui.setExitButtonEnabled(true);
		}
		else
			ok = true;
		
		return ok;
	}
	
	/**
	 * Loads the deploy.data.txt file 
	 */
	private static EngineParams loadDeployData()
	{
		File deployData = new File(DEPLOY_FILE);
		if (!deployData.isFile())
		{
			deployFailure();
			return null;
		}
		
		EngineParams params = null;
		
		try
		{
			List<String> lines = FileUtils.readLines(deployData, StandardCharsets.UTF_8);
			
			List<PatchTask> tasks = parseTasks(lines);
			
			params = new EngineParams(tasks, log, gui);
			
		}
		catch (IOException e)
		{
			// A read error is reported with the same "not found" message.
			deployFailure();
		}
		
		return params;
	}
	
	/**
	 * Scans the deploy.data.txt file and translates its CSV lines into a list of PatchTasks
	 * @param lines the lines of the deploy file
	 * @return the parsed tasks
	 */
	private static List<PatchTask> parseTasks(List<String> lines)
	{
		List<PatchTask> tasks = new ArrayList<PatchTask>();
		
		for (String line: lines)
		{
			// Lines shorter than 10 characters, such as blanks, are dropped; no shorter action
			// line is expected.
			if (line.startsWith(COMMENT_TOKEN) || line.length() < 10) continue;
			
			// Plain comma split with no quoting, so paths cannot contain commas; a line with no
			// comma keeps the whole line as its action and an empty src.
			String[] items = line.split(",");
			String action = items[0];
			String src = items.length > 1 ? items[1] : "";
			String dst = items.length > 2 ? items[2] : null;
			String extra = items.length > 3 ? items[3] : null;
			
			PatchTask task = new PatchTask(action, src, dst, extra);
			tasks.add(task);
		}
		
		return tasks;
	}
	
	private static void deployFailure()
	{
		log.w("Deploy data file not found! Patch installation interrupted. Please consult the documentation accompanying this patch.");
		log.store();
		
		if (gui == null)
			System.exit(-1);
		else
			gui.setExitButtonEnabled(true);
	}
}
