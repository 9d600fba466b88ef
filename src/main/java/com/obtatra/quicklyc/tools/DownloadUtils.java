package com.obtatra.quicklyc.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
	public interface DownloadListener {
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * Downloads url into file on the calling thread, reporting the percentage whenever it grows.
	 * With append, an existing file is continued from its length. Throws on any failure.
	 */
	public static void download(String url, File file, boolean append, DownloadListener listener)
			throws Exception {
		long done = append && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + status + " for " + url);
			}
			if (status == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, done > 0);
			byte[] buf = new byte[8192];
			int n;
			int progress = -1;
			try {
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now > progress) {
						progress = now;
						listener.downloading(progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		listener.downloaded();
	}
}
