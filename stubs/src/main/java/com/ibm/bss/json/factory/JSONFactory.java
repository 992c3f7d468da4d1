// Stand-in for the billing system's JSON library: the factory of its objects.
package com.ibm.bss.json.factory;

import com.ibm.bss.json.JSONObject;

/**
 * Makes JSON objects.
 */
public class JSONFactory {

	/**
	 * @return an empty JSON object, whose parse reads a text into a new one
	 */
	public static JSONObject createJSONObject() {
		return new JSONObject();
	}
}
