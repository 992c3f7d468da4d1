/*
 * Holds localized message strings: when the class loads, the static block fills each public field
 * from the messages bundle by matching field names to keys.
 */
package com.ibm.lotus.isat.check.deployer.running;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 */
public class NLSMessages {

    private static final String copyright = "(C) Copyright Example Vendor 2009."; //$NON-NLS-1$

    private static final String BUNDLE_NAME = "com.ibm.lotus.isat.check.deployer.running.messages"; //$NON-NLS-1$

    /** String value */
    public static String is_eclipse_running;

    /** String value */
    public static String is_deployer_running;

    static {
        //initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NLSMessages.class);
    }
}
