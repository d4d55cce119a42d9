/*
 * Collects a registration form of business, job, location and email, and sends it to the device
 * registration API. Business and job are picked in single-choice dialogs, and location and email
 * are typed in. Location tracking starts in onCreate, stops in onPause and is requested again in
 * onResume. Geocode results are parsed into handler messages 102 (found) or 103 (failed), and the
 * API callbacks post 1002 or 1003 to the same handler. setContentView must run before any view
 * field is used, because the view fields are assigned in onContentChanged.
 */
package com.quarivio.minWage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.model.RegistrationForm;
import com.quarivio.query.ScaledActivityGroup;
import com.quarivio.geocode.GeocodeListener;
import com.quarivio.geocode.Geocoder;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.DeviceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends ScaledActivityGroup
	implements ApiCallback, GeocodeListener 
{
	/**
	 * Assigned by showWaitDialog just before the location thread is started; nothing in this class
	 * dismisses it.
	 */
	ProgressDialog waitDialog;
	/**
	 * A new dialog is made for each submission and stays up until onSuccess or onError sees the
	 * registration path.
	 */
	private ProgressDialog progressDialog;
	
	private TextView businessView;		//行业
	private TextView jobView;			//职位
	EditText locationEdit;				//所在地
	private EditText emailEdit;			//邮箱
	
	StackNavigator stackNavigator = null;
	/**
	 * -1 means nothing has been picked yet; applyChoice stores the confirmed index here.
	 */
	int businessIndex = -1;
	int jobIndex = -1;
	/**
	 * Holds the checked item while a choice dialog is open; createChoiceDialog resets it to start
	 * each time.
	 */
	int choiceIndex;
	
	LocationManager locationManager = null;
	Location currentLocation = null;
	RegistrationLocationListener locationListener = null;
	String provider = null;
	
	/**
	 * No code in this class assigns latitude or longitude, so they go to registDevice and the form
	 * as they currently stand (0 until set).
	 */
	double latitude = 0;					//纬度
	double longitude = 0;					//经度
	
	/**
	 * Created with this activity at field init; messages 102, 103, 1002 and 1003 are posted to it.
	 */
	Handler handler = new RegistrationHandler(this);
	
	private View.OnClickListener clickListener = new RegistrationChoiceClickListener(this);

	/**
	 * @param type 0 business; 1 job.
	 * @param lists the items to choose from
	 * @param start the initially checked item
	 * @return the single choice dialog
	 */
	AlertDialog createChoiceDialog(int type,
			final CharSequence[] lists, int start) {
		// A type other than 0 or 1 leaves title null, and the dialog is still built, only without
		// a title.
		String title = null;
		choiceIndex = start;
		switch (type) {
		case 0:		//enterprise
			title = getString(R.string.business).toString();
			break;
		case 1:		//position
			title = getString(R.string.job).toString();
			break;
		
		default:
			break;
		}
		
		// The confirm listener receives type and lists, the same arguments applyChoice takes; the
		// choice listener is seeded with choiceIndex as the checked row.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
			.setIcon(R.drawable.icon)
			.setSingleChoiceItems(lists, choiceIndex, new RegistrationChoiceListener(this))
			.setPositiveButton(getString(R.string.btn_submit).toString(), 
					new RegistrationConfirmListener(this, type, lists))
			.setNegativeButton(getString(R.string.btn_cancel).toString(), 
					new RegistrationDismissListener(this));
		return builder.create();
	}

	/**
	 * which must be a valid index into lists. For example, type 1 with which 2 sets jobIndex to 2
	 * and shows lists[2] in jobView, while any type other than 0 or 1 changes nothing.
	 */
	final void applyChoice(int type, CharSequence[] lists, int which) {
		switch (type) {
		case 0:				//enterprise
			businessIndex = which;
			businessView.setText(lists[which]);
			break;
			
		case 1:				//position
			jobIndex = which;
			jobView.setText(lists[which]);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The dialog is shown first, so it is already on screen when the location thread begins its
	 * work.
	 */
	final void showWaitDialog() {
		// processing.
		waitDialog = ProgressDialog.show(this, null,
				getString(R.string.waitting).toString());
		RegistrationLocationThread locationThread = new RegistrationLocationThread(this);
		locationThread.start();
	}
	
	/**
	 * Only the first result whose "types" is exactly ["route"] or ["street_address"] is used.
	 * Within it, the first component typed exactly ["locality","political"] supplies short_name.
	 * what becomes 102 only when both are found. A JSONException sets 103 and moves on to the next
	 * result. With no match at all, what stays 103 and no data is attached.
	 */
	private Message buildAddressMessage(JSONArray results) {
		Message message = new Message();
		message.what = 103;
		Bundle bundle = new Bundle();
		for(int i = 0; i < results.length(); i++) {
			try {
				JSONObject result = results.getJSONObject(i);
				
				JSONArray types = result.getJSONArray("types");
				if(types.length() == 1 && 
						(types.getString(0).equals("route") 
								|| types.getString(0).equals("street_address"))) {
					// formatted_address goes into the bundle before the locality search, but the
					// bundle is attached only on success or in the catch.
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
							
							message.what = 102;
							message.setData(bundle);
							break;
						}
					}
					break;
				}
			} catch (JSONException e) {
				// The bundle attached here may already hold formatted_address if parsing failed
				// after it was stored.
				message.what = 103;
				message.setData(bundle);
			}
		}
		return message;
	}

	/**
	 * Runs findBestProvider again each time, which overwrites provider and locationManager.
	 * Returns null when no enabled provider fits the criteria.
	 */
	public Location getLastKnownLocation(Context context) {
		provider = findBestProvider(context);
		if(provider != null)
			return locationManager.getLastKnownLocation(provider);
        
		return null;
	}
	
	/**
	 * Needs locationManager to be set by an earlier findBestProvider. It tries the current
	 * provider once and then keeps switching between GPS and network, for example gps, network,
	 * gps, until a fix appears or 3000 ms pass, in which case it returns null.
	 */
	public Location getFallbackLocation() 
	{
		Location location = null;
		if(provider != null)			
			location = locationManager.getLastKnownLocation(provider);
		
		long time = System.currentTimeMillis();
		// No pause is taken between attempts, so the calling thread is held for up to 3000 ms.
		while(System.currentTimeMillis() - time < 3000 && location == null) {
			if(LocationManager.GPS_PROVIDER.equals(provider))
				provider = LocationManager.NETWORK_PROVIDER;
			else
				provider = LocationManager.GPS_PROVIDER;
			
			location = locationManager.getLastKnownLocation(provider);
		}
		
		return location;
	}
	
	/**
	 * Also assigns the locationManager field, which the other location methods rely on. Passing
	 * true to getBestProvider considers only enabled providers, and it returns null if none
	 * matches a coarse, low-power, no-cost provider.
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
	 * The request is built from the current view texts and the latitude and longitude fields. The
	 * spinner cannot be dismissed by the user, so it stays until a callback for the registration
	 * path closes it.
	 */
	private void submitRegistration(RegistrationForm form) {
		progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false); //prevent use from dismiss it by tapping external area.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Set the progress dialog message  
        progressDialog.setMessage(getString(R.string.register).toString());
        // Show the progress dialog  
        progressDialog.show();
        new DeviceApi(this).registDevice(emailEdit.getText().toString(), "android", 
				businessView.getText().toString(), jobView.getText().toString(), 
				locationEdit.getText().toString(), latitude, longitude);
	}

	/*------------------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// setContentView triggers onContentChanged, which assigns businessView and the other
		// views, so the listener wiring below must come after it.
		setContentView(R.layout.act_registration);
		
		businessView.setOnClickListener(this.clickListener);
		jobView.setOnClickListener(this.clickListener);
		
		//locate the position.
		locationListener = new RegistrationLocationListener(this);
		// A null provider means no enabled provider matched. The user is then offered the settings
		// page or a skip, and no updates are requested.
		provider = findBestProvider(this);
		
		//failed back to default GPS setting page.
		if(provider == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.enhance_experience)
				.setMessage(R.string.no_gps)
				.setCancelable(true)
				.setPositiveButton(R.string.settings, new LocationSettingsClickListener(this))
				.setNegativeButton(R.string.skip, new CancelDialogClickListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		if(provider != null)
			locationManager.requestLocationUpdates(provider, 500, 0, locationListener); 
		
		locationEdit.setOnFocusChangeListener(new RegistrationFocusListener(this));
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
		
		// If there is no last fix, updates are requested and the fix is read again. If that still
		// fails, provider switches to the other of GPS and network and updates are requested from
		// it. A null provider falls to the else branch and becomes GPS.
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
				// provider is never null here, because the branch above always assigns one of the
				// two constants.
				locationManager.requestLocationUpdates(provider, 500, 0, locationListener);  
			}
		}	
		
	}

	public void onClick(View view) {
		switch(view.getId()) 
		{
		case R.id.btn_submit:
			// All four fields must be non-empty; otherwise a long toast is shown and nothing is
			// sent.
			if(businessView.getText().toString().equals("")
					|| jobView.getText().toString().equals("")
					|| locationEdit.getText().toString().equals("")
					|| emailEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, getString(R.string.information_null_error).toString(), 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			RegistrationForm form = new RegistrationForm();
			form.setUdid(ApiConfig.udid);
			form.setBusiness(businessView.getText().toString());
			form.setJob(jobView.getText().toString());
			form.setEmail(emailEdit.getText().toString());
			form.setLocation(locationEdit.getText().toString());
			
			form.setLatitude(latitude);
			form.setLongitude(longitude);
		
			submitRegistration(form);
			break;
		
		case R.id.btn_cancel:
			// The parent is cast to StackNavigator on the first cancel and cached. A clear change
			// with a null class empties the navigation stack.
			if(stackNavigator == null)
				stackNavigator = (StackNavigator)this.getParent();
			if(stackNavigator != null)
				stackNavigator.onStackChange(null, StackChangeType.eStackChangeClear);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseApi api, String path, Object body) {
		// Callbacks for other paths are ignored. The message is posted before the spinner is
		// dismissed.
		if(path.equals(ApiConfig.deviceRegistPath)) {
			Message message = handler.obtainMessage(1002);
			handler.sendMessage(message);
			progressDialog.dismiss();
		}
	}

	@Override
	public void onError(BaseApi api, String path, ApiError error) {
		if(path.equals(ApiConfig.deviceRegistPath)) {
			Message message = handler.obtainMessage();
			// The error text travels in obj so the handler can show it with code 1003.
			message.obj = error.getMessage();
			message.what = 1003;
			handler.sendMessage(message);
			progressDialog.dismiss();
		}
	}

	@Override
	public void onScaleReady() {
		super.onScaleReady();
	
		// Label texts are set from string resources each time scaling completes.
		TextView label = (TextView)findViewById(R.id.registration_text);
		label.setText(getString(R.string.register_page_title).toString());
		
		label = (TextView)findViewById(R.id.text_business);
		label.setText(getString(R.string.business).toString());
		
		label = (TextView)findViewById(R.id.text_job);
		label.setText(getString(R.string.job).toString());
		
		label = (TextView)findViewById(R.id.text_location);
		label.setText(getString(R.string.location).toString());
		
		label = (TextView)findViewById(R.id.text_email);
		label.setText(getString(R.string.email).toString());
		
		label = (TextView)findViewById(R.id.btn_submit);
		label.setText(getString(R.string.btn_submit).toString());
		
		label = (TextView)findViewById(R.id.btn_cancel);
		label.setText(getString(R.string.btn_cancel).toString());
	}

	@Override
	public void onGeocodeResult(Geocoder geocoder, JSONArray results) {
		// The handler receives 102 with address data or 103, as decided by buildAddressMessage.
		handler.sendMessage(buildAddressMessage(results));
	}

	@Override
	public void onGeocodeError(Geocoder geocoder, com.quarivio.geocode.ApiError error) {
		// A geocode error is reported with the same code 103 as a result that could not be parsed.
		Message message = new Message();
		message.what = 103;
		handler.sendMessage(message);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		// Runs during setContentView, so these fields are set before onCreate uses them.
		businessView = (TextView)findViewById(R.id.choice_business);
		jobView = (TextView)findViewById(R.id.choice_job);
		locationEdit = (EditText)findViewById(R.id.edit_location);
		emailEdit = (EditText)findViewById(R.id.edit_email);
	}
}
