/*
 * A Reader that checks the first bytes of a stream for a byte order mark, decodes with the charset
 * the mark names and drops the mark itself. The check happens lazily on the first read: getReader
 * reads up to four bytes, pushes back every byte that is not part of the mark, and builds the
 * InputStreamReader used for all later reads. Without a recognised mark, defaultEncoding is used
 * and no byte is lost.
 */
package com.pq.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * 去掉开头的 BOM，按 BOM 指明的字符集解码；没有 BOM 时用默认字符集
 */
public class UnicodeReader extends Reader {

	/**
	 * Four is the longest mark tested (UTF-32), and the pushback buffer must be able to hold that
	 * many bytes.
	 */
	private static final int BOM_SIZE = 4;

	private final PushbackInputStream in;
	private final String defaultEncoding;
	private InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEncoding) {
		this.in = new PushbackInputStream(in, BOM_SIZE);
		this.defaultEncoding = defaultEncoding;
	}

	private InputStreamReader getReader() throws IOException {
		if (reader == null) {
			byte[] bom = new byte[BOM_SIZE];
			int n = 0, len;
			// A single read can return fewer bytes than asked for, so the loop keeps reading until
			// four bytes are in or the stream ends.
			while (n < BOM_SIZE && (len = in.read(bom, n, BOM_SIZE - n)) != -1) {
				n += len;
			}
			String encoding = defaultEncoding;
			int skip = 0;
			// The UTF-32 marks are tested first because the UTF-32LE mark starts with the same FF
			// FE as UTF-16LE. In the other order, a UTF-32LE stream would be decoded as UTF-16LE.
			if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
				encoding = "UTF-32BE";
				skip = 4;
			} else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
				encoding = "UTF-32LE";
				skip = 4;
			} else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
				encoding = "UTF-8";
				skip = 3;
			} else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
				encoding = "UTF-16BE";
				skip = 2;
			} else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
				encoding = "UTF-16LE";
				skip = 2;
			}
			if (n > skip) {
				// Bytes after the mark go back so the decoder sees them. For example, a UTF-8 mark
				// with n = 4 unreads only bom[3], and with no mark all n bytes are unread.
				in.unread(bom, skip, n - skip);
			}
			reader = new InputStreamReader(in, encoding);
		}
		return reader;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return getReader().read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		// Before the first read no reader exists, so the pushback stream is closed directly.
		// Otherwise closing the reader closes the stream beneath it.
		if (reader != null) {
			reader.close();
		} else {
			in.close();
		}
	}
}
