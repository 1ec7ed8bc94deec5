/*
 * Parses the version description JSON once, in the constructor, into a version, two lists of notes
 * and a download url.
 */
package com.obverio.model.upgrade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app version description file (APKVerDes.txt): a JSON object
 * {"version": "2.1.10", "descriptionCn": ["...", ...], "descriptionEn": ["...", ...],
 * "url": "http://.../app.apk"}. The descriptions are lists of notes, shown numbered.
 */
public class VersionDescription implements Cloneable {
	private Version version;
	private List<String> chineseDescription;
	private List<String> englishDescription;
	private String url;

	public VersionDescription(String jsonText) throws JSONException {
		JSONObject root = new JSONObject(jsonText);
		// getString throws JSONException when "version" is missing, so every instance has a
		// version.
		version = new Version(root.getString("version"));
		// A missing note array becomes an empty list, never null.
		chineseDescription = notes(root.optJSONArray("descriptionCn"));
		englishDescription = notes(root.optJSONArray("descriptionEn"));
		// Null when the file names no url; UpgradeManager's download then reports "No download
		// URL".
		url = root.optString("url", null);
	}

	public Version getVersion() {
		return version;
	}

	public List<String> getChineseDescription() {
		return chineseDescription;
	}

	public List<String> getEnglishDescription() {
		return englishDescription;
	}

	public String getUrl() {
		return url;
	}

	private static List<String> notes(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		}
		return list;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies field by field, so the clone shares the Version and both note
			// lists with this object.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
