/*
 * Click handler for the select page's choice fields: with a network connection it shows the dialog
 * for the clicked view's id, either country, province, city, level or date; without one it shows a
 * connection error toast.
 */
package com.quarivio.minWage;

import android.view.View;
import android.widget.Toast;

import com.quarivio.query.NetworkUtil;
import com.quarivio.minWage.api.ApiConfig;

class SelectPageClickListener implements View.OnClickListener {
	final SelectPageView view;

	SelectPageClickListener(SelectPageView v) {
		view = v;
	}

	public void onClick(View v) {
		// The network check comes first, so no dialog opens while offline, and ids that match no
		// case do nothing.
		if (NetworkUtil.isNetworkAvailable(view.getApplication())) {
			switch (v.getId()) {
			case R.id.choice_country:
				view.createCountryDialog().show();
				break;
			case R.id.choice_province:
				view.createProvinceDialog().show();
				break;
			case R.id.choice_city:
				view.createCityDialog().show();
				break;
			case R.id.choice_level:
				view.createLevelDialog().show();
				break;
			case R.id.choice_update:
				view.createDateDialog().show();
				break;
			default:
				break;
			}
		} else {
			// Only zh_hans gets the Chinese text; every other language gets English.
			if(ApiConfig.language.equals("zh_hans")){
				Toast.makeText(view, "网络连接错误", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(view, "connection error", Toast.LENGTH_LONG).show();
			}	
		}
	}
}
