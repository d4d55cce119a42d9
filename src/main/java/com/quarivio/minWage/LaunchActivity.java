/*
 * Runs the launch screen: it settles the app language from saved settings or the device locale,
 * then asks the server for device info and the version. Answers arrive in onSuccess or onError and
 * go to LaunchHandler as messages whose what value is a code, with any text in a "Message" bundle
 * entry. onClick then moves on to language setup or the main screen.
 */
package com.quarivio.minWage;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarivio.minWage.api.AdApi;
import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.DeviceApi;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.query.ImageCache;
import com.quarivio.query.ScaledActivityGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends ScaledActivityGroup implements ApiCallback {

	FrameLayout startButton = null;
	ImageView launchImage = null;	
	private boolean updateAvailable = true;
    private String language;    
	private LaunchHandler handler;
	
	private void sendHandlerMessage(ApiError error) {
		Message msg = handler.obtainMessage(error.getCode());
		Bundle b = new Bundle();
		b.putString("Message", error.getMessage());
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	void checkUpdate(String version, String url) {
		String curVersion = SGSApplication.getVersionName(this);
		String[] serverParts = version.split("\\.");
		// The limit keeps the local version to at most as many parts as the server's, e.g. server
		// 1.2.3 against local 1.2 gives [1,2,3] and [1,2].
		String[] currentParts = curVersion.split("\\.", serverParts.length);
		
		updateAvailable = false;
		try {
			// Parts are compared left to right as integers and the first difference decides: for
			// 1.2.3 against 1.2 the third local part is missing, so an update is offered, while
			// 2.0 against 2.1 stops at 0 < 1 with none.
			for (int i = 0; i < serverParts.length; i++) {
				String serverPart = serverParts[i];
				String currentPart = i < currentParts.length ? currentParts[i] : "";
				
				// An empty or missing local part counts as older than the server's.
				if (currentPart.equals("")) {
					updateAvailable = true;
					break;
				} else if (Integer.parseInt(serverPart) > Integer.parseInt(currentPart)) {
					updateAvailable = true;
					break;
				} else if (Integer.parseInt(serverPart) < Integer.parseInt(currentPart)) {
					updateAvailable = false;
					break;
				}				
			}
			
			// The dialog cannot be cancelled, so one of its two buttons must be picked.
			if (updateAvailable) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.update_dialog_title)
				.setMessage(R.string.update_dialog_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.exit_yes, new LaunchUrlListener(this, url))
				.setNegativeButton(R.string.exit_no, new LaunchDismissListener(this));
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();					
			}
		} catch (Exception e) {
			updateAvailable = true;
		}        
		updateAvailable = false;
    }

	void loadBanner(Map adInfo, ImageView view) {
		// The image URL is built from PicMd5, and a click listener goes on launchImage only when
		// Link is non-empty.
		ImageCache.getInstance().display(AdApi.buildUrl((String)adInfo.get("PicMd5")), view);
		
		final String link = (String)adInfo.get("Link");
		if (!link.equals("")) {
			
			launchImage.setOnClickListener(new BannerClickListener(this, link));
		}
	}
	
	/**
	 * Packs PicMd5 and Link into a map sent as message 101; if either field is missing, the JSON
	 * lookup throws and message 102 is sent instead.
	 */
	private void handleBannerResponse(JSONObject data) {
		Message message = new Message();
		try {
			message.what = 101;
			Map adInfo = new HashMap();
			adInfo.put("PicMd5", data.getString("PicMd5"));
			adInfo.put("Link", data.getString("Link"));
			message.obj = adInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			message.what = 102;
		}
		handler.sendMessage(message);
	}

	private void initMessageService() {
		DeviceApi api = new DeviceApi(this);
		api.getDeviceInfo();
	}
	
	private void requestVersion() {
		DeviceApi api = new DeviceApi(this);
		api.getVersion();
	}
	
    final void requestTopAd()
    {
    	AdApi api = new AdApi(this);
        // Asks for one top ad; the answer returns through onSuccess on ApiConfig.adTopPath.
        api.loadTopAds(1);
    }
    
	/*
	 * ApiCallback.
	 */
	@Override
	public void onError(BaseApi api, String path, ApiError error) {
		sendHandlerMessage(error);
	}

	@Override
	public void onSuccess(BaseApi api, String path, Object data) {
		
		if (path.equals(ApiConfig.deviceInfoPath)) {			
			try {
				JSONObject deviceInfo = (JSONObject)data;
				
				((SGSApplication)getApplication()).setMessageCount(deviceInfo.getInt("MessageCount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
                        
			// Code 0 is sent even when MessageCount could not be read, so the handler still hears
			// that the device info call finished.
			sendHandlerMessage(new ApiError(0, ""));
			
		} else if (path.equals(ApiConfig.deviceVersionPath)) {
		    sendHandlerMessage(new ApiError(11, String.valueOf(data)));
		} else if (path.equals(ApiConfig.adTopPath)) {					
			// String.valueOf turns both a null result and a JSON null into "null", so an empty ad
			// answer is dropped.
			if (!String.valueOf(data).equals("null")) {
				handleBannerResponse((JSONObject)data);
			}
		}
	}
	
	/*
	 * event dispatcher
	 */
	public void onClick(View innerView) {
		//on the first launch, start the language setting first.
		SharedPreferences settingData = getApplication().getSharedPreferences("SETTING_DATA", MODE_PRIVATE);
		// isFirst defaults to true, so a device with no saved flag goes to language setup; finish
		// drops the launch screen from the back stack.
		if (settingData.getBoolean("isFirst", true)) {
			startActivity(new Intent(this, FirstLanSettingActivity.class));
			finish();
		}else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new ApiConfig(this);
		setContentView(R.layout.act_launch);

		handler = new LaunchHandler(this);
		        
        startButton = (FrameLayout)findViewById(R.id.btn_start);
        startButton.setVisibility(View.GONE);
        launchImage = (ImageView)findViewById(R.id.launch);
		
        SharedPreferences settingData = getSharedPreferences("SETTING_DATA", MODE_PRIVATE);
        language = settingData.getString("language", null);
		// Only a missing saved language falls back to the device locale: zh maps to zh_hans and
		// everything else to en. The result is saved, so later starts skip this step.
		if(language == null){
			if(Locale.getDefault().getLanguage().equals("zh"))
			{
				language = "zh_hans";
			}else{
				language = "en";
			}
			settingData.edit().putString("language", language).commit();
			ApiConfig.language = language;			
		}
		
		Resources resource = getResources();
		Configuration config = resource.getConfiguration();
		DisplayMetrics dm = resource.getDisplayMetrics();
		if (language.equals("zh_hans")) {
			config.locale = Locale.CHINA;
		}else{
			config.locale = Locale.ENGLISH;
		}		
		resource.updateConfiguration(config, dm);
		
		initMessageService();
        requestVersion();
	}
}
