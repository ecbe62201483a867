/*
 * Converts JSON text into nested HashMaps and ArrayLists, so callers need no org.json types. Each
 * public method parses the text and hands the root to toMap or toList. Those call toValue on every
 * element, and toValue recurses into nested objects and arrays. Parse errors reach the caller as
 * IllegalArgumentException.
 */
package gira.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text to plain maps and lists: integers come back as Integer, booleans as Boolean.
 */
public class JSONUtil {

	public static Map<String, Object> toHashMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			// The checked JSONException is wrapped in an unchecked one, so malformed text fails
			// the caller at once.
			throw new IllegalArgumentException(e);
		}
	}

	public static List<Object> toArrayList(String json) {
		try {
			return toList(new JSONArray(json));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		// Other values pass through as org.json produced them. JSONObject.NULL becomes Java null,
		// so a map can hold a key whose value is null.
		return value == JSONObject.NULL ? null : value;
	}
}
