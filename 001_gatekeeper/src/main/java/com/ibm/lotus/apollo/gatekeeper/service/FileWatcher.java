package com.ibm.lotus.apollo.gatekeeper.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads latest copy of the JSON file backups and updates local Feature hashmap with latest values.
 *
 */
public class FileWatcher implements Runnable {


	private String filePath = "";
	private Service service;

  private static final String CLASS_NAME = FileWatcher.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	FileWatcher(String filePath, Service s) {
		this.filePath = filePath;
		this.service = s;
	}

	/*
	* (non-Javadoc)
	* @see java.lang.Runnable#run()
	*/
	public void run() {

		File f = new File(this.filePath);

		// Another local user could place settings in a folder that isn't this user's own.
		if (!Utilities.isPrivateFolder(f.getParentFile())) {
			LOGGER.log(Level.SEVERE, "GKE2016: Backup folder isn't this user's own, or others may write in it. Not read: " + f.getParent());
			return;
		}

		try {
			FileInputStream fis = new FileInputStream(f);
			this.service.addFeaturesFromInputStream(fis);
		} catch (FileNotFoundException e) {
			LOGGER.log(Level.FINER, "FileNotFoundException: "+ this.filePath, e);
		}
	}
}
