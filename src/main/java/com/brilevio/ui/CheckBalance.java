/*
 * Asks the gateway for the balance of an account picked from the stored account list, after
 * checking the PIN format. onCreate builds the Retrofit Api and binds the spinner to myAccounts
 * through accountAdapter. onResume runs the session-timer check and then refills that list from
 * storage each time the screen shows. check() reads the selected account and PIN, enqueues the
 * request and shows the returned message.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.CheckBalancePayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Balance of the chosen account with the PIN (CheckBalancePayload, command B). */
public class CheckBalance extends AppCompatActivity {
    Api api;
    /**
     * This is the backing list of accountAdapter. It is changed in place, so the adapter keeps
     * seeing the same list object.
     */
    List<String> myAccounts = new ArrayList<>();
    ArrayAdapter<String> accountAdapter;
    Spinner accountSpinner;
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
        // Even when the timer has finished and Login is started, the rest of this method still
        // runs and reloads the accounts.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The list is cleared first so that repeated resumes do not append duplicates. For
        // example, with accSize "2" the list ends up holding the values of acc0 and acc1.
        myAccounts.clear();
        // parseInt throws NumberFormatException if accSize is missing or not a number. onResume
        // always follows onCreate, so accountAdapter is already set when notifyDataSetChanged
        // runs.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_balance);
        // This screen supplies an explicit default OkHttpClient. String conversion is tried before
        // Gson, as in the other screens.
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
        accountSpinner = (Spinner) findViewById(R.id.spnAccount);
        accountAdapter = new ArrayAdapter<>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);
        pinField = (EditText) findViewById(R.id.txtPin);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void check() {
        String pin = pinField.getText().toString();
        if (!Util.isPinFourDigits(pin)) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
            return;
        }
        Util.hideKeyboard(this, pinField);
        // The selected item is the full alias string. The payload gets both that string and the
        // part after its first five characters.
        String alias = accountSpinner.getSelectedItem().toString();
        String phone = Util.retriveStringData(this, "phonenumber");
        CheckBalancePayload payload = new CheckBalancePayload(alias.substring(5), alias, phone, pin);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.progress_dialog_loading));
        pd.setCancelable(false);
        api.jsonReceiver(phone, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, pd) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                // The PIN field is emptied once a balance comes back.
                pinField.setText("");
                // The OK button has no listener, so the screen stays open for another check.
                new AlertDialog.Builder(CheckBalance.this).setTitle("Account Balance")
                        .setMessage(res.getStatusMessage()).setPositiveButton("OK", null).show();
            }
        });
    }
}
