/*
 * Collects sign-up details from a form (phone, account number, email, password and PIN), validates
 * them and registers the user with a remote gateway. Send checks the fields, derives a one-time
 * code from the PIN and phone number, and asks for confirmation; only after the user confirms does
 * it post the payload through the Retrofit Api. The response's otherinfo value decides whether the
 * user goes to Login or ActivationPage, or stays on the form, and saveData records local flags,
 * the account alias and a transaction row. SendMsgRcvr builds a JSON command with
 * generateAccountSyncPayload, RSA-encrypts it and sends it as a GET query through the injected
 * OkHttp client. onUserInteraction and onResume share the application's inactivity timer, which
 * sends an idle user back to Login.
 */
package com.brilevio.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsalin.mobile.security.AccessEncoder;
import com.velsalin.mobile.security.Base64Encoder;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.misc.OtpGenerator;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.model.RootObjectMobile;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.ApiCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.SignupPayload;
import com.brilevio.ui.retrofit.respnse.SignupResponse;
import com.brilevio.ui.util.Encryptor;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUp extends AppCompatActivity {

	/**
	 * Bound to the layout in onCreate and read fresh on every submit, so each send uses what is on
	 * screen at that moment.
	 */
	EditText phoneField, accountField, createdPasswordField, confirmedPasswordField, emailField, createdPinField, confirmedPinField;

	Button submitButton;

    Spinner networkSpinner;
    String[] networkSelectedValues;
    /**
     * phoneNumber, accountNumber, password and otp are set by Send or SendMsgRcvr and read later
     * by click listeners, callbacks and saveData, so they always hold the values from the latest
     * submit.
     */
    String network, accountNumber, phoneNumber, otp, password, response;
    /**
     * A new progress dialog is created for each request, and this field points to the most recent
     * one so the callbacks can find it.
     */
    ProgressDialog mProgressDialog;
    private static final String TAG = SignUp.class.getName();

    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The cast only succeeds if the manifest declares Fcmb as the application class; any other
     * class causes a ClassCastException.
     */
    public Fcmb getApp(){
        return (Fcmb) getApplication();
    }
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the timer ran out while this screen was hidden, the stored "apptoken" is removed and
        // Login is started in a cleared task so Back cannot return here; the timer is reset first
        // so Login starts with a fresh period.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(SignUp.this, "apptoken");
            Intent intent = new Intent(SignUp.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * client carries SendMsgRcvr's GET request; api is reassigned in onCreate to the Retrofit
     * instance built there, and Send's calls go through that instance.
     */
    @Inject OkHttpClient client;
    @Inject Api api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
		// BASIC logs only the request and response lines, with no headers or bodies.
		logger.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();

        // The Retrofit client gets 180-second connect, read and write timeouts for slow gateway
        // replies. Retrofit consults converter factories in the order they were added, so
        // StringConverterFactory is tried before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobilegate.example/MobileGate/")
                .client(new OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS).addInterceptor(logger).build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        api = retrofit.create(Api.class);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The toolbar arrow acts the same as the system Back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBackPressed();
            }
        });

        phoneField = (EditText) findViewById(R.id.phone_number);
        accountField = (EditText) findViewById(R.id.account_number);
        createdPasswordField = (EditText) findViewById(R.id.created_password);
        confirmedPasswordField = (EditText) findViewById(R.id.confirmed_password);
        emailField = (EditText) findViewById(R.id.email_address);
        createdPinField = (EditText) findViewById(R.id.created_pin);
        confirmedPinField = (EditText) findViewById(R.id.confirmed_pin);


        submitButton = (Button) findViewById(R.id.submit_sign_up);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
		        Send();

            }
        });
	}

    public String composeConfirmationMessage(String phoneNumber, String accountNumber, String email) {
        return "Phone number: " + phoneNumber + "\nAccount number:  " + accountNumber + "\nEmail: " + email;
    }

	/**
	 * The checks run in a fixed order, and the first one that fails shows a single alert and
	 * stops, so the user sees one problem at a time.
	 */
	public void Send() {
        hideKeyboard();
        // The number is normalized by Util.internationalizeNumber before it is stored, used for
        // key derivation or sent, so all three use the same form.
        phoneNumber = Util.internationalizeNumber(this.phoneField.getText().toString().trim());
        accountNumber = accountField.getText().toString().trim();
        final String emailAddress = emailField.getText().toString().trim();
        final String pin = createdPinField.getText().toString().trim();
        password = createdPasswordField.getText().toString().trim();
        String pwConfirm = confirmedPasswordField.getText().toString().trim();

        // validateInputFields only rejects an empty phone or account field; the message tells the
        // user which formats are expected.
        if (!validateInputFields()){
            AlertHelper.Alert("Please fill-in these fields.\nPhone #: 10 digits minimum.\nAccount #: 10 digits.", this);
            return;
        }

        if (!Util.isValidEmailAddress(emailAddress)) {
            AlertHelper.Alert("Please enter a valid email address", SignUp.this);
            return;
        }

        if (!Util.isPinFourDigits(pin)) {
            AlertHelper.Alert("Your pin must be 4 digits", this);
            return;
        }

        // PIN equality is checked only after the four-digit check passes, so a mismatch is
        // reported only for a well-formed PIN.
        if (!pin.equals(confirmedPinField.getText().toString().trim())) {
            AlertHelper.Alert("Your pin entries do not match", this);
            return;
        }
        // Two empty password fields pass this equality test. They then fail the emptiness test
        // below, so the else branch is reached only when both fields are empty.
        if (!password.equals(pwConfirm)) {
            AlertHelper.Alert("Your password entries do not match", this);
            return;
        }

        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(pwConfirm)) {
            // Phone and email are saved before the confirmation dialog appears, so they stay
            // stored even if the user cancels.
            Util.SaveStringData(this, "phonenumber", phoneNumber);
            Util.SaveStringData(this, "emailaddress", emailAddress);

            // The same prefix-plus-account alias is rebuilt in saveData for the local account
            // list.
            final String alias = "ACME-" + accountNumber;
            Encryptionist enc = new Encryptionist();
            // The sync key comes from the PIN and phone number, and the OTP from that key and the
            // current time. The code is therefore fixed when validation passes, not when OK is
            // tapped, and is then Base64-encoded.
            String syncKey = enc.getUserSyncKey(pin, phoneNumber);
            otp = new OtpGenerator().getOTP2(syncKey, new Date());
            otp = Base64Encoder.encode(otp);

            LayoutInflater inflater = LayoutInflater.from(SignUp.this);
            final View customView = inflater.inflate(R.layout.dialog_layout, null);
            // A transparent window background lets the custom layout's own shape show, instead of
            // the theme's frame.
            final Dialog dialog = new Dialog(SignUp.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(phoneNumber, accountNumber, emailAddress));

            Button butCancel = (Button) customView.findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            // Only confirming sends the request; cancelling just closes the dialog and leaves the
            // form filled for editing.
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SignupPayload payload = new SignupPayload(
                            alias,
                            accountNumber,
                            phoneNumber,
                            pin,
                            password,
                            emailAddress,
                            otp);

                    // The payload's string form is the second argument to api.signup, with the
                    // phone number sent alongside it.
                    String finalPayload = payload.toUrlRsaPayload();

                    mProgressDialog = new ProgressDialog(SignUp.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // The dialog cannot be cancelled, so the form stays blocked while the request
                    // is pending. ApiCallback receives the dialog together with the activity.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    api.signup(phoneNumber, finalPayload).enqueue(new ApiCallback<SignupResponse>(SignUp.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(final SignupResponse res) {
                            // This flag and saveData's records are written before otherinfo is
                            // inspected, so they are set even when the status leads nowhere.
                            Util.SaveStringData(SignUp.this, "has updated account", "yes");

                            saveData(res);
                            // "1" means the account is enabled and leads to Login; "0" means it is
                            // disabled and leads to ActivationPage; any other value only shows the
                            // message.
                            switch (res.getOtherinfo()) {
                                case "1":
                                    Util.SaveStringData(SignUp.this, "activatedStatus", "enabled");
                                    // Tildes in the status message become spaces for display. The
                                    // alert cannot be cancelled, so navigation happens only
                                    // through Ok, and the cleared task keeps Back from returning
                                    // to sign-up.
                                    new AlertDialog.Builder(SignUp.this).setTitle("AcmeMobile").setCancelable(false).
                                            setMessage(res.getStatusMessage().replace("~", " ")).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(SignUp.this, Login.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            SignUp.this.finish();
                                        }
                                    }).show();
                                    break;
                                case "0":
                                    Util.SaveStringData(SignUp.this, "activatedStatus", "disabled");
                                    new AlertDialog.Builder(SignUp.this).setTitle("AcmeMobile").setCancelable(false).setMessage(res.getStatusMessage().replace("~", " ")).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(SignUp.this, ActivationPage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            SignUp.this.finish();

                                        }
                                    }).show();
                                    break;
                                // With no recognized status the user stays on the form, and the Ok
                                // button has no listener and just closes the alert.
                                default:
                                    new AlertDialog.Builder(SignUp.this).setTitle("AcmeMobile").setCancelable(false).setMessage(res.getStatusMessage().replace("~", " ")).setPositiveButton("Ok", null).show();
                            }
                        }

                        @Override
                        protected boolean shouldShowSuccessToast() {
                            return false;
                        }
                    });
                }
            });
            dialog.show();
        } else {
            AlertHelper.Alert("Password fields have to be filled.", this);
        }
	}
	/**
	 * Nothing happens when no view has focus. HIDE_NOT_ALWAYS asks the input method to hide the
	 * keyboard unless the user opened it explicitly.
	 */
	public void hideKeyboard(){
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    /**
     * Reads the same fields as Send, but checks password equality before the PIN, inside the
     * non-empty branch, and reports problems with plain AlertDialogs. Here the OTP is not
     * Base64-encoded; it is encrypted with the phone number instead.
     */
    private void SendMsgRcvr() {
        phoneNumber = Util.internationalizeNumber(this.phoneField.getText().toString().trim());
        accountNumber = accountField.getText().toString().trim();
        final String emailAddress = emailField.getText().toString().trim();
        final String pin = createdPinField.getText().toString().trim();
        password = createdPasswordField.getText().toString().trim();
        String pwConfirm = confirmedPasswordField.getText().toString().trim();
        if (!validateInputFields()){
            new AlertDialog.Builder(SignUp.this)
                    .setMessage("Please fill-in these fields.\nPhone #: 10 digits minimum.\nAccount #: 10 digits.")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        if (!Util.isValidEmailAddress(emailAddress)) {
            new AlertDialog.Builder(this).setMessage("Please enter a valid email address").setPositiveButton("OK", null).show();
            return;
        }

        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(pwConfirm)) {

            if (!password.equals(pwConfirm)) {
                new AlertDialog.Builder(this).setMessage("Your password entries do not match").setPositiveButton("OK", null).show();
                return;
            }

            if (!Util.isPinFourDigits(pin)) {
                new AlertDialog.Builder(this).setMessage("Your pin must be 4 digits").setPositiveButton("OK", null).show();
                return;
            }

            if (!pin.equals(confirmedPinField.getText().toString().trim())) {
                new AlertDialog.Builder(this).setMessage("Your pin entries do not match").setPositiveButton("OK", null).show();
                return;
            }
            Encryptionist enc = new Encryptionist();
            MethodsStore methodsStore = new MethodsStore();
            String syncKey = enc.getUserSyncKey(pin, phoneNumber);
            otp = new OtpGenerator().getOTP2(syncKey, new Date());

            // The phone number must be stored before generateAccountSyncPayload runs, because that
            // method reads "phonenumber" back from storage.
            Util.SaveStringData(this, "phonenumber", phoneNumber);
            Util.SaveStringData(this, "emailaddress", emailAddress);
            // The phone number is passed as both of scramblePin's last two arguments.
            String scrambledPin = Encryptionist.scramblePin(pin, phoneNumber, phoneNumber);
            String encryptKey = Encryptionist.encrytData(otp, phoneNumber).trim();
            String encryptEmail = Encryptionist.encrytData(emailAddress, phoneNumber);
            String encryptAccNumber = Encryptionist.encrytData(accountNumber, phoneNumber);
            AccessEncoder accessEncoder = new AccessEncoder();
            String access = accessEncoder.getSystemDate();
            String payload = generateAccountSyncPayload(encryptKey, encryptAccNumber, scrambledPin, encryptEmail, access);
            // The JSON is RSA-encrypted and then URL-encoded into the json query parameter. The
            // one-argument URLEncoder.encode uses the platform default charset.
            String encPayload = Encryptor.encryptRSA(payload.trim());
	        String msg = URLEncoder.encode(encPayload);
	        String url = "https://mobilegate.example/MG136/MessageReceiver?json=" + msg;

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            Request req=new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            // OkHttp calls these callbacks on a background thread, so every dialog change is
            // posted to the UI thread through runOnUiThread.
            client.newCall(req).enqueue(new Callback() {
                @Override public void onResponse(Call call, final Response response) throws IOException {
                    SignUp.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) { mProgressDialog.dismiss(); }
                            String res;
                            try {
                                // The body is read inside the UI runnable. A read error becomes
                                // the displayed text, so the user always gets an alert.
                                res = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                res = "IOException: " + e.getLocalizedMessage();
                            }
                            // The gateway's raw response text is shown as is.
                            new AlertDialog.Builder(SignUp.this).setMessage(res).setPositiveButton("OK", null).show();
                        }
                    });
                }

                @Override public void onFailure(Call call, final IOException e) {
                    SignUp.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A network failure dismisses the spinner the same way as a response
                            // does, then shows the exception message.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) { mProgressDialog.dismiss(); }
                            new AlertDialog.Builder(SignUp.this).setMessage("IOException: " + e.getLocalizedMessage()).setPositiveButton("OK", null).show();
                        }
                    });
                }
            });
        } else {
            new AlertDialog.Builder(this).setMessage("Password fields have to be filled.").setPositiveButton("OK", null).show();
        }
    }

    /**
     * Builds a space-separated command with a fixed "000000" field between the PIN and the app id,
     * then wraps it with the same values in a RootObjectMobile and serializes it with Gson. For
     * example, with app id X, key K, account A, PIN P, access T and email E, the MG field is
     * "?=ACCSYNCP*X K A P 000000 X T E".
     */
    public String generateAccountSyncPayload(String encryptkey, String accountNumber, String encryptedPin, String encryptemail, String access) {
        String payload = "?=ACCSYNCP*" + EtzModel._appId + " " + encryptkey + " " + accountNumber + " " + encryptedPin + " 000000 " + EtzModel._appId + " " + access + " " + encryptemail;
        RootObjectMobile mst = new RootObjectMobile();
        mst.setCmd("ACCSYNCP");
        mst.setMG(payload);
        mst.setPin(encryptedPin);
        // The phone number comes from storage, not from a parameter, so it reflects the last value
        // saved under "phonenumber".
        mst.setPhone_no(Util.retriveStringData(this, "phonenumber"));
        mst.setAcn_no(accountNumber);
        mst.setD_id(EtzModel.d_id);
        mst.setBver(EtzModel.bver);
        mst.setAppid(EtzModel._appId);
        mst.setImei(Fcmb.getInstance().getImei());
        mst.setOSV(EtzModel.OSV);
        Gson gson = new GsonBuilder().create();
        return gson.toJson(mst);
    }

    /**
     * Writes fixed session and status flags, adds the account alias to the stored list if it is
     * not there yet, and logs a "Sign Up" transaction to the database.
     */
    private void saveData(SignupResponse res) {
        Util.SaveStringData(this, "phonenumber", phoneNumber);
        Util.SaveStringData(this, "otp", "ODIwMjcyOTIzMDg1ODAyMA");
        Util.SaveStringData(this, "passwordStatus", "enabled");
        Util.SaveStringData(this, "balanceStatus", "enabled");
        Util.SaveStringData(this, "loginStatus", "loggedIn");
        Util.SaveStringData(this, "GCM_REG_CHECK", "GCM_PENDING");
        Util.SaveStringData(this, "existingUserUpdateStatus", "enabled");
        // Accounts are stored as a count under "accSize" plus entries "acc0" through "acc(n-1)". A
        // missing count means zero, and a non-numeric count makes Integer.parseInt throw
        // NumberFormatException.
        String count = Util.retriveStringData(SignUp.this, "accSize");

        int size = 0;
        if (!TextUtils.isEmpty(count)) {
            size = Integer.parseInt(count);
        }
        String alias = "ACME-" + accountNumber;
        boolean shouldSave = true;
        // A linear scan prevents duplicates. For example, with accSize "2" and a new alias
        // matching neither acc0 nor acc1, the alias is written to acc2 and accSize becomes "3"; a
        // match leaves both unchanged.
        for (int i = 0; i < size; i++) {
            String existingAcc = Util.retriveStringData(SignUp.this, "acc" + i);
            if (alias.equals(existingAcc)) {
                shouldSave = false;
                break;
            }
        }

        if (shouldSave) {
            Util.SaveStringData(this, "acc" + size, alias);
            Util.SaveStringData(this, "accSize", String.valueOf(size + 1));
        }
        // The pattern gives a two-digit day, month and four-digit year, then 12-hour time with an
        // AM/PM marker, in the default locale.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
        String date = df.format(Calendar.getInstance().getTime());
        DBHand hnd = new DBHand(this);
        // When the message contains a tilde, only the text after the first tilde is kept; for
        // example, "Done~Welcome" is stored as "Welcome".
        String description = res.getStatusMessage().contains("~") ? res.getStatusMessage().split("~")[1] : res.getStatusMessage();
        Transactions newTrans = new Transactions("Sign Up", date, description);
        hnd.addTransaction(newTrans);
    }
    /**
     * TextUtils.isEmpty checks the raw, untrimmed text, so a field holding only spaces counts as
     * filled here, even though Send trims it afterwards.
     */
    public boolean validateInputFields() {
        boolean verified = true;
        if (TextUtils.isEmpty(phoneField.getText()) || TextUtils.isEmpty(accountField.getText()))
            verified = false;
        return verified;
    }

}
