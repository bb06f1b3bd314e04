/*
 * Activates an existing account: the screen collects phone, account, email, PIN and password,
 * checks them in a fixed order, shows a confirmation dialog and sends a signup request through the
 * Retrofit Api, then routes the user by the response's otherinfo code. The idle timeout is shared
 * with the application object: every touch restarts its timer, and onResume sends the user to
 * Login once the timer has finished. The fields phoneNumber, accountNumber and otp are written in
 * Send and read later by the Yes listener and by saveData, so both depend on Send having run
 * first. SendMsgRcvr is a second path: it builds a JSON payload, RSA-encrypts and URL-encodes it,
 * sends it as a GET query through the injected OkHttpClient, and shows the raw reply.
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

public class SignUpExisting extends AppCompatActivity {

    /**
     * Bound in onCreate to the shared sign-up layout. The created PIN fields are relabelled by
     * turnOffSomeFields so that they collect the existing PIN.
     */
    EditText phoneField, accountField, confirmedPasswordField, createdPasswordField, emailField,
            createdPinField,confirmedPinField;
    Spinner networkSpinner;
    Button submitButton;
    /**
     * phoneNumber, accountNumber and otp are set by Send, which runs before the user confirms.
     * They are read afterwards by the Yes listener, by saveData and by SendMsgRcvr.
     */
    String otp, accountNumber, phoneNumber, network, response;
    /**
     * Replaced on each request. The callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    ProgressDialog mProgressDialog;
    String[] networkSelectedValues;

    private static final String TAG = SignUpExisting.class.getName();

    /**
     * Filled by the members injector, but onCreate overwrites it with an Api built from its own
     * Retrofit instance.
     */
    @Inject
    Api api;

    /**
     * Only SendMsgRcvr uses this client; the signup request goes through api instead.
     */
    @Inject
    OkHttpClient client;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String PROPERTY_APP_VERSION = "appVersion";


    /**
     * Casts the application object. A ClassCastException is thrown if the app runs under a
     * different Application class.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }


    /**
     * Every touch or key event restarts the session timer and clears the finished flag, so
     * onResume does not log out a user who is active.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume()  {
        super.onResume();
        // If the timer expired while the user was away, the timer is reset, the stored apptoken is
        // removed and Login starts with NEW_TASK|CLEAR_TASK. Clearing the task removes this
        // screen, so Back cannot return to it.
        if(getApp().isTimerFinished())
        {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);


        // BASIC logs only the request and response lines, not the headers or bodies.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();
        // All three timeouts are 180 seconds. Retrofit asks converters in the order they were
        // added, so StringConverterFactory gets the first chance at each type and Gson handles the
        // types it declines.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gateway.example/MobileGate/")
                .client(
                        new OkHttpClient.Builder()
                                .connectTimeout(180, TimeUnit.SECONDS)
                                .readTimeout(180, TimeUnit.SECONDS)
                                .writeTimeout(180, TimeUnit.SECONDS)
                                .addInterceptor(logger)
                                .build()
                )
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Replaces any injected Api. Every later api.signup call goes to this Retrofit base URL.
        api = retrofit.create(Api.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Must come after the fields are bound, because it sets hints on createdPinField and
        // confirmedPinField.
        turnOffSomeFields();
    }


    /**
     * Reuses the new-account layout for activation by changing its heading and the PIN hints.
     * Nothing is hidden or disabled here.
     */
    private void turnOffSomeFields() {

        ((TextView)findViewById(R.id.sign_up)).setText("Existing Account Activation");
        createdPinField.setHint("Enter Existing PIN");
        confirmedPinField.setHint("Confirm Existing PIN");
    }

    public String composeConfirmationMessage(String phone, String acctNo, String email){

        String output = "Phone number: " + phone + "\n" +
                "Account number:  " + acctNo + "\n" +
                "Email: " + email;

        return output;
    }

    /**
     * Reads and trims every field, then runs the checks in order. The first check that fails shows
     * one alert and stops. Only when all checks pass does it save contact data, derive the OTP and
     * open the confirmation dialog. The request itself is sent only from the dialog's Yes button.
     */
    public void Send() {
        hideKeyboard();
        phoneNumber = phoneField.getText().toString().trim();
        // The internationalized form is used everywhere after this point: it is saved, used in the
        // sync key and sent to the server.
        phoneNumber = Util.internationalizeNumber(phoneNumber);

        accountNumber = accountField.getText().toString().trim();
        final String emailAddress = emailField.getText().toString().trim();
        final String pin = createdPinField.getText().toString().trim();
        final String pinConfirm = confirmedPinField.getText().toString().trim();
        final String password = createdPasswordField.getText().toString().trim();
        final String pwConfirm = confirmedPasswordField.getText().toString().trim();

        // The order of the checks is: phone and account not empty, email format, four-digit PIN,
        // PIN match, both passwords present, then password match.
        if (!validateInputFields())
            AlertHelper.Alert("Please fill-in these fields.\nPhone #: 10 digits minimum.\nAccount #: 10 digits.", SignUpExisting.this);
        else if (!Util.isValidEmailAddress(emailAddress))
            AlertHelper.Alert("Please enter a valid email address", SignUpExisting.this);
        else if (!Util.isPinFourDigits(pin))
            AlertHelper.Alert("Your pin must be 4 digits", SignUpExisting.this);
        else if (!pin.equals(pinConfirm))
            AlertHelper.Alert("Your pin entries do not match", SignUpExisting.this);
        else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwConfirm))
           AlertHelper.Alert("Password fields have to be filled.", SignUpExisting.this);
        else if (!password.equals(pwConfirm))
            AlertHelper.Alert("Your password entries do not match", SignUpExisting.this);
        else{
            // Saved before the user confirms, so these values stay stored even if the dialog is
            // cancelled.
            Util.SaveStringData(this, "phonenumber", phoneNumber);
            Util.SaveStringData(this, "emailaddress", emailAddress);
            // The alias is a fixed prefix plus the account number. saveData rebuilds the same
            // string to detect duplicate accounts.
            final String alias = "FCMB-" + accountNumber;

            Encryptionist enc = new Encryptionist();
            // The sync key comes from the PIN and the phone. The OTP comes from that key and the
            // current time, so it reflects the moment of validation, not the moment the user taps
            // Yes. It is Base64-encoded before being stored in otp.
            String syncKey = enc.getUserSyncKey(pin, phoneNumber);

            otp = new OtpGenerator().getOTP2(syncKey, new Date());
            otp = Base64Encoder.encode(otp);


            // Inflates a custom layout into a titleless dialog with a transparent window
            // background, so the layout's own drawable shapes the dialog.
            View customView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(customView);

            final TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(phoneNumber, accountNumber, emailAddress));

            Button butCancel = (Button) customView.findViewById(R.id.no);
            // assert has no effect unless assertions are enabled. A missing view would therefore
            // surface as a NullPointerException on the next line.
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog first, then packs alias, account, phone, PIN, password,
                    // email and the Base64 OTP into one payload. That payload is sent in RSA URL
                    // form together with the plain phone number.
                    dialog.dismiss();
                    SignupPayload payload = new SignupPayload(alias,
                            accountNumber, phoneNumber, pin, password, emailAddress, otp);
                    String finalPayload = payload.toUrlRsaPayload();
                    // Not cancellable, so the user cannot leave the request midway. The dialog is
                    // handed to ApiCallback along with the activity.
                    mProgressDialog = new ProgressDialog(SignUpExisting.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    api.signup(phoneNumber, finalPayload).enqueue(new ApiCallback<SignupResponse>(SignUpExisting.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(SignupResponse res) {
                            // These flags, and everything saveData stores, are written on every
                            // success before the switch, including for the default code.
                            Util.SaveStringData(SignUpExisting.this, "has updated account", "yes");
                            saveData(res);
                            // "1" marks the account enabled and goes to Login. "0" marks it
                            // disabled and goes to ActivationPage. Any other code only shows the
                            // message and keeps the user here. A null otherinfo makes the switch
                            // throw a NullPointerException.
                            switch(res.getOtherinfo()){
                                case "1":
                                    Util.SaveStringData(SignUpExisting.this, "activatedStatus", "enabled");
                                    // Each '~' in the status becomes a space, so "00~Activated" is
                                    // shown as "00 Activated". The dialog cannot be cancelled, so
                                    // Ok is the only way forward.
                                    new AlertDialog.Builder(SignUpExisting.this).setTitle("BrileVio")
                                            .setCancelable(false)
                                            .setMessage(res.getStatusMessage().replace("~" , " "))
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(SignUpExisting.this, Login.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .show();
                                    break;
                                case "0":
                                    Util.SaveStringData(SignUpExisting.this, "activatedStatus", "disabled");
                                    new AlertDialog.Builder(SignUpExisting.this).setTitle("BrileVio")
                                            .setCancelable(false)
                                            .setMessage(res.getStatusMessage().replace("~" , " "))
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // CLEAR_TASK together with finish removes this
                                                    // screen, so Back from ActivationPage cannot return
                                                    // to the signup form.
                                                    Intent intent =new Intent(SignUpExisting.this, ActivationPage.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    // With no listener on Ok, the dialog just closes, and the user
                                    // can correct the fields and submit again.
                                    new AlertDialog.Builder(SignUpExisting.this).setTitle("BrileVio")
                                            .setCancelable(false)
                                            .setMessage(res.getStatusMessage().replace("~" , " "))
                                            .setPositiveButton("Ok", null)
                                            .show();
                                    break;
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
        }
    }

    /**
     * Uses the focused view's window token. When nothing has focus, nothing is done.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs the same checks as Send but in a different order, with password checks before PIN
     * checks. Unlike Send, it encrypts the raw OTP, email and account number with the phone as
     * key, wraps them with the scrambled PIN in a JSON payload, RSA-encrypts that payload and
     * sends it as a query string.
     */
    private void SendMsgRcvr(){
        phoneNumber = phoneField.getText().toString().trim();
        phoneNumber = Util.internationalizeNumber(phoneNumber);
        accountNumber = accountField.getText().toString().trim();
        final String emailAddress = emailField.getText().toString().trim();
        final String pin = createdPinField.getText().toString().trim();
        final String password = createdPasswordField.getText().toString().trim();
        final String pwConfirm = confirmedPasswordField.getText().toString().trim();

        if (!validateInputFields())
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Please fill-in these fields.\nPhone #: 10 digits minimum.\nAccount #: 10 digits.").setPositiveButton("OK", null).show();
        else if (!Util.isValidEmailAddress(emailAddress))
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Please enter a valid email address").setPositiveButton("OK", null).show();
        else if(TextUtils.isEmpty(password) || TextUtils.isEmpty(pwConfirm))
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Password fields have to be filled.").setPositiveButton("OK", null).show();
        else if(!password.equals(pwConfirm))
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Your password entries do not match").setPositiveButton("OK", null).show();
        else if(!Util.isPinFourDigits(pin))
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Your pin must be 4 digits").setPositiveButton("OK", null).show();
        else if(!pin.equals(confirmedPinField.getText().toString().trim()))
            new AlertDialog.Builder(SignUpExisting.this).setMessage("Your pin entries do not match").setPositiveButton("OK", null).show();
        else{
            Encryptionist enc = new Encryptionist();
            MethodsStore methodsStore = new MethodsStore();
            String syncKey = enc.getUserSyncKey(pin, phoneNumber);

            otp = new OtpGenerator().getOTP2(syncKey, new Date());

            // Must run before generateAccountSyncPayload, which reads the phone number back from
            // storage rather than taking it as an argument.
            Util.SaveStringData(this, "phonenumber", phoneNumber);

            // The phone number is passed for both of the key arguments.
            String scrambledPin = Encryptionist.scramblePin(pin, phoneNumber, phoneNumber);
            String encryptKey = Encryptionist.encrytData(otp, phoneNumber).trim();
            String encryptEmail = Encryptionist.encrytData(emailAddress, phoneNumber);
            String encryptAccNumber = Encryptionist.encrytData(accountNumber, phoneNumber);

            AccessEncoder accessEncoder = new AccessEncoder();
            // The access value from AccessEncoder fills the last-but-one slot of the MG string.
            String access =  accessEncoder.getSystemDate();


            String payload = generateAccountSyncPayload(encryptKey, encryptAccNumber, scrambledPin, encryptEmail, access);

            // Trimmed, then RSA-encrypted, then URL-encoded with the single-argument
            // URLEncoder.encode, which uses the platform's default charset. The result goes into
            // the json query parameter.
            payload = payload.trim();

            String encPayload = Encryptor.encryptRSA(payload);

            String msg = URLEncoder.encode(encPayload);

            final String url = "https://gateway.example/MG136/MessageReceiver?json=" + msg;

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            Request req = new Request.Builder().url(url)
                                               .get()
                                               .build();


            // OkHttp runs these callbacks on a background thread, so both of them post their
            // dialog work through runOnUiThread.
            client.newCall(req).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            String res;
                            try {
                                // The body can be read only once. On an IOException, the error
                                // text is shown in its place.
                                res = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                res = "IOException: " + e.getLocalizedMessage();
                            }
                            // Shows the server's raw body as it is; nothing in it is parsed or
                            // checked.
                            new AlertDialog.Builder(SignUpExisting.this).setMessage(res).setPositiveButton("OK", null).show();
                        }
                    });
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            new AlertDialog.Builder(SignUpExisting.this).setMessage("IOException: " + e.getLocalizedMessage()).setPositiveButton("OK", null).show();
                        }
                    });

                }
            });
        }
    }


    /**
     * Builds a space-separated MG string: the command, a star and the app id, then key, account,
     * PIN, a fixed 000000 field, the app id again, access and email. It wraps that string with the
     * same values and device metadata in a RootObjectMobile and returns it as JSON.
     */
    public String generateAccountSyncPayload(String encryptkey, String accountNumber, String encryptedPin,
                                             String encryptemail, String access) {
        String payload = "?=ACCSYNCP*" + EtzModel._appId + " " + encryptkey + " " + accountNumber + " " +
                encryptedPin + " " + "000000" + " " + EtzModel._appId + " " + access + " " + encryptemail;

        RootObjectMobile mst = new RootObjectMobile();
        mst.setCmd("ACCSYNCP");
        mst.setMG(payload);
        mst.setPin(encryptedPin);
        // Reads the stored phone number, so the caller must save it first, as SendMsgRcvr does.
        mst.setPhone_no(Util.retriveStringData(this, "phonenumber"));
        mst.setAcn_no(accountNumber);
        mst.setD_id(EtzModel.d_id);
        mst.setBver(EtzModel.bver);
        mst.setAppid(EtzModel._appId);
        mst.setImei(Fcmb.getInstance().getImei());
        mst.setOSV(EtzModel.OSV);

        // Gson writes the object's fields to JSON, and the caller then encrypts the result.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(mst);
    }

    /**
     * Stores session flags, then adds the alias to an indexed list kept as acc0 to acc(n-1), with
     * n stored in accSize. A duplicate alias is not added again. Last, it records a Sign Up entry
     * in the local transactions database.
     */
    private void saveData(SignupResponse res) {
        Util.SaveStringData(this, "phonenumber", phoneNumber);
        // Stores a fixed literal under "otp", not the OTP that Send computed.
        Util.SaveStringData(this, "otp", "ODIwMjcyOTIzMDg1ODAyMA");


        Util.SaveStringData(this, "passwordStatus", "enabled");
        Util.SaveStringData(this, "balanceStatus", "enabled");
        Util.SaveStringData(this, "loginStatus", "loggedIn");
        Util.SaveStringData(this, "GCM_REG_CHECK", "GCM_PENDING");
        Util.SaveStringData(this, "existingUserUpdateStatus", "enabled");

        boolean shouldSave = true;
        String count = Util.retriveStringData(this, "accSize");
        int size = 0;
        // An empty or missing count means no accounts yet. A non-numeric count makes parseInt
        // throw a NumberFormatException.
        if (!TextUtils.isEmpty(count))
            size = Integer.parseInt(count);
        String alias = "FCMB-" + accountNumber;
        for (int i = 0; i < size; i++) {
            if (alias.equals(Util.retriveStringData(this, "acc" + i))) {
                shouldSave = false;
                break;
            }
        }
        // Example: if accSize is "2" and neither acc0 nor acc1 matches the alias, it writes acc2
        // and sets accSize to "3". If the alias matches, nothing changes.
        if (shouldSave) {
            Util.SaveStringData(this, "acc" + size, alias);
            Util.SaveStringData(this, "accSize", String.valueOf(size + 1));
        }

        // Day-month-year with a 12-hour clock and an AM/PM marker, formatted in the default
        // locale.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
        String date = df.format(Calendar.getInstance().getTime());
        DBHand hnd = new DBHand(this);
        // For a status containing '~', the description is the text between the first and second
        // '~': "00~Activated~x" is stored as "Activated". Otherwise the whole status is stored.
        hnd.addTransaction(new Transactions("Sign Up", date,
                res.getStatusMessage().contains("~") ? res.getStatusMessage().split("~")[1] : res.getStatusMessage()));
    }

    /**
     * Returns true only when both the phone and account fields are non-empty. Digit counts are not
     * checked here, and the other fields are checked by the callers.
     */
    public boolean validateInputFields() {
        boolean verified = true;

        if (TextUtils.isEmpty(phoneField.getText()) || TextUtils.isEmpty(accountField.getText()))
            verified = false;
        return verified;
    }


}
