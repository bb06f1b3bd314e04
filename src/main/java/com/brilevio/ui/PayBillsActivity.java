/*
 * Shows a searchable list of billers. onCreate parses the JSON text held by the Fcmb application,
 * reads its "billers" array as MainBiller objects and hands them to PayBillsAdapter. The search
 * box passes every text change to the adapter's filter, and the session-timer check in onResume
 * can send the user back to Login.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilevio.ui.adapter.MainBiller;
import com.brilevio.ui.adapter.PayBillsAdapter;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pay-bills hub: lists the billers shipped in assets/pmbillers.json ("billers") through
 * PayBillsAdapter, which opens each biller's screen; the search box filters by title or alias.
 */
public class PayBillsActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and given to the adapter.
     */
    List<MainBiller> billers = new ArrayList<>();
    PayBillsAdapter adapter;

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
        setContentView(R.layout.activity_pay_bills);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pay Bills");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getObject() must return JSON object text with a "billers" array. If that key is absent,
        // get returns null, fromJson returns null, and the addAll below throws
        // NullPointerException.
        MainBiller[] list = new Gson().fromJson(new JsonParser().parse(getApp().getObject())
                .getAsJsonObject().get("billers"), MainBiller[].class);
        // The parsed items are copied into billers, so the list given to the adapter stays a
        // resizable ArrayList.
        billers.addAll(Arrays.asList(list));
        adapter = new PayBillsAdapter(this, billers);
        ((ListView) findViewById(R.id.lstBillers)).setAdapter(adapter);

        ((EditText) findViewById(R.id.txtSearchBiller)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on each keystroke with the whole current text, so clearing the
                // box passes an empty query.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
