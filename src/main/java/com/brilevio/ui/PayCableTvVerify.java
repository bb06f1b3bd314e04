/*
 * Lets the user pick a linked account and verify a smartcard with the biller, then choose a
 * bouquet and pass everything on to PayCableTvFinal. verify sends the payload and, on success,
 * fills in the customer name and the bouquet spinner; proceed reads those results back as extras.
 * myAccounts is refilled from stored preferences on every onResume, and only a successful
 * verification re-enables Proceed. Each touch resets the application's inactivity timer; if the
 * timer has expired on resume, the stored token is cleared and Login restarts.
 */
package com.brilevio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.payloads.BouquetPlans;
import com.brilevio.ui.retrofit.payloads.CableTVVerifyPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Cable TV, step 1: verifies a smartcard with the biller (CableTVVerifyPayload). The answer's status
 * message is JSON {"name":..,"bouquets":[BouquetPlans..]}; the chosen bouquet is paid on PayCableTvFinal.
 */
public class PayCableTvVerify extends AppCompatActivity {
    @Inject
    Api api;
    @Inject
    Gson gson;

    /**
     * Biller details come from the launching intent's extras; customerName is filled only by a
     * successful verify, and proceed forwards it.
     */
    String billerName, billerAlias, imageUrl, customerName;
    /**
     * This list backs accountAdapter, so onResume refills it in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter<String> accountAdapter;
    Spinner accountSpinner, bouquetSpinner;
    EditText smartCardField;
    TextView txtCustomerName;
    View btnProceed;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch counts as activity: the application timer restarts and its expired flag is
        // cleared, so onResume will not log the user out.
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the inactivity timer ran out while the screen was away, the stored token is removed
        // and Login starts on a cleared task; the method still goes on to reload the accounts
        // below.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // accSize holds the count of stored accounts, so "3" reads acc0, acc1 and acc2. A
        // non-numeric value makes parseInt throw NumberFormatException.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cable_tv_verify);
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

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("URL");
        billerName = intent.getStringExtra("BillerName");
        billerAlias = intent.getStringExtra("BillerAlias");
        Picasso.with(this).load("file:///android_asset/" + imageUrl).into((ImageView) findViewById(R.id.imgDistro));
        ((TextView) findViewById(R.id.lblElectricityDistro)).setText(billerName);

        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        accountAdapter = new ArrayAdapter<>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);

        smartCardField = (EditText) findViewById(R.id.txtSmartCardNo);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        bouquetSpinner = (Spinner) findViewById(R.id.spnBouquet);
        btnProceed = findViewById(R.id.btnProceed);

        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
    }

    private void verify() {
        Util.hideKeyboard(this, smartCardField);
        if (TextUtils.isEmpty(smartCardField.getText())) {
            AlertHelper.Alert("Please enter your smartcard number", this);
            return;
        }
        // Proceed stays disabled while the query runs and is enabled again only in the success
        // handler, so a failed or pending verification cannot be paid with an older bouquet list.
        btnProceed.setEnabled(false);
        String alias = accountSpinner.getSelectedItem().toString();
        String phoneNum = Util.retriveStringData(this, "phonenumber");
        // The second argument is the selected entry without its first five characters, the same
        // stored prefix the profile screen strips before showing accounts.
        CableTVVerifyPayload payload = new CableTVVerifyPayload(alias, alias.substring(5), phoneNum, billerAlias,
                smartCardField.getText().toString().trim(), "1");
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
        pd.setCancelable(false);
        api.jsonReceiver(phoneNum, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, pd) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                // The status message is itself a JSON document; gson turns it into a tree so the
                // name string and the bouquets array can be read separately.
                JsonObject answer = gson.fromJson(res.getStatusMessage(), JsonObject.class);
                customerName = answer.get("name").getAsString();
                txtCustomerName.setText("Customer: " + customerName);
                // The spinner shows each BouquetPlans through its toString, the same text that
                // proceed later forwards as the bouquet extra.
                ArrayAdapter<BouquetPlans> bouquets = new ArrayAdapter<>(PayCableTvVerify.this, R.layout.spinner_center_item,
                        gson.fromJson(answer.get("bouquets"), BouquetPlans[].class));
                bouquets.setDropDownViewResource(R.layout.spinner_center_item_new);
                bouquetSpinner.setAdapter(bouquets);
                btnProceed.setEnabled(true);
            }
        });
    }

    private void proceed() {
        BouquetPlans plan = (BouquetPlans) bouquetSpinner.getSelectedItem();
        Intent intent = new Intent(this, PayCableTvFinal.class);
        intent.putExtra("BillerName", billerName);
        intent.putExtra("BillerAlias", billerAlias);
        intent.putExtra("URL", imageUrl);
        intent.putExtra("alias", accountSpinner.getSelectedItem().toString());
        // The smartcard and the account are read from the views again at this moment, so they
        // reflect the current field contents, not those sent to verify.
        intent.putExtra("smartcard", smartCardField.getText().toString().trim());
        intent.putExtra("customerName", customerName);
        intent.putExtra("bouquetID", plan.getBouquetID());
        intent.putExtra("bouquet", plan.toString());
        intent.putExtra("amount", plan.getAmount());
        startActivity(intent);
    }
}
