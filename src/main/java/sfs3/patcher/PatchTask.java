/*
 * Holds one parsed patch step: an action name matched against the constants below, a source path,
 * an optional destination, and an optional extra value that a plugin task uses as its class name.
 */
package sfs3.patcher;

public class PatchTask
{
	public static final String TARGET = "target";
	public static final String COPY_FILE = "copyFile";
	public static final String COPY_ALL = "copyAll";
	public static final String COPY_DIR = "copyDir";
	public static final String MAKE_DIR = "makeDir";
	public static final String PLUGIN = "plugin";
	public static final String REMOVE_FILE = "removeFile";
	public static final String REMOVE_DIR = "removeDir";
	
	final String action;
	final String src;
	final String dst;
	final String extra;
	
	public PatchTask (String action, String src, String dst)
	{
		this(action, src, dst, null);
	}
	
	public PatchTask (String action, String src, String dst, String extra)
	{
		this.action = action;
		this.src = src;
		this.dst = dst;
		this.extra = extra;
	}
	
	@Override
	public String toString()
	{
		// A null dst prints as "--"; extra is never included.
		return String.format("{Task action: %s, src: %s, dst: %s}", action, src, 
												(dst == null) ? "--" : dst);  
	}
}
