// Stand-in for the JSON array of the JSON object library the gatekeeper uses.
package com.ibm.json.java;

import java.util.ArrayList;

/**
 * A JSON array as a list; JSONObject reads and writes it.
 */
public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
