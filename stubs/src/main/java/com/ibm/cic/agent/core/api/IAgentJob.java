/*
 * Stand-in for the installer host's job: what is being done to a profile.
 */
package com.ibm.cic.agent.core.api;

public interface IAgentJob {

	/** @return true when the job updates an installed offering */
	boolean isUpdate();

	/** @return true when the job uninstalls an offering */
	boolean isUninstall();
}
