/*
 * Scans a MasterPass QR code with the camera, asks the user for an amount and a 4-digit PIN, and
 * posts an encrypted transfer request. onCreate builds its own Retrofit client and reads the
 * account details from the launching intent. handleResult parses each scan and opens the
 * PIN/amount dialog, whose OK button calls sendPayload. Resumer and Finisher are shared dialog
 * listeners: Resumer restarts the camera preview for another scan and Finisher closes the
 * activity. Every network outcome ends in a dialog whose button or cancel finishes the activity or
 * moves on to Login.
 */
package com.velsalin.masterpass.qreader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velsalin.masterpass.qreader.network.Api;
import com.velsalin.masterpass.qreader.network.JsonResponse;
import com.velsalin.masterpass.qreader.network.MasterPassPayload;
import com.velsalin.masterpass.qreader.network.StringConverterFactory;
import com.velsalin.masterpass.qreader.security.Encryptionist;
import com.velsalin.masterpass.qreader.ui.util.EnableButtonOnConditionWatcher;
import com.brilevio.ui.Login;
import com.brilevio.ui.R;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.JsonResponseAdapterFactory;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sylatix.masterpassscan.processor.MasterPassCheck;
import com.sylatix.masterpassscan.processor.MasterPassProcessor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MasterPassQRActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    public static final String TAG = MasterPassQRActivity.class.getSimpleName();

    /**
     * Created only when the intent carries all the required extras; otherwise it stays null.
     */
    private ZXingScannerView mScannerView;
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    @Override
    public void onUserInteraction() {
        // Each interaction refreshes the application's inactivity timer and clears its finished
        // flag, which is the flag onResume checks to force a fresh login.
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }
    Pattern pattern = Pattern.compile("[\\d\\w ]+00[\\d\\w ]+0A[\\d\\w\\s\\W ]+0B[\\d\\w ]+0C[\\d\\w\\s\\W ]+0D[\\d\\w ]+0E[\\d\\w ]+A9[\\d\\w ]+");

    @Inject
    Api api;

    /**
     * Copied from the intent in onCreate and passed unchanged into every MasterPassPayload; phone
     * is also sent as the id query parameter.
     */
    private String alias, acc_no, phone, appid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The interceptor reads the apptoken preference on every request, so a token stored after
        // this client was built is still sent. header() replaces any Authorization header already
        // on the request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Authorization","Bearer "+Util.retriveStringData(MasterPassQRActivity.this,"apptoken"))
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new JsonResponseAdapterFactory()).create();
        // Retrofit tries converter factories in the order they were added, so
        // StringConverterFactory gets the first chance at each type before Gson with
        // JsonResponseAdapterFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // This instance, built with the client above, is the one sendPayload calls.
        api = retrofit.create(Api.class);
        Intent intent = getIntent();
        // The phone, alias and account-number extras are required; appid is optional and falls
        // back to EtzModel.appID when it is absent.
        if (intent.hasExtra("key phone") && intent.hasExtra("key alias") && intent.hasExtra("key account num")) {
            appid = intent.getStringExtra("key appid");
            phone = intent.getStringExtra("key phone");
            alias = intent.getStringExtra("key alias");
            acc_no = intent.getStringExtra("key account num");
            if (appid == null) {
                appid = EtzModel.appID;
            }
            // Programmatically initialize the scanner view
            ArrayList<BarcodeFormat> formats = new ArrayList<>(1);
            // With only QR_CODE allowed, handleResult receives nothing but QR results.
            formats.add(BarcodeFormat.QR_CODE);
            mScannerView = new ZXingScannerView(this);
            mScannerView.setFormats(formats);
            // The scanner view fills the whole screen; no XML layout is inflated.
            setContentView(mScannerView);        // Set the scanner view as the content view
        } else {
            Toast.makeText(this, "Cannot load. No phone or account number.",Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // When onCreate calls finish() for missing extras, Android skips onResume and onPause but
        // still calls onDestroy, with mScannerView still null.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera opens and scanning restarts every time the activity returns to the
        // foreground, with this activity as the result handler.
        mScannerView.startCamera();          // Start camera
        mScannerView.resumeCameraPreview(this);

        // Once the timer has expired, the timer is reset, the token is removed, and Login is
        // started with CLEAR_TASK | NEW_TASK. That flag pair clears the whole task, this activity
        // included.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);

            Util.removeStringData(this,"apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
    @Override
    public void onPause() {
        // This releases the camera; onResume opens it again.
        mScannerView.stopCamera();
        super.onPause();
    }

    /**
     * Both are created lazily on the first scan and reused by every later dialog. sendPayload's
     * dialogs rely on finisher already existing, which holds because sendPayload can only be
     * reached through handleResult.
     */
    Resumer resumer;
    Finisher finisher;

    @Override
    public void handleResult(Result result) {
            // ZXingScannerView stops delivering results after each scan until resumeCameraPreview
            // is called, which Resumer or onResume does.
            if (resumer == null){
                resumer = new Resumer(mScannerView, this);
            }
            if (finisher == null){
                finisher = new Finisher(this);
            }

            String qr = result.getText();
            try {
                MasterPassProcessor masterPassProcessor = new MasterPassProcessor();
                // scan returns null for a code it cannot process, which leads to the error dialog.
                // Any exception thrown while scanning or parsing JSON is caught below and ends the
                // same way.
                String masterPassResponse = masterPassProcessor.scan(qr);
                if (masterPassResponse == null) {
                    showError();
                } else {
                    MasterPassCheck masterPassCheck = new MasterPassCheck();
                /*Static QR: No TRANS_AMOUNT Older format*/
                    if (masterPassCheck.checkStaticOldQR(qr)) {
                        JSONObject jsonObject = new JSONObject(masterPassResponse);
                        String POINT_OF_INITIATION = jsonObject.optString("POINT_OF_INITIATION");
                        String MERCHANT_NAME = jsonObject.optString("MERCHANT_NAME");
                        String CRC = jsonObject.optString("CRC");
                        String MCC_CODE = jsonObject.optString("MCC_CODE");
                        String MERCHANT_CITY = jsonObject.optString("MERCHANT_CITY");
                        String MERCHANT_COUNTRY = jsonObject.optString("MERCHANT_COUNTRY");
                        String MERCHANT_CURRENCY = jsonObject.optString("MERCHANT_CURRENCY");
                        String PAN = jsonObject.optString("PAN");
                        String MERCHANT_MOBILE_NUMBER = jsonObject.optString("MERCHANT_MOBILE_NUMBER");
                        String BANK_ACCOUNT_NUMBER = jsonObject.optString("BANK_ACCOUNT_NUMBER");
                        String MERCHANT_ADDRESS = jsonObject.optString("MERCHANT_ADDRESS");
                        String POSTAL_CODE = jsonObject.optString("POSTAL_CODE");
                        String OTHER_DATA_ELEMENTS = jsonObject.optString("OTHER_DATA_ELEMENTS");

                        // optString returns an empty string for a missing key, so the title can
                        // read just "Pay to ".
                        showPinAmountDialog(MERCHANT_NAME, qr);
                    } else if (masterPassCheck.checkDynamicOldQR(qr)) {
                        /*Dynamic QR: With TRANS_AMOUNT Older Format*/
                        JSONObject jsonObject = new JSONObject(masterPassResponse);
                        String POINT_OF_INITIATION = jsonObject.optString("POINT_OF_INITIATION");
                        String MERCHANT_NAME = jsonObject.optString("MERCHANT_NAME");
                        String CRC = jsonObject.optString("CRC");
                        String MCC_CODE = jsonObject.optString("MCC_CODE");
                        String MERCHANT_CITY = jsonObject.optString("MERCHANT_CITY");
                        String MERCHANT_COUNTRY = jsonObject.optString("MERCHANT_COUNTRY");
                        String MERCHANT_CURRENCY = jsonObject.optString("MERCHANT_CURRENCY");
                        String PAN = jsonObject.optString("PAN");
                        String MERCHANT_MOBILE_NUMBER = jsonObject.optString("MERCHANT_MOBILE_NUMBER");
                        String BANK_ACCOUNT_NUMBER = jsonObject.optString("BANK_ACCOUNT_NUMBER");
                        String TRANS_AMOUNT = jsonObject.optString("TRANS_AMOUNT");
                        String TIP_AMOUNT = jsonObject.optString("TIP_AMOUNT");
                        String TIP_PROMPT = jsonObject.optString("TIP_PROMPT");
                        String BILL_NUMBER = jsonObject.optString("BILL_NUMBER");
                        String MERCHANT_ADDRESS = jsonObject.optString("MERCHANT_ADDRESS");
                        String POSTAL_CODE = jsonObject.optString("POSTAL_CODE");
                        String MOBILE_DEVICE_ID = jsonObject.optString("MOBILE_DEVICE_ID");
                        String OTHER_DATA_ELEMENTS = jsonObject.optString("OTHER_DATA_ELEMENTS");

                        showPinAmountDialog(MERCHANT_NAME, qr);
                    } else {
                    /*Dynamic QR: With TRANS_AMOUNT Newer Format*/
                        JSONObject jsonObject = new JSONObject(masterPassResponse);
                        String INDICATOR = jsonObject.optString("INDICATOR");
                        String INITIATION_METHOD = jsonObject.optString("INITIATION_METHOD");
                        String MASTERPASS_QR_MERCHANT_ID = jsonObject.optString("MASTERPASS_QR_MERCHANT_ID");
                        String MERCHANT_CATEGORY_CODE = jsonObject.optString("MERCHANT_CATEGORY_CODE");
                        String TRANSACTION_CURRENCY_CODE = jsonObject.optString("TRANSACTION_CURRENCY_CODE");
                        String TRANSACTION_AMOUNT = jsonObject.optString("TRANSACTION_AMOUNT");
                        String TIP_INDICATOR = jsonObject.optString("TIP_INDICATOR");
                        String VALUE_OF_CONVENIENCE_FEE_FIXED = jsonObject.optString("VALUE_OF_CONVENIENCE_FEE_FIXED");
                        String VALUE_OF_CONVENIENCE_FEE_PERCENTAGE = jsonObject.optString("VALUE_OF_CONVENIENCE_FEE_PERCENTAGE");
                        String COUNTRY_CODE = jsonObject.optString("COUNTRY_CODE");
                        String MERCHANT_NAME = jsonObject.optString("MERCHANT_NAME");
                        String MERCHANT_CITY = jsonObject.optString("MERCHANT_CITY");
                        String POSTAL_CODE = jsonObject.optString("POSTAL_CODE");
                        String CRC = jsonObject.optString("CRC");
                        JSONObject additionalDataField = null;
                        if (additionalDataField != null && additionalDataField.length() != 0) {
                            additionalDataField = jsonObject.optJSONObject("ADDITIONAL_DATA_FIELD");
                            String LOYALTY_NUMBER = additionalDataField.optString("LOYALTY_NUMBER");
                            String BILL_NUMBER = additionalDataField.optString("BILL_NUMBER");
                            String STORE_ID = additionalDataField.optString("STORE_ID");
                            String MOBILE_NUMBER = additionalDataField.optString("MOBILE_NUMBER");
                            String REFERENCE_ID = additionalDataField.optString("REFERENCE_ID");
                            String CONSUMER_ID = additionalDataField.optString("CONSUMER_ID");
                            String TERMINAL_ID = additionalDataField.optString("TERMINAL_ID");
                            String PURPOSE = additionalDataField.optString("PURPOSE");
                        }
                        // The server receives qr itself, not any of the fields parsed above.
                        showPinAmountDialog(MERCHANT_NAME, qr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }


    /**
     * Re-scan, and a back-press or outside-touch cancel, both resume the preview through resumer;
     * only Cancel finishes the activity.
     */
    private void showError() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Pay with MasterPass")
                .setMessage("Please scan a valid QR Code.")
                .setPositiveButton("Re-scan", resumer)
                .setNegativeButton("Cancel", finisher)
                .setOnCancelListener(resumer)
                .show();
    }


    /**
     * The OK button gets a null listener from the builder and its real listener in onShow.
     * AlertDialog buttons exist only once the dialog is shown, and a listener set through the
     * builder would always dismiss the dialog.
     */
    private void showPinAmountDialog(String name, String qr) {

        // Cancel, or cancelling by back-press, finishes the activity through finisher; no dismiss
        // listener is set, so dismissing after OK does not.
        Dialog d = new AlertDialog.Builder(this)
                .setTitle("Pay to " + name)
                .setView(R.layout.pin_amount)
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", finisher)
                .setOnCancelListener(finisher)
                .create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog d = (AlertDialog) dialog;
                Button okButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                final EditText pinE = (EditText) d.findViewById(R.id.pin);
                final EditText amountE = (EditText) d.findViewById(R.id.amount);
                // sendPayload later strips commas from the text in this field before sending.
                amountE.addTextChangedListener(new NumberTextWatcher(amountE));
                // If either field is missing from the layout, OK keeps its null builder listener
                // and just closes the dialog without paying.
                if ((null != pinE) && (null != amountE)) {
                    okButton.setEnabled(false);
                    TextWatcher watcher = new EnableButtonOnConditionWatcher(okButton) {
                        @Override
                        protected boolean enableButonWhen() {
                            // OK is enabled only when the amount is non-empty and the PIN has
                            // exactly 4 characters: amount "12" with PIN "1234" enables it, but
                            // "12" with "123" does not.
                            return !(TextUtils.isEmpty(amountE.getText())) && (pinE.getText().length() == 4);
                        }
                    };
                    amountE.addTextChangedListener(watcher);
                    pinE.addTextChangedListener(watcher);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed rather than cancelled, so finisher does not
                            // fire and the activity stays open while the response is awaited.
                            sendPayload(name, qr, amountE.getText().toString().trim(), pinE.getText().toString());
                            d.dismiss();
                        }
                    });
                }
            }
        });
        d.show();
    }

    private void sendPayload(String name, String qrData, final String amount, final String pin) {
        // Not cancelable, so the progress state stays up while the request runs; every callback
        // path dismisses it before showing its result dialog.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Initiating Payment...");
        pd.show();

        // Thousands separators are dropped, so "1,500.00" becomes "1500.00".
        String plainAmount = amount.replace(",", "");
        MasterPassPayload payload = new MasterPassPayload(appid, alias, acc_no, phone, plainAmount, pin, qrData);

        // toUrlRsaPayload scrambles the PIN inside the payload and returns URL-encoded ciphertext,
        // which matches the encoded msg query parameter in Api.
        String data = payload.toUrlRsaPayload();

        // This callback handles every outcome itself rather than through JsonResponseCallback.
        // Apart from status 41, each result dialog finishes the activity through finisher.
        api.masterpassTransfer(phone, data).enqueue(new retrofit2.Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {

                if (response.errorBody() == null) {
                    JsonResponse res = response.body();
                    int status = res.getStatus();
                    // Any status other than 0 that is below 1000, negatives included, is a
                    // failure; 0 and 1000 or more take the else branch, which shows the server
                    // message and finishes.
                    if (status != 0 && status < 1000) {
                        // Status 41 shows a dialog that cannot be cancelled, and its OK button
                        // opens Login and then finishes this activity; other failures just finish.
                        if (status == 41) {
                            if (null != pd) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                            new AlertDialog.Builder(MasterPassQRActivity.this).setTitle("BankApp")
                                    .setMessage(res.getStatusMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(MasterPassQRActivity.this, Login.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setOnCancelListener(finisher).show();
                        } else {
                            if (null != pd) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                            new AlertDialog.Builder(MasterPassQRActivity.this).setTitle("BankApp")
                                    .setMessage(res.getStatusMessage())
                                    .setPositiveButton("Ok", finisher)
                                    .setOnCancelListener(finisher).show();
                        }
                    } else {
                        if (null != pd) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        new AlertDialog.Builder(MasterPassQRActivity.this).setTitle("BankApp")
                                .setMessage(res.getStatusMessage())
                                .setPositiveButton("Ok", finisher)
                                .setOnCancelListener(finisher).show();
                    }
                } else {
                    // An HTTP error body produces a generic server-error dialog; the body's
                    // content is never read.
                    if (null != pd) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    new AlertDialog.Builder(MasterPassQRActivity.this).setTitle("Network or Server error")
                            .setMessage("Server error. Please retry the operation again.")
                            .setPositiveButton("OK", finisher)
                            .setOnCancelListener(finisher).show();
                }
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                // Transport failures, including the 60-second timeouts set in onCreate, arrive
                // here.
                Log.v("Throwable", t.toString());
                if (null != pd) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                new AlertDialog.Builder(MasterPassQRActivity.this).setTitle("Network or Server error")
                        .setCancelable(false)
                        .setMessage("Please check your internet connection and try again.")
                        .setPositiveButton("OK", finisher)
                        .setOnCancelListener(finisher).show();
            }

        });

    }

    /**
     * Holds weak references, so a dialog that outlives the activity does not keep the activity or
     * its scanner view reachable. All three callbacks resume the preview with the same handler and
     * do nothing once either referent has been collected.
     */
    private static class Resumer implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        WeakReference<ZXingScannerView> scannerView;
        WeakReference<ZXingScannerView.ResultHandler> resultHandler;
        private Resumer(ZXingScannerView scannerView, ZXingScannerView.ResultHandler resultHandler) {
            this.scannerView = new WeakReference<>(scannerView);
            this.resultHandler = new WeakReference<>(resultHandler);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if ((null != resultHandler.get()) && (null != scannerView.get())) {
                scannerView.get().resumeCameraPreview(resultHandler.get());
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if ((null != resultHandler.get()) && (null != scannerView.get())) {
                scannerView.get().resumeCameraPreview(resultHandler.get());
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if ((null != resultHandler.get()) && (null != scannerView.get())) {
                scannerView.get().resumeCameraPreview(resultHandler.get());
            }
        }
    }

    /**
     * Finishes the referenced activity on any click, cancel or dismiss; once the activity has been
     * collected, every callback does nothing.
     */
    private static class Finisher implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        final WeakReference<Activity> activity;

        private Finisher(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (null != activity.get()) {
                activity.get().finish();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (null != activity.get()) {
                activity.get().finish();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (null != activity.get()) {
                activity.get().finish();
            }
        }
    }
}
