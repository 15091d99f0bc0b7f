package sfs3.patcher;

/**
 * To be implemented by any Patch engine to be used by the Patcher
 */
public interface IPatchEngine
{
	/**
	 * Takes Object so callers need not know the params type; PatchEngine casts it to EngineParams.
	 */
	public abstract void apply(Object params);
}
