/*
 * Lists the user's linked accounts, which are stored as a count under "accSize" plus one entry per
 * key "acc0", "acc1" and so on. The user can add an account through AddAccount and delete any
 * account except the first. A long press leads through a confirmation dialog to a pin dialog.
 * doDelete then sends an encoded payload through Retrofit and logs the reply as a transaction.
 * When the reply says "successfully", it rewrites the stored list. The values list is shared by
 * the adapter and the delete steps, so its indices must match the stored keys.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.DisableButtonOnCountTextWatcher;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.DeleteAccountMessageReceiverPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountManagement extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    ListView listView;
    /**
     * Backing list for the adapter; index i holds the value stored under "acc"+i, so any removal
     * here must be written back to storage.
     */
    ArrayList<String> values = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    /**
     * Retrofit service built in onCreate and used only by doDelete.
     */
    Api api;

    public Fcmb getApp(){
        return (Fcmb)getApplication();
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

        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();
        // Retrofit tries converter factories in the order added, so StringConverterFactory gets
        // the first chance at String bodies such as the messageReceiver reply, and Gson handles
        // the rest.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gateway.example/MobileGate/")
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);

        Toolbar toolbar = (Toolbar)findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // Request code 10 is matched in onActivityResult so the list reloads after an account is
        // added.
        findViewById(R.id.add_account).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(AccountManagement.this, AddAccount.class), 10);
            }
        });
        // accSize must hold a decimal integer or parseInt throws, so the count has to be saved
        // before this screen opens; with accSize "3" the list becomes acc0, acc1, acc2 in that
        // order.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        for(int j =0; j < size; j++){
            values.add(Util.retriveStringData(this, "acc"+j));
        }
        listView = (ListView)findViewById(R.id.list);

        if (listView != null) {
            adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.text, values);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 10 reloads the list. values is cleared and refilled in
        // place rather than replaced, because the adapter holds this same list object.
        if(requestCode == 10 &&  resultCode == RESULT_OK){
            values.clear();
            int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
            for(int j =0; j < size; j++){
                values.add(Util.retriveStringData(this, "acc"+j));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        boolean handled = false;
        // A disabled row is not handled, so returning false lets the long press fall through.
        if (listView.getAdapter().isEnabled(position)) {
            int headerViewCount = listView.getHeaderViewsCount();
            // Subtracting the header views gives the data index, and index 0 is the first stored
            // account, which is protected. With no headers, a long press on row 0 shows the toast,
            // while row 2 asks to delete values[2].
            if ((position - headerViewCount) == 0) {
                Toast.makeText(this, "Cannot delete the original account.", Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(this).
                        setTitle("Delete Account")
                        .setMessage("Are you sure you want to delete this account")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the raw row position; showPinDialog subtracts the header
                                // count itself.
                                showPinDialog(position);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
            handled = true;
        }


        return handled;
    }

    /**
     * The positive button gets a null listener here and its click handling is replaced in onShow,
     * because getButton only returns the button after show. Once replaced, the button no longer
     * closes the dialog on its own, so the new handler dismisses the dialog after calling
     * doDelete.
     */
    private void showPinDialog(final int position){
        final Dialog d = new AlertDialog.Builder(this)
                .setTitle("Please enter your pin")
                .setCancelable(true)
                .setView(LayoutInflater.from(this).inflate(R.layout.custom_input_dialog, null))
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", null)
                .create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog d = (AlertDialog) dialog;
                final Button po = d.getButton(AlertDialog.BUTTON_POSITIVE);

                final EditText e = (EditText) d.findViewById(R.id.user__pin);
                TextView t = (TextView) d.findViewById(R.id.label);
                // Computed once and captured by the click listener, so doDelete receives a data
                // index, not a row position.
                final int actualDataPosition = position - listView.getHeaderViewsCount();
                String text = "Enter your pin to delete this account: " + values.get(actualDataPosition);
                t.setText(text);
                // The OK button stays disabled until a 4-digit pin has been typed
                e.addTextChangedListener(new DisableButtonOnCountTextWatcher(po, 4));

                // Starts disabled so an empty pin cannot be sent before any typing.
                po.setEnabled(false);
                po.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.hideKeyboard(AccountManagement.this, po);
                        String pin = e.getText().toString();
                        doDelete(actualDataPosition, pin);


                        d.dismiss();
                    }
                });

            }
        });
        // Both dismiss and cancel hide the keyboard through the positive button's window, so the
        // pin keyboard does not stay open after the dialog closes.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Button po = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(AccountManagement.this, po);
            }
        });

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Button po = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(AccountManagement.this, po);
            }
        });
        d.show();

    }

    /**
     * position is a data index into values. The alias is sent whole, and its sixth character
     * onward fills the account field: alias "ABCDEF123" gives "F123". An alias shorter than five
     * characters makes substring throw.
     */
    private void doDelete(final int position, String pin){
        String alias = values.get(position);
        String myNum = Util.retriveStringData(this, "phonenumber");
        String myAcc = alias.substring(5);
        DeleteAccountMessageReceiverPayload payload = new DeleteAccountMessageReceiverPayload(alias, myAcc, pin, myNum);
        final String finalPayload = payload.toUrlRsaPayload();
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        // The progress dialog cannot be cancelled, so it blocks further input until one of the
        // callbacks dismisses it.
        mProgressDialog.show();
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch
        // dialogs and the adapter directly.
        api.messageReceiver(finalPayload).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
               // Every reply body, success or not, is logged as a "Delete Account" transaction,
               // stamped with day-month-year and a 12-hour time with an AM/PM marker. An HTTP
               // error status has no body and is shown as a failure.
               final String  message = response.body();
                if (message == null) {
                    onFailure(call, new java.io.IOException("HTTP " + response.code()));
                    return;
                }
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                String date = df.format(Calendar.getInstance().getTime());
                DBHand hnd= new DBHand(AccountManagement.this);
                hnd.addTransaction(new Transactions("Delete Account", date, message));
                // The alert does not block, so the list update below runs before the user taps OK;
                // OK then reports RESULT_OK, starts FcmbMain and closes this screen.
                new AlertDialog.Builder(AccountManagement.this).setTitle("BrileVio")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                Intent intentStart = new Intent(AccountManagement.this, FcmbMain.class);
                                startActivity(intentStart);
                                finish();
                            }
                        })
                        .show();
                // Success is decided only by the word "successfully" in the reply. The count and
                // keys are rewritten from the shortened list: deleting index 1 of three accounts
                // saves accSize "2", keeps acc0 and writes the old acc2 into acc1. acc2 stays
                // stored, but readers stop at the count.
                if(message.contains("successfully")){
                    values.remove(position);
                    int size = values.size();
                    Util.SaveStringData(AccountManagement.this, "accSize", String.valueOf(size));
                    for (int i = 0; i<size; i++){
                        Util.SaveStringData(AccountManagement.this, "acc"+i, values.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }



            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                t.printStackTrace();
                new AlertDialog.Builder(AccountManagement.this)
                        .setTitle("BrileVio")
                        .setMessage("Please check your internet connection and try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });

    }

    /**
     * Shows a response's status message with an OK button that only closes the dialog.
     */
    private void showSuccess(JsonResponse res){
        new AlertDialog.Builder(this).setMessage(res.getStatusMessage()).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
}
