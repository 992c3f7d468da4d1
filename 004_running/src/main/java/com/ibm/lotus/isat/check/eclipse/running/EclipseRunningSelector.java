/*
 * Checks whether an Eclipse instance is running on the configuration directory the install profile
 * targets, and reports ERROR if so. evaluate adapts the evaluation context to an IProfile and
 * takes configLocation from a profile-specific install context for "existingEclipse" profiles, or
 * from the fixed INSTALL_CONTEXT for "product" profiles. EclipseUtil then decides whether that
 * directory is in use. Every path that cannot resolve a location returns OK.
 */
package com.ibm.lotus.isat.check.eclipse.running;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.utils.EclipseUtil;

import java.io.File;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EclipseRunningSelector implements ISelectionExpression
{
   private static final String copyright = "(C) Copyright Example Corp 2009."; //$NON-NLS-1$

   private static final String PLUGIN_ID = "com.ibm.lotus.isat.check.eclipse.running"; //$NON-NLS-1$ 
   private static final String INSTALL_CONTEXT = "com.ibm.sdp.eclipse.ide"; //$NON-NLS-1$

   /**
    * {@inheritDoc}
    */
   public IStatus evaluate(EvaluationContext context)
   {
      IProfile profile = getProfile(context);
      if (profile != null)
      {
         String kind = profile.getProfileKind();
         if ("existingEclipse".equals(kind))//$NON-NLS-1$
         {
            String contextId = profile.getData("eclipseContext");//$NON-NLS-1$
            // The install-context id comes from the profile's "eclipseContext" data, so the
            // location read belongs to the existing Eclipse the profile points at.
            String configLocation = profile.getPropertyFromInstallContext(contextId, "configLocation");//$NON-NLS-1$
            if (configLocation != null)
            {
               File configDir = new File(configLocation);
               // A running Eclipse makes the check fail with the localized is_eclipse_running
               // message; otherwise it passes.
               if (EclipseUtil.isEclipseRunning(configDir))
               {
                  return new Status(IStatus.ERROR, PLUGIN_ID, 0, NLSMessages.is_eclipse_running, null);
               }
               return Status.OK_STATUS;
            }
         }
         else if ("product".equals(kind)) //$NON-NLS-1$ 
         {
            // Product profiles use the fixed INSTALL_CONTEXT id instead of per-profile data.
            String configLocation = profile.getPropertyFromInstallContext(INSTALL_CONTEXT, "configLocation");//$NON-NLS-1$
            if (configLocation != null)
            {
               File configDir = new File(configLocation);
               if (EclipseUtil.isEclipseRunning(configDir))
               {
                  return new Status(IStatus.ERROR, PLUGIN_ID, 0, NLSMessages.is_eclipse_running, null);
               }
               return Status.OK_STATUS;
            }

         }
      }
      // Reached with no profile, an unhandled kind or a null configLocation, so the check then
      // never blocks.
      return Status.OK_STATUS;
   }

   /**
    * Yields null unless the context is IAdaptable and its IProfile adapter really is an IProfile;
    * evaluate treats both failures as "no profile".
    */
   private IProfile getProfile(EvaluationContext context)
   {
      // check the provided context for the profile
      if (!(context instanceof IAdaptable))
         return null;
      IAdaptable adaptable = (IAdaptable) context;
      Object adapter = adaptable.getAdapter(IProfile.class);
      if (adapter instanceof IProfile)
         return (IProfile) adapter;

      return null;
   }

}
