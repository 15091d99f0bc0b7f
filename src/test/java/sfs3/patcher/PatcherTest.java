/*
 * Starts Patcher in a child JVM whose working directory is a temporary patch/ folder, with server/
 * beside it, then checks the server tree, the console output and the report file. Each test first
 * writes source files and a deploy.data.txt into patch/. It then calls run, which returns the exit
 * code and stores the merged console text in output for the asserts that follow. setUp creates
 * only patch/, so each test decides for itself whether server/ exists.
 */
package sfs3.patcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Patcher as users do: a new JVM started from a patch/ folder that sits beside server/.
 */
public class PatcherTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private File patch;
	private File server;
	private String output;
	
	@Before
	public void setUp() throws IOException
	{
		patch = tmp.newFolder("patch");
		// Not created here, so missingServerOrDeployFileAborts can start with no server/ folder.
		server = new File(tmp.getRoot(), "server");
	}
	
	@Test
	public void patchRunAppliesEveryAction() throws Exception
	{
		server.mkdir();
		write(patch, "files/a.txt", "a");
		write(patch, "all/b.txt", "b");
		write(patch, "all/c.txt", "c");
		write(patch, "all/sub/skipped.txt", "s");
		write(patch, "ext/lib/e.jar", "e");
		write(patch, "plugin.txt", "made by plugin");
		write(server, "lib/old.jar", "old");
		write(server, "obsolete/x.txt", "x");
		// Comment and blank lines, one line for each action, a removeFile whose target is missing
		// and an unknown action; the run must still exit 0 and report SUCCESS.
		deploy("# a comment line",
				"",
				"target,../server/",
				"copyFile,files/a.txt,lib/a.txt",
				"copyAll,all/,conf/",
				"copyDir,ext/,extensions/",
				"makeDir,logs/new,",
				"removeFile,,lib/old.jar",
				"removeFile,,lib/missing.jar",
				"removeDir,,obsolete",
				"plugin,plugin.txt,../server/PLUGIN.txt,sfs3.patcher.UpperCasePlugin",
				"unknownAction,x,y");
		
		assertEquals(0, run("Patch 3.0.1", "nogui"));
		
		assertEquals("a", read(server, "lib/a.txt"));
		assertEquals("b", read(server, "conf/b.txt"));
		assertEquals("c", read(server, "conf/c.txt"));
		// copyAll is expected to copy only the files directly inside all/, so all/sub/ must not be
		// copied across.
		assertFalse(new File(server, "conf/sub").exists());
		assertEquals("e", read(server, "extensions/lib/e.jar"));
		assertTrue(new File(server, "logs/new").isDirectory());
		assertFalse(new File(server, "lib/old.jar").exists());
		assertFalse(new File(server, "obsolete").exists());
		assertEquals("MADE BY PLUGIN", read(server, "PLUGIN.txt"));
		
		assertTrue(output.contains("[INFO]: Patch 3.0.1"));
		assertTrue(output.contains("Skipping unknown Task: unknownAction"));
		// A missing removeFile target is only reported; the run still ends in SUCCESS, so it is
		// not counted as an error.
		assertTrue(output.contains("lib/missing.jar -- Not Found"));
		assertTrue(output.contains("[INFO]: Patch installation SUCCESS!"));
		assertFalse(output.contains("[DEBUG]"));
		
		// Exactly one report-<digits>.log.txt is expected in patch/, and it holds the DEBUG lines
		// that the console leaves out.
		File[] reports = patch.listFiles((dir, name) -> name.matches("report-\\d+\\.log\\.txt"));
		assertEquals(1, reports.length);
		String report = FileUtils.readFileToString(reports[0], StandardCharsets.UTF_8);
		assertTrue(report.contains("[DEBUG]: {Task action: copyDir, src: ext/, dst: extensions/}"));
		assertTrue(report.contains("[INFO]: Patch installation SUCCESS!"));
	}
	
	@Test
	public void failedTasksAreCountedAndTheRunGoesOn() throws Exception
	{
		server.mkdir();
		write(patch, "good.txt", "good");
		// There is no target line here, yet good.txt is still expected under server/lib. The other
		// three tasks each fail: a missing file, a missing folder and an unknown plugin class.
		deploy("copyFile,missing.txt,lib/missing.txt",
				"copyAll,missingFolder/,lib/",
				"plugin,a,b,sfs3.patcher.NoSuchPlugin",
				"copyFile,good.txt,lib/good.txt");
		
		// Failed tasks do not change the exit code; they show up only in the error count, 3 here.
		assertEquals(0, run("Patch", "nogui"));
		
		assertTrue(output.contains("Patch installation FAILED: 3 error(s)"));
		assertEquals("good", read(server, "lib/good.txt"));
	}
	
	@Test
	public void missingServerOrDeployFileAborts() throws Exception
	{
		deploy("copyFile,a.txt,lib/a.txt");
		// Both abort cases must exit with 255, unlike the 0 of runs where tasks fail.
		assertEquals(255, run("Patch", "nogui"));
		assertTrue(output.contains("server/ folder not found"));
		
		server.mkdir();
		// The second case has server/ present but no deploy file.
		new File(patch, "deploy.data.txt").delete();
		assertEquals(255, run("Patch", "nogui"));
		assertTrue(output.contains("Deploy data file not found!"));
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	
	private int run(String... args) throws Exception
	{
		// Uses the same java binary and class path as the test JVM, so Patcher and UpperCasePlugin
		// can be loaded.
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		List<String> command = new ArrayList<String>(
				Arrays.asList(java, "-cp", System.getProperty("java.class.path"), Patcher.class.getName()));
		command.addAll(Arrays.asList(args));
		
		// Relative paths such as ../server/ resolve against patch/, and stderr is merged so the
		// asserts see every line.
		Process process = new ProcessBuilder(command).directory(patch).redirectErrorStream(true).start();
		// Reads the output to its end before waitFor, so the child cannot block on a full pipe.
		output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
		return process.waitFor();
	}
	
	private void deploy(String... lines) throws IOException
	{
		FileUtils.writeLines(new File(patch, "deploy.data.txt"), Arrays.asList(lines));
	}
	
	private static void write(File folder, String path, String text) throws IOException
	{
		// Missing parent folders are created, so nested paths such as all/sub/skipped.txt can be
		// written directly.
		FileUtils.writeStringToFile(new File(folder, path), text, StandardCharsets.UTF_8);
	}
	
	private static String read(File folder, String path) throws IOException
	{
		return FileUtils.readFileToString(new File(folder, path), StandardCharsets.UTF_8);
	}
}
