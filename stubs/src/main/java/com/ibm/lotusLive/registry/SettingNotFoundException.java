// Stand-in for the settings registry's error for a missing setting.
package com.ibm.lotusLive.registry;

/**
 * Thrown when the settings file has no such setting.
 */
public class SettingNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public SettingNotFoundException(String setting) {
		super("Setting not found: " + setting);
	}
}
