/*
 * Loads the Eclipse-running check's localized text: at class initialization NLS fills each public
 * static String field from the messages bundle by name.
 */
package com.ibm.lotus.isat.check.eclipse.running;

import org.eclipse.osgi.util.NLS;

public class NLSMessages
{
   private static final String copyright = "(C) Copyright Example Corp 2009."; //$NON-NLS-1$

   private static final String BUNDLE_NAME = "com.ibm.lotus.isat.check.eclipse.running.messages"; //$NON-NLS-1$

   static
   {
      NLS.initializeMessages(BUNDLE_NAME, NLSMessages.class);
   }

   public static String is_eclipse_running;
}
