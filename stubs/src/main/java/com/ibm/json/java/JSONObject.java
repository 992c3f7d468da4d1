// Stand-in for the JSON object library the gatekeeper uses: parsing is handed to Jackson.
package com.ibm.json.java;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object as a map. Nested objects and arrays are JSONObject and JSONArray, booleans
 * Boolean, whole numbers Long, other numbers Double. Strings may be in single quotes.
 */
public class JSONObject extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	/**
	 * @param in JSON text holding one object
	 * @return the object read
	 * @throws IOException if the text is not a JSON object
	 */
	public static JSONObject parse(InputStream in) throws IOException {
		return toObject(MAPPER.readTree(in));
	}

	/**
	 * @param text JSON text holding one object
	 * @return the object read
	 * @throws IOException if the text is not a JSON object
	 */
	public static JSONObject parse(String text) throws IOException {
		return toObject(MAPPER.readTree(text));
	}

	private static JSONObject toObject(JsonNode node) throws IOException {
		if (node == null || !node.isObject())
			throw new IOException("Not a JSON object: " + node);
		return (JSONObject) convert(node);
	}

	private static Object convert(JsonNode node) {
		if (node.isObject()) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, JsonNode> e : node.properties())
				object.put(e.getKey(), convert(e.getValue()));
			return object;
		}
		if (node.isArray()) {
			JSONArray array = new JSONArray();
			for (JsonNode e : node)
				array.add(convert(e));
			return array;
		}
		if (node.isBoolean())
			return node.booleanValue();
		if (node.isIntegralNumber())
			return node.longValue();
		if (node.isNumber())
			return node.doubleValue();
		return node.isNull() ? null : node.asText();
	}

	/**
	 * @return this object as JSON text
	 */
	@Override
	public String toString() {
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}
}
