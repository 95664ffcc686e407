/*
 * Every line goes to android.util.Log under TAG: d as debug, i as info and e as error.
 */
package is.shelf.tools;

import android.util.Log;

/**
 * App log under the one tag "Shelf". A null message is logged as "null".
 */
public class SHLog {
	private static final String TAG = "Shelf";

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void i(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
