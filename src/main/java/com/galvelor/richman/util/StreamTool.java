/*
 * Reads an InputStream to its end in 1024-byte chunks and returns all of its bytes, giving an
 * empty array for an empty stream.
 */
package com.galvelor.richman.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {

	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// The input is closed even when a read throws; the in-memory output stream does not
			// need closing.
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
