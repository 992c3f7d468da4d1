package com.ibm.lotus.isat.validate.installlocation;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class ValidateInstallLocation implements ISelectionExpression {

    static private final String copyright = "(C) Copyright Example Company 2009.";
	private static final String PLUGIN_ID = "com.ibm.lotus.isat.validate.installlocation";

	public ValidateInstallLocation() {
	}

	/** @see ISelectionExpression#evaluate(EvaluationContext) */
	public IStatus evaluate(EvaluationContext context) {
	    // The context must be IAdaptable and must supply an IAgentJob; otherwise this fails before
	    // getProfile's checks run.
	    IAdaptable adaptable = (IAdaptable)context;


	    // Return OK if this is an update or an uninstall
	    IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
                if (job.isUpdate() || job.isUninstall()) {
                    return Status.OK_STATUS;
                }


		IProfile profile = getProfile(context);
		if (profile != null) {
			String kind = profile.getProfileKind();
			// Only "product" profiles are checked. Other kinds, a missing profile or a null
			// location all pass.
			if ("product".equals(kind)) {
			    String location = profile.getInstallLocation();

			    // If there is a location to test
			    if (location != null) {
		                
		                //Execute install directory checks
		                String validationText = validatePath(location);
		                if (validationText != null) {
		                	    // There is an issue, send back an error
		                		return new Status(IStatus.ERROR,PLUGIN_ID, 0,validationText,null);
		                }
		            }
		        }

		    }
                // No issues, evaluation passes
                return Status.OK_STATUS;
		
	}

	/**
	 * Validate the install location path
	 */
	public String validatePath(String dirName) {
		
		String pathErrorString = null;
		
		// Delegate validation based on the platform
		if(Platform.getOS().equals(Platform.OS_WIN32)) {
			pathErrorString = new WindowsPathValidator().validatePath(dirName);
		} else if(!Platform.getOS().equals(Platform.OS_WIN32)) {
			pathErrorString = new UnixPathValidator().validatePath(dirName);
		}
		
		// A null return means the path passed, or that neither branch set a message.
		return pathErrorString;
	}
	
	/**
	 * Get the current profile
	 */
	private IProfile getProfile(EvaluationContext context) {
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		IAdaptable adaptable = (IAdaptable)context;
		Object adapter = adaptable.getAdapter(IProfile.class);
		if (!(adapter instanceof IProfile)) {
			return null;
		}
		return (IProfile)adapter;
	}
}
