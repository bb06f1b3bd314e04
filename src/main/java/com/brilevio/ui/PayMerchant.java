/*
 * Runs a merchant bill payment: it shows the biller chosen on the previous screen, fills an
 * account spinner from stored preferences, and checks the entered service id, amount and PIN. On
 * submit it shows a confirmation dialog, and only the dialog's OK button builds an encrypted
 * payload and sends it through the Retrofit Api. A successful response is logged to the local
 * transaction table, optionally saved as a favorite, and then the user returns to the bills
 * screen. onResume and onUserInteraction share the application-wide inactivity timer, so an
 * expired session sends the user back to Login.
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
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Merchant;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayMerchant extends AppCompatActivity {
    Spinner accountSpinner;
    ArrayAdapter accountAdapter;
    EditText pinField;
    EditText amountField;
    EditText merchantCodeField;
    EditText confirmCodeField;
    Button submitButton;
    TextView txtFavTitle;
    CheckBox chkFaves;
    List<String> myAccounts = new ArrayList<>();
    DBHand dbHelper;
    /**
     * Values are read from and written to the instance fields below by Send and the async task, so
     * these fields hold the state of the last submission rather than the live view contents.
     */
    String[] accountTypeSelectedValues;
    LayoutInflater mInflater;
    /**
     * Raw server text kept by MerchantAsyncTask so the alert's OK handler can test it after
     * onPostExecute has returned.
     */
    String response;
    String merchantCode;
    String pin;
    String amount;
    String scrambledPin;
    String alias;
    TextView lblElectricityDistro;
    ImageView imgDistro;

    /**
     * Set from the launching Intent extras in onCreate; billerAlias is also sent in the payload
     * and stored with a saved favorite.
     */
    String imageUrl;
    String billerName;
    String billerAlias;

    /**
     * Shared by both request paths; each one replaces it with a new dialog before showing it.
     */
    ProgressDialog mProgressDialog;

    String accountType;
    PayloadGenerator generator;
    String confirmField;

    MethodsStore theStore;
    Api api;

    /**
     * Casts the Application to Fcmb, so the manifest must declare Fcmb as the application class or
     * this throws ClassCastException.
     */
    public Fcmb getApp() {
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
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this,  "apptoken");
            Intent loginIntent = new Intent(PayMerchant.this, Login.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        }
        myAccounts.clear();
        // Preferences must hold an integer string under "accSize", otherwise parseInt throws;
        // entries "acc0" to "acc(size-1)" are read in order.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_merchant);

        // Level NONE means the interceptor adds nothing to the traffic that is logged.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();
        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory gets the first chance at each type and Gson handles the rest. The
        // 180-second limits apply to connect, read and write separately.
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

        // The generated Api is kept in a field so the confirmation dialog's OK handler can use it
        // long after onCreate returns.
        api = retrofit.create(Api.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        accountSpinner = (Spinner) findViewById(R.id.spnAccount);

        // Backed by myAccounts, which starts empty here and is filled in onResume; Android always
        // calls onResume after onCreate, so the spinner has data before the user can submit.
        accountAdapter = new ArrayAdapter<>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        //Initialize textField and labels
        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        // The watcher may put grouping commas into the visible amount; Send strips them before the
        // amount is sent.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));

        merchantCodeField = (EditText) findViewById(R.id.txtSmartCardNo);
        confirmCodeField = (EditText) findViewById(R.id.confirmServ);
        submitButton = (Button) findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });

        Intent intent = getIntent();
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

    /**
     * Only checks that the service id, amount and PIN are non-empty; the confirm field and the
     * favorite name are checked in Send.
     */
    public boolean validateInputFields() {

        boolean verified = true;
        if (TextUtils.isEmpty(merchantCodeField.getText()) || TextUtils.isEmpty(amountField.getText()) || TextUtils.isEmpty(pinField.getText())) {
            verified = false;
        }
        return verified;
    }

    /**
     * Builds the four-line text for the confirmation dialog; the amount is passed in as displayed,
     * commas included.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount){
        return "Biller name: " + billerName + "\n"
                + "From account: " + alias + "\n"
                + "Service id: " + serviceId + "\n"
                + "Amount: " + amount;
    }

    /**
     * Reads the inputs into fields, validates them in order, and shows only the first failing
     * message. When all checks pass it opens a confirmation dialog, and the request is sent only
     * from that dialog's OK button.
     */
    public void Send() {
        hideKeyboard();

        merchantCode = merchantCodeField.getText().toString();
        confirmField = confirmCodeField.getText().toString();
        pin = pinField.getText().toString();

        // The order matters: empty fields first, then the service id must equal its confirmation
        // copy exactly, then a name for the favorite is required only when the box is ticked, then
        // the PIN length.
        if(!validateInputFields()){
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields),PayMerchant.this);
        } else if(!merchantCode.equals(confirmField)){
            AlertHelper.Alert("Please confirm your service id",PayMerchant.this);
        } else if(chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save this favorite as.",PayMerchant.this);
        } else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
        } else {

            // Stored in a field because the success callbacks record the transaction through it
            // later.
            dbHelper = DBHand.getInstance(this);

            // Assumes the spinner has a selection; with an empty account list getSelectedItem
            // returns null and toString would throw.
            alias = accountSpinner.getSelectedItem().toString();
            merchantCode = merchantCodeField.getText().toString();
            final String newamount=amountField.getText().toString();
            // "1,250.00" becomes "1250.00", which goes into the payload, while the dialog shows
            // the original text.
            final String amount = newamount.replace(",", "");
            // Drops the first five characters of the account label, e.g. "ABCDE0123456789" gives
            // "0123456789"; a label shorter than five characters throws
            // StringIndexOutOfBoundsException.
            final String myAccount=alias.substring(5);
            final String phoneNum = Util.retriveStringData(this, "phonenumber");

            final View customView = LayoutInflater.from(PayMerchant.this).inflate(R.layout.dialog_layout, null);

            // A custom dialog with a transparent window background, so the inflated layout sets
            // the visible shape.
            final Dialog  dialog = new Dialog(PayMerchant.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView messageView = (TextView) customView.findViewById(R.id.conmessage);
            messageView.setText(composeConfirmationMessage(
                    billerName, alias, merchantCode, newamount
            ));

            Button cancelButton = (Button) customView.findViewById(R.id.no);
            assert cancelButton != null;
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button okButton = (Button) customView.findViewById(R.id.yes);
            assert okButton != null;
            // The final locals above are captured for this handler, but merchantCode, alias and
            // pin are instance fields read when OK is tapped; a second Send before tapping OK
            // would overwrite them.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the confirmation cannot be tapped again while the request
                    // is running.
                    dialog.dismiss();

                    BillPaymentsPayload payload = new BillPaymentsPayload(
                            alias,
                            myAccount,
                            phoneNum,
                            amount,
                            merchantCode,
                            billerAlias,
                            pin
                    );
                    // The payload is encoded for the URL by BillPaymentsPayload; the PIN goes only
                    // inside this string.
                    String finalPayload = payload.toUrlRsaPayload();

                    mProgressDialog = new ProgressDialog(PayMerchant.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // Not cancelable, so the user cannot go back mid-request; the same dialog is
                    // handed to the callback.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    // enqueue sends the request asynchronously; on Android, Retrofit delivers the
                    // callback on the main thread, so the UI calls below are allowed.
                    api.jsonReceiver(phoneNum, finalPayload)
                            .enqueue(new JsonResponseCallback(PayMerchant.this, mProgressDialog) {
                                @Override
                                protected void onTransactionSuccess(JsonResponse res) {
                                    // Timestamp for the local history row, in day-month-year order
                                    // with a 12-hour clock.
                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());

                                    dbHelper.addTransaction(new Transactions("Pay Merchant", date, res.getStatusMessage()));
                                    // The checkbox is read when the response arrives, not when OK
                                    // was tapped.
                                    if (chkFaves.isChecked()){
                                        Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum, billerAlias, merchantCode, txtFavTitle.getText().toString()));
                                    }

                                    new AlertDialog.Builder(PayMerchant.this)
                                            .setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Returns to the bills list and finishes this
                                                    // screen, so the back button does not reopen the
                                                    // completed payment.
                                                    Intent intentStart = new Intent(PayMerchant.this, PayBillsActivity.class);
                                                    startActivity(intentStart);
                                                    finish();
                                                }
                                            }).show();
                                }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Nothing to hide if no view has focus, so the null check avoids calling the input manager
     * with no window token.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Older request path: takes a URL string, fetches it off the main thread and handles the reply
     * on the main thread.
     */
    private class MerchantAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] must be the full request URL; any other arguments are ignored.
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PayMerchant.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);

            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // Stored before the alert is built because the OK handler reads the field, not the
            // parameter.
            response = s;
            super.onPostExecute(s);
            StatusExtractor statusExtractor = new StatusExtractor(PayMerchant.this, s);

            String status = statusExtractor.getStatusMessage();

            mProgressDialog.dismiss();
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());

            // Unlike the Retrofit path, the full raw response is logged rather than the status
            // message.
            dbHelper.addTransaction(new Transactions("Pay Merchant",date,response));


            new AlertDialog.Builder(PayMerchant.this)
                    .setMessage(status)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A case-insensitive keyword test on the raw text marks success; e.g.
                            // "Payment Received" matches on "received", and any other reply just
                            // goes back.
                            if(response.toLowerCase().contains("success") || response.toLowerCase().contains("congrats") || response.toLowerCase().contains("received")) {
                                // The save prompt is only reached when this check returns true and
                                // the launching Intent has no non-empty "ben_acc_no" extra; in
                                // every other case the screen goes back.
                                if (dbHelper.checkMerchantBeneficiary(merchantCode))
                                {
                                    if(getIntent().getStringExtra("ben_acc_no") != null &&  ! getIntent().getStringExtra("ben_acc_no").equals(""))
                                    {
                                        PayMerchant.this.onBackPressed();

                                    }else {

                                        mInflater = PayMerchant.this.getLayoutInflater();
                                        final View customView = mInflater.inflate(R.layout.cutom_dialog, null);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(PayMerchant.this);

                                        builder.setView(customView);
                                        builder.setTitle("Save this beneficiary? " + merchantCodeField.getText().toString());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {


                                                // The name field is found through the shown
                                                // AlertDialog, which contains the inflated custom
                                                // view.
                                                EditText ben_name = (EditText) ((AlertDialog) dialog).findViewById(R.id.name_of_account_holder);

                                                // Saves the service id that was submitted, paired
                                                // with the typed name, which may be empty.
                                                dbHelper.addMerchant(new Merchant(merchantCode, ben_name.getText().toString()));

                                                PayMerchant.this.onBackPressed();

                                            }
                                        });
                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                PayMerchant.this.onBackPressed();

                                            }
                                        });
                                        builder.create();
                                        builder.show();
                                    }
                                }else
                                    PayMerchant.this.onBackPressed();
                            }else
                                PayMerchant.this.onBackPressed();
                        }
                    }).show();

        }
    }
}
