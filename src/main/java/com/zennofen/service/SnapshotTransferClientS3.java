/*
 * Moves data to and from HTTPS URLs: put uploads a stream with an HTTP PUT, get downloads into a
 * stream, and copyStream copies locally. All three go through Commons Net's Util.copyStream, so
 * the listener sees progress. Any status other than 200 ends a transfer with an IOException.
 */
package com.zennofen.service;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;

public class SnapshotTransferClientS3 {

	public void put(InputStream in, URL url, String md5, long len, CopyStreamListener copyStreamListener)
			throws IOException {
		// The cast requires an https URL; a connection for any other scheme fails with
		// ClassCastException.
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-MD5", md5);
		connection.setRequestProperty("Content-Type", "binary/octet-stream");
		connection.setRequestMethod("PUT");
		// Fixed-length streaming sends the body without buffering it, so exactly len bytes must be
		// written; the Content-MD5 header lets the server check the body it received.
		connection.setFixedLengthStreamingMode(len);
		Util.copyStream(in, connection.getOutputStream(), 4096, len, copyStreamListener, true);
		// Reading the response completes the request, and the message is kept for the error text.
		String response = connection.getResponseMessage();
		int responseCode = connection.getResponseCode();
		if (responseCode != 200) {
			throw new IOException("Cannot upload backup: " + response);
		}
	}

	public void get(OutputStream out, URL url, String md5, CopyStreamListener copyStreamListener) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		int responseCode = connection.getResponseCode();
		if (responseCode != 200) {
			throw new FileNotFoundException("Cannot download backup");
		}
		String headerLenStr = connection.getHeaderField("Content-Length");
		long len = 0;
		try {
			// A missing or non-numeric Content-Length gives -1, which Util.copyStream passes on to
			// the listener as an unknown size.
			len = Long.parseLong(headerLenStr);
		} catch (Exception e) {
			len = -1;
		}
		Util.copyStream(connection.getInputStream(), out, 4096, len, copyStreamListener, true);
	}

	public long copyStream(InputStream in, OutputStream out, long len, CopyStreamListener copyStreamListener)
			throws IOException {
		return Util.copyStream(in, out, 16384, len, copyStreamListener, true);
	}
}
