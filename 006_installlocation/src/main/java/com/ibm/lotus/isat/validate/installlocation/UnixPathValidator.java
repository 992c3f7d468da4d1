package com.ibm.lotus.isat.validate.installlocation;

import org.eclipse.osgi.util.NLS;

public class UnixPathValidator extends PathValidator {
	
	private static final String copyright = "(C) Copyright Example Company 2009.";

	/** Characters that break the shell scripts run from the install location */
	private static final char[] INVALID_CHARACTERS = {'\\', '"', '\'', '`', '$', '&', ';', '|', '<', '>', '*', '?', '!'};

	/**
	 * Return null if there are no errors
	 * Return a string representing an error if errors exist; the first rule that fails decides
	 */
	public String validatePath(String path) {
		String pathErrorMessage = null;
		int index = findStringCharacters(path, INVALID_CHARACTERS);
		
		// The path must be absolute
		if(!path.startsWith("/")) {
			pathErrorMessage = NLSMessages.not_valid_path;
		} else if(path.indexOf(' ') != -1) {
			pathErrorMessage = NLSMessages.spaces_in_dest_path;
		} else if(index != -1) {
			pathErrorMessage = NLS.bind(NLSMessages.invalid_character_unix, String.valueOf(INVALID_CHARACTERS[index]));
		} else if(super.validateBaseAsciiChars(path) != 0) {
			// Validate that the path contains ASCII characters
			pathErrorMessage = NLSMessages.invalid_character_extended_ascii;
		}
		
		// A null return means the path is valid.
		return pathErrorMessage;
	}
}
