/*
 * Both public checks go through activeNetwork, which returns null when the ConnectivityManager is
 * missing, so callers get false or -1 instead of a NullPointerException.
 */
package com.quarivio.query;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the active network: whether one is connected, and its ConnectivityManager type.
 */
public final class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo also returns null when no network is active, and both callers treat
		// that the same as a missing manager.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Returns -1 when no network is active.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}
}
