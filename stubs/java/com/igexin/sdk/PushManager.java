// STAND-IN (stubs/, see README): the push service's SDK, which can't be had here.
package com.igexin.sdk;

import android.content.Context;

/** STAND-IN for the push service's SDK, which can't be had here: it starts nothing. */
public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Starts nothing, unlike the real SDK.
	 */
	public void initialize(Context context) {
	}
}
