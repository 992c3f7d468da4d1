/*
 * Stand-in for the installer host's platform utilities: runs a command for real.
 */
package com.ibm.cic.common.core.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class PlatformUtils {

	/**
	 * Runs a command and waits for it.
	 * @param cmd the command and its arguments
	 * @param envp the environment as name=value, or null to inherit this process's
	 * @param dir the working directory, or null for this process's
	 * @param out receives the command's output, or null to drop it
	 * @param err receives the command's error output, or null to drop it
	 * @return the command's exit code, or -1 when it cannot be run
	 */
	public static int runProcess(String[] cmd, String[] envp, File dir, OutputStream out, OutputStream err) {
		try {
			Process process = Runtime.getRuntime().exec(cmd, envp, dir);
			process.getInputStream().transferTo(out != null ? out : OutputStream.nullOutputStream());
			process.getErrorStream().transferTo(err != null ? err : OutputStream.nullOutputStream());
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			return -1;
		}
	}
}
