package com.ibm.lotus.isat.validate.installlocation;

public class WindowsPathValidator  extends PathValidator {
	
	private static final String copyright = "(C) Copyright Example Company 2009.";

	/**
	 * Return null if there are no errors
	 * Return a string representing an error if errors exist
	 */
	public String validatePath(String path) {
		String pathErrorMessage = null;
		
		// Validate that the path contains ASCII characters
		if(super.validateBaseAsciiChars(path) != 0) {
			pathErrorMessage = NLSMessages.invalid_character_extended_ascii;
		}
		
		// A null return means the path is valid.
		return pathErrorMessage;
	}
}
