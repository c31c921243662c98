/*
 * Sends a JSON object as an HTTP POST and turns whatever comes back into a JSONObject.
 * HttpSendJson opens the connection and lets setRequestProperty configure it, then writes the
 * body. It maps the response code, or the exception thrown, onto a JSON string that is parsed at
 * the end. The ERROR_CODE constants are the fixed bodies used for the mapped failures.
 */
package com.obbera.d1.auth.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public final class ServerUtility {

	private final String TAG = "ServerUtility";

	public static final int DEFAULT_CONNECTION_TIME_OUT = 30000;
	public static final int DEFAULT_READ_TIME_OUT = 30000;

	/**
	 * Fixed response bodies used in place of failures; each parses into an object whose "code"
	 * field holds the status as a string.
	 */
	public static final String ERROR_CODE_400 = "{\"code\":\"400\"}";
	public static final String ERROR_CODE_403 = "{\"code\":\"403\"}";
	public static final String ERROR_CODE_404 = "{\"code\":\"404\"}";
	public static final String ERROR_CODE_408 = "{\"code\":\"408\"}";
	public static final String ERROR_CODE_504 = "{\"code\":\"504\"}";

	public ServerUtility() {

	}

	/**
	 * Must run before the body is written, because the request method, timeouts and headers cannot
	 * be changed once getOutputStream has connected.
	 */
	private void setRequestProperty(HttpURLConnection conn) throws Exception {
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(ServerUtility.DEFAULT_CONNECTION_TIME_OUT);
		conn.setReadTimeout(ServerUtility.DEFAULT_READ_TIME_OUT);
		conn.setRequestMethod("POST");
		// header
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		conn.setRequestProperty("Accept", "application/json");
	}

	/**
	 * Never returns null: a response that cannot be parsed ends as an empty JSONObject.
	 */
	public JSONObject HttpSendJson(String url, JSONObject json) {
		JSONObject resultData = null;
		// Starts as the 504 body, so a socket timeout, whose catch branch leaves data alone,
		// reports 504.
		String data = ERROR_CODE_504;
		InputStream is = null;
		InputStreamReader isr = null;
		HttpURLConnection conn = null;
		BufferedReader br = null;

		try {
			conn = (HttpURLConnection) new URL(url).openConnection();

			setRequestProperty(conn);

			if (json != null) {

				Log.d(TAG, "REQUST : " + url);
				DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(json.toString().getBytes("UTF-8"));
				outStream.flush();
				outStream.close();
			}

			// Only the first line of the body is read, so a body spread over several lines is cut
			// to its first line before parsing.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);

				data = br.readLine();
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				data = ERROR_CODE_404;
				// 찾을수 없음. 서버가 다운되었거나 잘못된 URL
				Log.d(TAG, "SERVER ERROR DATA (" + HttpURLConnection.HTTP_NOT_FOUND + ") : " + data);
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
			{
				data = ERROR_CODE_408;
				// 요청 시간 초과
				Log.d(TAG, "SERVER ERROR DATA (" + HttpURLConnection.HTTP_CLIENT_TIMEOUT + "): " + data);
			}
			else if (conn.getResponseCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
				data = ERROR_CODE_504;
				// 게이트웨이 시간 초과
				Log.d(TAG, "SERVER ERROR DATA (" + HttpURLConnection.HTTP_GATEWAY_TIMEOUT + "): " + data);
			}
			else if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				data = ERROR_CODE_403;
				Log.d(TAG, "SERVER ERROR DATA (" + HttpURLConnection.HTTP_FORBIDDEN + "): " + data);
			} else {

				is = conn.getErrorStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);

				String errorData = br.readLine();

				Log.d(TAG, "Invalid User Data : (" + conn.getResponseCode() + ")" + errorData);

				data = errorData;
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				Log.d(TAG, "Server Time Out : " + DEFAULT_CONNECTION_TIME_OUT + "(ms)");
			} else if (e instanceof UnknownHostException) {
				Log.d(TAG, "Host Not Found Exception (Server Down or wrong URL): " + url);
				data = ERROR_CODE_404;
			} else {
				e.printStackTrace();
				data = ERROR_CODE_400;
			}
		}

		// readLine gives null on an empty body, and that case is reported as 404.
		if (data == null)
			data = ERROR_CODE_404;

		try {
			if (is != null)
				is.close();

			if (isr != null)
				isr.close();

			if (br != null)
				br.close();

			if (conn != null)
				conn.disconnect();

			// Streams are closed and the connection dropped before parsing, so the result depends
			// only on the string in data.
			resultData = new JSONObject(data);
		} catch (Exception j) {
			j.getStackTrace();
			Log.d(TAG, "Json Data : " + data);
			resultData = new JSONObject();
		}

		return resultData;
	}
}
