/*
 * Serializes a model with Gson, then adds each entry of port as a top-level string field,
 * replacing any same-named field. With a null port, or when the Gson output is not a JSON object,
 * the plain Gson string is returned.
 */
package com.kepler.jx.sdk.util;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static String addPort(Object model, Map<String, String> port) {
		Gson g = new Gson();
		String jsonStr = g.toJson(model);
		try {
			if (port != null) {
				String value = null;
				JSONObject json = new JSONObject(jsonStr);
				if (json != null) {
					for (String key : port.keySet()) {
						value = port.get(key);
						json.put(key, value);
					}
				}
				jsonStr = json.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

}
