/*
 * Handles account activation. The user can ask the server to send an activation code, then submit
 * the code they type. Both requests build a payload from the stored first alias "acc0" and
 * "phonenumber" and send it through the injected Api. Each reply that reaches onTransactionSuccess
 * is logged as a transaction, and a successful activation saves "activatedStatus" as "enabled"
 * before moving on to Login. Two AsyncTask classes offer a URL-based route that shares the
 * response and mProgressDialog fields with the rest of the screen.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.NetworkHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.payloads.ActivationPayload;
import com.brilevio.ui.retrofit.payloads.RequestCodePayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

public class ActivationPage extends AppCompatActivity {

    EditText activationCodeField;
    TextView requestActivationCode;
    Button submitActivateButton;
    /**
     * Replaced by every request, so it always refers to the most recently created progress dialog.
     */
    ProgressDialog mProgressDialog;
    MethodsStore theStore;
    /**
     * Last reply text stored by the AsyncTasks and read again in ActivationAsyncTask's OK handler.
     */
    String response = null;
    /**
     * Assigned by the Dagger component in onCreate and null until then.
     */
    @Inject Api api;
    PayloadGenerator generator;
    Button newUserSignUp;
    ImageView faq;

    public Fcmb getApp(){
        return (Fcmb)getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_page);
        // Injection runs before any listener is set, so api is assigned before any click handler
        // can use it.
        DaggerUtil.getApiComponent("https://gateway.example/MobileGate/").inject(ActivationPage.this);

        activationCodeField = (EditText) findViewById(R.id.et_code);

        requestActivationCode = (TextView) findViewById(R.id.tx_reqActivation);

        requestActivationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When offline, only an alert is shown, and no payload or progress dialog is
                // created.
                if (!NetworkHelper.isOnline(ActivationPage.this)) {

                    AlertHelper.Alert("No Internet Connection Available", ActivationPage.this);

                } else {

                    SendRequestActivationCode();
                }

            }
        });

        submitActivateButton = (Button) findViewById(R.id.btn_activate);

        submitActivateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkHelper.isOnline(ActivationPage.this)) {

                    AlertHelper.Alert("No Internet Connection Available", ActivationPage.this);

                } else {

                    SendActivate();

                }

            }
        });

        newUserSignUp = (Button) findViewById(R.id.newUserSignUp);

        newUserSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivationPage.this, SignUpExisting.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Hides the keyboard, then rejects a blank code. The code is trimmed first, so a code of only
     * spaces also counts as empty.
     */
    public void SendActivate() {

        hideKeyboard();

        String actCode = activationCodeField.getText().toString().trim();

        if (TextUtils.isEmpty(actCode)) {

            AlertHelper.Alert("Activation Code Field is empty", ActivationPage.this);

        } else {

            String alias = Util.retriveStringData(this, "acc0");
            String phone = Util.retriveStringData(this, "phonenumber");
            // The account field is the alias from its sixth character onward. acc0 must exist and
            // have at least five characters, or substring throws.
            ActivationPayload payload = new ActivationPayload(alias, alias.substring(5), phone, actCode);
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // The phone number is sent both as its own argument and inside the payload.
            // JsonResponseCallback is handed the progress dialog, and only its success hook is
            // overridden here, so other outcomes follow that class's own handling.
            api.jsonReceiver(phone, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, mProgressDialog){


                @Override
                protected void onTransactionSuccess(JsonResponse res) {
                    // The status is saved at once, so it holds even if the user leaves before
                    // tapping OK.
                    Util.SaveStringData(ActivationPage.this, "activatedStatus", "enabled");
                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                    String date = df.format(Calendar.getInstance().getTime());
                    DBHand hnd= new DBHand(ActivationPage.this);
                    hnd.addTransaction(new Transactions("Activation", date, res.getStatusMessage()));
                    // The dialog cannot be cancelled, so the only way out is OK. OK opens Login
                    // and finishes this screen, so Back does not return to it.
                    new AlertDialog.Builder(ActivationPage.this).setMessage(res.getStatusMessage())
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ActivationPage.this, Login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Needs no typed input and does not hide the keyboard; a successful reply only shows an alert
     * and adds a "Request Activation" log entry.
     */
    public void SendRequestActivationCode() {
        String alias = Util.retriveStringData(this, "acc0");
        String phone = Util.retriveStringData(this, "phonenumber");
        RequestCodePayload payload = new RequestCodePayload(alias, alias.substring(5), phone);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        api.jsonReceiver(phone, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, mProgressDialog){


            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                String date = df.format(Calendar.getInstance().getTime());
                DBHand hnd= new DBHand(ActivationPage.this);
                hnd.addTransaction(new Transactions("Request Activation", date, res.getStatusMessage()));
                new AlertDialog.Builder(ActivationPage.this).setTitle("BrileVio").setMessage(res.getStatusMessage())
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

    }


    /**
     * Fetches the URL in params[0] through Util.runUrl off the main thread, then logs the reply as
     * a "Request Activation" transaction and shows it.
     */
    private class ResendActivationCodeAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {

            return Util.runUrl(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(ActivationPage.this);

            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));

            mProgressDialog.setCancelable(false);

            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {

            response = s;

            super.onPostExecute(s);

            if (mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();

            }
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            DBHand hnd= new DBHand(ActivationPage.this);
            hnd.addTransaction(new Transactions("Request Activation", date, response));
            new AlertDialog.Builder(ActivationPage.this).setMessage(s).setPositiveButton("OK", null).show();

        }
    }

    /**
     * Performs the same fetch, but here the reply decides the next screen when the user taps OK.
     */
    private class ActivationAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            return Util.runUrl(params[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(ActivationPage.this);

            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));

            mProgressDialog.setCancelable(false);

            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {

            response = s;

            super.onPostExecute(s);

            if (mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();

            }

            new AlertDialog.Builder(ActivationPage.this).setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Matching is done on the lower-cased reply, so "Request Received" becomes
                    // "request received" and counts as activation because it contains "received".
                    // Any other reply calls recreate, which rebuilds this screen for another try.
                    if (response.toLowerCase().contains("success") || response.toLowerCase().contains("congrats") || response.toLowerCase().contains("received")) {

                        Util.SaveStringData(ActivationPage.this, "activatedStatus", "enabled");

                        DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                        String date = df.format(Calendar.getInstance().getTime());
                        DBHand hnd= new DBHand(ActivationPage.this);
                        hnd.addTransaction(new Transactions("Activation", date, response));
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        // Clearing the task makes Login the root of a fresh task, removing this
                        // screen and everything below it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        recreate();
                    }

                }
            }).show();

        }
    }

    public void hideKeyboard() {
        // Only hide the keyboard when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
