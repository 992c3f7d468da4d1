// Stand-in for the billing system's JSON library: a JSON object. Parsing and reading are handed on
// to org.json, which is as lenient (unquoted values are read as text).
package com.ibm.bss.json;

import java.util.Iterator;

/**
 * A JSON object, read by key.
 */
public class JSONObject {
	private final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	private JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/**
	 * @param text a JSON object's text
	 * @return the object the text holds
	 * @throws JSONException when the text is not a JSON object
	 */
	public JSONObject parse(String text) throws JSONException {
		try {
			return new JSONObject(new org.json.JSONObject(text));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * @return the value under the key, or null when the key is missing
	 */
	public Object get(String key) {
		return json.opt(key);
	}

	/**
	 * @return the value under the key as text
	 * @throws JSONException when the key is missing
	 */
	public String getString(String key) throws JSONException {
		Object value = get(key);
		if (value == null) {
			throw new JSONException("no value for " + key);
		}
		return value.toString();
	}

	/**
	 * @return the object under the key
	 * @throws JSONException when the key is missing or holds no object
	 */
	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * @return the keys of this object
	 */
	public Iterator<String> keys() {
		return json.keys();
	}
}
