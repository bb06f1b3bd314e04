/*
 * Serves as the logged-in dashboard: it shows the selected account's balance and the customer's
 * name, and routes taps to the other screens. onResume rebuilds the account list from stored
 * strings, and a spinner selection or the refresh icon calls nameBalance. nameBalance builds a
 * payload with toUrlRsaPayload, sends it through the injected api, and fills the welcome text,
 * balance and timestamp from the reply. When that reply carries no usable name,
 * getNameFromCardQuery asks for one and splits it into halves, while the balance reply also starts
 * push registration through initGcm.
 */
package com.brilevio.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.CustomDialog;
import com.brilevio.ui.helper.NetworkHelper;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.ApiCallback;
import com.brilevio.ui.retrofit.GcmRegService;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.NameBalance;
import com.brilevio.ui.retrofit.payloads.BalanceNoPinPayload;
import com.brilevio.ui.retrofit.payloads.QueryPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class FcmbMain extends AppCompatActivity
{

    String name;



    /**
     * The three injected fields stay null until the inject call in onCreate, so nothing may use
     * api or gson before that call runs.
     */
    @Inject
    Api api;

    @Inject
    Gson gson;

    @Inject
    OkHttpClient client;

    public static final String EXTRA_MESSAGE = "message";
    /**
     * PROPERTY_REG_ID and PROPERTY_APP_VERSION are keys into the private "GCM SHARED" preferences
     * read by getRegistrationId.
     */
    public static final String PROPERTY_REG_ID = "GCM_REG_ID";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;

    TextView textBalance;
    LinearLayout llAirtimeTopUp,llBanking,llMyProfile,llBillPayments;
    TextView textWelcome,textCurrentDate;
    /**
     * Prefix joined with one space to the customer name, both in the balance reply and in
     * setResultValues.
     */
    String welcomeText = "Hello";
    ImageView imageRefresh,imageMessage,imageMiniStmt,imageMore,imageSavedBeneficiaries,imageHome,imageLogout;
    Spinner accountSpinner;
    ArrayAdapter accountAdapter;
    /**
     * Backing list shared with accountAdapter and changed in place. Each entry is an account alias
     * whose characters from index 5 onward are the account number that nameBalance sends.
     */
    List<String> myAccounts = new ArrayList<String>();
    PayloadGenerator generator;
    /**
     * Default preferences, used here only for the "displayedTime" timestamp that limits how often
     * the update dialog appears.
     */
    private SharedPreferences sharedPrefs;

    MethodsStore thestore;

    AtomicInteger msgId = new AtomicInteger();


    /**
     * The cast throws ClassCastException unless the application object is an Fcmb.
     */
    public Fcmb getApp()
    {

        return (Fcmb)getApplication();
    }

    /**
     * Each user interaction calls touch() on the application and clears its finished flag, so
     * onResume sees a finished timer only when no interaction happened in between.
     */
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the timer has finished, the stored app token is removed and Login is opened as the
        // root of a new task, which clears this activity's task.
        if (getApp().isTimerFinished())
        {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this,"apptoken");
            Intent intent = new Intent(this,Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

        // Clearing first keeps repeated resumes from appending duplicates. For example, an
        // "accSize" of 3 reads "acc0", "acc1" and "acc2" in that order.
        myAccounts.clear();
        // Integer.parseInt throws NumberFormatException if the stored size is not a number.
        int size = Integer.parseInt(Util.retriveStringData(this,"accSize"));

        for(int j=0;j<size;j++){

            myAccounts.add(Util.retriveStringData(this,"acc"+j));
        }
        // The adapter holds this same list instance, so it only redraws after being notified.
        accountAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Injection must run before any click or selection can reach nameBalance, which needs both
        // api and gson.
        DaggerUtil.getApiComponent("https://gateway.example/MobileGate/").inject(this);
        Util.retriveStringData(this,"GCM_REG_CHECK");

        textBalance = (TextView)findViewById(R.id.txtBalance);
        textWelcome = (TextView)findViewById(R.id.txtWelcome);
        textCurrentDate = (TextView)findViewById(R.id.txtCurrentDate);
        imageRefresh = (ImageView)findViewById(R.id.imgRefresh);
        accountSpinner = (Spinner)findViewById(R.id.spnAccountName);


        // The adapter is created here over the still-empty list. onResume, which runs after
        // onCreate, fills that list.
        accountAdapter = new ArrayAdapter(this,R.layout.spinner_center_item,myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        // Selection 0 is set while the list may still be empty. The listener attached next reloads
        // the balance on every later selection.
        accountSpinner.setSelection(0);
        accountSpinner.setOnItemSelectedListener(refreshBalanceListener);

        imageHome = (ImageView)findViewById(R.id.imgHome);
        imageHome.setImageResource(R.drawable.home_active);
        imageMessage = (ImageView)findViewById(R.id.imgMailIcon);
        // Each service tile opens its own screen with a plain startActivity, and none of them
        // returns a result.
        llBanking = (LinearLayout)findViewById(R.id.llBanking);
        llBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this,BankingServices.class);
                startActivity(intent);

            }
        });
        llBillPayments = (LinearLayout)findViewById(R.id.llBillPayments);
        llBillPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this,PayBillsActivity.class);
                startActivity(intent);

            }
        });

        llAirtimeTopUp = (LinearLayout)findViewById(R.id.llAirtimePopup);
        llAirtimeTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this, AirtimeTopup.class);
                startActivity(intent);

            }
        });

        llMyProfile = (LinearLayout)findViewById(R.id.llMyProfile);
        llMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this, ProfileActivity.class);
                startActivity(intent);

            }
        });

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so no request is sent while offline. Otherwise
                // the balance is reloaded for the current spinner item.
                if(!NetworkHelper.isOnline(FcmbMain.this))
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();

                }
                else{
                    nameBalance();
                }

            }
        });

        imageMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentMsg = new Intent(FcmbMain.this, InboxActivity2.class);
                startActivity(intentMsg);

            }
        });

        imageMiniStmt = (ImageView)findViewById(R.id.imgMiniStatement);
        imageMiniStmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this, MiniStatementActivity.class);
                startActivity(intent);

            }
        });

        imageMore = (ImageView)findViewById(R.id.imgMore);
        imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this, MoreScreenActivity.class);
                // Started for a result with REQ_CODE_MORE, so onActivityResult can open the ATM
                // locator when the More screen returns RESULT_OK.
                startActivityForResult(intent, REQ_CODE_MORE);

            }
        });

        imageSavedBeneficiaries = (ImageView)findViewById(R.id.imgSavedBenificiary);
        imageSavedBeneficiaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FcmbMain.this,SavedTransaction.class);
                startActivity(intent);

            }
        });


        imageLogout = (ImageView)findViewById(R.id.imgLogout);
        imageLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logout();
            }
        });

        // The default of 0 makes the dialog show on the first launch.
        long displayedTime = sharedPrefs.getLong("displayedTime",0);

        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which is three days and fits in int before
        // the long subtraction. Because the current time is stored right after, the dialog shows
        // at most once per three days.
        if (displayedTime < (System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000))
        {
            displayDialog();

            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            prefsEditor.putLong("displayedTime", System.currentTimeMillis()).apply();


        }





    }

    private void displayDialog()
    {
        AlertHelper.Alert(getResources().getString(R.string.updatedmessage), FcmbMain.this);





    }


    /**
     * Opens the ATM locator when fine location is already granted, and otherwise requests it. When
     * the system says a rationale is needed, a non-cancelable explanation dialog comes first, and
     * only its Yes button leads to the request. The result reaches onRequestPermissionsResult,
     * which calls this method again so that it now opens the locator.
     */
    @TargetApi(23)
    private void checkLocationPermissionAndLaunch() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Request")
                        .setMessage("This app needs permission to read your device location. This is so we can show you ATMs around your location")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERM_REQ_CODE_LCTN);
                            }
                        })
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERM_REQ_CODE_LCTN);


                // PERM_REQ_CODE_LCTN is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            Intent myIntent = new Intent(this, Atm_Locator.class);
            startActivity(myIntent);
        }
    }




    /**
     * Registration starts only when the stored "GCM_REG_CHECK" flag is not "GCM_SUCCESS", Play
     * Services is usable, and getRegistrationId finds no valid stored id. The customer name is
     * forwarded to the registration service.
     */
    private void initGcm(String name) {
        String chk = Util.retriveStringData(this,"GCM_REG_CHECK");

        if (!chk.equals("GCM_SUCCESS"))
        {
            /*
             * Continue registration only when play services is available.
             */
            if (checkPlayServices()) {
                String registrationId = getRegistrationId();
                if (registrationId.isEmpty()) {
                    registerInBackground(name);
                }

            }
        }

    }


    /**
     * Registration runs in GcmRegService, which receives the name as the "name" extra. This method
     * returns without waiting for it.
     */
    private void registerInBackground(String name) {
        Intent intent = new Intent(this, GcmRegService.class);
        intent.putExtra("name",name);
        startService(intent);
    }

    /**
     * Check if Google Play Services is installed on this device. If not,
     * display an error and finish the activity.
     */
    private boolean checkPlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // Both non-success branches return false, so initGcm never registers in either case. The
        // unrecoverable case also finishes this dashboard.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId() {
        final SharedPreferences prefs = getSharedPreferences("GCM SHARED",
                Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {

            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {

            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        // Looks up this package by its own name. A NameNotFoundException is turned into an
        // unchecked RuntimeException.
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Every selection reloads the name and balance for the chosen account. Clearing the selection
     * does nothing.
     */
    AdapterView.OnItemSelectedListener refreshBalanceListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            nameBalance();

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    /**
     * Spins the refresh icon until the reply is handled. Transaction failure, network failure,
     * each success branch and the catch block all clear the animation.
     */
    private void nameBalance() {

        Animation rotate = AnimationUtils.loadAnimation(this,R.anim.refresh_spin);
        imageRefresh.startAnimation(rotate);

        String alias = accountSpinner.getSelectedItem().toString();
        // The account number is the alias without its first five characters, so "SAVE 0123456789"
        // gives "0123456789". An alias shorter than five characters makes substring throw
        // StringIndexOutOfBoundsException.
        String account = alias.substring(5);
        String phone = Util.retriveStringData(this,"phonenumber");
        String bankCode = EtzModel.FCMB_BANK_CODE;

        // The payload carries the account, the stored phone and the full alias. Its
        // toUrlRsaPayload string is sent together with the phone to api.jsonReceiver.
        BalanceNoPinPayload payload = new BalanceNoPinPayload( account, phone, alias);

        String finalPayload = payload.toUrlRsaPayload();
        Log.v("Iamhere",finalPayload);

        // Retrofit's enqueue returns at once and, on Android, delivers the callback on the main
        // thread, which is why the callbacks can update views directly.
        Call<JsonResponse> call = api.jsonReceiver(phone, finalPayload);
        call.enqueue(new JsonResponseCallback(FcmbMain.this, null) {
            @Override
            @SuppressLint("MissingSuperCall")
            protected void onTransactionFailure(Call<JsonResponse> call, JsonResponse res)
            {
                Toast.makeText(FcmbMain.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                imageRefresh.clearAnimation();

            }
            @Override
            protected void onTransactionSuccess(JsonResponse res)
            {
                DecimalFormat decF;
                DateFormat datF;
                Log.v("Hereitis1", res.toString());
                try {



                    // Only the first line of the status message is parsed as NameBalance JSON, and
                    // any later lines are ignored. A malformed line throws into the catch below.
                    NameBalance nameBal = gson.fromJson(res.getStatusMessage().split("\n")[0], NameBalance.class);

                    Log.v("Status", res.getStatusMessage());
                    Toast.makeText(FcmbMain.this, "Balance updated", Toast.LENGTH_SHORT).show();


                    decF = new DecimalFormat("#,##0.00");
                    datF = new SimpleDateFormat(" h:mm a, dd/MM/yyyy");
                    datF.format(Calendar.getInstance().getTime());

                    String name = nameBal.getCustomerName();


                    // A blank name, or one containing "null", starts a second asynchronous query.
                    // Its result later overwrites the welcome text and the stored "userName",
                    // while this callback carries on with the unusable name.
                    if(name == null || name.equalsIgnoreCase("") || name.contains("null") || name.isEmpty()){

                        getNameFromCardQuery(alias, account, account, bankCode, phone);
                    }

                    // initGcm gets the name from this reply even while the follow-up name query is
                    // still pending.
                    initGcm(name);
                    Util.SaveStringData(FcmbMain.this, "userName", name);

                    // The balance is shown with the naira sign and grouping, e.g. 1234567.5
                    // becomes "₦1,234,567.50". A null or non-numeric balance (such as a refusal
                    // text) throws here, and the catch below shows the failure.
                    String balance ="\u20A6"+decF.format(Double.parseDouble(nameBal.getBalance()));
                    Util.SaveStringData(FcmbMain.this, "balance", balance);


                    // A name containing "null" never reaches the welcome text.
                    if(name != null && !name.contains("null")) {

                        textWelcome.setText(welcomeText + " " + name);
                    }


                    // These branches check the formatted string, which always starts with the
                    // currency sign; a "null" or refusal balance has already failed to parse and
                    // is shown as a failure by the catch below.
                    if (balance.contains("null"))
                    {
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(FcmbMain.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();

                    }
                    else if (balance != null && balance.contains("not able to process"))
                    {
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(FcmbMain.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();

                    }
                    else if(Util.retriveStringData(FcmbMain.this, "balanceStatus").equalsIgnoreCase("0")) {

                        // Reached when the stored "balanceStatus" equals "0", ignoring case. The
                        // parsed balance is then hidden and reported as disabled.
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(FcmbMain.this, "Balance Disabled.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();
                    } else {
                        // Normal case: the balance is shown and stamped with a 12-hour clock, an
                        // English month abbreviation, the day and the year, after " as at ".
                        textBalance.setText(balance);
                        textBalance.setVisibility(View.VISIBLE);
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a, MMM dd yyyy", Locale.ENGLISH);
                        Calendar cal = Calendar.getInstance();
                        String time = dateFormat.format(cal.getTime());
                        textCurrentDate.setText(" as at " + time);
                        imageRefresh.clearAnimation();
                    }

                }catch (Exception ex)
                {
                    // Any exception, whether from JSON, number parsing or a null field, hides the
                    // balance and shows the same toast as the transport failures.
                    ex.printStackTrace();
                    textBalance.setVisibility(View.INVISIBLE);
                    Toast.makeText(FcmbMain.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                    imageRefresh.clearAnimation();
                }


            }




            @Override
            @SuppressLint("MissingSuperCall")
            protected void onNetworkFailure(Call<JsonResponse> call, Throwable t)
            {
                Toast.makeText(FcmbMain.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                imageRefresh.clearAnimation();

            }
        });



    }

    /**
     * Sends a QueryPayload for the account and passes the split name to setResultValues. A
     * transaction failure is ignored and the success toast is suppressed, so the only visible
     * effect is the updated welcome text.
     */
    private void getNameFromCardQuery( String alias, String account, String acc, String bankCode,
                                       String phone ) {


        QueryPayload payload = new QueryPayload( alias, account, account, bankCode, phone );
        String finalPayload = payload.toUrlRsaPayload();

        Call<JsonResponse> call = api.jsonReceiver( phone, finalPayload );
        call.enqueue( new ApiCallback<JsonResponse>(FcmbMain.this, null) {
            @Override
            protected void onTransactionSuccess( JsonResponse res )
            {
                res.getStatusMessage().replace("~", "");
                // With "~" removed, "ADA OBI EZE" splits into 3 words and half is 1, so first is
                // "ADA" and last is "OBI EZE". With four words, the first two go to first. A
                // single word goes entirely to first and leaves last empty. Consecutive spaces
                // yield empty words, which still count in the halving.
                String[] names = res.getStatusMessage().split("\n")[0].replace("~","").split(" ");
                StringBuilder first = new StringBuilder();
                StringBuilder last = new StringBuilder();

                if(names.length <= 1)
                {
                    first.append(names[0]);
                }
                else
                {
                    int half = names.length / 2;
                    for(int i=0; i<names.length;i++)
                    {
                        if (i<half) {
                            first.append(" ").append(names[i]);
                        }
                        else {
                            last.append(" ").append(names[i]);
                        }
                    }
                }
                setResultValues(first.toString().trim(), last.toString().trim());
            }

            @Override
            @SuppressLint("MissingSuperCall")
            protected void onTransactionFailure( JsonResponse res )
            {

            }

            @Override
            protected boolean shouldShowSuccessToast() {
                return false;
            }
        } );
    }

    /**
     * Joins the halves with one space, so an empty last name leaves a trailing space, as in "ADA
     * ". The joined name is stored as "userName" even when it contains "null"; only the welcome
     * text skips such a name.
     */
    private void setResultValues(String first, String last) {

        String name = first +" "+last;
        if(name != null && !name.contains("null"))
        {
            textWelcome.setText(welcomeText+" "+name);
        }

        Util.SaveStringData(FcmbMain.this,"userName",name);

    }

    /**
     * Static so the button listeners built in Logout can reach the dialog that is created after
     * them. Each Logout call replaces it.
     */
    static CustomDialog dialog = null;

    /**
     * Builds a confirmation dialog from two plain buttons. Only OK logs out; Cancel just cancels
     * the dialog and leaves the session intact.
     */
    private void Logout(){


        Button butOK = new Button(this);
        butOK.setText(getResources().getString(android.R.string.ok));
        butOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Logout marks the status, drops the stored app token, closes this dialog and opens
                // Login over the current task.
                Util.SaveStringData(FcmbMain.this, "loginStatus", "loggedOut");
                Util.removeStringData(FcmbMain.this, "apptoken");
                dialog.dismiss();
                dialog = null;
                startActivity(new Intent(FcmbMain.this, Login.class));
                // finish() removes this dashboard, so Login is left in its place.
                finish();

            }
        });
        Button butCancel = new Button(this);
        butCancel.setText(getResources().getString(android.R.string.cancel));
        butCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dialog.cancel();
            }
        });

        dialog = new CustomDialog(FcmbMain.this, "BrileVio", getResources().getString(R.string.app_logout_msg), butOK, butCancel,null);
        dialog.show();
    }

   ProgressDialog mProgressDialog;

    private static final String TAG = FcmbMain.class.getName();
    /**
     * PERM_REQ_CODE_LCTN pairs the location request with its callback, and REQ_CODE_MORE pairs the
     * More launch with onActivityResult. The two must stay distinct for each handler to match only
     * its own result.
     */
    private static final int PERM_REQ_CODE_LCTN = 100;
    private static final int REQ_CODE_MORE = 101;

    /** The More hub returns RESULT_OK when its ATM locator row was picked. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_MORE && resultCode == RESULT_OK) {
            checkLocationPermissionAndLaunch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for the location request re-enters
        // checkLocationPermissionAndLaunch, which now finds the permission and opens the locator.
        // A denial or an empty result does nothing.
        if (requestCode == PERM_REQ_CODE_LCTN && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkLocationPermissionAndLaunch();
        }
    }
    private static final String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Back opens the logout confirmation instead of leaving, so the only way off the dashboard
     * through Back is confirming Logout.
     */
    @Override
    public void onBackPressed() {

        Logout();

    }
}
