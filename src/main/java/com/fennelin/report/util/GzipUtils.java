/*
 * Gzips a string into an in-memory byte array.
 */
package com.fennelin.report.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	private static final String logTag = GzipUtils.class.getName();

	/**
	 * Compresses data using gzip compression
	 * 
	 * @param data
	 *            not compressed data
	 * @return compressed data
	 */
	public static byte[] compress(String data) {
		byte[] output = null;
		// Null or empty input returns null, not an empty gzip stream.
		if ((data != null) && (data.length() != 0)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				GZIPOutputStream gzos = new GZIPOutputStream(baos);
				// getBytes uses the platform default charset.
				gzos.write(data.getBytes());
				// Closing the gzip stream writes its trailer, so the buffer is read only after
				// close.
				gzos.close();
				output = baos.toByteArray();
			} catch (IOException e) {
				SdkUtils.logError(logTag + "-compress_", "", e);
				// On failure the caller gets the raw uncompressed bytes, so the result is not
				// always gzip data.
				output = data.getBytes();
			}
		}
		return output;
	}
}
