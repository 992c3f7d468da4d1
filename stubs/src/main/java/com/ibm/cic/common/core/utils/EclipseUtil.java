/*
 * Stand-in for the installer host's Eclipse utilities: tells whether an Eclipse runs on a
 * configuration directory by its lock file.
 */
package com.ibm.cic.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class EclipseUtil {

	/**
	 * @param configDir an Eclipse configuration directory
	 * @return true while the lock on configDir/.metadata/.lock is held, false when the file is
	 * missing or its lock is free
	 */
	public static boolean isEclipseRunning(File configDir) {
		File lockFile = new File(configDir, ".metadata/.lock");
		if (!lockFile.isFile())
			return false;
		try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw")) {
			FileLock lock = file.getChannel().tryLock();
			if (lock == null)
				return true;
			lock.release();
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
