/*
 * Lets the user pick English or simplified Chinese. The tapped button sets the app locale, stores
 * the choice in the SETTING_DATA preferences and in ApiConfig.language, repaints the texts, and
 * then opens MainActivity.
 */
package com.quarivio.minWage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.query.ScaledActivityGroup;

import java.util.Locale;

public class FirstLanSettingActivity extends ScaledActivityGroup {

	/**
	 * applies the locale and stores it as the chosen language
	 * 
	 * @param l
	 */
	public void changeLanguage(Locale l) {

		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = l;

		resources.updateConfiguration(config, dm);
		//config language
		SharedPreferences settingData = getSharedPreferences("SETTING_DATA", MODE_PRIVATE);
		// Locales are compared by identity, so only the Locale.ENGLISH and Locale.CHINA constants
		// are stored; any other locale changes the configuration but not the saved language.
		if (l == Locale.ENGLISH) {
			settingData.edit().putString("language", "en").commit();
			ApiConfig.language = "en";
		} else if (l == Locale.CHINA) {
			settingData.edit().putString("language", "zh_hans").commit();
			ApiConfig.language = "zh_hans";
		}
		
		onScaleReady();
	}

	public void setLang(View v) {
		switch (v.getId()) {
		case R.id.setEnLang:
			changeLanguage(Locale.ENGLISH);
			break;
		case R.id.setZhLang:
			changeLanguage(Locale.CHINA);
			break;
		}
		
		// MainActivity is started for any tapped view, even one that matched neither language
		// button.
		startActivity(new Intent(getApplication(), MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_first_lan_setting);
		((SGSApplication) getApplication()).registerActivity(this);
	}
}
