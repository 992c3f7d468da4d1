package com.ibm.lotus.isat.validate.installlocation;

import java.util.Arrays;

public class PathValidator {
	
	private static final String copyright = "(C) Copyright Example Company 2009.";

	/**
	 * Ensure that ASCII characters are used for path components
	 */
	public char validateBaseAsciiChars(String path) {
		// Characters are checked one by one, and the first one above 127 is returned.
		char[] pathCharacters = path.toCharArray();
		
		// Iterate through each character
		for(int i = 0;i < pathCharacters.length;i++) {
			int ascii = pathCharacters[i];
			
			// If we found a non-ASCII character, return the character
			if((ascii < 0) || (ascii > 127)) {
				return pathCharacters[i];
			}
		}
		
		// If we are still here, return nothing
		return 0;
	}
	
	/**
	 * Go through the characters in a string to find where an invalid character may be located
	 * @param string String to find characters in
	 * @param characters The character array being searched for
	 * @return the index in characters of the first one found in the string (if not, -1)
	 */
	public static int findStringCharacters(String string,char[] characters) {
		
		// Used to represent the index of an invalid character
		int index = -1;
		
		// Iterate through each character and use a binary search to find matches
		char[] stringCharArray = string.toCharArray();
		// The copy must be sorted for binarySearch. The result therefore follows the order of
		// characters, not positions in the string: "a:b*" with {'*',':'} gives 0.
		Arrays.sort(stringCharArray);
		// The loop stops at the first match.
		for(int i = 0;((i < characters.length) && (index == -1));i++) {
			if(Arrays.binarySearch(stringCharArray,characters[i]) >= 0) {
				index = i;
			}
		}
		
		return index;
	}
}
