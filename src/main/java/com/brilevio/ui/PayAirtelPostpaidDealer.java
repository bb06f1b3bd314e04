/*
 * Collects a payee phone number, an amount and a PIN, and pays a bill from one of the user's
 * accounts through a Retrofit `Api`. `onCreate` builds the client and wires the views and the
 * biller extras. `onResume` rebuilds the account spinner and sends the user to login once the app
 * timer has finished. `verify` queries the bill for the entered number. `send` validates the form
 * and shows a confirmation dialog, and only that dialog's confirm button posts the payment. On
 * success the payment records a transaction, can save a favorite, and returns to
 * `PayBillsActivity`. Both requests go through `jsonReceiver` keyed by the phone number read with
 * `Util.retriveStringData`, and they share the fields `alias`, `serviceId`, `type` and
 * `mProgressDialog`.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.db.Utility;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.AirtelBillPaymentsPayload;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayAirtelPostpaidDealer extends ActionBarActivity {

    LayoutInflater mInflater;
    ArrayAdapter accountAdapter;
    ProgressDialog mProgressDialog;
    MethodsStore theStore;
    String[] accountTypeSelectedValues;
    String[] companySelectedValues;
    DBHand dbHelper;
    String amount, company;

    CheckBox selfCheck;

    ImageView plusButtonPhone;

    Button btnSubmit;
    String response;

    TextView lblElectricityDistro;
    ImageView imgDistro;

    EditText pinField;
    String scrambledPin;

    String billerName, imageUrl, billerAlias;

    /**
     * `verify` and `send` both write `alias`, and `send` writes `serviceId`. The payment callback
     * reads both fields when the confirm button is pressed, not at the moment `send` ran.
     */
    String alias, serviceId, pin;

    EditText phoneField;

    EditText amountField;

    Spinner accountSpinner;

    CheckBox chkFaves;
    TextView txtFavTitle;

    PayloadGenerator generator;

    Api api;

    /**
     * Request code for the contact picker started by the plus button; `onActivityResult` only
     * handles results that carry this code.
     */
    final int PICK_CONTACT = 1000;

    // 1 when the biller is AIRTEL DEALER, 0 otherwise
    int type = 0;

    /**
     * Casts the `Application` to `Fcmb`; if the manifest declares another application class, the
     * cast throws `ClassCastException`.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Every touch calls `touch()` and clears the finished flag, so the timeout check in `onResume`
     * sees the flag cleared while the user keeps interacting.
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

        // When the timer has finished, the stored `apptoken` is removed and `Login` is started
        // with `CLEAR_TOP` and `NEW_TASK`. There is no return, so the account list below is still
        // rebuilt.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Clearing first keeps repeated resumes from duplicating entries. For example, `accSize`
        // "2" loads `acc0` and `acc1` in that order. `parseInt` throws `NumberFormatException` if
        // the stored size is not a decimal integer.
        myAccounts.clear();
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for(int j=0; j < size ; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc"+j));
        }
        // `accountAdapter` wraps `myAccounts` itself, so this notify is what makes the spinner show the
        // reloaded list. `onCreate` creates the adapter before the first `onResume`.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_airtel_pspd_dealer);

        // With level `NONE` the interceptor added to the clients logs nothing.
        HttpLoggingInterceptor logger =new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client=new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();


        // Every call gets a 180-second connect, read and write timeout. Retrofit asks converter
        // factories in registration order, so `StringConverterFactory` is offered each type before
        // Gson.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://gateway.example/api/")
                .client(
                        new OkHttpClient.Builder()
                                .connectTimeout(180, TimeUnit.SECONDS)
                                .readTimeout(180,TimeUnit.SECONDS)
                                .writeTimeout(180,TimeUnit.SECONDS)
                                .addInterceptor(logger)
                                .build()

                )
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api=retrofit.create(Api.class);

        // The toolbar replaces the action bar with a null title, and its back arrow routes to
        // `onBackPressed`.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        header = (TextView) findViewById(R.id.headerBill);

        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);
        txtFavTitle = (TextView) findViewById(R.id.txtCheck);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        // The adapter is backed directly by the `myAccounts` list, so later edits to that list
        // show up after `notifyDataSetChanged`.
        accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        // The amount text can hold commas. `send` shows it unchanged in the confirmation but
        // strips the commas before building the payload.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));

        phoneField = (EditText) findViewById(R.id.phone_number);
        btnSubmit = (Button) findViewById(R.id.btnSend);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                send();
            }
        });

        //The plusButton to pick contact from addressbook

        plusButtonPhone = (ImageView) findViewById(R.id.plus_button);
        // Opens the system picker limited to phone entries; the chosen number comes back through
        // `onActivityResult` with `PICK_CONTACT`.
        plusButtonPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        selfCheck = (CheckBox) findViewById(R.id.selfCheck);
        // Checking the box fills in the user's own number read from `phonenumber`. Unchecking
        // clears the field, which also wipes any number typed by hand.
        selfCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String phone = Util.retriveStringData(PayAirtelPostpaidDealer.this, "phonenumber");
                String number = (isChecked ? phone : "");
                phoneField.setText(number);
            }

        });

        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayAirtelPostpaidDealer.this.verify();
            }
        });

        // `URL`, `BillerName` and `BillerAlias` are required extras. A missing `BillerName` makes
        // the `equals` call throw `NullPointerException`, and `billerAlias` is sent unchanged in
        // both requests.
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        // For the dealer biller name, `type` becomes 1, which goes into the payment payload, and
        // the hint and header text change. Any other name keeps `type` at 0 and the layout's
        // texts.
        if(billerName.equals("AIRTEL DEALER")) {
            type = 1;
            phoneField.setHint("Dealer's Number");
            header.setText("Dealer Bill");
        }

        // The biller image is loaded from the app's assets folder, using `imageUrl` as a relative
        // asset path.
        Picasso.with(PayAirtelPostpaidDealer.this).load("file:///android_asset/" + imageUrl).into(imgDistro);
        lblElectricityDistro.setText(billerName);

    }


    //method to process phonebook
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
                    Cursor c = getContentResolver().query(contactData, projection, null, null, null);
                    if (c != null) {

                        c.moveToFirst();

                        int phoneNumberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberIdx);
                        phoneField.setText(Util.internationalizeNumber(phoneNumber));
                        c.close();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends a bill query for the entered number to the server. It always uses the first stored
     * account (`acc0`), not the spinner selection. Its result is only shown to the user, and
     * payment is never blocked by it.
     */
    private void verify() {

        hideKeyboard();

        if (TextUtils.isEmpty(phoneField.getText())) {
            Toast.makeText(this, "Phone field is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        String custId = phoneField.getText().toString();
        alias = Util.retriveStringData(this, "acc0");
        // `substring(5)` drops the first five characters of the alias to form the account value.
        // For example, a 15-character alias yields its last 10 characters, and an alias shorter
        // than five characters throws `StringIndexOutOfBoundsException`.
        String myAcc = alias.substring(5);
        String myNum = Util.retriveStringData(this,"phonenumber");
        BillQueryPayload payload =new BillQueryPayload(alias, myAcc,myNum,billerAlias, custId);
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The same `jsonReceiver` endpoint serves both the query and the payment. Only the payload
        // passed through `toUrlRsaPayload` differs.
        api
                .jsonReceiver(myNum, payload.toUrlRsaPayload())
                .enqueue(new JsonResponseCallback(this, mProgressDialog) {
                    @Override
                    protected void onTransactionSuccess(JsonResponse res) {

                        new AlertDialog.Builder(PayAirtelPostpaidDealer.this)
                                .setCancelable(false)
                                .setMessage(res.getStatusMessage())
                                .setPositiveButton("OK", null)
                                .show();

                    }

                    // Replaces the callback's default failure handling. "Retry" resends the same
                    // request, while "Proceed" only closes the dialog and leaves the form as it
                    // is.
                    @SuppressLint("MissingSuperCall")
                    @Override
                    protected void onTransactionFailure(Call<JsonResponse> call, JsonResponse res) {
                        new AlertDialog.Builder(context)
                                .setTitle("Could not verify")
                                .setCancelable(false)
                                .setMessage(res.getStatusMessage())
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        retry(call);
                                    }
                                })
                                .setNegativeButton("Proceed",null)
                                .show();
                    }

                    // A transport failure gets the same Retry/Proceed choice as a server-side
                    // failure, with a fixed connectivity message instead of the server's status.
                    @SuppressLint("MissingSuperCall")
                    @Override
                    protected void onNetworkFailure(Call<JsonResponse> call, Throwable t) {
                        new AlertDialog.Builder(context)
                                .setTitle("Could not verify")
                                .setCancelable(false)
                                .setMessage("Please check your internet connection and try again")
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        retry(call);
                                    }
                                })
                                .setNegativeButton("Proceed",null)
                                .show();
                    }

                    // A Retrofit `Call` can execute only once, so `clone()` makes a fresh copy. It
                    // is enqueued with this same callback, so every retry is handled the same way.
                    // `pd`, the progress dialog held by `JsonResponseCallback`, is shown again if
                    // it was dismissed.
                    private void retry(Call<JsonResponse> call) {
                        if (pd != null && !pd.isShowing()) pd.show();
                        call.clone().enqueue(this);
                    }
                });


    }

    /**
     * Builds the four-line confirmation text. For example, biller "X", alias "SAV-0123", service
     * id "080" and amount "1,500" give "Biller name: X", "From account: SAV-0123", "Service id:
     * 080" and "Amount: 1,500", one per line.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount) {

        return "Biller name: " + billerName +
                "\nFrom account: " + alias +
                "\nService id: " + serviceId +
                "\nAmount: " + amount;
    }

    /**
     * Checks run in a fixed order: empty phone, amount or PIN first, then a missing favorite name
     * when the box is checked, then a PIN that is not exactly four characters. Only the first
     * failing check is reported, and nothing is sent until the dialog's confirm button is pressed.
     */
    private void send() {
        hideKeyboard();
        String pin = pinField.getText().toString();

        if (!validateInputFields()) {
            AlertHelper.Alert(this.getResources().getString(R.string.ensure_fields), this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save this favorite as.", this);
        } else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
        } else {
            dbHelper = DBHand.getInstance(this);

            // The account comes from the spinner's current item, and `substring(5)` trims it as in
            // `verify`.
            alias = accountSpinner.getSelectedItem().toString();
            String myAccount = alias.substring(5);
            String phoneNum = Util.retriveStringData(PayAirtelPostpaidDealer.this, "phonenumber");
            serviceId = phoneField.getText().toString();
            String newamount = amountField.getText().toString();
            // For example, "1,500" is shown as "1,500" in the dialog but sent as "1500". This
            // local `amount` is the value passed to the payload.
            String amount = newamount.replace(",", "");

            // A custom dialog with a transparent window background, so only the inflated layout's
            // own drawing is visible.
            View customView = LayoutInflater.from(PayAirtelPostpaidDealer.this).inflate(R.layout.dialog_layout, null);
            final Dialog dialog = new Dialog(PayAirtelPostpaidDealer.this,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // transparent window background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(customView);

            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(billerName, alias, serviceId, newamount));
            Button butCancel = (Button) customView.findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    dialog.dismiss();
                }
            });

            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            // The dialog is dismissed before the request starts. A new `ProgressDialog` replaces
            // the field and goes to `JsonResponseCallback`, which controls it from then on.
            butOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    dialog.dismiss();

                    // `myAccount`, `phoneNum`, `amount` and `pin` are locals captured when `send`
                    // ran. `alias`, `serviceId` and `type` are fields read at this moment.
                    AirtelBillPaymentsPayload payload = new AirtelBillPaymentsPayload(alias, myAccount, phoneNum, amount, serviceId, billerAlias, pin, type);
                    final String finalPayload=payload.toUrlRsaPayload();
                    mProgressDialog = new ProgressDialog(PayAirtelPostpaidDealer.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    api
                            .jsonReceiver(phoneNum,finalPayload)
                            .enqueue(new JsonResponseCallback(PayAirtelPostpaidDealer.this, mProgressDialog) {
                                // Only the success path is overridden here; failure and network
                                // errors fall to `JsonResponseCallback`'s own handling. The
                                // transaction row stores the server's status message under the
                                // biller name plus " Utility".
                                @Override
                                protected void onTransactionSuccess(JsonResponse res) {

                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());
                                    dbHelper.addTransaction(new Transactions(billerName + " Utility", date, res.getStatusMessage()));

                                    //Save a faves if requested
                                    if (chkFaves.isChecked()) {
                                        Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum, billerAlias, serviceId, txtFavTitle.getText().toString()));
                                    }

                                    new AlertDialog.Builder(PayAirtelPostpaidDealer.this)
                                            .setMessage(res.getStatusMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirming the result opens `PayBillsActivity` and
                                                    // finishes this screen, so back does not return to a
                                                    // completed form.
                                                    Intent intentStart = new Intent(PayAirtelPostpaidDealer.this, PayBillsActivity.class);
                                                    startActivity(intentStart);
                                                    finish();
                                                }
                                            })
                                            .show();

                                }
                            });

                }
            });


            // Showing the dialog is the last step of `send`. The payment request is built only
            // inside the confirm button's listener.
            dialog.show();

        }
    }

    /**
     * Fetches a URL with `Util.runUrl` on a background thread and shows a progress dialog on the
     * UI thread while it runs. The raw response is logged as a transaction and its extracted
     * status message is shown. Depending on the response, the user may then be offered to save the
     * phone number as a beneficiary.
     */
    private class UtilitiesAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            return Util.runUrl(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PayAirtelPostpaidDealer.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(final String s) {
            // The response is kept in the activity field because the dialog's click listener reads
            // it after this method has returned.
            PayAirtelPostpaidDealer.this.response = s;

            super.onPostExecute(s);
            final StatusExtractor statusExtractor = new StatusExtractor(PayAirtelPostpaidDealer.this, s);
            String statusMessage = statusExtractor.getStatusMessage();

            mProgressDialog.dismiss();

            //Add Transaction to Table
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            // Unlike the Retrofit success path, the full raw response string is stored here, not
            // the status message alone.
            dbHelper.addTransaction(new Transactions(billerName + " Utility", date, response));

            new AlertDialog.Builder(PayAirtelPostpaidDealer.this).setMessage(statusMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The keyword checks are case-insensitive. If none of "success", "congrats" or
                    // "received" appears, or the number is not yet a stored beneficiary, the
                    // screen simply goes back.
                    if ((response.toLowerCase().contains("success")) || (response.toLowerCase().contains("congrats")) || (response.toLowerCase().contains("received"))) {
                        if (dbHelper.checkUtilitiesBeneficiary(phoneField.getText().toString().trim())) {
                            // Worked cases: a response with "congrats" always reaches the save
                            // prompt. A response with only "success" and a `ben_acc_no` of "123"
                            // goes back. A response with only "success" and an empty `ben_acc_no`
                            // reaches the prompt.
                            if ((getIntent().getStringExtra("ben_acc_no") != null)
                                    && (!getIntent().getStringExtra("ben_acc_no").equals("")
                                    || !response.toLowerCase().contains("success"))
                                    && !response.toLowerCase().contains("congrats")
                                    && !response.toLowerCase().contains("received")) {
                                onBackPressed();
                            } else {
                                //start our dialog builder to get the beneficiary name when payment is successful
                                mInflater = getLayoutInflater();
                                View customView = mInflater.inflate(R.layout.cutom_dialog, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(PayAirtelPostpaidDealer.this);
                                builder.setView(customView);
                                builder.setTitle("Save this beneficiary? " + phoneField.getText().toString());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The name is read from the custom view inside the alert.
                                        // The beneficiary is saved with `company`, the trimmed
                                        // phone number and that name, and the screen goes back
                                        // whichever button is chosen.
                                        EditText ben_name = (EditText) ((AlertDialog) dialog).findViewById(R.id.name_of_account_holder);
                                        dbHelper.addUtility(new Utility(company, phoneField.getText().toString().trim(), ben_name.getText().toString()));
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
                            }
                        } else
                            onBackPressed();
                    } else
                        onBackPressed();
                }

            }).show();
        }
    }

    /**
     * The keyboard is only hidden when some view has focus, since its window token is needed for
     * `hideSoftInputFromWindow`.
     */
    private void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(PayAirtelPostpaidDealer.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Field initializers run before `onCreate`, so the list exists when `accountAdapter` is built around
     * it.
     */
    List<String> myAccounts = new ArrayList<>();

    TextView header;

    /**
     * Returns true only if the phone, amount and PIN fields all have text. `TextUtils.isEmpty`
     * tests length alone, so a field holding only spaces passes.
     */
    public boolean validateInputFields() {
        return !(TextUtils.isEmpty(phoneField.getText()) || TextUtils.isEmpty(amountField.getText()) || TextUtils.isEmpty(pinField.getText()));
    }

}
