/*
 * Application subclass that holds app-wide state: a static instance, default shared preferences,
 * shared airline and billing objects, and an idle timer. The timer starts in onCreate and, three
 * minutes later unless touch restarts it, sets timerFinished and sends the IDLE_TIMEOUT local
 * broadcast. Other helpers store a pushed message in the inbox database, read the billers JSON
 * asset, parse a billing response once, and read the device's ANDROID_ID.
 */
package com.brilevio.ui.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.brilevio.ui.airline.AirlineRequestParams;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Inbox;
import com.brilevio.ui.model.Bill;
import com.brilevio.ui.util.Broadcasts;
import com.google.gson.Gson;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Fcmb extends Application {
	
    private static final String TAG = Fcmb.class.getName();

    static Fcmb instance;
    /**
     * Three minutes is 180000 ms; the one-second tick drives the timer, but onTick does nothing.
     */
    private static final long IDLE_TIMEOUT_MILLIS = TimeUnit.MINUTES
                    .toMillis(3);
    private static final long IDLE_TIMEOUT_TICK_MILLIS = TimeUnit.SECONDS
                    .toMillis(1);

    CountDownTimer timer;
    /**
     * Static and set only in onCreate, so getSharedPref returns null before the application has
     * been created.
     */
    private static SharedPreferences sp ;

    
    boolean timerFinished;
    
    public String payLoad;
    public Bill billResponse;
	public AirlineRequestParams airlineRequestParams;
	public com.brilevio.ui.airline.XMLRequestResponse xmlRequestResponse;


    @Override
    public void onCreate() {
            super.onCreate();
            // getInstance returns null until this line runs.
            Fcmb.instance = this;
            timer = new IdleTimeout(IDLE_TIMEOUT_MILLIS, IDLE_TIMEOUT_TICK_MILLIS)
                            .start();
            airlineRequestParams = new AirlineRequestParams();
            xmlRequestResponse = new com.brilevio.ui.airline.XMLRequestResponse();
            
            sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


    }

    public static Fcmb getInstance() {
            return instance;
    }

    public boolean isTimerFinished() {
            return timerFinished;
    }

    public void setTimerFinished(boolean timerFinished) {
            this.timerFinished = timerFinished;
    }

    @Override
    protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);

    }

    public void touch() {
            // start computes a fresh deadline, so each call pushes the timeout back to three
            // minutes from now; it does not clear timerFinished.
            timer.start();
    }

    class IdleTimeout extends CountDownTimer {

            IdleTimeout(long millisInFuture, long countDownInterval) {
                    super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                    // Stays true until setTimerFinished(false) is called.
                    timerFinished = true;

                    Intent timeout = new Intent(Broadcasts.IDLE_TIMEOUT);
                    // A local broadcast reaches only receivers registered in this process.
                    LocalBroadcastManager.getInstance(getApplicationContext())
                                    .sendBroadcast(timeout);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

    }
    
    public void insertGCMinboxData(Context context , String title, String msg){
    	// Null, empty or whitespace-only messages are not stored.
    	if(msg != null && msg.trim().length() != 0){	    	
    		DBHand db = new DBHand(context);
    		db.refreshInbox();    		
    		// Time of receipt, as day-month-year and a 12-hour clock with AM or PM, is stored with
    		// the message; the last argument is 0.
    		DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
    		String date = df.format(Calendar.getInstance().getTime());    		
    		db.addInbox(new Inbox(title, msg, date, 0));
    		db.close();	    	
    	}
    }
    
    public static SharedPreferences getSharedPref(){
    	return sp;
    }
    
    public String getObject(){
		// Returns an empty string if the asset cannot be opened or read.
		String text="";
    	try {
            InputStream is = this.getResources().getAssets().open("pmbillers.json");
            if(is != null){
            	int size = is.available();
    	        byte[] buffer = new byte[size];
    	        is.read(buffer);
    	        is.close();
    	        text = new String(buffer);
            }
        } catch (Exception e) { }
    	return text;
	}
    
	public void processBillingResponse(String billresponse )
	{
		// Only the first response is parsed; while billResponse is set, later calls change
		// nothing.
		if (billResponse == null)
		{
			try
			{
				Gson gson = new Gson();
				billResponse = gson.fromJson(billresponse, Bill.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    @SuppressLint("HardwareIds")
	public String getImei() {
        String imei = null;
        
        try {
			// Returns the ANDROID_ID setting, or null if the lookup throws.
			imei = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }
        return imei;
    }
}
