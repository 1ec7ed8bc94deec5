package com.obverio.net.http;

import com.obverio.application.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text file (version and firmware descriptions). The host of the url goes
 * through AppConfig.url, so the host setting points it at this machine.
 */
public class HttpDownloader {
	private static final int TIMEOUT_MILLIS = 5000;

	/**
	 * The body as UTF-8 text. A status other than 200 or a network failure throws.
	 */
	public static String downloadString(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
