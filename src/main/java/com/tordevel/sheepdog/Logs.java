/*
 * Writes debug messages to the Android log under one shared tag, framing each message between two
 * separator lines.
 */
package com.tordevel.sheepdog;

import android.util.Log;

public class Logs {
	public static boolean ISDEBUG = BuildConfig.DEBUG;
	public static final String TAG = "SheepDog";
	public static final String SEPRATOR = "--------------------------------------";
	
	public static void d(String msg) {
		Log.d(TAG, SEPRATOR);
		Log.d(TAG, msg);
		Log.d(TAG, SEPRATOR);
	}
}
