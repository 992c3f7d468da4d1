/*
 * Stand-in for the installer host's profile: the installation a job works on.
 */
package com.ibm.cic.agent.core.api;

public interface IProfile {

	/** @return the profile kind, such as "product" or "existingEclipse" */
	String getProfileKind();

	/** @return the directory the profile is installed into */
	String getInstallLocation();

	/** @return the profile id */
	String getProfileId();

	/**
	 * @param key name of the profile data
	 * @return the profile data under that name, or null
	 */
	String getData(String key);

	/**
	 * @param contextId id of the install context
	 * @param key name of the property
	 * @return the property of that install context, or null
	 */
	String getPropertyFromInstallContext(String contextId, String key);
}
