/*
 * Runs a list of patch tasks in order against a target folder, sending each task by its action
 * string to a copy, mkdir, remove or plugin handler. All handlers share the current target folder
 * and the Reporter. Each failure a handler catches adds to an error count instead of stopping the
 * run. After the last task the report is stored and the GUI exit button, if there is one, is
 * enabled.
 */
package sfs3.patcher;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class PatchEngine implements IPatchEngine
{
	/**
	 * Single shared instance whose fields survive between apply calls: log and errorCount are
	 * reset per run, but a targetFolder set by a target task carries over.
	 */
	private static final PatchEngine _instance = new PatchEngine();
	
	private Reporter log;
	private int errorCount = 0;
	/**
	 * Joined to each task's dst (or to src for makeDir) by plain string concatenation.
	 */
	private String targetFolder = "../server/";
	
	private PatchEngine ()
	{
		// Prevents external instance
	}
	
	public static PatchEngine getInstance()
	{
		return _instance;
	}
	
	@Override
	public void apply (Object ep)
	{
		// Anything other than an EngineParams makes this cast throw ClassCastException.
		EngineParams params = (EngineParams) ep;
		
		log = params.log;
		errorCount = 0;
		int taskCount = params.tasks.size();
		
		// Loop through the Deploy Tasks
		for (PatchTask task: params.tasks)
		{
			// Post-decrement, so with 3 tasks the messages read 3, 2, 1 task(s) left, counting the
			// task about to run.
			log.i("Working... " + taskCount-- + " task(s) left...");
			
			if (task.action.equals(PatchTask.TARGET))
				setTarget(task);
			else if (task.action.equals(PatchTask.COPY_FILE))
				copyFile(task);
			else if (task.action.equals(PatchTask.COPY_ALL))
				copyAllFiles(task);
			else if (task.action.equals(PatchTask.COPY_DIR))
				copyDir(task);
			else if (task.action.equals(PatchTask.MAKE_DIR))
				makeDir(task);
			else if (task.action.equals(PatchTask.PLUGIN))
				runPlugin(task);
			else if (task.action.equals(PatchTask.REMOVE_FILE))
				removeFile(task);
			else if (task.action.equals(PatchTask.REMOVE_DIR))
				removeFolder(task);	
			else
			{
				// Unknown actions are only warned about and do not raise errorCount, so they
				// cannot turn the result into FAILED.
				log.w("Skipping unknown Task: " + task.action);
			}
		}
		
	
		if (errorCount > 0)
		{
			log.w("Patch installation FAILED: " + errorCount + " error(s). Please check the error report.");
		}
		else
		{
			log.i("Patch installation SUCCESS!");
			log.i("You can now start the Server.");
		}
		
		// Written before the exit button is enabled, so the report is already stored when the user
		// can exit.
		log.store();
		
		if (params.gui != null)
			params.gui.setExitButtonEnabled(true);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	private void setTarget(PatchTask task)
	{
		// Later tasks resolve dst by plain concatenation with this value, so it must end with a
		// path separator, as the default "../server/" does.
		targetFolder = task.src; // Target Dir is stored in src
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	public void copyFile(PatchTask task)
	{
		// src is used as given, relative to the working directory; only dst is placed under
		// targetFolder.
		File srcFile = new File(task.src);
		File destFile = new File(targetFolder + task.dst);
		
		try
		{
			log.d(task.toString());
			FileUtils.copyFile(srcFile, destFile);
		}
		catch (IOException e)
		{
			handleException(task, e);
		}
	}
	
	public void copyAllFiles(PatchTask task) 
	{
		log.d(task.toString());
		
		File folderToLoop = new File(task.src);
		
		File[] allFiles = folderToLoop.listFiles();
		
		try 
		{
			// listFiles returns null if src is not a readable directory, which throws here and is
			// counted as one error; subfolders are skipped.
			for (File entry: allFiles)
			{
				if (!entry.isDirectory())
				{
					// dst acts as a folder prefix and needs its own trailing separator: with dst
					// "lib/" and entry a.jar the target is targetFolder + "lib/a.jar".
					File destFile = new File(targetFolder + task.dst + entry.getName());
					log.d(entry + " --> " + destFile);
					
					FileUtils.copyFile(entry, destFile);
				}
			}
		} 
		catch (Exception e) 
		{
			handleException(task, e);
		}
	}
	
	public void copyDir(PatchTask task) 
	{
		File srcDir = new File(task.src);
		File destDir = new File(targetFolder + task.dst);
		
		try 
		{
			log.d(task.toString());
			FileUtils.copyDirectory(srcDir, destDir);
		}
		catch (IOException e)
		{
			handleException(task, e);
		}
	}
	
	public void makeDir(PatchTask task)
	{
		// makeDir takes its path from src, unlike the other target-relative tasks, which use dst.
		File destDir = new File(targetFolder + task.src);
		
		try 
		{
			log.d(task.toString());
			FileUtils.forceMkdir(destDir);
		}
		catch (IOException e) 
		{
			handleException(task, e);
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	private void runPlugin(PatchTask task)
	{
		// extra holds a class name; the class needs a public no-argument constructor and must
		// implement IPlugin, otherwise the exception is counted as one error.
		String className = task.extra;
		
		try
		{
			IPlugin plugin = (IPlugin) Class.forName(className).getConstructor().newInstance();
			plugin.execute(this, task, log);
		}
		catch (Exception e) 
		{
			handleException(task, e);
		} 
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	public void removeFile(PatchTask task)
	{
		File targetFile = new File(targetFolder + task.dst);
		
		// A missing file is logged as info and not counted as an error, so running the same patch
		// again does not fail here.
		if (!targetFile.exists())
		{
			log.i("Skipping file to remove: " + targetFile + " -- Not Found");
			return;
		}

		try
		{
			log.d(task.toString());
			FileUtils.forceDelete(targetFile);
		}
		catch (Exception e)
		{
			this.handleException(task, e);
		}
	}
	
	public void removeFolder(PatchTask task)
	{
		File targetFile = new File(targetFolder + task.dst);
		
		if (!targetFile.exists())
		{
			log.i("Skipping folder to remove: " + targetFile + " -- Not Found");
			return;
		}

		try
		{
			log.d(task.toString());
			FileUtils.deleteDirectory(targetFile);
		}
		catch (Exception e)
		{
			this.handleException(task, e);
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	private void handleException(PatchTask task, Throwable err)
	{
		// apply reads this count to choose between the FAILED and SUCCESS messages.
		errorCount++;
		log.w("Failed task " + task.toString() + ", " + err);
	}
}
