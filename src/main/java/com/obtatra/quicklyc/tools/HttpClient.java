package com.obtatra.quicklyc.tools;

import android.os.Handler;

import java.io.File;

public class HttpClient {
	/**
	 * Downloads url into the file at path, on the calling thread. When it is complete the handler
	 * gets what 20094 with obj = path; a failed download leaves no file and sends nothing.
	 */
	public static void DownFile(String url, final String path, final Handler handler) {
		File file = new File(path);
		try {
			DownloadUtils.download(url, file, false, new DownloadUtils.DownloadListener() {
				@Override
				public void downloading(int progress) {
				}

				@Override
				public void downloaded() {
					handler.sendMessage(handler.obtainMessage(20094, path));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}
}
