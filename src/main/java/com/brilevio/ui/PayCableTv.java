/*
 * Runs the screen where a user pays a cable TV bill from one of their stored accounts. onCreate
 * builds a Retrofit client, wires the views, and reads the biller details from the launching
 * Intent. onResume sends the user to Login if the app's inactivity timer has finished, then
 * reloads the account list from stored string data. Send checks the inputs and shows a
 * confirmation dialog; its OK button posts the payment through api.jsonReceiver. The asynchronous
 * callback logs a transaction, can save a favorite, and shows a result dialog. Send stores the
 * user's values in fields, and those callbacks read the fields later.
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
import com.brilevio.ui.db.Cable;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayCableTv extends AppCompatActivity {
    Spinner accountSpinner;
    EditText smartCardField, pinField, amountField, confirmSmartCardField;
    String[] providerSelectedValues, accountTypeSelectedValues;
    /**
     * Send fills these from the inputs on each submission, and the confirmation and network
     * callbacks read them later, so a second Send before a callback runs overwrites what that
     * callback sees.
     */
    String provider, smartCardNumber, pin, accountType, scrambledPin, amount, alias, confirmSmartCard;
    /**
     * Backs accountAdapter directly, so onResume can clear and refill this list in place and then
     * notify the adapter to refresh the spinner.
     */
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter accountAdapter;
    /**
     * A new instance is made for each confirmed submission, and each callback path dismisses it
     * only if it exists and is still showing.
     */
    ProgressDialog mProgressDialog;
    DBHand dbHelper;
    /**
     * Written and read only by CableTvAsyncTask, so the OK handler of its result dialog can still
     * inspect the raw reply after onPostExecute returns.
     */
    String response;

    PayloadGenerator generator;
    MethodsStore theStore;
    Api api;
    ImageView imageNav, imgDistro;

    LayoutInflater mInflater;
    Button submitButton;

    TextView lblElectricityDistro, txtFavTitle;
    String billerName, billerAlias, imageUrl;
    CheckBox chkFaves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cable_tv);
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor pass requests through without logging anything.
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();

        // Connect, read and write timeouts are each 180 seconds. StringConverterFactory is
        // registered before Gson, and Retrofit uses the first factory that offers a converter for
        // a type.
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves the toolbar with just the back arrow, and the biller name is
        // shown in lblElectricityDistro instead.
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        accountAdapter = new ArrayAdapter(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        pinField = (EditText) this.findViewById(R.id.txtPin);
        amountField = (EditText) this.findViewById(R.id.txtAmount);
        // Send later strips commas from this field's text before sending, while the confirmation
        // dialog shows the text as typed.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        smartCardField = (EditText) findViewById(R.id.txtSmartCardNo);
        confirmSmartCardField = (EditText) findViewById(R.id.txtConfirmSmartCardNo);

        submitButton = (Button) findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });

        // Get biller details
        Intent intent = getIntent();
        // imageUrl is treated as a path inside the app's assets folder when Picasso loads it
        // below, and billerName is both displayed and sent in the payment payload.
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);
        txtFavTitle = (TextView) findViewById(R.id.txtCheck);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

        Picasso.with(this).load("file:///android_asset/" + imageUrl).into(imgDistro);
        lblElectricityDistro.setText(billerName);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch refreshes the app-wide inactivity timer and clears its finished flag, which
        // onResume checks when the screen comes back.
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the timer has run out, the stored "apptoken" is removed and Login starts with
        // NEW_TASK and CLEAR_TASK, which drops this activity from the back stack; the account
        // reload below still runs first.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");

            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // "accSize" must hold an integer string or parseInt throws NumberFormatException; accounts
        // are read from keys acc0 up to acc(size-1), so a size of "2" loads acc0 and acc1.
        int i, size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (i = 0; i < size; i++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + i));
        }
        accountAdapter.notifyDataSetChanged();
    }

    public Fcmb getApp() {
        return (Fcmb) this.getApplication();
    }

    /**
     * Checks only that the smart card, amount and PIN fields are non-empty; Send checks the
     * confirmation match and the PIN length separately.
     */
    public boolean validateInputFields() {
        boolean verified = true;

        if (TextUtils.isEmpty(smartCardField.getText()) ||
                TextUtils.isEmpty(amountField.getText()) ||
                TextUtils.isEmpty(pinField.getText())) {
            verified = false;
        }

        return verified;
    }

    /**
     * For example, the values "X", "Y", "123" and "1,500" give four lines: Biller name: X, From
     * account: Y, Smartcard number: 123, Amount: 1,500.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount){

        return "Biller name: " + billerName + "\nFrom account: " + alias
                + "\nSmartcard number: " + serviceId + "\nAmount: " + amount;
    }

    /**
     * The checks run in order, and only the first failing one is reported in an alert; nothing is
     * sent until the user taps OK in the confirmation dialog.
     */
    public void Send() {
        hideKeyboard();

        smartCardNumber = smartCardField.getText().toString();
        confirmSmartCard = confirmSmartCardField.getText().toString();
        pin = pinField.getText().toString();

        if (!validateInputFields()) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), this);
        } else if (!smartCardNumber.equals(confirmSmartCard)) {
            AlertHelper.Alert("Please confirm your smartcard number", this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())){
            AlertHelper.Alert("Please enter a name to save this favorite as.", this);
        } else if ((pin.length() != 4 || pin == null || pin.equals(""))) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
        } else {

            dbHelper = DBHand.getInstance(this);
            alias = accountSpinner.getSelectedItem().toString();
            // The account number is the spinner text with its first five characters dropped; for
            // example, "ABCDE12345" gives "12345". Text shorter than five characters would throw
            // StringIndexOutOfBoundsException.
            final String myAccount = alias.substring(5);
            final String phoneNum = Util.retriveStringData(this, "phonenumber");
            String newamount = amountField.getText().toString();
            // Only commas are removed, so "1,500" is sent as "1500".
            final String amount = newamount.replace(",", "");

            LayoutInflater inflater = LayoutInflater.from(this);
                final View customView = inflater.inflate(R.layout.dialog_layout, null);

                // A bare Dialog with no title and a transparent window background, so the custom
                // layout supplies all of the visible frame.
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(customView);
                // initialise views
                TextView tv = (TextView) customView.findViewById(R.id.conmessage);

                tv.setText(composeConfirmationMessage(billerName, alias, smartCardNumber, newamount));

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
                        // The confirmation closes before the request starts, and the
                        // non-cancelable progress dialog takes over until a callback runs.
                        dialog.dismiss();

                        // Built from the values captured when Send ran: alias, the trimmed account
                        // number, the stored phone number, the comma-free amount, the smart card,
                        // the biller and the PIN.
                        BillPaymentsPayload payload = new BillPaymentsPayload(
                                alias, myAccount, phoneNum, amount, smartCardNumber, billerName, pin);
                        String finalPayload = payload.toUrlRsaPayload();

                        mProgressDialog = new ProgressDialog(PayCableTv.this);
                        // Set progressdialog message
                        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                        mProgressDialog.setCancelable(false);
                        // Show progressdialog
                        mProgressDialog.show();

                        // enqueue returns at once, and Retrofit on Android delivers onResponse or
                        // onFailure on the main thread, so the callbacks update dialogs directly.
                        api.jsonReceiver(phoneNum, finalPayload)
                                .enqueue(new Callback<JsonResponse>() {
                                    @Override
                                    public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                                        // A null errorBody means the HTTP call succeeded, and the
                                        // server's own status code inside the body then decides
                                        // between success and failure.
                                        if (response.errorBody() == null) {
                                            JsonResponse res = response.body();

                                            int status = res.getStatus();

                                            // Statuses 0 and 1000 or above count as success; for
                                            // example, 0 and 1002 succeed, while 5 and 999 fall to
                                            // the error dialog.
                                            if(status == 0 || status >= 1000) {
                                                // Close progressdialog
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }

                                                // The format gives day-month-year followed by
                                                // 12-hour time with an AM/PM marker, and that string
                                                // is stored with the server's status message.
                                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                                String date = df.format(Calendar.getInstance().getTime());
                                                PayCableTv.this.dbHelper.addTransaction(new Transactions("Pay Cable TV", date, res.getStatusMessage()));

                                                // A favorite is saved only after a successful
                                                // payment, and Send has already required the title
                                                // to be non-empty when the box is checked.
                                                if(chkFaves.isChecked()){
                                                    Faves.create(
                                                            getApplicationContext(),
                                                            new Faves.Create.BILLER(
                                                                    phoneNum,
                                                                    billerName,
                                                                    smartCardNumber,
                                                                    txtFavTitle.getText().toString()
                                                            )
                                                    );
                                                }

                                                // The success dialog is shown last, after the
                                                // transaction and any favorite have been recorded.
                                                PayCableTv.this.showSuccess(res);

                                            // If status is not success, display a dialog to user
                                            } else {
                                                // Close progressdialog
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }

                                                // Show the status message returned by the server
                                                AlertDialog.Builder alert = new AlertDialog.Builder(PayCableTv.this);
                                                alert.setTitle("BrileVio")
                                                        .setMessage(res.getStatusMessage())
                                                        .setPositiveButton("OK", null)
                                                        .show();
                                            }
                                        } else {
                                            // Close progressdialog so the user is not left blocked
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }

                                            // An HTTP error status gets the same message as a
                                            // network failure, so the two cases look alike to the
                                            // user.
                                            AlertDialog.Builder bb = new AlertDialog.Builder(PayCableTv.this);
                                            bb.setTitle("Network or Server error")
                                                    .setMessage("Please check your internet connection and try again")
                                                    .setPositiveButton("OK", null)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonResponse> call, Throwable t) {

                                        // Close progressdialog
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }

                                        // Alert user that a network error occurred during transfer
                                        AlertDialog.Builder bb = new AlertDialog.Builder(PayCableTv.this);
                                        bb.setTitle("Network or Server error")
                                                .setMessage("Please check your internet connection and try again")
                                                .setPositiveButton("OK", null)
                                                .show();
                                    }
                                });
                    }
                });

                dialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only exit is OK, which opens PayBillsActivity and
     * finishes this screen.
     */
    private void showSuccess(JsonResponse res) {
        new AlertDialog.Builder(this).setMessage(res.getStatusMessage())
                .setCancelable(false)
                .setTitle("Transaction successful")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Go back to Pay Bills
                        Intent intentBack = new Intent(PayCableTv.this, PayBillsActivity.class);
                        PayCableTv.this.startActivity(intentBack);
                        PayCableTv.this.finish();
                    }
                }).show();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, and does nothing when no view
     * has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fetches the URL passed as the first parameter on a background thread through Util.runUrl. It
     * then logs a transaction and shows the status message, and may offer to save the smart card
     * as a beneficiary.
     */
    private class CableTvAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            // Kept in the field so the dialog's OK handler, which runs later, can test the reply
            // text.
            response = s;
            super.onPostExecute(response);
            StatusExtractor statusExtractor = new StatusExtractor(PayCableTv.this, response);
            String statusMessage = statusExtractor.getStatusMessage();

            // Close progressdialog
            mProgressDialog.dismiss();
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            dbHelper.addTransaction(new Transactions("Pay Cable TV", date, statusMessage));
            AlertDialog.Builder alert = new AlertDialog.Builder(PayCableTv.this);
            alert.setMessage(statusMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The keyword tests are case-insensitive; a reply with none of "success",
                    // "congrats" or "received" just goes back.
                    if (!response.toLowerCase().contains("success")
                            && !response.toLowerCase().contains("congrats")
                            && !response.toLowerCase().contains("received")) {
                        onBackPressed();
                    } else {
                        // Looks up the trimmed smart card number, and a false result goes straight
                        // back without offering to save it.
                        boolean checkAccount = dbHelper.checkCableBeneficiary(smartCardField.getText().toString().trim());

                        if (!checkAccount) {
                            onBackPressed();
                        } else {
                            // Because && binds tighter than ||, the prompt appears when
                            // "ben_acc_no" is absent, or when it is empty and the reply contains
                            // "success", or whenever the reply contains "congrats" or "received".
                            // For example, a non-empty extra with a reply containing only
                            // "success" goes back without asking.
                            if (getIntent().getStringExtra("ben_acc_no") == null
                                    || (getIntent().getStringExtra("ben_acc_no").equals("")
                                    && response.toLowerCase().contains("success"))
                                    || response.toLowerCase().contains("congrats")
                                    || response.toLowerCase().contains("received")) {

                                mInflater = getLayoutInflater();
                                View customView = mInflater.inflate(R.layout.cutom_dialog, null);

                                AlertDialog.Builder builder = new AlertDialog.Builder(PayCableTv.this);

                                builder.setView(customView);
                                builder.setTitle("Save this beneficiary? " +
                                        smartCardField.getText().toString());

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The name field is looked up in the shown dialog when OK
                                        // is pressed, so it holds whatever the user typed.
                                        EditText ben_name = (EditText) ((AlertDialog) dialog).findViewById(R.id.name_of_account_holder);
                                        // Saves the provider field together with the trimmed smart
                                        // card number and the entered holder name, then leaves the
                                        // screen.
                                        dbHelper.addCable(new Cable(
                                                provider,
                                                smartCardField.getText().toString().trim(),
                                                ben_name.getText().toString()
                                        ));
                                        onBackPressed();
                                    }
                                });

                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                                builder.create();
                                builder.show();
                            } else {
                                onBackPressed();
                            }
                        }
                    }
                }
            }).show();
        }
    }
}
