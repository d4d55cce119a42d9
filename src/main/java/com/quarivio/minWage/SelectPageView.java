/*
 * Builds a query filter from country, province, city, a salary range and a since-date, each chosen
 * through a dialog hosted on the parent activity. refresh loads the country tree from the
 * application, collects and sorts every city, and then rebuilds names in cascade from country to
 * province to city. The city step posts message 0 to the handler. The query button turns the
 * selected indices into ids, with "0" for "all", stores a SearchQuery in the application and
 * pushes QueryResultActivity. The GPS button and the geocode callbacks post messages 4, 2 and 3,
 * and location updates follow onCreate, onPause and onResume.
 */
package com.quarivio.minWage;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.model.City;
import com.quarivio.model.Country;
import com.quarivio.model.Province;
import com.quarivio.model.SearchQuery;
import com.quarivio.query.DatePickerHelper;
import com.quarivio.query.NetworkUtil;
import com.quarivio.query.ScaledActivityGroup;
import com.quarivio.geocode.GeocodeListener;
import com.quarivio.geocode.Geocoder;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.navigation.Refreshable;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.minWage.api.ApiConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPageView extends ScaledActivityGroup
	implements GeocodeListener, Refreshable
{
	/**
	 * Assigned in onContentChanged, which setContentView triggers.
	 */
	TextView countryView;
	TextView provinceView;
	TextView cityView;
	TextView levelView;
	TextView updateView;
	
	/**
	 * provinceNames and cityNames carry "all" at index 0, so a selected index i > 0 maps to list
	 * element i-1. countryNames has no such entry, so countryIndex maps to countryList directly.
	 */
	String[] countryNames;
	String[] provinceNames;
	String[] cityNames;
	String[] levelNames;
	
	private StackNavigator stackNavigator = null;
	private List countryList;
	private List provinceList;
	private List cityList;
	
	/**
	 * Index 0 means "all" for province, city and level, and the first country for country.
	 */
	int countryIndex = 0;
	int provinceIndex = 0;
	int cityIndex = 0;
	int levelIndex = 0;
	/**
	 * Replaced with the localized "all" string in onScaleReady and used as the first level name.
	 */
	private String allLabel = "all";
	/**
	 * minLevel and maxLevel are passed into SearchQuery as "0". An empty selectedDate is shown as
	 * "all".
	 */
	String minLevel = "0";
	String maxLevel = "0";
	String selectedDate = "";
	
	LocationManager locationManager = null;
	Location currentLocation = null;
	SelectPageLocationListener locationListener = null;
	String provider = null;
	
	DatePickerHelper datePicker;
	
	private SearchQuery currentQuery;
	private List allCities;
	/**
	 * The total number of cities in the selected country's provinces, recounted by
	 * buildProvinceNames.
	 */
	private int cityCount;
	
	Handler handler = new SelectPageHandler(this);

	private View.OnClickListener clickListener = new SelectPageClickListener(this);
	
	/**
	 * Posts code 2 with formatted_address and the locality short_name when the first route or
	 * street_address result has a locality component. Otherwise the code is 3, for example when
	 * that result lacks a locality.
	 */
	private Message buildAddressMessage(JSONArray results) {
		Message message = new Message();
		// Without a street address and its locality the lookup counts as failed.
		message.what = 3;
		Bundle bundle = new Bundle();
		for(int i = 0; i < results.length(); i++) {
			try {
				JSONObject result = results.getJSONObject(i);
				
				JSONArray types = result.getJSONArray("types");
				if(types.length() == 1 && 
						(types.getString(0).equals("route") 
								|| types.getString(0).equals("street_address"))) {
					bundle.putString("formatted_address", result.getString("formatted_address"));
					JSONArray address_components = result.getJSONArray("address_components");
					JSONArray levels = null;
					for(int j = 0; j < address_components.length(); j++) {
						JSONObject component = address_components.getJSONObject(j);
						levels = component.getJSONArray("types");
						if(levels.length() == 2 && levels.getString(0).equals("locality") 
								&& levels.getString(1).equals("political")) {
							bundle.putString("short_name", 
									address_components.getJSONObject(j).getString("short_name"));
							
							message.what = 2;
							message.setData(bundle);
							break;
						}
					}
					break;
				}
			} catch (JSONException e) {
				message.what = 3;
				message.setData(bundle);
			}
		}
		return message;
	}
	
	/**
	 * Returns a new array that is one longer, for example ["A","B"] with "all" gives
	 * ["all","A","B"]. An empty input gives a one-element array, and the input itself is not
	 * changed.
	 */
	public static String[] prependItem(String[] items, String item) {
		String[] tmp = new String[items.length + 1];
		tmp[0] = item;
		
		for(int i = 0; i < items.length; i++)
			tmp[i+1] = items[i];
		
		return tmp;
	}
	
	/**
	 * Assigns locationManager as a side effect, and returns null when no enabled provider matches
	 * a coarse, low-power, no-cost provider.
	 */
	private String findBestProvider(Context context)
	{	
		//get the best provider(GPS/NETWORK).
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); 
		
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
	    return locationManager.getBestProvider(criteria, true);
	}

	/**
	 * Starts the locating work on a new thread and returns at once.
	 */
	final void startLocating() {
		SelectPageLocationThread gpsThread = new SelectPageLocationThread(this);
		gpsThread.start();
	}
	
	final AlertDialog createCountryDialog() {
		String title = getString(R.string.select_country).toString();
		// start records the index before the user changes it and is handed to the confirm
		// listener.
		int start = countryIndex;
		
		// The dialog is built on the parent activity's context rather than on this page's.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setSingleChoiceItems(countryNames, countryIndex, new SelectPageCountryChoiceListener(this))
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new SelectPageCountryConfirmListener(this, start))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new SelectPageCountryCancelListener(this));
		return builder.create();
	}
	
	final AlertDialog createProvinceDialog() {
		String title = getString(R.string.select_province).toString();
		// The province dialog's confirm and cancel listeners both receive the starting index.
		int start = provinceIndex;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setSingleChoiceItems(provinceNames, provinceIndex, new SelectPageProvinceChoiceListener(this))
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new SelectPageProvinceConfirmListener(this, start))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new SelectPageProvinceCancelListener(this, start));
		return builder.create();
	}
	
	final AlertDialog createCityDialog() {
		String title = getString(R.string.select_city).toString();
		int start = cityIndex;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setSingleChoiceItems(cityNames, cityIndex, new SelectPageCityChoiceListener(this))
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new SelectPageCityConfirmListener(this, start))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new SelectPageCityCancelListener(this, start));
		return builder.create();
	}
	
	final AlertDialog createLevelDialog() {
		String title = getString(R.string.select_range).toString();
		// The level dialog's rows are levelNames, so this index runs from 0 to 3.
		int start = levelIndex;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setSingleChoiceItems(levelNames, levelIndex, new SelectPageRangeChoiceListener(this))
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new SelectPageRangeConfirmListener(this, start))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new SelectPageRangeCancelListener(this, start));
		return builder.create();
	}
	
	final AlertDialog createDateDialog() {
		// A new picker is made for each dialog and preset to selectedDate. The neutral "all"
		// button has its own reset listener.
		datePicker = new DatePickerHelper(this);
		datePicker.setDate(selectedDate);
		
		String title = getString(R.string.select_date).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setView(datePicker.getView())
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new SelectPageDateConfirmListener(this))
			.setNeutralButton(getString(R.string.all).toString(), 
					new SelectPageDateResetListener(this))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new SelectPageDismissListener(this));		
		return builder.create();
	}

	/**
	 * The language "zh_hans" selects Chinese names, and any other value selects English. Province
	 * and city names are rebuilt afterwards.
	 */
	private void buildCountryNames() {
		countryNames = new String[countryList.size()];
		int i = 0;
		for(Object item : countryList) {
			Country country = (Country)item;
			if(ApiConfig.language.equals("zh_hans"))
				countryNames[i++] = country.getNameZhHans();
			else
				countryNames[i++] = country.getNameEn();
		}
		buildProvinceNames();
	}

	final  void buildProvinceNames() {
		// cityCount is recounted from the selected country's provinces. If countryIndex is out
		// of range, the previous names are kept.
		cityCount = 0;
		
		if(countryIndex < countryList.size()) {
			Country country = (Country)countryList.get(countryIndex);
			// For example, 3 provinces give 3 names plus the prepended "all", so 4 entries.
			provinceNames = new String[country.getProvinces().size()];
			provinceList = country.getProvinces();
			for(int i = 0; i < provinceList.size(); i++) {
				cityCount += ((Province)provinceList.get(i)).getCities().size();
				if(ApiConfig.language.equals("zh_hans"))
					provinceNames[i] = ((Province)provinceList.get(i)).getNameZhHans();
				else
					provinceNames[i] = ((Province)provinceList.get(i)).getNameEn();
			}
			
			provinceNames = prependItem(provinceNames, getString(R.string.all).toString());
			
			// Runs only inside the range check, so an out-of-range countryIndex leaves the city
			// names untouched and posts no message 0.
			this.buildCityNames();
		}
	}
	
	final void buildCityNames() {
		cityList = new ArrayList();
		// Province index 0 ("all") lists every city from every country, taken from allCities as
		// sorted in refresh. Otherwise only the cities of the province at provinceIndex-1 are
		// listed.
		if(provinceIndex == 0) {
			// cityList refers to the same list as allCities, not a copy.
			this.cityList = allCities;
			cityNames = new String[cityList.size()];
			int i = 0;
			for(Object item : cityList) {
				City city = (City)item;
				if(ApiConfig.language.equals("zh_hans"))
					cityNames[i++] = city.getNameZhHans();
				else
					cityNames[i++] = city.getNameEn();
			}
		} else {
			// Subtracts 1 for the leading "all", so provinceIndex 2 reads provinceList.get(1).
			Province province = (Province)provinceList.get(provinceIndex-1);
			cityNames = new String[province.getCities().size()];
			
			for(int i = 0; i < province.getCities().size(); i++) {
				if(ApiConfig.language.equals("zh_hans"))
					cityNames[i] = ((City)province.getCities().get(i)).getNameZhHans();
				else
					cityNames[i] = ((City)province.getCities().get(i)).getNameEn();
				this.cityList.add(province.getCities().get(i));
			}
		}	
		
		cityNames = prependItem(cityNames, getString(R.string.all).toString());
		
		// Message 0 is posted only after cityNames is complete.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}
	
	/**
	 * Reruns findBestProvider, which updates provider and locationManager, and returns null when
	 * no provider is available.
	 */
	public Location getLastKnownLocation(Context context) {
		provider = findBestProvider(context);
		if(provider != null)
			return locationManager.getLastKnownLocation(provider);
        
		return null;
	}
	
	@Override
	public void onScaleReady() {
		super.onScaleReady();
		
		TextView label = (TextView)findViewById(R.id.text_country);
		label.setText(getString(R.string.country).toString());
		label = (TextView)findViewById(R.id.text_province);
		label.setText(getString(R.string.province).toString());
		label = (TextView)findViewById(R.id.text_city);
		label.setText(getString(R.string.city).toString());
		label = (TextView)findViewById(R.id.text_level);
		label.setText(getString(R.string.range).toString());
		label = (TextView)findViewById(R.id.text_update);
		label.setText(getString(R.string.since).toString());
		
		allLabel = getString(R.string.all).toString();
		// Four fixed ranges, so levelIndex must stay between 0 and 3 to index this array.
		levelNames = new String[] {allLabel, "<￥800", "￥800~￥1200", ">￥1200"};
		levelView.setText(levelNames[levelIndex]);
		
		// An empty selectedDate is displayed as the localized "all".
		updateView.setText(selectedDate.equals("") ? 
				getString(R.string.all).toString() : selectedDate);
		
		label = (TextView)findViewById(R.id.btn_gps);
		label.setText(getString(R.string.gps).toString());	
		label = (TextView)findViewById(R.id.btn_query);
		label.setText(getString(R.string.btn_search).toString());
	}
	
	/**
	 * Alternates between the GPS and network providers for up to 15000 ms without pausing, and
	 * returns null if neither yields a last fix in that time. Needs locationManager from an
	 * earlier findBestProvider.
	 */
	public Location getFallbackLocation() 
	{
		Location location = null;
		if(provider != null)			
			location = locationManager.getLastKnownLocation(provider);
		
		long time = System.currentTimeMillis();
		while(System.currentTimeMillis() - time < 15000 && location == null) {
			if(LocationManager.GPS_PROVIDER.equals(provider))
				provider = LocationManager.NETWORK_PROVIDER;
			else
				provider = LocationManager.GPS_PROVIDER;
			
			location = locationManager.getLastKnownLocation(provider);
		}
		
		return location;
	}

	@Override
	public void onGeocodeResult(Geocoder geocoder, JSONArray results) {
		handler.sendMessage(buildAddressMessage(results));
	}

	@Override
	public void onGeocodeError(Geocoder geocoder,
			com.quarivio.geocode.ApiError error) {
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}

	@Override
	public void refresh() {
		// Every city from every province of every country is flattened into allCities. Null
		// province or city lists are skipped. The list is sorted before the names are rebuilt.
		countryList = ((SGSApplication)this.getApplication()).getItems();
		this.allCities = new ArrayList();
		// Sized from the cityCount of the previous build; buildCityNames replaces this array.
		cityNames = new String[this.cityCount];
		for(Object item : countryList) {
			Country country = (Country)item;
			if(country.getProvinces() != null) 
				for(Object subItems : country.getProvinces()) {
					Province province = (Province)subItems;
					if(province.getCities() != null) {
						this.allCities.addAll(province.getCities());
					}
				}
		}
		
		// allCities must be sorted before buildCountryNames, because the "all" province lists
		// cities in this order.
		Comparator cmp = new SelectPageNameComparator(this); 
		Collections.sort(allCities, cmp);
		
		buildCountryNames();
	}
	
	public void onClick(View view) {
		// Without a network a localized toast is shown and neither button acts.
		if(NetworkUtil.isNetworkAvailable(this.getApplication())) { 
			switch(view.getId()) 
			{
			case R.id.btn_query:
				if(stackNavigator == null)
					stackNavigator = (StackNavigator)this.getParent().getParent();
				if(stackNavigator != null) {
					// An empty or null country list yields "0". Province and city subtract 1 for
					// the leading "all", so cityIndex 3 reads cityList.get(2), and index 0 gives
					// "0".
					String countryId = (countryList == null || countryList.size() == 0) 
							? "0" : String.valueOf(((Country)countryList.get(countryIndex)).getId());
					String provinceId = provinceIndex == 0 ? "0" 
							: String.valueOf(((Province)provinceList.get(provinceIndex -1)).getId());
					String cityId = cityIndex == 0 ? "0" 
							: String.valueOf(((City)cityList.get(cityIndex -1)).getId());
					this.currentQuery = new SearchQuery(
							ApiConfig.udid, minLevel, maxLevel, 
							countryId, provinceId, cityId, selectedDate);
					((SGSApplication)this.getApplication()).setSettings(this.currentQuery);
					stackNavigator.onStackChange(QueryResultActivity.class, 
							StackChangeType.eStackChangeAdd);
				}
				break;
				
			case R.id.btn_gps:
				((SGSApplication)this.getApplication()).showProgress(this.getApplicationContext());
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
				break;
				
			default:
				break;
			}
		} else {
			if(ApiConfig.language.equals("zh_hans"))
				Toast.makeText(this, "网络连接错误", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "connection error", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		countryView = (TextView)findViewById(R.id.choice_country);
		provinceView = (TextView)findViewById(R.id.choice_province);
		cityView = (TextView)findViewById(R.id.choice_city);
		levelView = (TextView)findViewById(R.id.choice_level);
		updateView = (TextView)findViewById(R.id.choice_update);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView triggers onContentChanged, so the views are set before the listeners
		// below are attached.
		setContentView(R.layout.query_select);
		
		countryView.setOnClickListener(clickListener);
		provinceView.setOnClickListener(clickListener);
		cityView.setOnClickListener(clickListener);
		levelView.setOnClickListener(clickListener);
		updateView.setOnClickListener(clickListener);
		
		((SGSApplication)getApplication()).setPageListener(this);
		((SGSApplication)getApplication()).initialize(this.getParent().getParent());
		onScaleReady();
		
		//locate the position.
		locationListener = new SelectPageLocationListener(this);
		provider = findBestProvider(this);
		
		//failed back to default GPS setting page.
		if(provider == null) {
			// With no enabled provider, the settings-or-skip dialog is built on the grandparent
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent().getParent());
			builder.setTitle(R.string.enhance_experience)
				.setMessage(R.string.no_gps)
				.setCancelable(true)
				.setPositiveButton(R.string.settings, new SelectPageLocationSettingsListener(this))
				.setNegativeButton(R.string.skip, new SelectPageCancelListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		if(provider != null)
			locationManager.requestLocationUpdates(provider, 500, 0, locationListener);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Updates stop while paused; onResume requests them again.
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a last fix, updates are requested and the fix is read again. If it is still
		// missing, provider switches to the other of GPS and network, and a null provider becomes
		// GPS.
		currentLocation = getLastKnownLocation(this);
		
		if(currentLocation == null)
		{
			if(provider != null)
				locationManager.requestLocationUpdates(provider, 500, 0, locationListener);  
			
			currentLocation = getLastKnownLocation(this);
			
			if(currentLocation == null) {
				if(LocationManager.GPS_PROVIDER.equals(provider))
					provider = LocationManager.NETWORK_PROVIDER;
				else
					provider = LocationManager.GPS_PROVIDER;
				locationManager.requestLocationUpdates(provider, 500, 0, locationListener);  
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		((SGSApplication)getApplication()).hideProgress();
	}
}
