package com.ibm.lotus.isat.validate.installlocation;

import org.eclipse.osgi.util.NLS;

public class UnixPathValidator extends PathValidator {

	/** Characters that break the shell scripts run from the install location */
	private static final char[] INVALID_CHARACTERS = {'\\', '"', '\'', '`', '$', '&', ';', '|', '<', '>', '*', '?', '!'};

	/**
	 * Return null if there are no errors
	 * Return a string representing an error if errors exist; the first rule that fails decides
	 */
	public String validatePath(String path) {
		// The path must be absolute
		if(!path.startsWith("/")) {
			return NLSMessages.not_valid_path;
		}
		
		if(path.indexOf(' ') != -1) {
			return NLSMessages.spaces_in_dest_path;
		}
		
		int index = findStringCharacters(path, INVALID_CHARACTERS);
		if(index != -1) {
			return NLS.bind(NLSMessages.invalid_character_unix, String.valueOf(INVALID_CHARACTERS[index]));
		}
		
		// Validate that the path contains ASCII characters
		if(super.validateBaseAsciiChars(path) != 0) {
			return NLSMessages.invalid_character_extended_ascii;
		}
		
		// A null return means the path is valid.
		return null;
	}
}
