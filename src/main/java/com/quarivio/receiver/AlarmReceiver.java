/*
 * Broadcast receiver for three actions. On boot it starts MessService. For either of two custom
 * actions it reads Id and Alert from the extras and posts a notification that opens MainActivity.
 * The notification id comes from the broadcast, so a repeated id replaces the earlier
 * notification, and broadcasts without extras are ignored.
 */
package com.quarivio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quarivio.minWage.MainActivity;
import com.quarivio.minWage.MessService;
import com.quarivio.minWage.R;

public class AlarmReceiver extends BroadcastReceiver {
	private NotificationManager notificationManager;
	private int iconResId = R.drawable.icon;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			context.startService(new Intent(context, MessService.class));
		} else if (intent.getAction().equals("com.cn.sab.START_MESS")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// getInt yields 0 when Id is absent, so all such alerts share one notification
				// slot.
				int id = bundle.getInt("Id");
				CharSequence tickerText = bundle.getString("Alert");
				long when = System.currentTimeMillis();
				CharSequence contentTitle = context
						.getString(R.string.app_name);
				// The same Alert text serves as both ticker and body.
				CharSequence contentText = bundle.getString("Alert");

				showNotification(context, id, iconResId, tickerText, when,
						contentTitle, contentText);
			}
		}  else if (intent.getAction().equals("com.cn.sab.UPDATE")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				int id = bundle.getInt("Id");
				CharSequence tickerText = bundle.getString("Alert");
				long when = System.currentTimeMillis();
				CharSequence contentTitle = context
						.getString(R.string.app_name);
				CharSequence contentText = bundle.getString("Alert");

				showNotification(context, id, iconResId, tickerText, when,
						contentTitle, contentText);
			}
		}

	}

	private void showNotification(Context context, int id, int icon,
			CharSequence tickerText, long when, CharSequence contentTitle,
			CharSequence contentText) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Marks the launch with a push action and a push extra.
		notificationIntent.setAction("push");
		Bundle bundle = new Bundle();
		bundle.putString("push", "push");
		notificationIntent.putExtras(bundle);
		Notification notification = new Notification(icon, tickerText, when);
		// Request code 0 with an identical intent each time means every notification reuses one
		// PendingIntent, so all of them carry the same extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// Vibration, lights and sound use the system defaults, and auto-cancel removes the
		// notification once it is tapped.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notification);
	}
}
