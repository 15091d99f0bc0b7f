package sfs3.patcher;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Test plugin: writes the text of the task's src file, upper-cased, to the file named in dst.
 */
public class UpperCasePlugin implements IPlugin
{
	@Override
	public void execute(PatchEngine engine, PatchTask task, Reporter logWriter) throws Exception
	{
		// src and dst are used as given, not joined to the target, so they resolve from the
		// working folder.
		String text = FileUtils.readFileToString(new File(task.src), StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(task.dst), text.toUpperCase(), StandardCharsets.UTF_8);
		logWriter.i("UpperCasePlugin wrote " + task.dst);
	}
}
