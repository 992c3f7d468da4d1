// Stand-in for the platform's shared settings: a properties file named by the system property
// "shared.settings" (stubs/shared-settings.properties points every service at the directory
// stand-in on localhost). A system property of the same name wins over an entry of the file.
package com.ibm.config.shared;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The settings shared by the platform's services: servers, service URLs and other properties.
 */
public class SharedSettings {
	private static SharedSettings instance;

	private final Properties properties = new Properties();

	private SharedSettings(String file) {
		try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
			properties.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read the shared settings " + file, e);
		}
	}

	/**
	 * @return the settings, read on first use from the file that "shared.settings" names
	 */
	public static synchronized SharedSettings getInstance() {
		if (instance == null) {
			instance = new SharedSettings(System.getProperty("shared.settings", "stubs/shared-settings.properties"));
		}
		return instance;
	}

	/**
	 * @return the property, or null when it is not set
	 */
	public String getProperty(String name) {
		return System.getProperty(name, properties.getProperty(name));
	}

	/**
	 * @return the base URL of the named server
	 */
	public String getServer(String name) {
		return getProperty(name);
	}

	/**
	 * @return the URL of the named shared service
	 */
	public String getSharedServiceURL(String name) {
		return getProperty(name);
	}
}
