/*
 * Holds localized message strings in public static fields, which NLS fills from the named resource
 * bundle when the class first loads.
 */
package com.ibm.lotus.isat.validate.installlocation;

import org.eclipse.osgi.util.NLS;

public class NLSMessages {

	static private final String copyright = "(C) Copyright Example Company 2009.";
	
	private static final String BUNDLE_NAME = "com.ibm.lotus.isat.validate.installlocation.messages"; //$NON-NLS-1$

    /**
     * NLS sets each field from the bundle key of the same name, so renaming a field breaks its
     * lookup.
     */
    public static String not_valid_path;
    public static String spaces_in_dest_path;
    public static String invalid_character_unix;
    public static String invalid_character_extended_ascii;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NLSMessages.class);
    }

}
