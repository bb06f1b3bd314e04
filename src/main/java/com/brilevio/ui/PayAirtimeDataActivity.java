/*
 * Lets the user buy a data bundle for a phone number. onCreate loads the biller's data plans
 * through the injected Api and fills dataSpinner, and each plan selection sets the read-only
 * amountField and productID. onResume sends the user to Login once the application's timer has
 * finished, then rebuilds the account list from stored strings. Send checks the inputs and shows a
 * confirmation dialog, and only a tap on its yes button posts a DataPayload. A successful payment
 * is logged through DBHand, optionally saved as a favourite, and then the activity closes. The
 * fields alias, phoneNumber, productID and mProgressDialog are shared between these callbacks, so
 * the values present when yes is tapped are the ones sent.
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
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.CompoundButton;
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
import com.brilevio.ui.retrofit.payloads.BillQueryPayload;
import com.brilevio.ui.retrofit.payloads.DataPayload;
import com.brilevio.ui.retrofit.respnse.DataPlans;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

public class PayAirtimeDataActivity extends AppCompatActivity {
    /**
     * Disabled in onCreate so only the plan spinner writes its text; Send strips commas from this
     * text before building the payload, because NumberTextWatcher is attached to it.
     */
    EditText amountField;

    /**
     * Set by PayAirtimeDataActivity_MembersInjector during the DaggerUtil inject call in onCreate,
     * which runs before retrieveAmount first uses it.
     */
    @Inject
    Api api;
    /**
     * Each request builds a new dialog here and hands it to its JsonResponseCallback.
     */
    ProgressDialog mProgressDialog;

    String network;
    /**
     * Taken from the selected DataPlans entry and sent in the DataPayload; it stays null until a
     * plan has been selected.
     */
    String productID;

    /**
     * When checked, Send requires a name in txtCheck, and a successful payment saves a favourite
     * under that name.
     */
    CheckBox chkFaves;

    EditText phoneNumberField;
    EditText pinField;
    /**
     * Checking it copies the stored own "phonenumber" into the phone field; unchecking clears that
     * field.
     */
    CheckBox self;


    Spinner accountSpinner;
    ArrayAdapter accountAdapter;
    Spinner dataSpinner;
    EditText txtCheck;

    /**
     * Written by the plan spinner listener; Send uses its own local amount read back from
     * amountField instead.
     */
    String amount;
    /**
     * Holds the stored "acc0" entry while plans load, and the account chosen in the spinner once
     * Send runs.
     */
    String alias;
    /**
     * Null until the plan query succeeds, which is why the spinner listener checks it before
     * reading an item.
     */
    ArrayAdapter<DataPlans> amountAdapter;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }


    /**
     * Every touch or key event calls touch on the application and clears its timer-finished flag,
     * so any activity on this screen keeps the session alive.
     */
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override protected void onResume() {
        super.onResume();
        // If the timer ran out while the screen was away, the flag is reset and Login starts in a
        // cleared task; the account list below is still rebuilt.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Refills myAccounts from stored entries "acc0" to "acc(n-1)", where n is the stored
        // "accSize"; for example, "2" adds acc0 and acc1. parseInt throws NumberFormatException
        // when that stored value is not a number.
        myAccounts.clear();
        int size = Integer.parseInt(Util.retriveStringData(PayAirtimeDataActivity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(PayAirtimeDataActivity.this, "acc" + j));
        }
        // The first account is reselected on every resume. notifyDataSetChanged is needed because
        // the adapter wraps this same list object.
        accountSpinner.setSelection(0);
        accountAdapter.notifyDataSetChanged();
    }

    String response;
    /**
     * The beneficiary number in international form, set in Send and read later by the confirm
     * button and the favourite it saves.
     */
    String phoneNumber;
    String image;
    String merch;
    /**
     * Lowercased with "-dataplans" to find the plan array in the query response, and sent in both
     * payloads.
     */
    String merchAlias;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_data);

        // Injection must happen before retrieveAmount at the end of onCreate, because that method
        // uses api at once.
        DaggerUtil.getApiComponent("https://www.etranzact.net/MobileGate/").inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        merch = intent.getStringExtra("BillerName");
        merchAlias = intent.getStringExtra("BillerAlias");

        TextView lblDataDistro = (TextView) findViewById(R.id.lblDataDistro);
        lblDataDistro.setText(merch);

        ImageView imgDistro = (ImageView) findViewById(R.id.imgDistro);

        // The biller name picks the logo, compared ignoring case; a name with no match keeps the
        // layout's image, and a missing "BillerName" extra leaves merch null, so equalsIgnoreCase
        // throws.
        if (merch.equalsIgnoreCase("MTN DATA BUNDLE")) {
            imgDistro.setImageResource(R.drawable.mtn_selected);
        } else if (merch.equalsIgnoreCase("GLO DATA BUNDLE")) {
            imgDistro.setImageResource(R.drawable.glo_selected);
        } else if (merch.equalsIgnoreCase("9MOBILE DATA BUNDLE")) {
            imgDistro.setImageResource(R.drawable.etisalat_selected);
        } else if (merch.equalsIgnoreCase("AIRTEL DATA BUNDLE")) {
            imgDistro.setImageResource(R.drawable.airtel_selected);
        }

        merch = getIntent().getStringExtra("merchant");

        self = (CheckBox) findViewById(R.id.selfCheck);
        pinField = (EditText) findViewById(R.id.user_topup_pin);
        phoneNumberField = (EditText) findViewById(R.id.topup_mobile_number);


        txtCheck = (EditText) findViewById(R.id.txtCheck);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

        amountField = (EditText) findViewById(R.id.topup_amount);
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        amountField.setEnabled(false);

        dataSpinner = (Spinner) findViewById(R.id.spnData);

        // A selection copies the chosen plan's amount into amountField and records its productID;
        // nothing happens before amountAdapter exists.
        dataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (amountAdapter != null) {
                    amount = amountAdapter.getItem(position).getAmount();
                    amountField.setText(amount);
                    productID = amountAdapter.getItem(position).getProductID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        // The adapter wraps myAccounts itself, so the list is empty here and fills when onResume
        // runs after onCreate.
        accountAdapter = new ArrayAdapter<>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);


        accountSpinner.setAdapter(accountAdapter);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });
        findViewById(R.id.plus_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker limited to phone entries; the choice comes back in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
        self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (self.isChecked()) {
                    phoneNumberField.setText(Util.retriveStringData(PayAirtimeDataActivity.this, "phonenumber"));
                } else {
                    phoneNumberField.setText("");
                }
            }
        });

        retrieveAmount();
    }

    /**
     * Queries the biller's data plans using the first stored account and the user's own number,
     * with a non-cancelable progress dialog shown meanwhile. Success fills dataSpinner. A failure
     * shows a dialog whose Retry resends the request and whose Cancel closes the activity.
     */
    private void retrieveAmount() {
        alias = Util.retriveStringData(PayAirtimeDataActivity.this, "acc0");
        final String myAcc = alias.substring(5);

        String myNum = Util.retriveStringData(PayAirtimeDataActivity.this, "phonenumber");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        BillQueryPayload payload = new BillQueryPayload(alias, myAcc, myNum, merchAlias, null);
        api.jsonReceiver(myNum, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, mProgressDialog) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                // The status message carries a JSON object with HTML-escaped quotes
                String s = res.getStatusMessage();
                // Only the text from the first '{' to the last '}' is kept, and each "&quot;"
                // becomes a real quote before parsing. If the message has no braces, substring
                // throws.
                String result = s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1).replace("&quot;", "\"");
                // For example, a merchAlias of "Abc " gives the key "abc-dataplans".
                String key = merchAlias.trim().toLowerCase() + "-dataplans";

                JsonParser parser = new JsonParser();
                JsonObject rootObj = parser.parse(result).getAsJsonObject();
                JsonArray array = rootObj.getAsJsonArray(key);

                Gson gson = new Gson();
                // Each array element becomes one DataPlans; the spinner shows each through
                // toString, and Send reads the same text as the plan name.
                DataPlans[] list = gson.fromJson(array, DataPlans[].class);

                amountAdapter = new ArrayAdapter<>(PayAirtimeDataActivity.this, R.layout.spinner_center_item, list);
                amountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
                dataSpinner.setAdapter(amountAdapter);
                // Selecting the first plan lets the listener fill amountField and productID
                // without a user tap.
                dataSpinner.setSelection(0);
            }

            @SuppressLint("MissingSuperCall")
            @Override
            protected void onTransactionFailure(final Call<JsonResponse> call, JsonResponse res) {
                // A failure reported by the server shows the server's status message; a network
                // failure uses a fixed text instead.
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't load data plans")
                        .setCancelable(false)
                        .setMessage(res.getStatusMessage())
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                retry(call);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }

            @SuppressLint("MissingSuperCall")
            @Override
            protected void onNetworkFailure(final Call<JsonResponse> call, Throwable t) {
                new AlertDialog.Builder(context)
                        .setTitle("Couldn't load data plans")
                        .setCancelable(false)
                        .setMessage("Please check your internet connection and try again")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                retry(call);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }

            // A Retrofit Call can run only once, so a clone is enqueued with this same callback
            // object, and its handlers apply again.
            private void retry(Call<JsonResponse> call) {
                if (pd != null && !pd.isShowing()) pd.show();
                call.clone().enqueue(this);
            }
        });
    }

    /**
     * Request code that matches the contact-pick result in onActivityResult.
     */
    final int PICK_CONTACT = 1000;
    /**
     * Backing list shared by accountAdapter; onResume clears and refills it in place.
     */
    List<String> myAccounts = new ArrayList<String>();

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first row of the cursor is read, and its number is
                    // internationalized before it fills the phone field.
                    Uri contactData = data.getData();

                    String[] projection = {
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
                    };

                    Cursor c = getContentResolver().query(contactData, projection,
                            null, null, null);

                    if (c != null) {
                        c.moveToFirst();
                        int phoneNumberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberIdx);
                        phoneNumberField.setText(Util.internationalizeNumber(phoneNumber));
                        c.close();
                    }
                }
                break;
        }
    }

    /**
     * True only when both the phone and PIN fields hold text; Send checks the favourite name and
     * the PIN length itself.
     */
    public boolean validateInputFields() {
        boolean verified = true;

        if (TextUtils.isEmpty(phoneNumberField.getText()) || TextUtils.isEmpty(pinField.getText()))
            verified = false;

        return verified;
    }

    /**
     * Builds the confirmation dialog text with one labeled line per value.
     */
    public String composeConfirmationMessage(String alias, String

            phonenum, String amount, String dataPlan) {
        return "From account: " + alias + "\n" + "Beneficiary number: " + phonenum + "\n" + "Amount: " + amount + "\n" + "Data plan: " + dataPlan;
    }

    /**
     * The checks run in order: required fields, then the favourite name, then the PIN length. The
     * first that fails shows an alert and nothing is sent; for example, the PIN "123" has length 3
     * and is rejected.
     */
    public void Send() {
        hideKeyboard();
        String pin = pinField.getText().toString();

        if (!validateInputFields())
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayAirtimeDataActivity.this);
        else if (chkFaves.isChecked() && TextUtils.isEmpty(txtCheck.getText()))
            AlertHelper.Alert("Please enter a name to save this favorite as.", PayAirtimeDataActivity.this);
        else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayAirtimeDataActivity.this);
        } else {

            final String newamount = amountField.getText().toString();
            // For example, "1,500" becomes "1500" for the payload, while the dialog still shows
            // "1,500".
            final String amount = newamount.replace(",", "");

            final String myNum = Util.retriveStringData(PayAirtimeDataActivity.this, "phonenumber");

            // The spinner's account replaces alias, and the text after its first five characters
            // is sent as the account.
            alias = accountSpinner.getSelectedItem().toString();
            final String myAcc = alias.substring(5);

            // Stored in the field rather than a local, because the confirm button and the
            // favourite it saves read it later.
            phoneNumber = Util.internationalizeNumber(phoneNumberField.getText().toString());

            // The plan name is shown only in the dialog; the payload identifies the plan by
            // productID.
            final String dataPlan = dataSpinner.getSelectedItem().toString().trim();


            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.dialog_layout, null);


            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);

            TextView tv = (TextView) customView
                    .findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(alias, phoneNumber, newamount, dataPlan));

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
            // Confirming dismisses the dialog and posts the PIN, the amount without commas, the
            // beneficiary, merchAlias and productID. Only success is overridden here, so failures
            // fall to JsonResponseCallback's own handling.
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    DataPayload payload = new DataPayload(alias,
                            myAcc,
                            myNum,
                            pin,
                            amount,
                            phoneNumber,
                            merchAlias,
                            productID);

                    String finalPayload = payload.toUrlRsaPayload();

                    mProgressDialog = new ProgressDialog(PayAirtimeDataActivity.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    api.jsonReceiver(myNum, finalPayload).enqueue(new JsonResponseCallback(PayAirtimeDataActivity.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(JsonResponse res) {
                            DBHand hnd = new DBHand(PayAirtimeDataActivity.this);
                            // The log entry is stamped with local day-month-year and 12-hour time
                            // with an AM/PM marker.
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                            String date = df.format(Calendar.getInstance().getTime());
                            hnd.addTransaction(new Transactions("Data Topup", date, res.getStatusMessage()));

                            // The favourite is saved only after the payment succeeds, using the
                            // name typed in txtCheck.
                            if (chkFaves.isChecked()) {
                                Faves.create(PayAirtimeDataActivity.this.getApplicationContext(), new Faves.Create.DATA(myNum,
                                        merchAlias, phoneNumber, txtCheck.getText().toString()));
                            }

                            // The status message stays on screen until OK is tapped, which closes
                            // the activity.
                            new AlertDialog.Builder(PayAirtimeDataActivity.this)
                                    .setMessage(res.getStatusMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PayAirtimeDataActivity.this.finish();
                                        }
                                    }).show();
                        }
                    });
                }
            });

            // Nothing is sent until the yes button in this dialog is tapped.
            dialog.show();
        }
    }
    /**
     * Hides the soft keyboard for the focused view; with nothing focused it does nothing.
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
