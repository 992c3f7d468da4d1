// Stand-in for the billing system's JSON library: its parse and read error.
package com.ibm.bss.json;

/**
 * Thrown when a text is not JSON, or a required key is missing or of another kind.
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
