/*
 * Builds the multipart body by hand on an HttpURLConnection: boundary line, part headers with the
 * file's name, the raw file bytes, and the closing boundary.
 */
package com.raltalix.zhixingbus.app.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Posts one file as multipart/form-data.
 */
public class UploadUtils {

	private static final String SUCCESS = "1";
	private static final String FAILURE = "0";

	/**
	 * Returns "1" when the server answers 200, else "0".
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID as boundary makes a clash with the file's bytes unlikely.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();
			// Reading the response code after the body is written completes the request; any
			// exception, such as a missing file or a timeout, gives "0".
			return conn.getResponseCode() == 200 ? SUCCESS : FAILURE;
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		} finally {
			// The connection is released on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
