/*
 * Runs the patch engine twice into one DefaultGUI window through a Reporter, then checks the
 * window's text area and exit button the way Patcher.main would leave them. The first run has only
 * a copy whose source file is missing, and the second only makes a directory. The window text must
 * therefore hold the first run's failure count and end with the second run's success lines.
 */
package sfs3.patcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window as Patcher.main joins it to the Reporter and the engine; needs a display (Xvfb).
 */
public class DefaultGUITest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void windowShowsInfoLinesAndEnablesExit()
	{
		DefaultGUI gui = new DefaultGUI();
		try
		{
			Reporter reporter = new Reporter();
			reporter.setGUI(gui);
			// The target ends with a separator, in the same form as ../server/ in a deploy file.
			String server = tmp.getRoot().getPath() + File.separator;
			
			// The source file does not exist under the target, so this run is expected to count
			// exactly one error.
			PatchEngine.getInstance().apply(new EngineParams(Arrays.asList(
					new PatchTask(PatchTask.TARGET, server, null),
					new PatchTask(PatchTask.COPY_FILE, "missing.txt", "missing.txt")), reporter, gui));
			PatchEngine.getInstance().apply(new EngineParams(Arrays.asList(
					new PatchTask(PatchTask.TARGET, server, null),
					new PatchTask(PatchTask.MAKE_DIR, "made", null)), reporter, gui));
			
			String text = gui.jTextArea.getText();
			assertTrue(new File(tmp.getRoot(), "made").isDirectory());
			assertTrue(text.contains("[INFO]: Working... 1 task(s) left..."));
			assertTrue(text.contains("Patch installation FAILED: 1 error(s)"));
			// endsWith, not contains: the second run's success lines must be the last text written
			// to the window.
			assertTrue(text.endsWith("[INFO]: Patch installation SUCCESS!\n[INFO]: You can now start the Server."));
			assertFalse(text.contains("[DEBUG]"));
			assertTrue(gui.exitButton.isEnabled());
			assertEquals("Click to exit", gui.exitButton.getText());
		}
		finally
		{
			// Disposed in finally so the window is released even when an assertion fails.
			gui.dispose();
		}
	}
}
