/*
 * Starts a worker thread running MessServiceLoop with this service, and turns device-message
 * results delivered to onSuccess into broadcasts to AlarmReceiver, one per alert. onStart stores
 * the context and starts the thread. onStartCommand passes START_STICKY in place of the flags to
 * the base class, whose implementation calls onStart. onDestroy interrupts the thread and starts
 * the service again.
 */
package com.quarivio.minWage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.receiver.AlarmReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessService extends Service implements ApiCallback{

	private Thread pollThread = null;
	static boolean enabled=true;
	private Context context;
	private static MessService instance = null;
	/**
	 * The default is 6*1000*1000 = 6,000,000. It is static, so setInterval changes it for every
	 * instance.
	 */
	static long interval=6*1000*1000l;
	public static void setInterval(long value){
		interval=value;
	}
	/**
	 * Needs context, which is only set in onStart, so no alert can be sent before onStart has run.
	 */
	private void sendAlarmBroadcast(Bundle bundle){
    	Intent intent = new Intent(context,AlarmReceiver.class);
		intent.setAction("com.cn.sab.UPDATE");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	/**
	 * Each element becomes one broadcast carrying Id, Alert and CreateTime. An element that is not
	 * an object, or that lacks one of these keys, throws JSONException, and only that element is
	 * skipped.
	 */
	private void dispatchAlerts(JSONArray array){
		if(array!=null){
			for(int i=0;i<array.length();i++){
				try{
					if(array.getJSONObject(i)==null){
						return;
					}
					JSONObject obj=array.getJSONObject(i);
					Bundle bundle=new Bundle();
					bundle.putInt("Id", obj.getInt("Id"));
					bundle.putString("Alert", obj.getString("Alert"));
					bundle.putString("CreateTime", obj.getString("CreateTime"));
					sendAlarmBroadcast(bundle);
				}catch(JSONException e){
					 		
				}
			}
		}
	}
	
    private void startPolling(){
        // A further start request keeps the thread that is already polling.
        if(pollThread != null && pollThread.isAlive()) return;
        pollThread = new Thread(new MessServiceLoop(this));
        pollThread.start();
    }

	@Override
	public void onCreate() {		
		super.onCreate();
		instance=this;
	}
	@Override
	public void onDestroy() {
		// This instance's poll thread stops; the service started below polls again.
		if(pollThread != null) pollThread.interrupt();
		// Start the service again so message polling keeps running
		Intent interService = new Intent();
		interService.setClass(this, MessService.class);
		startService(interService);
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		context=this;
		startPolling();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {				
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSuccess(BaseApi api, String tag, Object obj) {
		// Only device-message results are handled. A null result and JSONObject.NULL both print as
		// "null" and are ignored.
		if(tag.equals(ApiConfig.deviceMessagePath)){		
			if(!String.valueOf(obj).equals("null")){
			    dispatchAlerts((JSONArray)obj);		  
			}		
		}
	}

	@Override
	public void onError(BaseApi api, String tag, ApiError error) {
		
	}
	
}
