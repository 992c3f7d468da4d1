// Stand-in for the settings registry: settings come from the properties file that the system
// property "registry.properties" names (stubs/registry.properties names localhost).
package com.ibm.lotusLive.registry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads settings as "component.setting" keys, and "multiActive" and "topologyName", from the
 * properties file named by the system property "registry.properties". Without that property no
 * setting is found.
 */
public class RegistryParser {

	/** The system property naming the settings file */
	public static final String FILE_PROPERTY = "registry.properties";

	private final Properties settings = new Properties();

	public RegistryParser() {
		String file = System.getProperty(FILE_PROPERTY);
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * @param component - the component name, e.g. MiddlewareZooKeeper
	 * @param setting - the setting name, e.g. server1_hostname
	 * @return the setting's value
	 * @throws SettingNotFoundException if the file has no such setting
	 */
	public String getSetting(String component, String setting) throws SettingNotFoundException {
		return get(component + "." + setting);
	}

	/**
	 * @return whether the environment is multi-active
	 * @throws SettingNotFoundException if the file does not say
	 */
	public boolean isMultiActive() throws SettingNotFoundException {
		return Boolean.parseBoolean(get("multiActive"));
	}

	/**
	 * @return the topology name
	 * @throws SettingNotFoundException if the file has none
	 */
	public String getTopologyName() throws SettingNotFoundException {
		return get("topologyName");
	}

	private String get(String key) throws SettingNotFoundException {
		String value = settings.getProperty(key);
		if (value == null)
			throw new SettingNotFoundException(key);
		return value;
	}
}
