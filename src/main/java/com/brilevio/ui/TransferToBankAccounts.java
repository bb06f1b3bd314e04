/*
 * Completes a transfer to the account passed in by the previous screen. onCreate builds its own
 * Retrofit Api, reads the beneficiary from the intent and wires the form. send checks the amount
 * and PIN and shows a confirmation dialog; only its Yes button submits the payload. A successful
 * answer is saved to the local transaction list, optionally saved as a favourite, and confirmed in
 * a dialog whose OK returns to the main screen. myAccounts is refilled from preferences on each
 * onResume, and an expired inactivity timer logs the user out to Login.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.BankTransferPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Transfer to the account BankPicker verified (extras first, last, bankCode, bankImgRes, account,
 * bankName): amount, PIN and narration are confirmed, then sent as BankTransferPayload (TAM).
 */
public class TransferToBankAccounts extends AppCompatActivity {
    /**
     * This is built in onCreate rather than injected, and every request from this screen goes
     * through this instance.
     */
    Api api;
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter<String> accountAdapter;
    Spinner accountSpinner;
    EditText amountField, pinField, descriptionField;
    CheckBox chkFaves;
    /**
     * name may be empty when no names were passed. bankCode and account go into the payload, while
     * bankName appears only in displayed text.
     */
    String name, account, bankCode, bankName;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An expired timer clears the saved token and restarts Login on a fresh task; the account
        // reload below still runs.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // accSize is the account count, so "2" reads acc0 and acc1; the adapter is then told that
        // the shared list changed.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_bank_accounts);
        // Retrofit consults converter factories in the order they are added, so
        // StringConverterFactory is offered each type before Gson gets a turn.
        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent in = getIntent();
        // Names are null when the user chose to proceed after a failed name query.
        name = ((in.getStringExtra("first") == null ? "" : in.getStringExtra("first")) + " "
                + (in.getStringExtra("last") == null ? "" : in.getStringExtra("last"))).trim();
        account = in.getStringExtra("account");
        bankCode = in.getStringExtra("bankCode");
        bankName = in.getStringExtra("bankName");
        int bankImg = in.getIntExtra("bankImgRes", 0);
        // Zero is the getIntExtra default and means no image resource was passed, so the layout's
        // own image stays.
        if (bankImg != 0) {
            ((ImageView) findViewById(R.id.imgBank)).setImageResource(bankImg);
        }
        ((TextView) findViewById(R.id.txtBeneficiary)).setText(name);
        ((TextView) findViewById(R.id.txtBenAccount)).setText(account + " - " + bankName);

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        accountAdapter = new ArrayAdapter<>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);
        amountField = (EditText) findViewById(R.id.txtAmount);
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        pinField = (EditText) findViewById(R.id.txtPin);
        descriptionField = (EditText) findViewById(R.id.txtDescription);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Commas are removed, so an entry such as "12,500" is sent as "12500"; the confirmation
        // dialog still shows the field's text as typed.
        final String amount = amountField.getText().toString().replace(",", "");
        final String pin = pinField.getText().toString();
        final String description = descriptionField.getText().toString().trim();
        // An empty amount or PIN stops here with an alert before any dialog appears; an empty
        // narration is allowed.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(pin)) {
            AlertHelper.Alert(getString(R.string.ensure_fields), this);
            return;
        }
        if (!Util.isPinFourDigits(pin)) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
            return;
        }
        // Alias, phone and the values above are captured now, and the Yes handler uses these
        // copies, so edits made while the dialog is open are not sent.
        final String alias = accountSpinner.getSelectedItem().toString();
        final String phone = Util.retriveStringData(this, "phonenumber");
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the custom layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(customView);
        ((TextView) customView.findViewById(R.id.conmessage)).setText("Beneficiary: " + name + "\nAccount: " + account
                + " (" + bankName + ")\nAmount: " + amountField.getText() + "\nAccount to use: " + alias);
        customView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        customView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // As on the other payment screens, the second argument is the chosen account entry
                // without its first five characters.
                BankTransferPayload payload = new BankTransferPayload(description, alias, alias.substring(5), phone, amount, account, bankCode, pin);
                ProgressDialog pd = new ProgressDialog(TransferToBankAccounts.this);
                pd.setMessage(getString(R.string.progress_dialog_loading));
                // pd goes to JsonResponseCallback, and setting it non-cancelable keeps Back from
                // dismissing it.
                pd.setCancelable(false);
                api.jsonReceiver(phone, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(TransferToBankAccounts.this, pd) {
                    @Override
                    protected void onTransactionSuccess(JsonResponse res) {
                        String date = new SimpleDateFormat("dd-MM-yyyy h:mm a").format(new Date());
                        // The receipt text is the server's status message, stored with the local
                        // time in the "dd-MM-yyyy h:mm a" form.
                        new DBHand(TransferToBankAccounts.this).addTransaction(new Transactions("Bank Account Transfer", date, res.getStatusMessage()));
                        if (chkFaves.isChecked()) {
                            // An empty name falls back to the account number as the favourite's
                            // label.
                            Faves.create(getApplicationContext(), new Faves.Create.BANK(phone, bankCode, account, name.isEmpty() ? account : name, ""));
                        }
                        // The dialog cannot be cancelled, so the user leaves only through OK,
                        // which opens the main screen and finishes this one.
                        new AlertDialog.Builder(TransferToBankAccounts.this).setTitle("Transaction successful")
                                .setMessage(res.getStatusMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        startActivity(new Intent(TransferToBankAccounts.this, FcmbMain.class));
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
