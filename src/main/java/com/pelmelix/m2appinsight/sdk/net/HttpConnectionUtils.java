package com.pelmelix.m2appinsight.sdk.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;

/**
 * Static helpers that POST a body to a URL and parse the reply as JSON.
 */
public class HttpConnectionUtils {

	public static HttpsURLConnection openHttpsConnection(URL url) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
		configureConnection(connection);
		return connection;
	}

	public static HttpURLConnection openHttpConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		configureConnection(connection);
		return connection;
	}

	/**
	 * Both schemes share this setup, so every connection is a POST with a JSON body and reply.
	 * Chunk length 0 picks the default chunk size, so the body length need not be known
	 * beforehand.
	 */
	private static void configureConnection(HttpURLConnection connection) throws ProtocolException {
		// Timeouts are in milliseconds: 15 s to read, 10 s to connect.
		connection.setReadTimeout(15000);
		connection.setConnectTimeout(10000);
		connection.setChunkedStreamingMode(0);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("charset", "utf-8");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
	}

	public static JSONObject createApiInfo() throws JSONException {
		JSONObject apiJson = new JSONObject();
		apiJson.put("api", "2.1.14");
		return apiJson;
	}

	/**
	 * Always asks for compression, but postData compresses only bodies over 860 bytes.
	 */
	public static JSONObject postJson(URL url, JSONObject json) throws IOException {
		return postData(url, json.toString(), Boolean.valueOf(true));
	}

	/**
	 * Returns null when the reply isn't valid JSON. shouldCompress is unboxed, so it must not be
	 * null.
	 */
	public static JSONObject postData(URL url, String data, Boolean shouldCompress) throws IOException {
		HttpURLConnection connection;
		final String LOG_TAG = "HttpURLConnectionUtils";
		if (url.getProtocol().equalsIgnoreCase("https"))
			connection = openHttpsConnection(url);
		else {
			connection = openHttpConnection(url);
		}

		// Uses the platform default charset. The 860 threshold is measured in bytes, not
		// characters.
		byte[] byteData = data.getBytes();
		if ((shouldCompress) && (byteData.length > 860)) {
			Log.d(LOG_TAG, "Compress Data - " + byteData.length);
			// Set before getOutputStream, which commits the request headers.
			connection.setRequestProperty("Content-encoding", "deflate");
			connection.setRequestProperty("Content-type", "application/octet-stream");
			GZIPOutputStream out = new GZIPOutputStream(connection.getOutputStream());
			out.write(byteData);
			out.flush();
			// close writes the gzip trailer, and the body is incomplete without it.
			out.close();
		} else {
			Log.d(LOG_TAG, "Send Raw Data - " + byteData.length);
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write(data);
			out.flush();
			out.close();
		}

		// Read before disconnect, which releases the connection's streams.
		String response = readResponse(connection);
		connection.disconnect();
		JSONObject responseJson;
		try {
			responseJson = new JSONObject(response);
		} catch (JSONException e) {
			Log.e(LOG_TAG, e.getMessage());
			Log.e(LOG_TAG, "Response: " + response);
			LogBroadcaster.logError(LOG_TAG, "Invalid JSON API Response", "URL: " + url + " - Response: " + response);
			responseJson = null;
		}

		return responseJson;
	}

	private static String readResponse(HttpURLConnection connection) throws IOException {
		StringBuilder responseBuffer = new StringBuilder();
		final String LOG_TAG = "HttpURLConnectionUtils";

		// Only a 200 status reads the body. Any other status yields "error - <code>", which then
		// fails to parse as JSON, so postData returns null.
		if (connection.getResponseCode() == 200) {
			// Buffer size 2^13 = 8192 chars.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream()),
					(int)Math.pow(2.0D, 13.0D)
			);

			String line;
			// readLine strips line breaks, so a multi-line reply is joined without separators.
			while ((line = in.readLine()) != null) {
				responseBuffer.append(line);
			}

			in.close();
		} else {
			Log.e(LOG_TAG, connection.getURL().toString() + " - " + connection.getResponseCode() + " - " + connection.getResponseMessage());
			responseBuffer.append("error - " + connection.getResponseCode());
		}

		return responseBuffer.toString();
	}
}
