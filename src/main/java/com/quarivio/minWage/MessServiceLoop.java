/*
 * Each pass reads settings from the private SETTING_DATA preferences, fills the shared static
 * ApiConfig.udid and ApiConfig.language fields, sends device data through DeviceApi and then
 * sleeps MessService.interval milliseconds.
 */
package com.quarivio.minWage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quarivio.query.Md5Digest;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.DeviceApi;

import java.util.Locale;

/**
 * Reports device data on repeat until MessService.enabled turns false or the thread is
 * interrupted.
 */
class MessServiceLoop implements Runnable {

	final MessService service;
	private SharedPreferences prefs;

	MessServiceLoop(MessService service) {
		this.service = service;
		this.prefs = service.getSharedPreferences("SETTING_DATA",
				Context.MODE_PRIVATE);
	}

	public void run() {
		// isFirst is read once, before the loop; if it is true or unset, the loop body never runs
		// for the life of this thread.
		boolean isFirst = prefs.getBoolean("isFirst", true);
		while (MessService.enabled && !isFirst) {
			TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
			String udid = telephonyManager.getDeviceId();
			// When the telephony id is null, the ANDROID_ID secure setting is used instead; in
			// both cases only its Md5Digest hash is stored.
			if(udid==null){
				udid = Settings.Secure.getString(service
						.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			ApiConfig.udid = new Md5Digest().hashString(udid);
			String lang = prefs.getString("language", null);
			// With no saved language, a default locale language of zh gives zh_hans and any other
			// gives en; the value is committed so that later passes reuse it.
			if(lang==null){
				if(Locale.getDefault().getLanguage().equals("zh")){
					lang = "zh_hans";
				}else{
					lang = "en";
				}
				prefs.edit().putString("language", lang).commit();
			}
			ApiConfig.language = lang;
			new DeviceApi(service).getDeviceMessage(service);
			try {
				// An interrupt, sent when the service is destroyed, ends the loop.
				Thread.sleep(MessService.interval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
