/*
 * Runs the electricity bill payment screen: it shows the chosen biller's name and logo from the
 * launching Intent, then collects the meter number (entered twice), meter type, debit account,
 * amount and a 4-digit PIN, which Send validates. A confirmation dialog then builds an
 * ElectricityBillPaymentsPayload and posts it through the injected Api. On success the transaction
 * is logged in the local DBHand store, an optional favourite is saved, and the user returns to
 * PayBillsActivity. onResume refills the account list from stored strings and sends the user to
 * Login once the app-wide inactivity timer has finished. ElectricityAsyncTask is a URL-based
 * request path that can also save the meter as a beneficiary.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Electricity;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.ElectricityBillPaymentsPayload;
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

import javax.inject.Inject;

public class PayElectricity extends AppCompatActivity {
    ImageView imgDistro;
    /**
     * response holds the raw text returned to ElectricityAsyncTask so that its OK handler can
     * inspect it later; zone is passed as-is into the saved Electricity beneficiary.
     */
    String imageUrl, response, billerAlias, amount, zone;
    Spinner meterTypeSpinner, accountSpinner;
    ArrayAdapter accountAdapter;
    EditText pinField, amountField, meterNumberField, confirmedMeterNumberField;
    CheckBox chkFaves;
    LayoutInflater mInflater;
    TextView lblElectricityDistro, txtFavTitle;
    DBHand dbHelper;
    Button submitButton;
    String[] zoneSelectedValues, meterTypeSelectedValues, accountTypeSelectedValues;
    ProgressDialog mProgressDialog;
    /**
     * Per-submission state shared by Send, its dialog callbacks and the async task; meterType is
     * set only by the meter-type spinner listener, so it follows the current selection.
     */
    String alias, meterNumber, billerName, meterType, accountType, pin, scrambledPin, confirmedMeterNumber;
    PayloadGenerator generator;
    /**
     * Backing list for accountAdapter; onResume clears and refills this same instance and then
     * notifies the adapter, so the list object must not be replaced.
     */
    List<String> myAccounts = new ArrayList<String>();
    MethodsStore theStore;

    /**
     * Filled when onCreate injects this activity through the component from DaggerUtil, which must
     * happen before the confirm handler in Send uses api.
     */
    @Inject
    Api api;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Any touch or key event counts as activity: touch restarts the app-wide inactivity clock, and
     * clearing the finished flag keeps onResume from forcing a logout.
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
        // If the inactivity timer ran out while this screen was away, the stored apptoken is
        // removed and Login is started on a cleared task; the rest of onResume still runs
        // afterwards.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayElectricity.this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // Accounts are stored as string entries acc0 to acc(n-1), with the count under accSize,
        // which must hold an integer string or parseInt throws; for accSize "2", acc0 and acc1 are
        // read in order.
        int size = Integer.parseInt(Util.retriveStringData(PayElectricity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(PayElectricity.this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_paybill_electricity_layout);

        // Injection has to happen here, before any button can trigger a request through api.
        DaggerUtil.getApiComponent("https://mobilegate.example/MobileGate/").inject(this);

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
        // The launcher supplies URL (an asset path for the logo), BillerName for display, and
        // BillerAlias, which is sent in the payload and saved with favourites.
        final Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");

        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);
        txtFavTitle = (TextView) findViewById(R.id.txtCheck);

        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

         accountSpinner = (Spinner) findViewById(R.id.spnAccount);

        // The adapter wraps myAccounts directly, which is why onResume can refill that list and
        // only call notifyDataSetChanged.
        accountAdapter = new ArrayAdapter<String>(PayElectricity.this,
                R.layout.spinner_center_item, myAccounts);
        accountAdapter
                .setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        meterTypeSpinner = (Spinner) findViewById(R.id.spnPaymentType);

        ArrayAdapter<CharSequence> meterTypeAdapter = ArrayAdapter
                .createFromResource(PayElectricity.this, R.array.MeterTypesArray, R.layout.spinner_center_item);
        meterTypeAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        meterTypeSpinner.setAdapter(meterTypeAdapter);
        meterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // MeterTypesArray (shown) and MeterTypesValuesArray (codes) are matched by index,
                // so the selected position picks the code that Send compares with "prepaid" and
                // "postpaid".
                meterTypeSelectedValues = getResources().getStringArray(R.array.MeterTypesValuesArray);
                meterType = meterTypeSelectedValues[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        // Send strips commas from this field's text before parsing the amount.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        meterNumberField = (EditText) findViewById(R.id.txtMeterNo);
        confirmedMeterNumberField = (EditText) findViewById(R.id.txtConfirmMeterNo);
        submitButton = (Button) findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });

        // The image is loaded from the app's assets folder, so the URL extra must be a path
        // relative to it.
        Picasso.with(this).load("file:///android_asset/" + imageUrl).into(imgDistro);
        lblElectricityDistro.setText(billerName);
    }

    /**
     * Checks only that all four text fields are non-empty; matching meter numbers, amount limits
     * and PIN length are checked later in Send.
     */
    public boolean validateInputFields() {
        boolean verified = true;
        if (TextUtils.isEmpty(meterNumberField.getText())
                || TextUtils.isEmpty(amountField.getText())
                || TextUtils.isEmpty(pinField.getText())
                || TextUtils.isEmpty(confirmedMeterNumberField.getText())) {
            verified = false;
        }
        return verified;
    }

    /**
     * Builds the five-line text for the confirmation dialog; serviceId is the meter number, and
     * amount is shown as typed, commas included.
     */
    public String composeConfirmationMessage(String billerName, String alias, String serviceId, String amount,String metertype) {
        StringBuilder builder = new StringBuilder();
        builder.append("Biller name: ").append(billerName).append("\n");
        builder.append("From account: ").append(alias).append("\n");
        builder.append("Meter number: ").append(serviceId).append("\n");
        builder.append("Amount: ").append(amount).append("\n");
        builder.append("Metertype: ").append(metertype);
        return builder.toString();
    }

    public void Send() {
        // hide the keypad after click the button
        hideKeyboard();
        // newamount keeps the typed form for display, while amount is the comma-free form that is
        // parsed and sent; for "1,500", amount is "1500" and value becomes 1500.
        String newamount = amountField.getText().toString();
        final String amount = newamount.replace(",", "");
        pin = pinField.getText().toString();
        // If amount is empty or not a whole number, parseInt fails and value stays 0, so the
        // minimum check for either meter type below rejects it.
        int value = 0;
        try {
            value = Integer.parseInt(amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The checks run in order and only the first failing one is reported; the payment dialog
        // is built only when all of them pass.
        if (!validateInputFields()) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayElectricity.this);
        } else if (!TextUtils.equals(meterNumberField.getText(), confirmedMeterNumberField.getText())) {
            AlertHelper.Alert("Your meter number entries do not match", PayElectricity.this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save this favorite as.", PayElectricity.this);
        } else if (meterType.equals("prepaid") && value < 1000) {
            AlertHelper.Alert("Please enter an amount equal to or greater than 1000 Naira for the prepaid meter type", PayElectricity.this);
        } else if (meterType.equals("postpaid") && value < 100) {
            AlertHelper.Alert("Please enter an amount equal to or greater than 100 Naira for the postpaid meter type", PayElectricity.this);
        } else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayElectricity.this);
        } else {
            dbHelper = DBHand.getInstance(PayElectricity.this);
            // The confirmation shows the full spinner entry, while myAccount drops its first five
            // characters; the entry must be at least five characters long or substring throws.
            alias = accountSpinner.getSelectedItem().toString();
            final String myAccount = alias.substring(5);
            final String phoneNum = Util.retriveStringData(PayElectricity.this, "phonenumber");
            meterNumber = meterNumberField.getText().toString();
            View customView = LayoutInflater.from(PayElectricity.this).inflate(R.layout.dialog_layout, null);
            //building dialog
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // make background transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //pass my custom view layout to get only dialog layout
            dialog.setContentView(customView);
            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(billerName, alias, meterNumber, newamount ,meterType));

            // On cancel setButton click
            Button butCancel = (Button) customView.findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dismiss alert
                    dialog.dismiss();
                }
            });

            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Nothing is sent until the user confirms; the payload combines the full
                    // account entry, the shortened account, the stored phone number, the
                    // comma-free amount, meter number, biller alias, PIN and meter type.
                    final ElectricityBillPaymentsPayload payload = new ElectricityBillPaymentsPayload(alias, myAccount, phoneNum,
                            amount, meterNumber, billerAlias, pin, meterType);
                    // toUrlRsaPayload turns the payload into the single string passed to the Api
                    // call together with the phone number.
                    String finalPayload = payload.toUrlRsaPayload();
                    mProgressDialog = new ProgressDialog(PayElectricity.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // The user can't dismiss the progress dialog, and it is handed to
                    // JsonResponseCallback along with this activity.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
		    api.jsonReceiver(phoneNum, finalPayload).enqueue(new JsonResponseCallback(PayElectricity.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(final JsonResponse res) {
                            // The date is formatted as day-month-year with 12-hour time and an
                            // AM/PM marker, and stored with the server's status message in the
                            // transaction history.
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                            String date = df.format(Calendar.getInstance().getTime());
                            dbHelper.addTransaction(new Transactions("Pay Electricity", date, res.getStatusMessage()));
                            // Add favorite
                            if (chkFaves.isChecked()) {
                                Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum,billerAlias, meterNumber, txtFavTitle.getText().toString()));
                            }
                            new AlertDialog.Builder(PayElectricity.this)
                                    .setMessage(res.getStatusMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming the result opens PayBillsActivity and
                                            // finishes this screen, so back navigation doesn't
                                            // return to the filled-in form.
                                            Intent intentStart = new Intent(PayElectricity.this, PayBillsActivity.class);
                                            startActivity(intentStart);
                                            finish();
                                        }
                                    }).show();
                        }
                    });
                }
            });

            //now that the dialog is set up, it's time to show it
            dialog.show();
        }
    }

    /**
     * hideSoftInputFromWindow needs a window token, which comes from the focused view; with no
     * focused view nothing is hidden.
     */
    private void  hideKeyboard() {
        // Only hide when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Takes one URL string in params[0], runs it through Util.runUrl off the main thread, and
     * handles the reply on the main thread in onPostExecute. It uses dbHelper, so that field must
     * be set before this task runs.
     */
    private class ElectricityAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return Util.runUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(PayElectricity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The raw reply is kept in a field because the OK listener below reads it after this
            // method has returned.
            response = result;
            super.onPostExecute(result);
            StatusExtractor statusExtractor = new StatusExtractor(PayElectricity.this, result);
            String statusMessage = statusExtractor.getStatusMessage();
            mProgressDialog.dismiss();
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            // Unlike the Api path, this stores the whole raw response as the transaction text, not
            // just the status message.
            dbHelper.addTransaction(new Transactions("Pay Electricity", date, response));
            new AlertDialog.Builder(PayElectricity.this)
                    .setMessage(statusMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A reply containing success, congrats or received, in any case,
                            // counts as a completed payment; any other reply just navigates back.
                            if ((response.toLowerCase().contains("success")) || (response.toLowerCase().contains("congrats")) || (response.toLowerCase().contains("received")) ) {
                                // The save prompt is considered only when
                                // checkElectricityBeneficiary returns true for the trimmed meter
                                // number.
                                if (dbHelper.checkElectricityBeneficiary(meterNumberField.getText().toString().trim())) {
                                    // Because && binds tighter than ||, the prompt shows when
                                    // ben_acc_no is missing, when it is empty and the reply
                                    // contains success, or whenever the reply contains congrats or
                                    // received; for example, reply "Success" with ben_acc_no "12"
                                    // takes the else branch.
                                    if (((getIntent().getStringExtra("ben_acc_no") == null) || (getIntent().getStringExtra("ben_acc_no").equals("")) && (response.toLowerCase().contains("success"))) || (response.toLowerCase().contains("congrats")) || (response.toLowerCase().contains("received"))) {
                                        mInflater = getLayoutInflater();
                                        View customView = mInflater.inflate(R.layout.cutom_dialog, null);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PayElectricity.this);
                                        builder.setView(customView);
                                        builder.setTitle("Save this beneficiary? " + meterNumberField.getText().toString());
                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // The name field is looked up on the shown dialog,
                                                        // which holds the inflated cutom_dialog view.
                                                        AlertDialog alertDialog = (AlertDialog) dialog;
                                                        EditText ben_name = (EditText) alertDialog
                                                                .findViewById(R.id.name_of_account_holder);
                                                        // Saves the trimmed meter number, meter type, zone
                                                        // and entered name; both buttons then leave the
                                                        // screen through onBackPressed.
                                                        dbHelper.addElectricity(new Electricity(meterNumberField.getText().toString().trim(), meterType, zone, ben_name.getText().toString()));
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
                    }).show();
        }
    }
}
