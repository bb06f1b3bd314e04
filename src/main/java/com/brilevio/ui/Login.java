/*
 * Runs the sign-in screen. It builds Retrofit clients, validates the phone and password, and posts
 * an encrypted login payload. On success it saves the session token and account aliases to
 * preferences, then opens the main or change-password screen. Every button first checks
 * connectivity through NetworkHelper, then either starts another activity or runs a local flow.
 * Password recovery goes through forgotPassword: with a stored number it uses urlCall, otherwise
 * dialogForNew asks for one. Both send the same payload and set the "change password" flag that
 * login later reads to choose its next screen. The airtime and scanner shortcuts depend on the
 * "phonenumber" and "acc0" values that a successful login writes, and each user interaction keeps
 * the application's inactivity timer alive.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsalin.masterpass.qreader.MasterPass;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.NetworkHelper;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.ApiCallback;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.NewApi;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.ForgotPaswordPayload;
import com.brilevio.ui.retrofit.payloads.LoginPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Encryption;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * MessageMenuActivity restarts this activity in a cleared task when the application's inactivity
 * timer has run out.
 */
public class Login extends AppCompatActivity {
    EditText phoneNumberField, passwordField;
    TextView forgotPass;
    TextView submitSignUpButton, submitSignUpButtonExisting;
    String response = null;
    /**
     * Hold the "name" and "title" extras of the launching intent; a dialog appears only when both
     * are non-empty.
     */
    String pushedMessage, pushedTitle;
    Button buttonLogin;
    /**
     * Both interfaces come from the same Retrofit instance, so they share base URL, client and
     * converters; login uses newApi and password recovery uses api.
     */
    Api api;
    NewApi newApi;
    /**
     * Replaced with a new dialog at the start of each request; login's success callback dismisses
     * whatever dialog the field holds at that moment.
     */
    ProgressDialog mProgressDialog;
    ImageView masterPass, airtimeTopUp;
    /**
     * Request codes matched in onRequestPermissionsResult; a grant for the camera code re-runs
     * doMasterPass.
     */
    private static final int PERM_REQ_CODE_RPS = 0;
    private static final int PERM_REQ_CODE_CAMERA = 1;
    /**
     * Default shared preferences, used here only for the one-time "firstTime" notice; every other
     * key goes through Util.
     */
    private SharedPreferences prefs;

    public Fcmb getApp() {
        return ((Fcmb) getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcmbmoblogin);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // BASIC level logs request and response lines without bodies.
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logger).build();
        // The client handed to Retrofit has 180-second connect, read and write timeouts and shares
        // the logger. Retrofit tries converter factories in the order they were added, so
        // StringConverterFactory gets the first chance at each type before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.etranzact.net/MobileGate/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .addInterceptor(logger).build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
        newApi = retrofit.create(NewApi.class);

        // firstTime defaults to 0 when absent, so the new-message alert appears on the first
        // launch only; apply() writes the 1 asynchronously.
        int firstTime = prefs.getInt("firstTime", 0);
        String msg = getResources().getString(R.string.new_message);
        if(firstTime == 0) {
            AlertHelper.Alert(msg, Login.this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("firstTime", 1);
            editor.apply();
        }

        passwordField = (EditText) findViewById(R.id.edtPassword);
        phoneNumberField = (EditText) findViewById(R.id.edtMobNo);

        // Prefills the number saved by the last successful login, which stored it in
        // internationalized form.
        String phone = Util.retriveStringData(Login.this, "phonenumber");

        if (!phone.isEmpty()) {
            phoneNumberField.setText(phone);
        }

        buttonLogin = (Button) findViewById(R.id.btnLogin);
        // This handler and each one below check connectivity first and only show an alert when
        // offline.
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else
                    login();
            }
        });

        submitSignUpButtonExisting = (TextView) findViewById(R.id.txtExistingUser);
        submitSignUpButtonExisting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else {

                    Intent intent = new Intent(Login.this,
                            SignUpExisting.class);
                    startActivity(intent);
                }
            }
        });

        submitSignUpButton = (TextView) findViewById(R.id.txtSignup);
        submitSignUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else {

                    Intent intent = new Intent(Login.this, Disclaimer.class);
                    startActivity(intent);
                }
            }
        });

        masterPass = (ImageView) findViewById(R.id.imgMasterPass);
        masterPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else {
                    doMasterPass();
                }
            }
        });

        airtimeTopUp = (ImageView) findViewById(R.id.img_airtime_topup);
        airtimeTopUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else {
                    doTopUp();
                }
            }
        });

        forgotPass = (TextView) findViewById(R.id.txtForgotPassword);
        forgotPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!NetworkHelper.isOnline(Login.this)) {
                    AlertHelper.Alert("No Internet Connection Available", Login.this);
                } else {

                    forgotPassword();
                }
            }
        });

        Intent intent = getIntent();
        pushedMessage = intent.getStringExtra("name");
        pushedTitle = intent.getStringExtra("title");

        // Any exception from showPush is printed, and onCreate still completes normally.
        try {
            if (!TextUtils.isEmpty(pushedMessage) && !TextUtils.isEmpty(pushedTitle)) {
                showPush(pushedMessage, pushedTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showPush(String pushedMessage, String pushedTitle) {
        // The "havePush" marker is saved before the dialog opens, so it is set even if the user
        // never taps OK.
        Util.SaveStringData(this, "havePush", "push");

        new AlertDialog.Builder(Login.this)
                .setTitle(pushedMessage)
                .setMessage(pushedTitle)
                .setPositiveButton("OK", null)
                .show();

    }

    private void forgotPassword() {
        // With a stored number, the user confirms and urlCall sends the request; with none,
        // dialogForNew asks for a number. Cancel only closes the confirmation.
        final String mobileNumber = Util.retriveStringData(Login.this, "phonenumber");
        if (TextUtils.isEmpty(mobileNumber)) {
            dialogForNew();
        } else {
            new AlertDialog.Builder(Login.this)
                    .setTitle("BrileVio")
                    .setMessage("Password will be sent to your registered E-Mail Id")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            urlCall(mobileNumber);
                        }

                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Sends the RSA form of the forgot-password payload, with the number also passed as the first
     * argument. The progress dialog is handed to JsonResponseCallback. On success the result is
     * logged in the local transaction table and shown, and "change password" becomes "yes", so the
     * next successful login opens ChangePassword.
     */
    private void urlCall(final String mobileNumber) {
        ForgotPaswordPayload payload = new ForgotPaswordPayload(mobileNumber);
        String finalPayload = payload.toUrlRsaPayload();

        mProgressDialog = new ProgressDialog(Login.this);
        mProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
        mProgressDialog.show();

        api.jsonReceiver(mobileNumber, finalPayload).enqueue(new JsonResponseCallback(Login.this, mProgressDialog) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                // Pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                String date = df.format(Calendar.getInstance().getTime());

                DBHand hnd = new DBHand(Login.this);
                // The stored detail is the status message shown below.
                hnd.addTransaction(new Transactions("Forgot Password", date, res.getStatusMessage()));

                new AlertDialog.Builder(Login.this)
                        .setTitle("BrileVio")
                        .setMessage(res.getStatusMessage())
                        .setPositiveButton("OK", null)
                        .show();

                Util.SaveStringData(Login.this, "change password", "yes");

            }
        });

    }

    /**
     * Asks for a phone number in a title-less dialog. The length filter caps input at 11
     * characters and the submit check needs more than 10, so only exactly 11 pass: 10 characters
     * bring the alert, 11 continue. After confirmation the same request as urlCall is sent.
     */
    private void dialogForNew() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_ask_phone);

        final EditText edtPhoneNumber = (EditText) dialog.findViewById(R.id.edtPhone);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView txtLabel = (TextView) dialog.findViewById(R.id.txtLabel);
        txtLabel.setText("Please Enter phone number");
        edtPhoneNumber.setHint("Phone Number");
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        edtPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String enterPhoneNumber = edtPhoneNumber.getText().toString();
                if (enterPhoneNumber.length() > 10) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                    builder.setMessage(getResources().getString(R.string.pwd_send_to_email))
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialoginter, int which) {

                                    // Unlike urlCall, the typed number is internationalized first,
                                    // and it is not saved as "phonenumber" here.
                                    String phone_no = Util.internationalizeNumber(enterPhoneNumber);

                                    ForgotPaswordPayload payload = new ForgotPaswordPayload(phone_no);
                                    String finalPayload = payload.toUrlRsaPayload();

                                    mProgressDialog = new ProgressDialog(Login.this);
                                    mProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
                                    mProgressDialog.show();

                                    api.jsonReceiver(phone_no, finalPayload).enqueue(new JsonResponseCallback(Login.this, mProgressDialog) {
                                        @Override
                                        protected void onTransactionSuccess(JsonResponse res) {
                                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                            String date = df.format(Calendar.getInstance().getTime());

                                            DBHand hnd = new DBHand(Login.this);
                                            hnd.addTransaction(new Transactions("Forgot Password", date, res.getStatusMessage()));

                                            new AlertDialog.Builder(Login.this)
                                                    .setTitle("BrileVio")
                                                    .setMessage(res.getStatusMessage())
                                                    .setPositiveButton("OK", null)
                                                    .show();

                                            Util.SaveStringData(Login.this, "change password", "yes");
                                        }
                                    });
                                }
                            })
                            .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                // Does nothing beyond closing the confirmation, because the input
                                // dialog is already gone by then.
                                public void onClick(DialogInterface d, int which) {
                                }
                            })
                            .show();

                    // Runs right after the confirmation is shown, not after OK is tapped.
                    dialog.dismiss();
                } else {
                    AlertHelper.Alert("Please enter valid Phone Number", Login.this);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    private void doTopUp() {
        // Both a stored phone number and a first alias "acc0" are required; login writes "acc0"
        // when it finds at least one named card.
        String phone = Util.retriveStringData(this, "phonenumber");
        String alias = Util.retriveStringData(this, "acc0");

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(alias)) {
            AlertHelper.Alert("You don't have any accounts. Please log in or register.", this);
        } else {
            Intent intent = new Intent(this, AirtimeTopupExt.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch needs exactly one granted result, and a denial does nothing. A camera grant
        // re-enters doMasterPass, which now passes its permission check.
        if (requestCode == PERM_REQ_CODE_RPS && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doPermissionGrantedStuffs();
        }
        if (requestCode == PERM_REQ_CODE_CAMERA && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doMasterPass();
        }
    }

    /**
     * Checks the trimmed phone before the trimmed password, so an empty phone is reported first.
     * The number is then internationalized, the password encrypted, and the payload serialized to
     * JSON with Gson for newApi. The progress dialog is not cancelable, so the back key cannot
     * dismiss it while the request runs.
     */
    public void login() {
        hideKeyboard();

        String password = passwordField.getText().toString().trim();
        String phoneNum = phoneNumberField.getText().toString().trim();


        if (TextUtils.isEmpty(phoneNum)) {
            AlertHelper.Alert("Phone Number is empty", Login.this);
        } else if (TextUtils.isEmpty(password)) {
            AlertHelper.Alert("Password is empty", Login.this);
        } else {
            // Final because the success callback saves this internationalized number as
            // "phonenumber".
            final String phoneNumber = Util.internationalizeNumber(phoneNum);
            String newPassword = Encryption.getEncryptedPassword(password);

            LoginPayload payload = new LoginPayload(phoneNumber, newPassword);

            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String dataJson = gson.toJson(payload);

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            Call<JsonResponse> call = newApi.jsonReceiver(phoneNumber, dataJson);

            // Success stores the session state and moves on, failure shows the server message, and
            // the success toast is turned off.
            ApiCallback<JsonResponse> callback = new ApiCallback<JsonResponse>(this, mProgressDialog) {
                @Override
                protected void onTransactionSuccess(JsonResponse res) {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    Util.SaveStringData(Login.this, "has updated account", "yes");
                    Util.SaveStringData(Login.this, "phonenumber", phoneNumber);
                    Util.SaveStringData(Login.this, "passwordStatus", "enabled");
                    Util.SaveStringData(Login.this, "balanceStatus", "enabled");

                    // Only an empty value becomes "GCM_PENDING", so an existing registration state
                    // survives a new login.
                    if (TextUtils.isEmpty(Util.retriveStringData(Login.this, "GCM_REG_CHECK"))) {
                        Util.SaveStringData(Login.this, "GCM_REG_CHECK", "GCM_PENDING");
                    }
                    Util.SaveStringData(Login.this, "existingUserUpdateStatus", "enabled");

                    // Takes the segment between the first and second "~", cut at the first
                    // newline. For example, "OK~A^T^X\nmore" gives cardJson "A^T^X" and info[1]
                    // "T", which is saved as "apptoken". The message therefore needs a "~"
                    // followed by at least two "^"-separated fields.
                    String cardJson = res.getStatusMessage().split("~")[1].split("\n")[0];

                    String[] info = cardJson.split(Pattern.quote("^"));

                    Util.SaveStringData(Login.this, "apptoken", info[1]);

                    // The previous user's first alias goes first, so no card list leaves no "acc0".
                    Util.removeStringData(Login.this, "acc0");
                    try {
                        // Entries without a "card_name" are skipped, so the indexes of
                        // "acc0".."accN" stay contiguous. If the segment isn't a JSON array,
                        // accSize becomes 0.
                        JSONArray cards = new JSONArray(cardJson);

                        ArrayList<String> aliases = new ArrayList<String>();
                        for (int i = 0; i < cards.length(); i++) {
                            JSONObject card = (JSONObject) cards.get(i);
                            String alias = card.optString("card_name");
                            if (!TextUtils.isEmpty(alias)) {
                                aliases.add(alias);
                            }
                        }

                        // accSize counts only named cards. For example, three entries with one
                        // blank card_name give accSize 2 and keys acc0 and acc1.
                        Util.SaveStringData(Login.this, "accSize", String.valueOf(aliases.size()));
                        for (int i = 0; i < aliases.size(); i++) {
                            Util.SaveStringData(Login.this, "acc" + i, aliases.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.SaveStringData(Login.this, "accSize", String.valueOf(0));
                    }

                    // Only "loggedOut" is flipped to "loggedIn"; any other stored value is left as
                    // it is.
                    if (Util.retriveStringData(Login.this, "loginStatus").equals("loggedOut")) {
                        Util.SaveStringData(Login.this, "loginStatus", "loggedIn");
                    }

                    // A "change password" flag set by a forgot-password request sends the user to
                    // ChangePassword; otherwise FcmbMain opens. Clearing the task removes Login
                    // from the back stack.
                    boolean shouldChangePassword = Util.retriveStringData(Login.this, "change password").equals("yes");
                    Intent intent = new Intent(Login.this, shouldChangePassword ? ChangePassword.class : FcmbMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                @SuppressLint("MissingSuperCall")
                @Override
                protected void onTransactionFailure(JsonResponse res) {
                    // Only the substring "Invalid login params" is reworded; other server messages
                    // appear as received. The dialog is not cancelable, so Ok is the only way to
                    // close it.
                    String status = res.getStatusMessage().replace("Invalid login params", "Invalid Phone Number or Password");
                    new AlertDialog.Builder(Login.this)
                            .setTitle("BrileVio")
                            .setMessage(status)
                            .setCancelable(false)
                            .setPositiveButton("Ok", null)
                            .show();
                }

                @Override
                protected boolean shouldShowSuccessToast() {
                    return false;
                }
            };
            call.enqueue(callback);
        }
    }

    /**
     * Without camera permission this only requests it, and the grant path calls back in. With
     * permission it needs a stored phone and "acc0". The account passed on is the alias minus its
     * first five characters: "ABCDE12345" gives "12345". Aliases must therefore be at least five
     * characters long.
     */
    private void doMasterPass() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {

            String phone = Util.retriveStringData(this, "phonenumber");
            String alias = Util.retriveStringData(this, "acc0");
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(alias)) {
                AlertHelper.Alert("You don't have any accounts. Please log in or register.", this);
            } else {
                String account = alias.substring(5);
                startActivity(MasterPass.getIntent(this, EtzModel.appID, alias, account, phone));
            }
        }
    }

    private void requestCameraPermission() {
        // When the system says a rationale is due, a non-cancelable dialog explains the camera use
        // and its yes button makes the request. Otherwise the request is made directly. Both paths
        // use PERM_REQ_CODE_CAMERA.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage("This app needs permission to use your Camera to scan a Masterpass qr code.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat
                                    .requestPermissions(
                                            Login.this,
                                            new String[]{android.Manifest.permission.CAMERA},
                                            PERM_REQ_CODE_CAMERA);
                        }
                    })
                    .show();
        } else {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{android.Manifest.permission.CAMERA},
                            PERM_REQ_CODE_CAMERA);
        }
    }

    /**
     * Runs after a PERM_REQ_CODE_RPS grant. Saves the device id as "phone imei" and records
     * through Util.setHasImei whether it was non-empty.
     */
    public void doPermissionGrantedStuffs() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        Util.SaveStringData(this, "phone imei", imei);
        Util.setHasImei(this, !TextUtils.isEmpty(imei));

    }

    public void hideKeyboard() {
        // Only when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
