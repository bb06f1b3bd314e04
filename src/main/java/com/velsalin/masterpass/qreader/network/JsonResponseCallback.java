/*
 * Base Retrofit callback that owns an optional progress dialog: it shows the dialog when
 * constructed and dismisses it when any outcome arrives. A successful HTTP reply is split by its
 * status code into onTransactionSuccess, which subclasses supply, or onTransactionFailure. Non-2xx
 * replies go to onResponseError and transport failures go to onNetworkFailure. The failure hooks
 * show an alert on the given context and are marked @CallSuper, so an override keeps that alert
 * only by calling super.
 */
package com.velsalin.masterpass.qreader.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class JsonResponseCallback implements Callback<JsonResponse> {
    protected final ProgressDialog pd;
    protected final Context context;

    protected JsonResponseCallback(Context context, ProgressDialog pd) {
        this.context = context;
        this.pd = pd;
        if ((null != pd) && !pd.isShowing()) {
            pd.show();
        }
    }

    @Override
    public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
        if ((null != pd) && pd.isShowing()) {
            pd.dismiss();
        }

        // Status 0, or any value of 1000 or more, counts as success: 0 and 1005 succeed, while 41
        // or -1 fail.
        if (response.isSuccessful() && (response.errorBody() == null)) {
            JsonResponse res = response.body();
            int status = res.getStatus();
            if ((status == 0) || (status >= 1000)) {
                onTransactionSuccess(res);
                if (shouldShowSuccessToast()) {
                    Toast.makeText(context, "Transaction Successful", Toast.LENGTH_LONG).show();
                }
            } else {
                onTransactionFailure(call, res);
            }
        } else {
            onResponseError(response.errorBody());
        }
    }


    @Override
    public void onFailure(Call<JsonResponse> call, Throwable t) {
        if ((null != pd) && pd.isShowing()) {
            pd.dismiss();
        }
        t.printStackTrace();
        onNetworkFailure(call, t);
    }

    /**
     * The success toast is off by default; a subclass returns true to show it after
     * onTransactionSuccess has run.
     */
    protected boolean shouldShowSuccessToast() {
        return false;
    }

    @CallSuper
    protected void onTransactionFailure(Call<JsonResponse> call, JsonResponse res) {
        // The server's login-error wording is replaced with a phone/password message; any other
        // message passes through unchanged.
        new AlertDialog.Builder(context).setTitle("BankApp")
                .setMessage(res.getStatusMessage().replace("Invalid login params", "Invalid Phone Number or Password"))
                .setPositiveButton("OK", null).show();
    }

    @CallSuper
    protected void onResponseError(ResponseBody errorBody) {
        String errorMsg = "Server error. Please retry the operation again.";
        // The fallback text is shown only when reading the error body throws IOException.
        try {
            errorMsg = errorBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(context)
                .setTitle("BankApp")
                .setMessage(errorMsg)
                .setPositiveButton("Ok", null).show();
    }

    @CallSuper
    protected void onNetworkFailure(Call<JsonResponse> call, Throwable t) {
        new android.app.AlertDialog.Builder(context).setTitle("BankApp")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null).show();
    }

    protected abstract void onTransactionSuccess(JsonResponse res);
}
