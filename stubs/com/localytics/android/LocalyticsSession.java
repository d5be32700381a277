package com.localytics.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Localytics analytics session: no network; it logs what it is asked. */
public class LocalyticsSession {
	private static final String TAG = "Localytics";

	public LocalyticsSession(Context context, String key) {
		Log.i(TAG, "new session " + key);
	}

	public void open() {
		Log.i(TAG, "open");
	}

	public void close() {
		Log.i(TAG, "close");
	}

	public void upload() {
		Log.i(TAG, "upload");
	}

	public void tagEvent(String event) {
		Log.i(TAG, "tagEvent " + event);
	}
}
