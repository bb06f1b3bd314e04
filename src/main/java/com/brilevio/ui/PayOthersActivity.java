/*
 * Lets the user pay a biller from one of their stored accounts: verify a customer id, confirm the
 * details, then send an encrypted payment request. onCreate builds the Retrofit Api, binds the
 * views and reads the biller's name, image and alias from the starting intent. onResume checks the
 * session and refills the account spinner from stored preferences. verify() and send() both read
 * the service id fields and the selected spinner entry, and post through the same api.jsonReceiver
 * endpoint. They also share the mProgressDialog, alias and billerAlias fields, so a verify() run
 * changes the biller alias that a later send() uses.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.db.Utility;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.CustomDialog;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.BillPaymentsPayload;
import com.brilevio.ui.retrofit.payloads.BillQueryPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.StatusExtractor;
import com.brilevio.ui.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayOthersActivity extends AppCompatActivity {
    Button submitButton, verify;
    EditText pinField, amountField, serviceIdField, confirmServiceId;
    ImageView imageNav;
    ImageView imgDistro, imageLogout;
	CheckBox chkFaves;
    TextView lblElectricityDistro, txtFavTitle;
	/**
	 * Starts as the "BillerAlias" intent extra; verify() replaces it with a fixed alias, and
	 * send() passes whatever value it holds at the time into the payment payload and the saved
	 * favourite.
	 */
	String billerAlias;
    String pin, amount, serviceId, conServiceId, company;
    static CustomDialog dialog = null;
	ProgressDialog mProgressDialog;
	DBHand dbHelper;
    LayoutInflater mInflater;
    /**
     * response holds the raw text from UtilitiesAsyncTask so the OK handler can search it after
     * onPostExecute returns; alias is the full spinner entry, whose characters from index 5 on are
     * used as the account number.
     */
    String response, imageUrl, accountType, alias, billerName, scrambledPin;
    /**
     * Backs accountAdapter directly, so changes to this list appear in the spinner only after
     * notifyDataSetChanged.
     */
    List<String> myAccounts = new ArrayList<>();
     Spinner accountSpinner;
    ArrayAdapter accountAdapter;
    Api api;
    String[] companySelectedValues;
    String[] accountTypeSelectedValues;
    MethodsStore theStore;
    PayloadGenerator generator;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }


    /**
     * Every touch calls the application's touch() and clears the timer-finished flag, so onResume
     * will not treat the session as expired while the user is active.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        // Android always runs onCreate before onResume, so accountAdapter already exists when it is
        // notified below.
        super.onResume();
        // session has expired: back to login
        if (getApp().isTimerFinished()) {
            // Resets the timer state and removes the stored "apptoken" before starting Login with
            // NEW_TASK|CLEAR_TASK, which removes the existing activities from the task.
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayOthersActivity.this, "apptoken");
            Intent loginIntent = new Intent(PayOthersActivity.this, Login.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        }

        // populate account list
        myAccounts.clear();
        // "accSize" must hold an integer string; the accounts are then read from keys "acc0" to
        // "acc{size-1}", so a size of 3 loads acc0, acc1 and acc2.
        int size = Integer.parseInt(Util.retriveStringData(PayOthersActivity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(PayOthersActivity.this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_others);


        //////////////// RETROFIT ///////////
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Logging level NONE means the interceptor writes no request or response details.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        // The client built inline with 180-second connect, read and write timeouts is the one
        // Retrofit uses; httpClient above is never passed to Retrofit.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.etranzact.net/MobileGate/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(180, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .addInterceptor(logging)
                        .build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
        /////////////////////////////////////////

        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(mToolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setTitle(null);

        // Navigation Icon
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        // Navigation Action
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);
        txtFavTitle = (TextView) findViewById(R.id.txtCheck);
		chkFaves = (CheckBox) findViewById(R.id.chkFaves);
        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        // The adapter keeps a reference to myAccounts, which onResume refills.
        accountAdapter = new ArrayAdapter(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);


        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        serviceIdField = (EditText) findViewById(R.id.txtServiceId);
        confirmServiceId = (EditText)findViewById(R.id.txtConfirmServiceId);
        submitButton = (Button) findViewById(R.id.btnSend);

        //status msg when the utility bills payment api is consummed
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();

            }
        });
        verify = (Button)findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
       
        // get distro image name from previous activity
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");
 
        // load image and display
        Picasso.with(this).load("file:///android_asset/" + imageUrl).into(imgDistro);
        lblElectricityDistro.setText(billerName);
    }

    /**
     * Looks up the customer id with the remote service and shows the returned names; it sends no
     * payment.
     */
    private void verify() {
        hideKeyboard();
        String custId;
        serviceId = serviceIdField.getText().toString().trim();
        conServiceId = confirmServiceId.getText().toString().trim();
        // Checks run in order: the id must be present, then both id fields must match exactly
        // after trimming, and only then is a request sent.
        if(TextUtils.isEmpty(serviceId)){
            AlertHelper.Alert("Service Id is empty", this);
        }else if(!serviceId.equals(conServiceId)){
            AlertHelper.Alert("Please validate your service Id", this);
        }else{
            custId = serviceId;
            alias = accountSpinner.getSelectedItem().toString();
            // Spinner entries must be at least five characters long; for an entry
            // "ABCDE0123456789" the account sent is "0123456789".
            String myAcc = alias.substring(5);
            String myNum = Util.retriveStringData(this, "phonenumber");
            // Overwrites the intent's biller alias with a fixed value, which then also applies to
            // any later send().
            billerAlias = "BET9JA";
            BillQueryPayload payload = new BillQueryPayload(alias,myAcc,myNum,billerAlias, custId);
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            // A non-cancellable dialog keeps the user from starting another action before the
            // callback runs; the same dialog is handed to JsonResponseCallback.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Call<JsonResponse> call = api.jsonReceiver(myNum, payload.toUrlRsaPayload());
            call.enqueue(new JsonResponseCallback(this, mProgressDialog) {
                @Override
                protected void onTransactionSuccess(JsonResponse res) {
                    // Only the first line of the status message is parsed; it must be JSON with a
                    // "data" object holding username, firstName and lastName, or the catch block
                    // shows the status message as it came.
                    String jsonName = res.getStatusMessage().split("\n")[0];

                    try {
                        JSONObject data = new JSONObject(jsonName).getJSONObject("data");
                        String userName = data.getString("username");
                        String firstName = data.getString("firstName");
                        String lastName = data.getString("lastName");
                        String msg = String.format("User Name: %s\nFirst Name: %s\nLastName: %s\n", userName, firstName, lastName);
                        new AlertDialog.Builder(PayOthersActivity.this).setTitle("BET9JA VERIFICATION").setMessage(msg).setCancelable(false).setPositiveButton("OK", null).show();
                    }catch (Exception ex) {
                        new AlertDialog.Builder(PayOthersActivity.this).setTitle("BET9JA VERIFICATION").setMessage(res.getStatusMessage()).setCancelable(false).setPositiveButton("OK", null).show();
                    }
                }

                @SuppressLint("MissingSuperCall")
                @Override
                protected void onTransactionFailure(final Call<JsonResponse> call, JsonResponse res) {
                    // On a failed transaction the user can retry the same request or choose
                    // Proceed, which just closes the alert.
                    new AlertDialog.Builder(context).setTitle("Could not verify").setCancelable(false).setMessage(res.getStatusMessage()).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retry(call);
                        }
                    }).setNegativeButton("Proceed", null).show();
                }

                @SuppressLint("MissingSuperCall")
                @Override
                protected void onNetworkFailure(final Call<JsonResponse> call, Throwable t) {
                    new AlertDialog.Builder(context).setTitle("Could not verify").setCancelable(false).setMessage("Please check your internet connection and try again").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retry(call);
                        }
                    }).setNegativeButton("Proceed", null).show();
                }

                // A Retrofit Call can be executed only once, so retry enqueues a clone with this
                // same callback, after re-showing pd if it was hidden.
                private void retry(Call<JsonResponse> call) {
                    if (pd != null && !pd.isShowing()) {
                        pd.show();
                    }
                    call.clone().enqueue(this);
                }
            });
        }
    }

    /**
     * Builds the text of the payment confirmation dialog, one labelled line per value; for example
     * "Biller name: X\nAmount: 500\nAccount to use: A\nService id: 123".
     */
    public String composeConfirmationMessage(String billerName,
                                             String amount,
                                             String alias,
                                             String serviceId){
        return "Biller name: " + billerName +
                "\nAmount: " + amount +
                "\nAccount to use: " + alias +
                "\nService id: " + serviceId;
    }
    /**
     * Validates the form, shows a confirmation dialog, and only sends the payment after the user
     * taps its yes button.
     */
    private void send() {
      
        hideKeyboard();
        serviceId = serviceIdField.getText().toString().trim();
        conServiceId = confirmServiceId.getText().toString().trim();
        // The pin is read without trimming, so spaces count toward its length.
        pin = pinField.getText().toString();

        // validate fields
        if (TextUtils.isEmpty(serviceIdField.getText()) || TextUtils.isEmpty(amountField.getText())
                || TextUtils.isEmpty(pinField.getText()) ) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayOthersActivity.this);
        } else if ( !serviceId.equals(conServiceId)) {
            AlertHelper.Alert("Please confirm your service id", PayOthersActivity.this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save favorite as", PayOthersActivity.this);

        } else if (pin.length() == 4 && pin != null && !pin.equals("")) {


            dbHelper = DBHand.getInstance(PayOthersActivity.this);
            alias = accountSpinner.getSelectedItem().toString();
            // Same five-character prefix rule as in verify(): the account number is the spinner
            // entry from index 5 on.
            final String myAccount = alias.substring(5);
            final String phoneNum = Util.retriveStringData(PayOthersActivity.this, "phonenumber");
            amount = amountField.getText().toString();


            // prompt alert dialog for confirmation
            LayoutInflater inflater = LayoutInflater.from(PayOthersActivity.this);
            final View customView = inflater.inflate(
                    R.layout.dialog_layout, null);
            // This local dialog hides the static dialog field; it only shows the confirmation
            // layout, with its no and yes buttons found by id.
            final Dialog dialog = new Dialog(PayOthersActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView tv = (TextView) customView
                    .findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(billerName, amount,alias, serviceId));
            Button butCancel = (Button) customView
                    .findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // if ok is clicked
            Button butOk = (Button) customView
                    .findViewById(R.id.yes);
            assert butOk != null;
            butOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirmation dialog closes before the request starts; the payload reads
                    // the alias, amount, serviceId, billerAlias and pin fields as they were set
                    // when send() ran.
                    dialog.dismiss();

                    BillPaymentsPayload payload = new BillPaymentsPayload(alias, myAccount, phoneNum, amount, serviceId, billerAlias, pin);
                    // toUrlRsaPayload produces the string sent as the request body, passed to
                    // jsonReceiver along with the phone number.
                    String finalPayload = payload.toUrlRsaPayload();
                    mProgressDialog = new ProgressDialog(PayOthersActivity.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    Call<JsonResponse> paymentCall = api.jsonReceiver(phoneNum, finalPayload);
                    paymentCall.enqueue(new Callback<JsonResponse>() {
                        @Override
                        public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {

                            // An error body (HTTP error status) is shown like a network failure.
                            if (response.errorBody() == null) {
                                JsonResponse res = response.body();
                                int status = res.getStatus();
                                // Status 0 or any value of 1000 or more counts as success; for
                                // example 0 and 1005 take this branch, while 31 shows the failure
                                // message.
                                if (status == 0 || status >= 1000) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    // Timestamp pattern is day-month-year followed by a 12-hour
                                    // time and an AM/PM marker.
                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());
                                    // The transaction is logged under the biller name plus "
                                    // Utility", with the server's status message as its detail.
                                    dbHelper.addTransaction(new Transactions(billerName + " Utility", date, res.getStatusMessage()));

                                    // A favourite is saved only after a successful payment, using
                                    // the phone number, biller alias, service id and the title
                                    // typed in txtFavTitle.
                                    if (chkFaves.isChecked()) {
                                        Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum,
                                                billerAlias, serviceId, txtFavTitle.getText().toString()));
                                    }
                                    new AlertDialog.Builder(PayOthersActivity.this).setMessage(res.getStatusMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Going back to PayBillsActivity and calling
                                                    // finish() keeps a completed payment from being
                                                    // resubmitted from this screen.
                                                    Intent intentBack = new Intent(PayOthersActivity.this, PayBillsActivity.class);
                                                    startActivity(intentBack);
                                                    finish();
                                                }
                                            }
                                    ).show();

                                } else {

                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // On a declined payment the form stays filled in, so the user
                                    // can correct a value and send again.
                                    new AlertDialog.Builder(PayOthersActivity.this).setMessage(res.getStatusMessage()).setCancelable(false).setPositiveButton("OK", null).show();
                                }
                            } else {
                                onFailure(call, new java.io.IOException("HTTP " + response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonResponse> call, Throwable t) {
                            // The progress dialog is dismissed only if still showing, so it is
                            // never dismissed twice.
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            new AlertDialog.Builder(PayOthersActivity.this).setTitle("Network or Server error").setMessage("Please check your internet connection and try again").setCancelable(false).setPositiveButton("OK", null).show();
                        }
                    });

                }

            });

            dialog.show();


        } else {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayOthersActivity.this);
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus, in which case there is no keyboard to
     * hide and nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns false if any of the service id, amount or pin fields is empty; these are the same
     * checks as the first branch of send().
     */
    public boolean validateInputFields() {
        boolean verified = true;
        if (TextUtils.isEmpty(serviceIdField.getText()) || TextUtils.isEmpty(amountField.getText())
                || TextUtils.isEmpty(pinField.getText()) ) {
            verified = false;
        }

        return verified;
    }

    /**
     * Fetches a URL in the background with Util.runUrl and shows the outcome, then offers to save
     * the service id as a utility beneficiary.
     */
    private class UtilitiesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Only params[0] is used; the text returned by Util.runUrl becomes the result passed
            // to onPostExecute on the main thread.
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces mProgressDialog, so onPostExecute dismisses this task's dialog.
            mProgressDialog = new ProgressDialog(PayOthersActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is stored in a field because the OK listener below reads it after this
            // method has returned.
            response = result;
            super.onPostExecute(result);
            StatusExtractor statusExtractor = new StatusExtractor(PayOthersActivity.this, result);
            String statusMessage = statusExtractor.getStatusMessage();


            mProgressDialog.dismiss();

            // The transaction is logged with the full raw response rather than the extracted
            // status message.
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            dbHelper.addTransaction(new Transactions(billerName + " Utility", date, response));
            new AlertDialog.Builder(PayOthersActivity.this)
                    .setMessage(statusMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Case-insensitive search: a response with none of "success",
                            // "congrats" or "received" counts as a failure and just goes back.
                            if (!response.toLowerCase().contains("success") && !response.toLowerCase().contains("congrats")
                                    && !response.toLowerCase().contains("received")) {
                                onBackPressed();
                            } else {
                                // The save prompt is considered only when
                                // dbHelper.checkUtilitiesBeneficiary returns true for the trimmed
                                // service id; otherwise the screen just goes back.
                                if (dbHelper.checkUtilitiesBeneficiary(serviceIdField
                                        .getText().toString().trim())) {
                                    // With a non-empty "ben_acc_no" extra, a response whose
                                    // success comes only from "success" (with neither "congrats"
                                    // nor "received") returns without asking; a missing extra
                                    // always leads to the prompt.
                                    if (getIntent().getStringExtra("ben_acc_no") != null
                                            && (!getIntent().getStringExtra("ben_acc_no").equals("") || !response.toLowerCase().contains("success"))
                                            && !response.toLowerCase().contains("congrats")
                                            && !response.toLowerCase().contains("received")) {
                                        onBackPressed();
                                    } else {
                                        mInflater = getLayoutInflater();
                                        View view = mInflater.inflate(R.layout.cutom_dialog, null);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                PayOthersActivity.this);
                                        // The custom layout supplies the name field that the OK
                                        // handler reads by id from the shown dialog.
                                        builder.setView(view);
                                        builder.setTitle("Save this beneficiary? "
                                                + serviceIdField.getText().toString());

                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EditText ben_name = (EditText) ((AlertDialog) dialog)
                                                        .findViewById(R.id.name_of_account_holder);
                                                // The beneficiary is stored with the company field,
                                                // the trimmed service id and the typed name, and the
                                                // screen then goes back.
                                                dbHelper.addUtility(new Utility(company,
                                                        serviceIdField
                                                                .getText().toString().trim(), ben_name
                                                        .getText().toString()));
                                                onBackPressed();
                                            }
                                        });
                                        builder.setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        onBackPressed();
                                                    }
                                                });

                                        // builder.show() builds and shows its own dialog, so the
                                        // dialog returned by create() is not the one the user
                                        // sees.
                                        builder.create();

                                        builder.show();
                                    }

                                } else {
                                    onBackPressed();
                                }
                            }

                        }
                    }).show();
        }

    }
}
