/*
 * Runs one utility bill payment for a biller whose name, alias and logo path come from the
 * launching Intent. onCreate builds the Retrofit Api and wires the form, and onResume reloads the
 * account spinner from stored strings, sending the user to Login first if the application's timer
 * has finished. send validates the form and opens a confirmation dialog; only its OK button builds
 * a BillPaymentsPayload and posts it. The response callback records a transaction, may save a
 * favourite, and returns to PayBillsActivity. mProgressDialog and dbHelper are fields shared
 * between that callback and UtilitiesAsyncTask, which instead fetches a URL through Util.runUrl
 * and may offer to save a beneficiary.
 */
package com.brilevio.ui;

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
import android.support.v7.app.ActionBarActivity;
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
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.BillPaymentsPayload;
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

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayUtilities extends ActionBarActivity {

    EditText pinField, confirmServiceId, serviceIdField, amountField;
    String pin, amount, accountType, company, billerName, billerAlias;
    LayoutInflater mInflater;
    Spinner accountSpinner;
    String[] accountTypeSelectedValues;
    String[] companySelectedValues;
    Button submitButton;
    /**
     * Each flow creates a fresh non-cancelable dialog before its request and dismisses it when the
     * result or failure arrives, so one field serves both the Retrofit callback and
     * UtilitiesAsyncTask.
     */
    ProgressDialog mProgressDialog;
    /**
     * Filled in send(); the confirmation dialog's OK handler reads alias, serviceId and pin from
     * these fields, and UtilitiesAsyncTask keeps the raw server text in response for its OK
     * handler.
     */
    String scrambledPin, serviceId, alias, conServiceId, response;
    DBHand dbHelper;
    PayloadGenerator generator;
    MethodsStore theStore;
    /**
     * Backing list of accountAdapter; onResume clears and refills it in place so the existing adapter
     * only needs notifyDataSetChanged.
     */
    List<String> myAccounts = new ArrayList<String>();
    ArrayAdapter accountAdapter;
    String imageUrl;
    ImageView imgDistro;
    Api api;

    TextView lblElectricityDistro;
    TextView txtFavTitle;
    CheckBox chkFaves;

    public Fcmb getApp() {
        return (Fcmb)getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // On a finished timer the stored "apptoken" is removed and Login is started with NEW_TASK
        // and CLEAR_TASK, which discards this task's back stack so Back cannot return here.
        if (getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayUtilities.this, "apptoken");
            Intent intent = new Intent(PayUtilities.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // "accSize" holds a count as text and accounts are stored under "acc0" upward; for "3" the
        // spinner gets acc0, acc1 and acc2. accountAdapter exists because onCreate always runs before
        // the first onResume.
        int size = Integer.parseInt(Util.retriveStringData(PayUtilities.this, "accSize"));
        for(int j=0; j<size;j++){
            myAccounts.add(Util.retriveStringData(PayUtilities.this, "acc"+j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_utilities);

        //Retrofit
        final okhttp3.logging.HttpLoggingInterceptor logger = new okhttp3.logging.HttpLoggingInterceptor();
        // Request bodies carry the PIN payload, so they are not logged
        logger.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);

        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(logger).build();

        // Every connect, read and write timeout is 180 seconds. Retrofit asks converter factories
        // in the order added, so StringConverterFactory is consulted before Gson for each type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.etranzact.net/MobileGate/")
                .client(new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(180, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(180, java.util.concurrent.TimeUnit.SECONDS)
                        .writeTimeout(180, java.util.concurrent.TimeUnit.SECONDS)
                        .addInterceptor(logger)
                        .build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(null);
        // The toolbar arrow behaves exactly like the hardware Back key.
        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
        // Starts empty; items arrive only in onResume.
        accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        pinField = (EditText) findViewById(R.id.txtPin);

        amountField = (EditText) findViewById(R.id.txtAmount);
        // The watcher may insert commas while typing; send strips them before the amount goes into
        // the payload.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        serviceIdField = (EditText) findViewById(R.id.txtServiceId);
        confirmServiceId = (EditText) findViewById(R.id.txtConfirmServiceId);
        submitButton = (Button) findViewById(R.id.btnSend);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        //handle intent
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        Picasso.with(this)
                .load("file:///android_asset/"+imageUrl)
                .into(imgDistro);

        lblElectricityDistro.setText(billerName);
    }

    /**
     * Builds the four-line text shown in the confirmation dialog: biller, source account alias,
     * service id, then the amount exactly as passed.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount){
        return "Biller name: "+billerName+"\n"+"From account: "+alias+"\n"+
                "Service id: "+serviceId+"\n"+"Amount: "+amount;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own alert: empty
     * fields, mismatched service ids (compared after trimming), a checked favourite box with an
     * empty title, then PIN length. Nothing is sent until the confirmation dialog's OK is pressed.
     */
    private void send(){
        hideKeyboard();
        serviceId = serviceIdField.getText().toString().trim();
        conServiceId = confirmServiceId.getText().toString().trim();
        pin = pinField.getText().toString().trim();

        if (!validateInputFields()){
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayUtilities.this);
        } else if (!serviceId.equals(conServiceId)) {
            AlertHelper.Alert("Please confirm your service id", PayUtilities.this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save favorite as", PayUtilities.this);
        } else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayUtilities.this);
        } else {
            // dbHelper is assigned only here, so the transaction logging in both the callback and
            // UtilitiesAsyncTask depends on send having reached this branch first.
            dbHelper = DBHand.getInstance(this);
            alias = accountSpinner.getSelectedItem().toString();
            serviceId = serviceIdField.getText().toString().trim();
            // The account number is the spinner text after its first five characters; an item
            // "ABCDEFGH12345" gives "FGH12345" and any text shorter than five characters throws.
            final String myAccount = alias.substring(5);
            final String phoneNum = Util.retriveStringData(PayUtilities.this, "phonenumber");
            final String newamount = amountField.getText().toString();
            // newamount keeps the displayed grouping for the dialog while amount loses the commas
            // for the request; "12,500" shows as "12,500" and is sent as "12500".
            final String amount = newamount.replace(",", "");

            LayoutInflater li = LayoutInflater.from(PayUtilities.this);
            View customView = li.inflate(R.layout.dialog_layout, null);

            // A bare Dialog with a transparent window background, so only the dialog_layout view
            // is visible.
            final Dialog dialog = new Dialog(PayUtilities.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            // Shows alias and the trimmed serviceId re-read just above, the same values put into
            // the payload.
            tv.setText(composeConfirmationMessage(billerName,alias,serviceId,newamount));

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
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation closes before the request starts, so the progress dialog
                    // below is the only thing on screen during the call.
                    dialog.dismiss();

                    BillPaymentsPayload payload = new BillPaymentsPayload(alias, myAccount, phoneNum, amount, serviceId, billerAlias, pin);

                    String finalPayload = payload.toUrlRsaPayload();
                    //execute
                    mProgressDialog = new ProgressDialog(PayUtilities.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // Not cancelable, so the user cannot dismiss it and tap OK again while the
                    // request is pending.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    // The phone number goes both as its own argument and inside the payload.
                    // Retrofit on Android delivers these callbacks on the main thread, so the
                    // views and dialogs can be touched directly.
                    api.jsonReceiver(phoneNum, finalPayload).enqueue(new retrofit2.Callback<JsonResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<JsonResponse> call, Response<JsonResponse> response) {
                            // Only a response without an error body is inspected; in that branch
                            // the body's numeric status decides the outcome. An error body (HTTP
                            // error status) is shown like a network failure.
                            if (response.errorBody() == null) {
                                JsonResponse res = response.body();
                                int status = res.getStatus();
                                // Status 0 or anything from 1000 up counts as completed; 0 or 1200
                                // take this branch, while 7 falls to the plain alert below.
                                if (status == 0 || status >= 1000) {
                                    //set transactions
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    // Day-month-year followed by 12-hour time and an AM/PM marker;
                                    // the entry is labelled with the biller name plus " Utility"
                                    // and stores the server's status message.
                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());
                                    dbHelper.addTransaction(new Transactions(billerName + " Utility", date, res.getStatusMessage()));
                                    //Who likes faves?
                                    if (chkFaves.isChecked()) {
                                        Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum, billerAlias, serviceId, txtFavTitle.getText().toString()));
                                    }
                                    // Not cancelable, so the only way out is OK, which opens
                                    // PayBillsActivity and finishes this screen.
                                    new AlertDialog.Builder(PayUtilities.this).setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intentStart = new Intent(PayUtilities.this, PayBillsActivity.class);
                                                    startActivity(intentStart);
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Any other status leaves the form filled so the user can
                                    // correct it and submit again.
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    new AlertDialog.Builder(PayUtilities.this).setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            } else {
                                onFailure(call, new java.io.IOException("HTTP " + response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonResponse> call, Throwable t) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            new AlertDialog.Builder(PayUtilities.this).setTitle("Network or Server error").setCancelable(false).setMessage("Please check your internet connection and try again").setPositiveButton("OK", null).show();
                        }
                    });
                }
            });

            dialog.show();
        }
    }

    /**
     * With no focused view there is no window token to use, so nothing is hidden.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only emptiness of the service id, amount and PIN fields is checked; the if-else chain stops
     * at the first empty one, giving the same result as requiring all three to be non-empty.
     */
    public boolean validateInputFields(){
        boolean verified = true;
        //functions to validate all fields
        if(TextUtils.isEmpty(serviceIdField.getText())){
            verified = false;
        }else if(TextUtils.isEmpty(amountField.getText())){
            verified = false;
        }else if(TextUtils.isEmpty(pinField.getText())){
            verified = false;
        }
        return verified;
    }

    /**
     * Fetches a URL on a background thread and reports the raw text; onPostExecute reuses the
     * shared dbHelper and mProgressDialog fields of the activity.
     */
    private class UtilitiesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument passed to execute is used as the URL.
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PayUtilities.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            // Kept in the activity field so the OK handler, which runs later, can still test the
            // raw text.
            response = s;
            super.onPostExecute(s);
            StatusExtractor statusExtractor = new StatusExtractor(PayUtilities.this, s);
            String statusMessage = statusExtractor.getStatusMessage();

            mProgressDialog.dismiss();
            /**
             * Add data to sqlite database
             */

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            // Unlike the Retrofit path, the raw response text is stored as the transaction detail,
            // not the extracted status message.
            dbHelper.addTransaction(new Transactions(billerName + " Utility", date, response));

            //Alert a confirmation dialog
            new AlertDialog.Builder(PayUtilities.this)
                    .setMessage(statusMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Checks are case-insensitive substring matches; "Payment SUCCESSFUL"
                            // matches "success". Text without any of the three words just goes
                            // back.
                            if (response.toLowerCase().contains("success") || response.toLowerCase().contains("congrats") || response.toLowerCase().contains("received")){
                                // The beneficiary prompt is reached only when this lookup on the
                                // trimmed service id returns true.
                                if (dbHelper.checkUtilitiesBeneficiary(serviceIdField.getText().toString().trim())) {
                                    // && binds tighter than ||, so this is true when the
                                    // ben_acc_no extra is absent, when it is empty and the text
                                    // has "success", or whenever the text has "congrats" or
                                    // "received"; with extra "123" and text "Success" it is false
                                    // and the screen goes back.
                                    if (getIntent().getStringExtra("ben_acc_no") == null || (getIntent().getStringExtra("ben_acc_no").equals("") && response.toLowerCase().contains("success")) || response.toLowerCase().contains("congrats") || response.toLowerCase().contains("received")) {
                                        mInflater = getLayoutInflater();
                                        View customView = mInflater.inflate(R.layout.cutom_dialog, null);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(PayUtilities.this);
                                        builder.setView(customView);
                                        builder.setTitle("Save this beneficiary? " + serviceIdField.getText().toString());

                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The name is read from the inflated cutom_dialog
                                                // view through the shown AlertDialog, then saved
                                                // with company and the trimmed service id.
                                                EditText ben_name = (EditText) ((AlertDialog) dialog).findViewById(R.id.name_of_account_holder);
                                                dbHelper.addUtility(new Utility(company, serviceIdField.getText().toString().trim(), ben_name.getText().toString()));
                                                // Whether the beneficiary is saved, cancelled or
                                                // never offered, every path ends with onBackPressed.
                                                onBackPressed();
                                            }
                                        });

                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });

                                        builder.create();

                                        builder.show();
                                    } else {
                                        onBackPressed();
                                    }
                                } else {
                                    onBackPressed();
                                }
                            } else {
                                onBackPressed();
                            }
                        }
                    })
                    .show();
        }
    }

}
