/*
 * Turns a JSON config with "from" and "to" arrays of {url, key} objects into two tables that map
 * each url to its comma-split key list, and hands them to the caller's maps. Both arrays are
 * parsed into local tables first. The caller's maps are cleared and filled only after both arrays
 * parse, so a JSON error in either array leaves them unchanged. A null object also changes
 * nothing.
 */
package com.kepler.jx.sdk.util;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	public void configParser(Hashtable<String, ArrayList<String>> fromMap,
			Hashtable<String, ArrayList<String>> toMap, JSONObject object) {
		// Staging tables; they reach the caller only at the end.
		Hashtable<String, ArrayList<String>> froms = new Hashtable<String, ArrayList<String>>();
		Hashtable<String, ArrayList<String>> tos = new Hashtable<String, ArrayList<String>>();
		if (object != null) {
			try {
				JSONArray froma = object.optJSONArray("from");
				if (froma != null && froma.length() > 0) {
					for (int i = 0; i < froma.length(); i++) {
						JSONObject first = froma.getJSONObject(i);
						if (first != null) {
							String url = first.optString("url");
							String key = first.optString("key");
							if (null == key 
									|| null == url
									|| "".equals(url) || "".equals(key)) {
								// Entries whose url or key is absent or empty are skipped;
								// optString returns an empty string for an absent field.
								continue;
							}
							// For key "a,b" the list is [a, b]; split drops trailing empty parts,
							// so "a,b," gives the same list.
							String[] parms = key.split(",");
							if(null != parms && parms.length>0){
								ArrayList<String> parmsList = new ArrayList<String>();
								for(int j = 0; j<parms.length; ++j){
									parmsList.add(parms[j]);
								}
								// A repeated url replaces the earlier entry, so the last one in
								// the array wins.
								froms.put(url, parmsList);
							}
						}
					}
				}
				JSONArray toa = object.optJSONArray("to");
				if (toa != null && toa.length() > 0) {
					for (int i = 0; i < toa.length(); i++) {
						JSONObject first = toa.getJSONObject(i);
						if (first != null) {
							String url = first.optString("url");
							String key = first.optString("key");
							if (null == key 
									|| null == url
									|| "".equals(url) || "".equals(key)) {
								continue;
							}
							String[] parms = key.split(",");
							if(null != parms && parms.length>0){
								ArrayList<String> parmsList = new ArrayList<String>();
								for(int j = 0; j<parms.length; ++j){
									parmsList.add(parms[j]);
								}
								tos.put(url, parmsList);
							}
						}
					}
				}
				// The caller's maps take the parsed rules as a whole, once both lists have parsed.
				fromMap.clear();
				fromMap.putAll(froms);
				toMap.clear();
				toMap.putAll(tos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	
	}
}
