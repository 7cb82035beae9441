package com.privotix.meditools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the main of a program class as its own java process, as the README does (the class path
 * target/classes, target/test-classes and target/classpath.txt, the natives in target/native); under Xvfb if there is
 * no display. Asserts that the process ends by itself with status 0 and returns its output.
 */
class ChildJava
{
	static String run(File workDir, String mainClass, String... args) throws Exception
	{
		File target = new File("target").getAbsoluteFile();
		String classPath = new File(target, "classes") + File.pathSeparator + new File(target, "test-classes") + File.pathSeparator
				+ new String(Files.readAllBytes(new File(target, "classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
		List<String> cmd = new ArrayList<String>();
		if (System.getenv("DISPLAY") == null)
		{
			cmd.add("xvfb-run");
			cmd.add("-a");
		}
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("--add-exports");
		cmd.add("java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED");
		cmd.add("--add-exports");
		cmd.add("java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED");
		cmd.add("-Djava.library.path=" + new File(target, "native"));
		cmd.add("-cp");
		cmd.add(classPath);
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("child", ".out");
		Process p = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		if (!ended)
		{
			p.descendants().forEach(ProcessHandle::destroy);
			p.destroy();
		}
		String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		out.delete();
		assertTrue(mainClass + " did not end:\n" + output, ended);
		assertEquals(output, 0, p.exitValue());
		return output;
	}
}
