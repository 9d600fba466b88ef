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
	 * Downloads url into file (added to its end with append) on the calling thread, reporting
	 * the percentage whenever it grows. Throws on any failure.
	 */
	public static void download(String url, File file, boolean append, DownloadListener listener)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			}
			long total = conn.getContentLength();
			long done = 0;
			int progress = -1;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			byte[] buf = new byte[8192];
			int n;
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
