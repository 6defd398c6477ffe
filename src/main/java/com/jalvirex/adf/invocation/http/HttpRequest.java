/*
 * Encodes a Parameter as a UTF-8 url-encoded form and posts it with HttpURLConnection, returning
 * the raw response body. post runs encode before connecting so the fixed body length is known,
 * sends the bytes, then reads a 2xx body in 4 KB chunks. IO and runtime failures and non-2xx
 * statuses are logged and become null, and an opened connection is disconnected in finally.
 */
package com.jalvirex.adf.invocation.http;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a Parameter as a form to the server.
 */
public class HttpRequest {
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public HttpRequest() {
	}

	/**
	 * Sends every entry of p as a form field (UTF-8; a null value is sent as "").
	 * @return the raw response body, or null on any failure
	 */
	public byte[] post(String url, Parameter p) {
		HttpURLConnection conn = null;
		try {
			byte[] form = encode(p).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// Content length is fixed from the encoded bytes, so the body is sent unchunked and
			// must be exactly form.length bytes.
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Non-2xx statuses such as 404 or 500 return null without reading the error body.
			if (code < 200 || code >= 300) {
				Logger.info(HttpRequest.class, "HTTP " + code + " from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				return body.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.info(HttpRequest.class, "post to " + url + " failed", e);
			return null;
		} catch (RuntimeException e) {
			// e.g. a null or malformed url, or network use on the main thread
			Logger.info(HttpRequest.class, "post to " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(Parameter p) throws IOException {
		StringBuilder form = new StringBuilder();
		// A null Parameter yields an empty form, which post still sends with length 0.
		if (p != null) {
			for (Map.Entry<String, Object> entry : p.getParameters().entrySet()) {
				// The separator goes before every entry but the first: a=1 and b="x y" give
				// a=1&b=x+y.
				if (form.length() > 0) {
					form.append('&');
				}
				Object value = entry.getValue();
				form.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
			}
		}
		return form.toString();
	}
}
