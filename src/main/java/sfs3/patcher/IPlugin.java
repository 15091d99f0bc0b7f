package sfs3.patcher;

/**
 * IPlugin interface has to be implemented by custom defined Plugins for the PatchEngine
 */
public interface IPlugin
{
	/**
	 * Executes the Plugin logic
	 * @param engine A reference to the PatchEngine instance running the Patch
	 * @param task A reference to the PatchTask instance describing this patch Task
	 * @param logWriter A reference to the reporter instance used by the Patcher
	 * @throws Exception if the plugin fails; the engine counts it as a failed task
	 */
	public void execute(PatchEngine engine, PatchTask task, Reporter logWriter) throws Exception;
}
