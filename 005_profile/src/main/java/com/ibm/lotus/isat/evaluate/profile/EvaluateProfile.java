/*
 * Decides whether the install agent may go ahead with a job by first asking the evaluation
 * context, through its adapters, what kind of job it is and then which profile it targets. Updates
 * and uninstalls always yield OK. Otherwise the profile comes from getProfile, and only a matching
 * profile id yields cancel.
 */
package com.ibm.lotus.isat.evaluate.profile;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EvaluateProfile implements ISelectionExpression 
{
	private static final String copyright = "(C) Copyright Example Corporation 2009."; //$NON-NLS-1$
	private static final String PLUGIN_ID = "com.ibm.lotus.isat.evaluate.profile"; //$NON-NLS-1$
	
	// Cancels a fresh install into the "IBM Software Delivery Platform" profile; updates and uninstalls pass.
	public IStatus evaluate(EvaluationContext input) {
		IStatus returnStatus = Status.OK_STATUS;
				
		IAdaptable adaptable = ((IAdaptable)input);
		IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
		
		// The job kind is checked before any profile lookup, so updates and uninstalls pass
		// whatever the profile.
		if (job.isUpdate() || job.isUninstall())
			return returnStatus;
		
		IProfile profile = getProfile(input);
		
		if (profile != null)
		{	
			// Exact, case-sensitive match; any other id, or no profile, falls through to OK.
			if (profile.getProfileId().equals("IBM Software Delivery Platform"))
				return Status.CANCEL_STATUS;
		}
		
		return returnStatus;
	}

    /**
     * Gives null when the context is not adaptable or its adapter is not an IProfile, and evaluate
     * then allows the install.
     */
    private IProfile getProfile (EvaluationContext context) {
    	if (!(context instanceof IAdaptable))
    		return null;
        IAdaptable adaptable = (IAdaptable)context;
        Object rc = adaptable.getAdapter(IProfile.class);
        if (!(rc instanceof IProfile))
            return null;
        return (IProfile)rc;
    }
}
