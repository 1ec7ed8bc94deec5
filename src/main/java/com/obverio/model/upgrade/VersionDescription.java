package com.obverio.model.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app version description file (APKVerDes.txt): a JSON object
 * {"version": "2.1.10", "descriptionCn": "...", "descriptionEn": "...", "url": "http://.../app.apk"}.
 */
public class VersionDescription implements Cloneable {
	private Version version;
	private String chineseDescription;
	private String englishDescription;
	private String url;

	public VersionDescription(String jsonText) throws JSONException {
		JSONObject root = new JSONObject(jsonText);
		version = new Version(root.getString("version"));
		chineseDescription = root.optString("descriptionCn", "");
		englishDescription = root.optString("descriptionEn", "");
		url = root.optString("url", null);
	}

	public Version getVersion() {
		return version;
	}

	public String getChineseDescription() {
		return chineseDescription;
	}

	public String getEnglishDescription() {
		return englishDescription;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
