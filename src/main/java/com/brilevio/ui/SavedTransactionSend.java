/*
 * Screen that repeats a saved favourite payment. It reads the favourite from the launching intent
 * and shows its nickname, service id and logo. By the favourite's merchant type it wires the
 * submit button for a bank transfer, an airtime top-up, a bill payment or a data purchase. Each
 * submit handler reads the chosen debit account, PIN and amount, validates them, builds a
 * type-specific payload and sends it through the injected Api; on success it records the
 * transaction locally and shows a dialog that returns to the main screen. The debit account list
 * is rebuilt from stored preferences on every resume, and user interactions feed the application's
 * inactivity timer, which sends the user back to login once it has finished.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.brilevio.ui.retrofit.fave.SavedFave;
import com.brilevio.ui.retrofit.payloads.AirtimeTopupPayload;
import com.brilevio.ui.retrofit.payloads.BankTransferPayload;
import com.brilevio.ui.retrofit.payloads.BillPaymentsPayload;
import com.brilevio.ui.retrofit.payloads.DataPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

public class SavedTransactionSend extends AppCompatActivity {
    Button submitButton;
    Spinner bankSpinner, accountTypeSpinner, accountSpinner;
    String[] bankSelectedValues, accountTypeSelectedValues;
    EditText amountField, pinField, descriptionField;
    /**
     * Working values for a submit: pin and amount are reassigned by every click handler before
     * use, and description only by the bank handler.
     */
    String scrambledPin, pin, amount, description, bank, accountType, alias, productID, response, accountNumber, phoneNumber;
    ImageView imgSelectedBank;
    private TextView nick, account;
    /**
     * Favourite parcelled into the intent under "fave". Its service id is the destination
     * (beneficiary account, phone number or customer id), and its merchant alias is the bank code,
     * network or merchant, depending on the merchant type.
     */
    SavedFave fave;
    /**
     * Backing list shared with accountAdapter; onResume clears and refills this same instance and
     * then notifies the adapter, so replacing it with a new list would leave the spinner showing
     * the old one.
     */
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter accountAdapter;
    /**
     * Filled by the injector during onCreate; every submit handler sends its request through it.
     */
    @Inject
    Api api;
    AlertDialog dialog;

    /**
     * Casts the application object to the app class whose inactivity timer onUserInteraction and
     * onResume read and reset.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Every touch or key event is reported to the application and clears its timer-finished flag,
     * so an active user never trips the logout check in onResume.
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

        // Once the inactivity timer has run out, the stored token is removed and login is started
        // in a fresh task that clears the existing back stack. The flag is reset first so the next
        // resume does not repeat this.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(SavedTransactionSend.this, "apptoken");
            Intent i = new Intent(SavedTransactionSend.this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        // Accounts are stored as preference strings: "accSize" holds the count and "acc0" to
        // "acc(n-1)" the entries, so a size of 2 reads acc0 and acc1. Rebuilding on each resume
        // picks up changes made while this screen was hidden.
        myAccounts.clear();
        int size = Integer.parseInt(Util.retriveStringData(SavedTransactionSend.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(SavedTransactionSend.this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_transaction_send);
        // Injection must happen before any submit handler runs, because each handler calls api.
        DaggerUtil.getApiComponent("https://payments.example/MobileGate/").inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        //Remove default title text
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        // The toolbar arrow behaves the same as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavedTransactionSend.this.onBackPressed();
            }
        });

        accountSpinner = (Spinner) findViewById(R.id.account_to_use);
        // The adapter wraps myAccounts while the list is still empty; onResume, which always
        // follows onCreate, fills it.
        accountAdapter = new ArrayAdapter(SavedTransactionSend.this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        imgSelectedBank = (ImageView) findViewById(R.id.imgUserAccount);
        nick = (TextView) findViewById(R.id.nickname);
        account = (TextView) findViewById(R.id.account);
        pinField = (EditText) findViewById(R.id.user_transaction_pin);
        amountField = (EditText) findViewById(R.id.bank_transfer_amount);
        // Each handler strips commas from the amount before sending, so grouping separators in
        // this field never reach a payload.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        submitButton = (Button) findViewById(R.id.submit_bank_transfer);
        descriptionField = (EditText) findViewById(R.id.descriptionField);

        // init dereferences fave at once, so the launching intent has to carry this extra.
        fave = getIntent().getParcelableExtra("fave");
        init();
    }

    /**
     * The nickname view is only made visible when the nickname is non-empty; otherwise it keeps
     * its layout visibility. Types with two spellings (bank/bankCode, telco/telcos,
     * merchant/biller) share one setup. For any other type the method returns without installing a
     * click listener on submit.
     */
    private void init() {
        if (!fave.getNickname().isEmpty()) {
            nick.setVisibility(View.VISIBLE);
            nick.setText(fave.getNickname());
        }
        account.setText(fave.getServiceid());

        Picasso.with(this).load(fave.getUrl()).into(imgSelectedBank);

        switch (fave.getMerchanttype()) {
            case "bankCode":
            case "bank":
                setupForPayBank();
                break;
            case "telcos":
            case "telco":
                setupForPayTelcos();
                // Only the bank payload carries a description, so the field is hidden for every
                // other type.
                descriptionField.setVisibility(View.GONE);
                break;
            case "merchant":
            case "biller":
                setupForPayMerchants();
                descriptionField.setVisibility(View.GONE);
                break;
            case "data":
                setupForPayData();
                descriptionField.setVisibility(View.GONE);
                break;
            default:
                return;
        }
    }

    /**
     * Each of the four builders writes one "label - value" line per argument, joined by newlines.
     * The Amount label has two spaces after the dash in all of them.
     */
    public String composeDataConfirmationMessage(String alias, String dest_no, String amount, String network) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Account to use - ");
        sb.append(alias);
        sb.append("\nReceiver's Mobile No - ");
        sb.append(dest_no);
        sb.append("\nAmount -  ");
        sb.append(amount);
        sb.append("\nNetwork - ");
        sb.append(network);

        return sb.toString();
    }

    /**
     * For example, alias "Savings", amount "500" and ben_acc "0123" give three lines: account to
     * use, amount, beneficiary account.
     */
    public String composeBankConfirmationMessage(String alias, String amount, String ben_acc) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Account to use - ");
        sb.append(alias);
        sb.append("\nAmount -  ");
        sb.append(amount);
        sb.append("\nBeneficiary Account - ");
        sb.append(ben_acc);

        return sb.toString();
    }

    /**
     * Same layout as the other builders, except that the network comes first and the debit account
     * comes last.
     */
    public String composeAirtimeConfirmationMessage(String network, String phoneNum, String amount, String myAccount) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Network - ");
        sb.append(network);
        sb.append("\nReceiver's Mobile No - ");
        sb.append(phoneNum);
        sb.append("\nAmount -  ");
        sb.append(amount);
        sb.append("\nAccount To Use - ");
        sb.append(myAccount);

        return sb.toString();
    }

    public String composeBillerConfirmationMessage(String billerName, String amount, String myAccount) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Biller - ");
        sb.append(billerName);
        sb.append("\nAmount -  ");
        sb.append(amount);
        sb.append("\nAccount To Use - ");
        sb.append(myAccount);

        return sb.toString();
    }

    /**
     * Wires submit for a data purchase. The favourite names no plan, so productID is passed
     * through unset and the gateway sells the plan the amount pays for.
     */
    private void setupForPayData() {
        Util.retriveStringData(SavedTransactionSend.this, "acc0").substring(5);
        // The sender's phone number is both a payload field and the first argument of the gateway
        // call.
        final String phone_no = Util.retriveStringData(SavedTransactionSend.this, "phonenumber");
        // The destination phone number and the network come from the favourite and are fixed for
        // every submit on this screen.
        final String dest_no = fave.getServiceid();
        final String network = fave.getMerchantalias();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each spinner entry is an account label. Dropping its first five characters gives
                // the account number, so "abcde0123456789" becomes "0123456789". Both values go
                // into the payload.
                final String alias = accountSpinner.getSelectedItem().toString();
                final String acc_no = alias.substring(5);
                pin = pinField.getText().toString();
                amount = amountField.getText().toString();
                // Removing commas turns "1,500" into "1500".
                amount = amount.replace(",", "");

                // An empty PIN or amount is rejected first. After that the PIN must be exactly
                // four characters, so "123" or "12345" is refused. No request is sent in either
                // case.
                if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(amount)) {
                    AlertHelper.Alert(getResources().getString(R.string.ensure_fields), SavedTransactionSend.this);
                } else {
                    if (pin.length() != 4 || pin == null || pin.equals("")) {
                        AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", SavedTransactionSend.this);
                    } else {
                        DataPayload payload = new DataPayload(alias, acc_no, phone_no, pin, amount, dest_no, network, productID);
                        // The payload object is turned into one string; the gateway call takes
                        // only that string and the sender's phone number.
                        String finalPayload = payload.toUrlRsaPayload();
                        final ProgressDialog pd = new ProgressDialog(SavedTransactionSend.this);
                        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
                        // Non-cancelable, so the user cannot dismiss it and submit again while the
                        // request is in flight. The dialog is handed to the callback along with
                        // the activity.
                        pd.setCancelable(false);
                        pd.show();
                        Call<JsonResponse> call = api.jsonReceiver(phone_no, finalPayload);
                        final Context ctx = SavedTransactionSend.this;
                        // enqueue runs the request asynchronously. Only the success case is
                        // overridden here; every other outcome is left to JsonResponseCallback.
                        call.enqueue(new JsonResponseCallback(SavedTransactionSend.this, pd) {
                            @Override
                            protected void onTransactionSuccess(JsonResponse res) {
                                // The success is logged to the local database with a
                                // day-month-year, 12-hour timestamp, using the gateway's status
                                // message as the detail, before the success dialog is shown.
                                DBHand hnd = new DBHand(ctx);
                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                String date = df.format(Calendar.getInstance().getTime());
                                hnd.addTransaction(new Transactions("Airtime Topup", date, res.getStatusMessage()));

                                showSuccess(res);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Bank transfer: the favourite's service id is the beneficiary account and its merchant alias
     * is the bank code. This is the only handler that reads the description field.
     */
    private void setupForPayBank() {
        final String phone_no = Util.retriveStringData(SavedTransactionSend.this, "phonenumber");
        final String ben_acc = fave.getServiceid();
        final String bk_code = fave.getMerchantalias();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String alias = accountSpinner.getSelectedItem().toString();
                // Same five-character prefix strip as in the data handler.
                final String acc_no = alias.substring(5);
                pin = pinField.getText().toString();
                amount = amountField.getText().toString();
                amount = amount.replace(",", "");
                description = descriptionField.getText().toString();

                if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(amount)) {
                    AlertHelper.Alert(getResources().getString(R.string.ensure_fields), SavedTransactionSend.this);
                } else {
                    if (pin.length() != 4 || pin == null || pin.equals("")) {
                        AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", SavedTransactionSend.this);
                    } else {
                        // The argument order differs from the other payloads: description comes
                        // first and the PIN comes last.
                        BankTransferPayload payload = new BankTransferPayload(description, alias, acc_no, phone_no, amount, ben_acc, bk_code, pin);
                        String finalPayload = payload.toUrlRsaPayload();
                        final ProgressDialog pd = new ProgressDialog(SavedTransactionSend.this);
                        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
                        pd.setCancelable(false);
                        pd.show();
                        Call<JsonResponse> call = api.jsonReceiver(phone_no, finalPayload);
                        final Context ctx = SavedTransactionSend.this;
                        call.enqueue(new JsonResponseCallback(SavedTransactionSend.this, pd) {

                            @Override
                            protected void onTransactionSuccess(JsonResponse res) {
                                DBHand dbHelper = new DBHand(ctx);
                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                String date = df.format(Calendar.getInstance().getTime());
                                dbHelper.addTransaction(new Transactions("Bank Account Transfer", date, res.getStatusMessage()));
                                showSuccess(res);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Airtime top-up to the favourite's phone number on the network named by its merchant alias.
     * It follows the same flow as the data handler, with an added minimum-amount check.
     */
    private void setupForPayTelcos() {
        Util.retriveStringData(SavedTransactionSend.this, "acc0").substring(5);
        final String phone_no = Util.retriveStringData(SavedTransactionSend.this, "phonenumber");
        final String dest_no = fave.getServiceid();
        final String network = fave.getMerchantalias();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String alias = accountSpinner.getSelectedItem().toString();
                final String acc_no = alias.substring(5);
                pin = pinField.getText().toString();
                amount = amountField.getText().toString();
                amount = amount.replace(",", "");

                if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(amount)) {
                    AlertHelper.Alert(getResources().getString(R.string.ensure_fields), SavedTransactionSend.this);
                } else {
                    if (pin.length() != 4 || pin == null || pin.equals("")) {
                        AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", SavedTransactionSend.this);
                    } else {
                        // Airtime top-ups need at least 50 Naira
                        int value = 0;
                        // A non-numeric, decimal or too-large amount such as "50.5" throws here
                        // and leaves value at 0. It then fails the check below, so such an amount
                        // is refused rather than sent.
                        try {
                            value = Integer.parseInt(amount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The integer amount is compared, so "49" is refused and "50" is accepted.
                        if (value < 50) {
                            AlertHelper.Alert("Please enter a value equal to or greater than 50 Naira", SavedTransactionSend.this);
                        } else {
                            AirtimeTopupPayload payload = new AirtimeTopupPayload(alias, acc_no, phone_no, pin, amount, dest_no, network);
                            String finalPayload = payload.toUrlRsaPayload();
                            final ProgressDialog pd = new ProgressDialog(SavedTransactionSend.this);
                            pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
                            pd.setCancelable(false);
                            pd.show();
                            Call<JsonResponse> call = api.jsonReceiver(phone_no, finalPayload);
                            final Context ctx = SavedTransactionSend.this;
                            call.enqueue(new JsonResponseCallback(SavedTransactionSend.this, pd) {
                                @Override
                                protected void onTransactionSuccess(JsonResponse res) {
                                    DBHand hnd = new DBHand(ctx);
                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());
                                    hnd.addTransaction(new Transactions("Airtime Topup", date, res.getStatusMessage()));

                                    showSuccess(res);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Bill payment to the merchant named by the favourite's merchant alias, with its service id
     * used as the customer id.
     */
    private void setupForPayMerchants() {
        final String phone_no = Util.retriveStringData(SavedTransactionSend.this, "phonenumber");
        final String cust_id = fave.getServiceid();
        final String merch_alias = fave.getMerchantalias();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String alias = accountSpinner.getSelectedItem().toString();
                String acc_no = alias.substring(5);
                pin = pinField.getText().toString();
                amount = amountField.getText().toString();
                amount = amount.replace(",", "");

                if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(amount)) {
                    AlertHelper.Alert(getString(R.string.ensure_fields), SavedTransactionSend.this);
                } else {
                    if (pin.length() != 4 || pin == null || pin.equals("")) {
                        AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", SavedTransactionSend.this);
                    } else {
                        BillPaymentsPayload payload = new BillPaymentsPayload(alias, acc_no, phone_no, amount, cust_id, merch_alias, pin);
                        String finalPayload = payload.toUrlRsaPayload();
                        final ProgressDialog pd = new ProgressDialog(SavedTransactionSend.this);
                        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
                        pd.setCancelable(false);
                        pd.show();
                        Call<JsonResponse> call = api.jsonReceiver(phone_no, finalPayload);
                        final Context ctx = SavedTransactionSend.this;
                        call.enqueue(new JsonResponseCallback(SavedTransactionSend.this, pd) {

                            @Override
                            protected void onTransactionSuccess(JsonResponse res) {
                                DBHand dbHelper = new DBHand(ctx);
                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                String date = df.format(Calendar.getInstance().getTime());
                                // The log label joins "Payment", the nickname and the service id;
                                // nickname "Home" and id "123" give "PaymentHome:123".
                                dbHelper.addTransaction(new Transactions("Payment" + fave.getNickname() + ":" + fave.getServiceid(), date, res.getStatusMessage()));
                                showSuccess(res);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable, so the only exit is OK. OK opens the main screen and finishes this activity,
     * which removes the completed form from the back stack.
     */
    private void showSuccess(JsonResponse res) {
        new AlertDialog.Builder(SavedTransactionSend.this)
                .setMessage(res.getStatusMessage())
                .setCancelable(false)
                .setTitle("Transaction successful")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SavedTransactionSend.this, FcmbMain.class);
                        startActivity(intent);
                        SavedTransactionSend.this.finish();
                    }
                })
                .show();

    }
}
