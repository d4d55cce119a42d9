/*
 * Application-wide state holder that keeps the search settings, the loaded location tree, the list
 * of open activities and one progress dialog shared by nested loads. initialize shows progress and
 * either fetches the city list from the API or refreshes the page listener with cached items.
 * onSuccess parses the JSON reply into Country objects, replaces the stored locations, reloads the
 * tree and hides progress. onError posts a log message and hides progress. onCreate fills
 * ApiConfig's device id and language.
 */
package com.quarivio.minWage.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quarivio.model.Country;
import com.quarivio.model.SearchQuery;
import com.quarivio.query.ImageCache;
import com.quarivio.query.Md5Digest;
import com.quarivio.location.LocationDao;
import com.quarivio.minWage.R;
import com.quarivio.navigation.Refreshable;
import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.WageApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGSApplication extends Application implements ApiCallback {

	private SearchQuery settings;
	private List activities = null;
	private LocationDao database = null;
	private List items = null;
	private Refreshable pageListener = null;
    private Context appContext;
	/**
	 * Number of outstanding showProgress calls. It is package-visible so ProgressDismissListener
	 * can reset it when the dialog is dismissed.
	 */
	int loadingCount = 0;
	private ProgressDialog progressDialog;
	private int messageCount = 0;
    /**
     * Bound to the looper of the thread that constructs the application, so onError's log call
     * runs there.
     */
    private Handler errorHandler = new UpdateErrorHandler(this);

	/**
	 * Returns the package's version name, or an empty string when the name is null or empty or the
	 * lookup throws.
	 */
	public static String getVersionName(Context context) {
		String name = "";
		try {
			name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (name != null && name.length() > 0)
				return name;
		} catch (Exception e) {
		}
		return "";
	}

    private Context getAppContext() {
        return appContext;
    }

	public SearchQuery getSettings() {
		return settings;
	}
	
	public void setMessageCount(int count) {
		messageCount = count;
	}

	/**
	 * Adds the activity only once, so finishActivities reaches each activity a single time.
	 */
	public void registerActivity(Activity activity) {
		if (activities != null && activities.size() > 0) {
			if (!activities.contains(activity))
				activities.add(activity);
		} else
			activities.add(activity);
	}

	/**
	 * Records the context used for the progress dialog and the database. With no cached items it
	 * starts a city list request, and that request's callback later hides the progress. Otherwise
	 * it refreshes the page and hides progress at once, keeping show and hide paired.
	 */
	public void initialize(Context context) {
        appContext = context;
        showProgress(appContext);
		if (items == null) {
			WageApi api = new WageApi(this);
			api.getCityList();
		} else {
			if (pageListener != null)
				pageListener.refresh();
			hideProgress();
		}
	}

	@Override
	public void onError(BaseApi api, String apiPath, ApiError error) {
		// Only the city list path is handled here.
		if (apiPath.equals(ApiConfig.cityListPath)) {
            Message msg = errorHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("Message", getString(R.string.update_error));
            msg.setData(data);
            // The message goes through errorHandler so the log is written on that handler's
            // thread.
            errorHandler.sendMessage(msg);

			hideProgress();
		}
	}

	@Override
	public void onSuccess(BaseApi api, String apiPath, Object result) {
		if (apiPath.equals(ApiConfig.cityListPath)) {
			JSONArray cities = (JSONArray) result;
			List countries = new ArrayList();

			// Entries that fail to parse are skipped, so one bad record does not drop the rest;
			// five entries with one malformed give four countries.
			for (int i = 0; i < cities.length(); ++i) {
				try {
					JSONObject country = cities.getJSONObject(i);
					countries.add(new Country(country));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LocationDao db = new LocationDao(this);
			// The fetched list replaces all stored locations before loadItems reads the tree back.
			db.replaceAll(countries);
			
			this.loadItems();
			this.hideProgress();
		}
	}

	public void setSettings(SearchQuery settings) {
		this.settings = settings;
	}

	public void setPageListener(Refreshable listener) {
		pageListener = listener;
	}

	/**
	 * Opens the database lazily and loads the tree only once. Later calls reuse items and just
	 * refresh the listener.
	 */
	public void loadItems() {
		if (database == null)
			database = new LocationDao(getAppContext());
		if (items == null)
			items = database.loadFullTree();
		if (pageListener != null)
			pageListener.refresh();
	}

    public void setAppContext(Context context) {
        appContext = context;
    }

    public List getItems() {
        return items;
    }

	/**
	 * Reference-counted: a call made when the count is zero or below opens the dialog and resets
	 * the count, and every call adds one. Two loads give a count of 2, so only the second
	 * hideProgress dismisses the dialog.
	 */
	public void showProgress(Context context) {
        if (appContext == null)
            appContext = context;
		if (loadingCount <= 0) {
			progressDialog = ProgressDialog.show(
					getAppContext(), null, getString(R.string.waitting)
							.toString());
			// Cancelable, so the user can close it early; the dismiss listener then sets the count
			// to zero.
			progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(new ProgressDismissListener(this));
			// Clears any negative count left by extra hideProgress calls, so the increment below
			// starts from 1.
			loadingCount = 0;
		}
		++loadingCount;
	}

	public void finishActivities() {
		if (activities != null && activities.size() > 0) {
			Iterator itr = activities.iterator();
			while (itr.hasNext()) {
				Activity activity = (Activity) itr.next();
				activity.finish();
			}
		}
	}

	/**
	 * Dismisses only when the count falls to zero or below; a count of 2 becomes 1 and the dialog
	 * stays.
	 */
	public void hideProgress() {
		--loadingCount;
		if (loadingCount <= 0) {
			progressDialog.dismiss();
		}
	}

	public int getMessageCount() {
		return messageCount;
	}

	@Override
	public void onCreate() {
		// 应用创建时执行的操作
		super.onCreate();
		activities = new LinkedList();

		// Prefers the telephony device id and falls back to the ANDROID_ID setting when it is
		// null; the chosen id is then hashed into ApiConfig.udid.
		String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		if (deviceId == null)
			deviceId = Settings.Secure.getString(getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		ApiConfig.udid = new Md5Digest().hashString(deviceId);
        SharedPreferences preferences = getSharedPreferences(
                "SETTING_DATA", Activity.MODE_PRIVATE);
		// A saved language wins. On first run it is picked from the system locale, with zh mapping
		// to zh_hans and anything else to en, then stored.
		String lan = preferences.getString("language", null);
		if (lan == null) {
		    if (Locale.getDefault().getLanguage().equals("zh"))
		        lan = "zh_hans";
		    else
		        lan = "en";
        	preferences.edit().putString("language", lan).commit();
		}
		ApiConfig.language = lan;
		ImageCache.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
