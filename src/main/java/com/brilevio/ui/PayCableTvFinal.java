/*
 * Final step of a cable TV payment: shows a summary built from the extras of the launching intent,
 * takes the PIN and sends the payment. onCreate injects api through DaggerUtil, fills in the logo,
 * biller name and summary, and passes the same intent to send(). send() reads the remaining extras
 * for CableTVSendPayload. A successful payment is logged to the local transaction table and shown
 * in an alert whose OK opens the pay-bills list.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.payloads.CableTVSendPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;

/** Cable TV, step 2: pays the bouquet chosen on PayCableTvVerify (CableTVSendPayload), after the PIN. */
public class PayCableTvFinal extends AppCompatActivity {
    /**
     * Set by the Dagger component in onCreate; the field is null until inject(this) runs.
     */
    @Inject
    Api api;

    EditText pinField;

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
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cable_tv_final);
        // Injection happens right after setContentView, before any click can reach send().
        DaggerUtil.getApiComponent(Api.BASE_URL).inject(this);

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

        // The launching screen must supply URL, BillerName, smartcard, customerName, bouquet and
        // alias for display, plus amount, BillerAlias and bouquetID for the payment.
        final Intent intent = getIntent();
        Picasso.with(this).load("file:///android_asset/" + intent.getStringExtra("URL")).into((ImageView) findViewById(R.id.imgDistro));
        ((TextView) findViewById(R.id.lblElectricityDistro)).setText(intent.getStringExtra("BillerName"));
        ((TextView) findViewById(R.id.txtSummary)).setText("Smartcard number: " + intent.getStringExtra("smartcard")
                + "\nCustomer: " + intent.getStringExtra("customerName")
                + "\nBouquet: " + intent.getStringExtra("bouquet")
                + "\nFrom account: " + intent.getStringExtra("alias"));
        pinField = (EditText) findViewById(R.id.txtPin);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(intent);
            }
        });
    }

    private void send(Intent intent) {
        Util.hideKeyboard(this, pinField);
        String pin = pinField.getText().toString();
        // Only the PIN's length is checked here.
        if (pin.length() != 4) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
            return;
        }
        String alias = intent.getStringExtra("alias");
        String phoneNum = Util.retriveStringData(this, "phonenumber");
        // The payload takes the alias twice, once whole and once without its first five
        // characters. substring(5) throws if the alias is shorter than five characters, and a
        // missing alias extra makes it throw NullPointerException.
        CableTVSendPayload payload = new CableTVSendPayload(alias, intent.getStringExtra("amount"), alias.substring(5), phoneNum,
                intent.getStringExtra("BillerAlias"), intent.getStringExtra("smartcard"), intent.getStringExtra("bouquetID"), pin);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
        pd.setCancelable(false);
        // The stored phone number goes as the separate first argument, and the progress dialog is
        // handed to JsonResponseCallback.
        api.jsonReceiver(phoneNum, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, pd) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                // The entry is stored through DBHand.getInstance with the label "Pay Cable TV", a
                // day-month-year 12-hour timestamp and the server's message.
                DBHand.getInstance(PayCableTvFinal.this).addTransaction(new Transactions("Pay Cable TV",
                        df.format(Calendar.getInstance().getTime()), res.getStatusMessage()));
                // The dialog is not cancelable, so OK is the only way out.
                new AlertDialog.Builder(PayCableTvFinal.this)
                        .setMessage(res.getStatusMessage())
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts PayBillsActivity with no flags and finishes this screen,
                                // so the user lands on the biller list.
                                startActivity(new Intent(PayCableTvFinal.this, PayBillsActivity.class));
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
}
