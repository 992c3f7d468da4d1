/*
 * Decides whether an install step may go ahead by checking whether a deployer is running under a
 * product profile. evaluate gets the profile through getProfile. Only for a "product" profile
 * whose install location holds a SolutionEnabler directory does it run the bundled Java checker
 * there. An exit code of 67 turns the result into an error status with a localized message.
 */
package com.ibm.lotus.isat.check.deployer.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.api.utils.PlatformUtils;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DeployerRunningSelector implements ISelectionExpression {
    private static final String copyright = "(C) Copyright Example Vendor 2009."; //$NON-NLS-1$
    private static final String PLUGIN_ID = "com.ibm.lotus.isat.check.deployer.running";

    /**
     * @see com.ibm.cic.common.core.model.ISelectionExpression#evaluate(com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext)
     */
    public IStatus evaluate(ISelectionExpression.EvaluationContext context) {
        IProfile profile = getProfile(context);
        // Starting from OK means a missing profile, another profile kind or a missing directory
        // all let the step pass.
        IStatus res = Status.OK_STATUS;
        if (profile != null) {
            String kind = profile.getProfileKind();
            if ("product".equals(kind)) {
                String profileLocation = profile.getInstallLocation() + "/SolutionEnabler"; //$NON-NLS-1$
                File runDir = new File(profileLocation);
                if (runDir.exists()) {
                    String[] cmd = new String[]{profileLocation + "/DJTJRE/bin/java", "-cp", "DJT_ibmnsit.jar", "com.ibm.jsdt.common.DeployerChecker", "-isDeployerRunning"}; //$NON-NLS-1$
                    // run the command
                    int ret = PlatformUtils.runProcess(cmd, null, runDir, null, null);
                    // exit code 67 means the JSDT Deployer is running
                    if (ret == 67) {
                        res = new Status(IStatus.ERROR, PLUGIN_ID, 0, NLSMessages.is_deployer_running, null);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns null when the context is not adaptable or its adapter is not an IProfile, which
     * evaluate treats as a pass.
     */
    private IProfile getProfile(final ISelectionExpression.EvaluationContext context) {
        if (!(context instanceof IAdaptable))
            return null;
        IAdaptable adaptable = (IAdaptable) context;
        Object obj = adaptable.getAdapter(IProfile.class);
        if (!(obj instanceof IProfile))
            return null;
        return (IProfile) obj;
    }
}
