/*
 * Collects a church donation from the user and submits it as one remote request. onCreate binds
 * the views and the offering-type spinner, and gets the Api through DaggerUtil. onResume refills
 * the account spinner from stored strings and sends the user to Login once the app-wide inactivity
 * timer has run out. Send validates the input and shows a confirmation dialog. On confirmation it
 * builds the payload, posts it behind a blocking progress dialog and, on success, logs the
 * transaction, optionally saves a favorite and returns to PayBillsActivity.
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
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.ChurchPaymentsPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Fields are shared between onCreate, onResume, Send and the dialog and network callbacks that
 * Send creates, so their values are whatever the last of these wrote.
 */
public class PayChurchesActivity extends AppCompatActivity {
    EditText pinField;
    EditText amountField;
    EditText descriptionField;
    Button submitButton;
    /**
     * Backing list of accountAdapter; onResume clears and refills this same instance, so the
     * adapter never needs to be replaced.
     */
    List<String> myAccounts = new ArrayList<String>();

    DBHand dbHelper;
    TextView lblElectricityDistro;
    ImageView imgDistro;
    String pin;
    String description;
    String amount;
    String response;
    String scrambledPin;
    String accountType;
    String[] accountTypeSelectedValues;
    Spinner churchTypeSpinner;
    Spinner accountSpinner;
    /**
     * Set by the offering-type spinner listener from donation_values and read by Send as the
     * customer id.
     */
    String churchType;
    ProgressDialog mProgressDialog;
    MethodsStore theStore;
    PayloadGenerator generator;
    LayoutInflater mInflater;
    String billerName;
    String billerAlias;
    String alias;
    ArrayAdapter accountAdapter;
    String imageUrl;
    CheckBox chkFaves;
    TextView txtFavTitle;

    @Inject
    Api api;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Every touch restarts the inactivity timer kept by Fcmb and clears its finished flag, which
     * onResume checks.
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
        // The timer has expired, so the stored app token is removed and the user must log in
        // again.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayChurchesActivity.this, "apptoken");
            Intent intent = new Intent(PayChurchesActivity.this, Login.class);
            // Clearing the task removes this screen and everything behind it, so Back cannot
            // return to the payment form.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        myAccounts.clear();
        // The count is stored under accSize and each entry under acc plus its index; a stored size
        // of 2 reads acc0 and acc1.
        int size = Integer.parseInt(Util.retriveStringData(PayChurchesActivity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(PayChurchesActivity.this, "acc" + j));
        }
        // accountAdapter is created in onCreate, which always runs before onResume, so it exists
        // by this point.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_churches);

        // Injects the api field through PayChurchesActivity_MembersInjector; Send relies on it
        // being set.
        DaggerUtil.getApiComponent("https://www.etranzact.net/MobileGate/").inject(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(null);

        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        // Extras from the launching screen; URL is a path under the app's assets, loaded into
        // imgDistro further down.
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");

        // initialise views
        lblElectricityDistro = (TextView) findViewById(R.id.lblElectricityDistro);
        imgDistro = (ImageView) findViewById(R.id.imgDistro);

        chkFaves = (CheckBox) findViewById(R.id.chkFaves);
        txtFavTitle = (TextView) findViewById(R.id.txtCheck);

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        // filled from the stored account list in onResume
        accountAdapter = new ArrayAdapter(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        churchTypeSpinner = (Spinner) findViewById(R.id.spnChurchType);

        ArrayAdapter<CharSequence> churchTypeAdapter = ArrayAdapter.createFromResource(
                this, R.array.church_donation_entries, R.layout.spinner_center_item);
        churchTypeAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        churchTypeSpinner.setAdapter(churchTypeAdapter);

        churchTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // donation_values is indexed by the position in church_donation_entries,
                        // so both arrays must keep the same order and length; picking the third
                        // entry takes the third value.
                        churchTypeSelectedValues = getResources().getStringArray(R.array.donation_values);
                        churchType = churchTypeSelectedValues[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        pinField = (EditText) findViewById(R.id.txtPin);
        amountField = (EditText) findViewById(R.id.txtAmount);
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        descriptionField = (EditText) findViewById(R.id.txtDescription);

        submitButton = (Button) findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });

        Picasso.with(PayChurchesActivity.this).load(("file:///android_asset/" + imageUrl)).into(imgDistro);
        lblElectricityDistro.setText(billerName);

    }

    /**
     * Fails only when a field is empty; PIN length and offering type are checked later in Send.
     */
    public boolean validateInputFields() {

        boolean verified = true;
        if (TextUtils.isEmpty(descriptionField.getText()) ||
                TextUtils.isEmpty(amountField.getText()) ||
                TextUtils.isEmpty(pinField.getText())) {
            verified = false;
        }
        return verified;
    }

    /**
     * Builds the four-line text for the confirmation dialog; Send passes the amount as typed,
     * commas included.
     */
    public String composeConfirmationMessage(String billerName, String alias, String offer, String amount) {

        String val = "Church: ";
        val += billerName;
        val += "\n";
        val += "From account: ";
        val += alias;
        val += "\n";
        val += "Offering type: ";
        val += offer;
        val += "\n";
        val += "Amount: ";
        val += amount;
        return val;
    }

    /**
     * Checks run in order: empty fields, favorite name, PIN length, then offering type; the first
     * failing one shows an alert and nothing is sent.
     */
    public void Send() {
        hideKeyboard();

        pin = pinField.getText().toString();

        final String custId = churchType;

        if (!validateInputFields()) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), this);
        } else if (chkFaves.isChecked() && TextUtils.isEmpty(txtFavTitle.getText())) {
            AlertHelper.Alert("Please enter a name to save this favorite as.", this);
        } else if (!(pin.length() != 4 || pin == null || (pin.equals("")))) {
            // A spinner value of NULL counts as no offering type chosen.
            if (custId.equalsIgnoreCase("NULL")) {
                AlertHelper.Alert("Please select an Offering Type", this);
            } else {
                dbHelper = DBHand.getInstance(this);
                alias = accountSpinner.getSelectedItem().toString();
                // Drops the first five characters of the selected spinner text and keeps the rest
                // as the account sent in the payload.
                String myAccount = alias.substring(5);

                final String phoneNum = Util.retriveStringData(PayChurchesActivity.this, "phonenumber");
                String newamount = amountField.getText().toString();
                // Commas are removed for the request, so an entry shown as 1,500 is sent as 1500.
                String amount = newamount.replace(",","");

                View customView = LayoutInflater.from(PayChurchesActivity.this).inflate(R.layout.dialog_layout, null);
                final Dialog dialog = new Dialog(PayChurchesActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(customView);
                TextView tv = (TextView) customView.findViewById(R.id.conmessage);
                tv.setText(composeConfirmationMessage(billerName, alias, custId, newamount));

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
                        // The request is built only after the user confirms; Cancel just closes
                        // the dialog.
                        dialog.dismiss();

                        // generate payload
                        ChurchPaymentsPayload payload = new ChurchPaymentsPayload(alias, myAccount, phoneNum,
                                amount, custId, billerAlias, pin);
                        // ChurchPaymentsPayload encodes the fields into the single string sent as
                        // the request body.
                        String finalPayload = payload.toUrlRsaPayload();

                        mProgressDialog = new ProgressDialog(PayChurchesActivity.this);
                        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                        // Not cancelable, so the user cannot leave mid-request; the dialog is
                        // handed to JsonResponseCallback along with the activity.
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();

                        api.jsonReceiver(phoneNum, finalPayload).enqueue(new JsonResponseCallback(PayChurchesActivity.this, mProgressDialog) {
                            @Override
                            protected void onTransactionSuccess(JsonResponse res) {
                                // Day-month-year followed by 12-hour time and an AM/PM marker.
                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                String date = df.format(Calendar.getInstance().getTime());
                                // dbHelper was set earlier in Send, before the dialog was shown.
                                dbHelper.addTransaction(new Transactions("Pay Church", date, res.getStatusMessage()));
                                if (chkFaves.isChecked()) {
                                    // The favorite is stored only after a successful payment,
                                    // under the name the user typed.
                                    Faves.create(getApplicationContext(), new Faves.Create.BILLER(phoneNum, billerAlias, null, txtFavTitle.getText().toString()));
                                }

                                new AlertDialog.Builder(PayChurchesActivity.this)
                                        .setMessage(res.getStatusMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK opens PayBillsActivity and finishes this
                                                // screen, so Back does not reopen the filled form.
                                                Intent intentBack = new Intent(PayChurchesActivity.this, PayBillsActivity.class);
                                                startActivity(intentBack);
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                });
                dialog.show();

            }
        } else {// if pin is invalid
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
        }
    }

    /**
     * Hides the soft keyboard only when a view has focus, because there is no window token
     * otherwise.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Refreshed on every spinner selection and indexed by the selected position.
     */
    String[] churchTypeSelectedValues;

}
