/*
 * Sends the user's old and new password to the gateway and, on success, records the change and
 * moves on to the dashboard. onCreate builds the Retrofit Api and routes the submit button through
 * an online check to send(). send() validates the three fields, builds a ChangePasswordPayload
 * from the stored "acc0" alias and "phonenumber", and enqueues it. onUserInteraction and onResume
 * share the timer state kept on the Fcmb application object and return to Login once that timer
 * has finished.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.NetworkHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.ChangePasswordPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Opened by Login after a forgot-password reset: the user replaces the temporary password. Success
 * clears the "change password" flag and goes on to the dashboard.
 */
public class ChangePassword extends AppCompatActivity {

    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    Button submitButton;
    ProgressDialog mProgressDialog;
    Api api;

    /**
     * Casts the application object, so the app must run with Fcmb as its Application class or this
     * throws ClassCastException.
     */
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
        // If the timer has finished, this resets it, drops the stored "apptoken" and starts Login
        // in a new, cleared task, which removes this screen from the back stack.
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
        setContentView(R.layout.activity_change_password);

        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);

        oldPasswordField = (EditText) findViewById(R.id.old_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        submitButton = (Button) findViewById(R.id.submit_change_password);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the user gets an alert and send() is not called.
                if (!NetworkHelper.isOnline(ChangePassword.this)) {
                    AlertHelper.Alert("No Internet Connection Available", ChangePassword.this);
                } else {
                    send();
                }
            }
        });
    }

    public void send() {
        Util.hideKeyboard(this, submitButton);
        // All three entries are trimmed before they are compared, so a trailing space in the new
        // or confirm field does not cause a mismatch.
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            AlertHelper.Alert(getString(R.string.ensure_fields), this);
        } else if (!newPassword.equals(confirmPasswordField.getText().toString().trim())) {
            AlertHelper.Alert("Your password entries do not match", this);
        } else {
            String alias = Util.retriveStringData(this, "acc0");
            String phone = Util.retriveStringData(this, "phonenumber");
            // alias.substring(5) throws StringIndexOutOfBoundsException if the stored alias is
            // shorter than five characters.
            ChangePasswordPayload payload = new ChangePasswordPayload(alias.substring(5), phone, alias, oldPassword, newPassword);

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // The phone number is passed separately from the encoded payload. The progress dialog
            // shown just above is handed to JsonResponseCallback, and onTransactionSuccess is the
            // only outcome handled here.
            api.jsonReceiver(phone, payload.toUrlRsaPayload()).enqueue(new JsonResponseCallback(this, mProgressDialog) {
                @Override
                protected void onTransactionSuccess(JsonResponse res) {
                    // The flag is removed before the dialog appears, so it is already gone even if
                    // the user never taps OK.
                    Util.removeStringData(ChangePassword.this, "change password");
                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                    new DBHand(ChangePassword.this).addTransaction(new Transactions("Change Password",
                            df.format(Calendar.getInstance().getTime()), res.getStatusMessage()));
                    // The dialog is not cancelable, so the user can leave only through OK.
                    new AlertDialog.Builder(ChangePassword.this).setTitle("BrileVio").setMessage(res.getStatusMessage())
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ChangePassword.this, FcmbMain.class);
                                    // Clearing the task removes Login and this screen, so Back
                                    // from the dashboard cannot return to the password form.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }
    }
}
