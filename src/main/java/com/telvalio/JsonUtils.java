package com.telvalio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Utils */
public class JsonUtils {

	/** True when the text parses as a JSON object or array. */
	public static boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
}
