package com.obtatra.quicklyc.tools;

import android.os.Handler;

import java.io.File;

public class HttpClient {
	/**
	 * Downloads url into the file at path, on the calling thread. When it is complete the handler
	 * gets what 20094 with obj = path; a failed download leaves no file and sends nothing.
	 * Each call writes a file of its own beside path and moves it onto path once complete.
	 */
	public static void DownFile(String url, final String path, final Handler handler) {
		final File target = new File(path);
		File file = null;
		try {
			file = File.createTempFile(target.getName(), ".part", target.getParentFile());
			final File part = file;
			DownloadUtils.download(url, file, false, new DownloadUtils.DownloadListener() {
				@Override
				public void downloading(int progress) {
				}

				@Override
				public void downloaded() {
					if (!part.renameTo(target)) {
						part.delete();
						return;
					}
					handler.sendMessage(handler.obtainMessage(20094, path));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) file.delete();
		}
	}
}
