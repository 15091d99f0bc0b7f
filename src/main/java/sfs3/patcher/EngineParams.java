package sfs3.patcher;

import java.util.List;

/**
 * Whenever a patch is executed, new EngineParams instance is filled with the parameters like List of PatchTasks and contains reference to the default Reporter
 */
public class EngineParams
{
	final List<PatchTask> tasks;
	final Reporter log;
	/**
	 * May be null when running without a GUI; the engine checks for that before using it.
	 */
	final IPatcherGUI gui;
	
	public EngineParams (List<PatchTask> tasks, Reporter reporter, IPatcherGUI gui)
	{
		this.tasks = tasks;
		this.log = reporter;
		this.gui = gui;
	}
}
