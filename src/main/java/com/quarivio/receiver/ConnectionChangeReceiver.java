/*
 * Connectivity receiver that, when a network becomes available, sets MessService's interval from
 * string resources and then starts the service. It uses the Wi-Fi value on Wi-Fi and the other
 * value on any other network type.
 */
package com.quarivio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quarivio.query.NetworkUtil;
import com.quarivio.minWage.MessService;
import com.quarivio.minWage.R;

/**
 * 网络发生变化时，启动开机启动的服务
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				// Both interval resources must hold integer text, since Integer.parseInt throws
				// otherwise.
				long time = Integer.parseInt(context.getResources().getString(R.string.other_request_time));
				if (NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI)
					time = Integer.parseInt(context.getResources().getString(R.string.wifi_request_time));
					
				MessService.setInterval(time);
				context.startService(new Intent(context, MessService.class));
			}
		}
	}
}
