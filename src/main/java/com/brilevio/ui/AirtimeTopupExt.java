/*
 * Lets a user buy airtime for any number before logging in, paying from the stored "acc0" account
 * and identifying with the stored "phonenumber". onCreate builds the Retrofit Api and wires the
 * operator radio group, the self-number checkbox and the send button. The radio listener fills
 * network, which is sent to the server, and the label, which is shown; Send() reads both. Send()
 * validates the fields and shows a confirmation dialog, and only its yes button builds the payload
 * and enqueues the request. A successful response is logged to the local transaction table and
 * shown in an alert.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.AirtimeTopupPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Airtime top-up before login (Login's airtime icon): pays from the first stored account of the
 * stored phone number, with the same payload as AirtimeTopup.
 */
public class AirtimeTopupExt extends AppCompatActivity {
    EditText pinField, amountField, phoneNumberField;
    TextView netName;
    /**
     * network holds the server code of the checked operator and stays null until one is picked,
     * which Send() rejects; alias is the paying account string from "acc0"; myNum is the stored
     * phone number, used by the self checkbox and as the request's first argument.
     */
    String network, alias, myNum;
    /**
     * A new dialog is created for each confirmed send and handed to JsonResponseCallback.
     */
    ProgressDialog mProgressDialog;
    Api api;

    /**
     * The four arrays are parallel by index: position i ties a radio button id to its selected
     * drawable, its unselected drawable, its server code and its display name.
     */
    static final int[] IDS = {R.id.imgMtn, R.id.imgGlo, R.id.imgEtisalat, R.id.imgAirtel};
    static final int[] SELECTED = {R.drawable.mtn_selected, R.drawable.glo_selected, R.drawable.etisalat_selected, R.drawable.airtel_selected};
    static final int[] UNSELECTED = {R.drawable.mtn_unselected, R.drawable.glo_unselected, R.drawable.etisalat_unselected, R.drawable.airtel_unslected};
    /**
     * NETWORKS holds the code sent in the payload and NAMES the text shown. They differ only at
     * index 2, so checking imgEtisalat sends "ETISALAT" while the label and the confirmation read
     * "9MOBILE".
     */
    static final String[] NETWORKS = {"MTN", "GLO", "ETISALAT", "AIRTEL"};
    static final String[] NAMES = {"MTN", "GLO", "9MOBILE", "AIRTEL"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_topup_ext);

        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory gets the first chance at each type before Gson.
        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(null);
        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both values are read from storage written elsewhere. alias is shown on lblAccount and
        // later sent; myNum fills the number field when the self box is ticked.
        myNum = Util.retriveStringData(this, "phonenumber");
        alias = Util.retriveStringData(this, "acc0");
        ((TextView) findViewById(R.id.lblAccount)).setText(alias);

        pinField = (EditText) findViewById(R.id.user_topup_pin);
        amountField = (EditText) findViewById(R.id.topup_amount);
        // Send() removes commas from this field's text before parsing it, so grouped input such as
        // 1,500 is accepted.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        phoneNumberField = (EditText) findViewById(R.id.topup_mobile_number);
        netName = (TextView) findViewById(R.id.lblSelectOprator);
        netName.setText("Select Operator");

        ((RadioGroup) findViewById(R.id.netwrkGrp)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int id) {
                // The checked operator shows its selected image, the other three their unselected one.
                for (int i = 0; i < IDS.length; i++) {
                    rg.findViewById(IDS[i]).setBackgroundResource(IDS[i] == id ? SELECTED[i] : UNSELECTED[i]);
                    // Only the matching index updates network and the label. If id matches none of
                    // IDS, for example -1 when the group is cleared, both keep their previous
                    // values.
                    if (IDS[i] == id) {
                        network = NETWORKS[i];
                        netName.setText(NAMES[i]);
                    }
                }
            }
        });

        final CheckBox self = (CheckBox) findViewById(R.id.selfCheck);
        self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking clears the field rather than restoring what was typed before.
                phoneNumberField.setText(isChecked ? myNum : "");
            }
        });

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported: empty fields, then
     * no operator, then an amount below 50, then a PIN that is not exactly four characters long.
     */
    public void Send() {
        final String pin = pinField.getText().toString();
        final String newamount = amountField.getText().toString();
        // Example: "1,500" becomes "1500" and parses to 1500, which passes the minimum check.
        // newamount keeps the commas for the confirmation text.
        final String amount = newamount.replace(",", "");
        int value = 0;
        // Text that is not a whole number, such as "50.5", leaves value at 0, so it fails the
        // under-50 check instead of crashing. An empty amount is caught by the earlier empty
        // check.
        try {
            value = Integer.parseInt(amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(phoneNumberField.getText()) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(pin)) {
            AlertHelper.Alert(getString(R.string.ensure_fields), this);
        } else if (network == null) {
            AlertHelper.Alert("Please select a network operator", this);
        } else if (value < 50) {
            AlertHelper.Alert("Please enter an amount equal to or greater than 50 Naira", this);
        } else if (pin.length() != 4) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
        } else {
            // The confirmation shows 0 followed by everything after the first three characters of
            // the internationalized number. The unchanged internationalized form goes into the
            // payload.
            final String phoneNumber = Util.internationalizeNumber(phoneNumberField.getText().toString());
            View customView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);
            ((TextView) customView.findViewById(R.id.conmessage)).setText("Account name: " + alias + "\nMobile number: 0" + phoneNumber.substring(3)
                    + "\nNetwork: " + netName.getText() + "\nAmount:  " + newamount);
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
                    // Nothing is sent until yes is pressed. The payload carries the comma-free
                    // amount, and alias.substring(5) throws StringIndexOutOfBoundsException if the
                    // stored alias has fewer than five characters.
                    AirtimeTopupPayload payload = new AirtimeTopupPayload(alias, alias.substring(5), myNum, pin, amount, phoneNumber, network);
                    mProgressDialog = new ProgressDialog(AirtimeTopupExt.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    // The stored number goes as the first argument and the payload in its
                    // toUrlRsaPayload() form. The progress dialog is handed to
                    // JsonResponseCallback, and this screen overrides only onTransactionSuccess.
                    api.jsonReceiver(myNum, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(AirtimeTopupExt.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(JsonResponse res) {
                            // The record's timestamp is day-month-year followed by 12-hour time
                            // and an AM/PM marker, in the device's default locale.
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                            new DBHand(AirtimeTopupExt.this).addTransaction(new Transactions("Airtime Topup",
                                    df.format(Calendar.getInstance().getTime()), res.getStatusMessage()));
                            // OK goes back to Login, the screen this one was opened from.
                            new AlertDialog.Builder(AirtimeTopupExt.this).setTitle("BrileVio").setMessage(res.getStatusMessage())
                                    .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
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
}
