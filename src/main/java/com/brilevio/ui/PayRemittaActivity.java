/*
 * Lets the user pay a biller by service id from one of their stored accounts. onCreate builds the
 * Retrofit client and reads the biller name, alias and logo path from the launching Intent, and
 * onResume fills the account spinner from stored strings. verify() sends a bill query and only
 * reports its status message. send() checks the inputs, shows a confirmation dialog and, on OK,
 * posts the payment, logs a transaction, optionally saves a favorite and goes to PayBillsActivity.
 * Both requests share the api, alias, serviceId and mProgressDialog fields and read the spinner's
 * current selection.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import com.brilevio.ui.helper.CustomDialog;
import com.brilevio.ui.model.NumberTextWatcher;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each user action refreshes the application's timer state, and resuming after that timer has
 * finished sends the user to Login.
 */
public class PayRemittaActivity extends ActionBarActivity {

    Spinner  accountSpinner;
    EditText serviceIdField, amountField, pinField, confirmServiceId;
    /**
     * These fields are set when a button is pressed and read later by the dialog and network
     * callbacks, so they hold whatever was entered at the last press.
     */
    String   serviceId, alias, accountTypeSelectedValues[], accountType, amount, pin, response, billerName,
                    companySelectedValues[], company, billerAlias, scrambledPin, conServiceId, imageUrl;
    DBHand   dbHelper;
    LayoutInflater mInflater;
    Button submitButton, verify;
    ProgressDialog mProgressDialog;
    TextView lblElectricityDistro;
    ImageView imgDistro, imageNav, imageLogout;
    PayloadGenerator generator;
    MethodsStore theStore;
    /**
     * This list backs accountAdapter. It is changed in place and never replaced, so the adapter always
     * sees the same list instance.
     */
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter accountAdapter;
    TextView txtFavTitle;
    CheckBox chkFaves;
    /**
     * The Retrofit service built in onCreate, used by both verify() and send().
     */
    Api api;

    /**
     * The cast requires the manifest's application class to be Fcmb.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Every touch or key event refreshes the application's timer and clears its finished flag, so
     * the check in onResume only fires after a period without interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the timer has finished, the stored "apptoken" is removed and Login starts in a
        // fresh task with the old stack cleared. The method does not return here, so the account
        // list below is still reloaded.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayRemittaActivity.this, "apptoken");
            Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        // The list is cleared first because onResume runs on every return to the screen. Without
        // it the accounts would be appended again each time.
        myAccounts.clear();
        // "accSize" holds the count and the entries are stored under "acc0", "acc1" and so on. For
        // example, an accSize of "3" reads acc0, acc1 and acc2.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        // The adapter has to be told of the in-place change before the spinner shows the new
        // entries.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_remitta);

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only when the app is built debuggable; other
        // builds log nothing.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logger.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();

        // The Retrofit instance gets its own client with 180-second connect, read and write
        // timeouts, rather than the client built above. Converter factories are tried in the order
        // they are added, so StringConverterFactory is offered each type before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.etranzact.net/MobileGate/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(180, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .addInterceptor(logger)
                        .build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);

        txtFavTitle = (TextView) findViewById(R.id.txtCheck);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);

        // The adapter is bound to myAccounts while the list is still empty. onResume, which always
        // runs after onCreate, fills the list.
        accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        // Whatever NumberTextWatcher does to the display, send() removes commas from the amount
        // before sending it.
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

        verify = (Button) findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verify();
            }
        });

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        Picasso.with(this).load("file:///android_asset/" + imageUrl).into(imgDistro);
        lblElectricityDistro.setText(billerName);

    }

    /**
     * Runs a bill query for the entered service id. The id must be non-empty and must exactly
     * match the confirmation field after both are trimmed. The result is only shown to the user
     * and does not gate send().
     */
    private void verify() {

        hidekeyboard();

        serviceId = serviceIdField.getText().toString().trim();
        conServiceId = confirmServiceId.getText().toString().trim();
        if (TextUtils.isEmpty(serviceId)) {
            AlertHelper.Alert("Service Id is empty", PayRemittaActivity.this);
            return;
        } else {
            if (!serviceId.equals(conServiceId)) {
                AlertHelper.Alert("Please validate your service Id", PayRemittaActivity.this);
                return;
            } else {
                String custId = serviceId;

                alias = accountSpinner.getSelectedItem().toString();
                // The account number is taken as everything after the first five characters of the
                // spinner entry. For example, "ABCDE0123456789" gives "0123456789".
                String myAcc = alias.substring(5);
                String myNum = Util.retriveStringData(PayRemittaActivity.this, "phonenumber");

                // The query carries the display alias, the account, the stored phone number, the
                // biller alias from the Intent and the service id. It is serialised by
                // toUrlRsaPayload and sent with the phone number.
                BillQueryPayload payload = new BillQueryPayload(alias, myAcc, myNum, billerAlias, custId);

                // The progress dialog cannot be cancelled and is handed to JsonResponseCallback,
                // which holds it as pd for the retry below.
                mProgressDialog = new ProgressDialog(PayRemittaActivity.this);
                mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                api.jsonReceiver(myNum, payload.toUrlRsaPayload())
                        .enqueue(new JsonResponseCallback(PayRemittaActivity.this, mProgressDialog) {
                            @Override
                            protected void onTransactionSuccess(JsonResponse res) {
                                // On success only the status message is shown. No state changes
                                // and the screen stays open.
                                new AlertDialog.Builder(PayRemittaActivity.this)
                                        .setMessage(res.getStatusMessage())
                                        .setPositiveButton("OK", null).show();

                            }

                            @Override
                            @SuppressLint("MissingSuperCall")
                            protected void onTransactionFailure(final Call<JsonResponse> call, JsonResponse res) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Could not verify")
                                        .setMessage(res.getStatusMessage())
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {retry(call);}
                                        })
                                        .setNegativeButton("Proceed", null)
                                        .show();
                            }

                            @Override
                            @SuppressLint("MissingSuperCall")
                            protected void onNetworkFailure(final Call<JsonResponse> call, Throwable t) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Could not verify")
                                        .setMessage("Please check your internet connection and try again")
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {retry(call);}
                                        })
                                        .setNegativeButton("Proceed", null)
                                        .show();
                            }

                            // A Retrofit Call can be executed only once, so a clone is enqueued.
                            // Passing this same callback means a repeated failure offers Retry
                            // again. The progress dialog is shown again only if it exists and is
                            // hidden.
                            private void retry(Call<JsonResponse> call) {
                                if (pd != null && !pd.isShowing()) pd.show();
                                call.clone().enqueue(this);
                            }
                        });
            }
        }
    }

    /**
     * Builds four newline-separated lines. The caller passes the amount as typed, so it may still
     * contain commas.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount) {
        return "Biller name: " + billerName + "\nFrom account: " + alias + "\nService id: " + serviceId + "\nAmount: " + amount;
    }

    /**
     * Checks are applied in order: empty fields, service id mismatch, missing favorite name when
     * the box is ticked, then the PIN. The first failure shows an alert and nothing is sent.
     */
    private void send() {

        hidekeyboard();

        serviceId = serviceIdField.getText().toString().trim();
        conServiceId = confirmServiceId.getText().toString().trim();
        pin = pinField.getText().toString();

        if (!validateInputFields()) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayRemittaActivity.this);
        } else if (!serviceId.equals(conServiceId)) {
            AlertHelper.Alert("Please confirm your service id", PayRemittaActivity.this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save favorite as", PayRemittaActivity.this);
        } else if (pin.length() == 4 && pin != null && !pin.equals("")) {

            // The database handle is stored here because the success callback below uses it to log
            // the transaction.
            dbHelper = DBHand.getInstance(PayRemittaActivity.this);


            alias = accountSpinner.getSelectedItem().toString();
            // Same account extraction as in verify(): the first five characters of the spinner
            // entry are dropped.
            final String myAccount = alias.substring(5);
            final String phoneNum = Util.retriveStringData(PayRemittaActivity.this, "phonenumber");
            final String newamount = amountField.getText().toString();
            // Grouping commas are removed only from the value that is sent. For example,
            // "12,500.00" is sent as "12500.00", while the confirmation text keeps "12,500.00".
            final String amount = newamount.replace(",", "");


            LayoutInflater inflater = LayoutInflater.from(PayRemittaActivity.this);
            View customView = inflater.inflate(R.layout.dialog_layout, null);
            // A dialog with the custom layout and a transparent window background, so only the
            // inflated layout's own background is visible.
            final Dialog dialog = new Dialog(PayRemittaActivity.this,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(billerName, alias, serviceId, newamount));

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
                    // The confirmation dialog closes before the request starts, so the progress
                    // dialog takes its place.
                    dialog.dismiss();

                    // The payment payload adds the cleaned amount and the PIN to the same account,
                    // phone, service id and biller data used by verify().
                    BillPaymentsPayload payload = new BillPaymentsPayload(alias, myAccount, phoneNum, amount, serviceId, billerAlias, pin);
                    String finalPayload = payload.toUrlRsaPayload();

                    mProgressDialog = new ProgressDialog(PayRemittaActivity.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    api.jsonReceiver(phoneNum, finalPayload).enqueue(new Callback<JsonResponse>() {

                        @Override
                        public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                            // Retrofit sets errorBody only for non-2xx responses, so the body is
                            // read only on an HTTP success; an error status is shown like a
                            // network failure.
                            if (response.errorBody() == null) {
                                JsonResponse res = response.body();

                                int status = res.getStatus();

                                // A status of 0 or anything from 1000 up counts as a completed
                                // payment. For example, 1002 takes this branch, while 7 goes to
                                // the else branch.
                                if (status == 0 || status >= 1000) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();

                                    // The timestamp is day-month-year with 12-hour time and an
                                    // AM/PM marker.
                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());
                                    // The log entry is labelled with the biller name plus "
                                    // Utility" and stores the server's status message.
                                    dbHelper.addTransaction(new Transactions(billerName + " Utility",
                                            date, res.getStatusMessage()));

                                    // A favorite is saved only after a successful payment, using
                                    // the title typed into txtFavTitle.
                                    if (chkFaves.isChecked()) {
                                        Faves.create(getApplicationContext(), new Faves.Create.BILLER(
                                                phoneNum, billerAlias, serviceId, txtFavTitle.getText().toString()));
                                    }

                                    // The alert cannot be dismissed without OK. OK opens
                                    // PayBillsActivity and finishes this screen, so Back does not
                                    // return to the completed form.
                                    new AlertDialog.Builder(PayRemittaActivity.this)
                                            .setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intentBack = new Intent(PayRemittaActivity.this, PayBillsActivity.class);
                                                    startActivity(intentBack);
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    // On a rejected status the screen stays open with its inputs
                                    // intact, so the user can correct them and submit again.
                                    if (mProgressDialog != null && mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    new AlertDialog.Builder(PayRemittaActivity.this)
                                            .setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", null).show();
                                }
                            } else {
                                onFailure(call, new java.io.IOException("HTTP " + response.code()));
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonResponse> call, Throwable t) {
                            // Unlike verify(), a network failure here offers no retry. The user
                            // must press Pay again, which goes back through the confirmation
                            // dialog.
                            if (mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            new AlertDialog.Builder(PayRemittaActivity.this)
                                    .setTitle("Network or Server error")
                                    .setCancelable(false)
                                    .setMessage("Please check your internet connection and try again")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                }
            });

            dialog.show();
        } else {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayRemittaActivity.this);
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus, using that view's window token.
     */
    private void hidekeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks only that the service id, amount and PIN fields are non-empty. The confirmation match
     * and the PIN length are checked separately in send().
     */
    public boolean validateInputFields() {
        boolean verified = true;

        if (TextUtils.isEmpty(serviceIdField.getText()) || TextUtils.isEmpty(amountField.getText())
                || TextUtils.isEmpty(pinField.getText())) {
            verified = false;
        }
        return verified;
    }

    static CustomDialog dialog = null;

    @SuppressWarnings("unused")
    private class UtilitiesAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PayRemittaActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // The raw response is kept in a field because the OK handler reads it later.
            response = s;
            super.onPostExecute(s);

            StatusExtractor statusExtractor = new StatusExtractor(PayRemittaActivity.this, s);
            final String statusMessage = statusExtractor.getStatusMessage();

            mProgressDialog.dismiss();

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());

            dbHelper.addTransaction(new Transactions(billerName + " Utility", date, response));

            new AlertDialog.Builder(PayRemittaActivity.this).setMessage(statusMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The outcome is judged by keywords in the lower-cased response. If it
                            // contains none of "success", "congrats" or "received", OK simply goes
                            // back.
                            if (!response.toLowerCase().contains("success")
                                    && !response.toLowerCase().contains("congrats")
                                    && !response.toLowerCase().contains("received")) {
                                onBackPressed();
                            } else if (dbHelper.checkUtilitiesBeneficiary(serviceIdField.getText().toString().trim())) {
                                if (getIntent().getStringExtra("ben_acc_no") != null
                                        && (!getIntent().getStringExtra("ben_acc_no").equals("")
                                        || !response.toLowerCase().contains("success"))
                                        && !response.toLowerCase().contains("congrats")
                                        && !response.toLowerCase().contains("received")) {
                                    onBackPressed();
                                } else {
                                    // Asks whether to save the service id as a beneficiary. On OK
                                    // the name is read from the dialog's name_of_account_holder
                                    // field and stored through addUtility. Both buttons then go
                                    // back.
                                    mInflater = getLayoutInflater();
                                    View customView = mInflater.inflate(R.layout.cutom_dialog,
                                            null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            PayRemittaActivity.this);
                                    builder.setView(customView);
                                    builder.setTitle("Save this beneficiary? "
                                            + serviceIdField.getText().toString());
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    EditText ben_name = (EditText) ((AlertDialog) dialog)
                                                            .findViewById(R.id.name_of_account_holder);
                                                    dbHelper.addUtility(new Utility(company,
                                                            serviceIdField.getText().toString()
                                                                    .trim(), ben_name
                                                            .getText().toString()));
                                                    onBackPressed();
                                                }
                                            });
                                    builder.setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    onBackPressed();
                                                }
                                            });
                                    builder.create();
                                    builder.show();
                                }
                            } else {
                                onBackPressed();
                            }
                        }
                    }).show();
        }
    }

}
