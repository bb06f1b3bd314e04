/*
 * A Retrofit callback for JsonResponse replies. It shows the progress dialog on creation, closes
 * it on any outcome, and routes the result to one hook. Unlike ApiCallback, it also treats any
 * non-2xx response as an error, passes the Call to its failure hooks, and caps error text at 100
 * characters. It shows no success toast unless a subclass makes shouldShowSuccessToast return
 * true.
 */
package com.brilevio.ui.retrofit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.brilevio.ui.retrofit.respnse.JsonResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class JsonResponseCallback implements Callback<JsonResponse> {
    protected final Context context;
    protected final ProgressDialog pd;

    protected JsonResponseCallback(Context context, ProgressDialog pd) {
        this.context = context;
        this.pd = pd;
        if (pd != null && !pd.isShowing())
            pd.show();
    }

    @Override
    public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
        if (pd != null && pd.isShowing())
            pd.dismiss();
        // Any one of these conditions goes to onResponseError. A non-2xx response with no error
        // body shows the generic message.
        if (!response.isSuccessful() || response.errorBody() != null || response.body() == null) {
            onResponseError(response.errorBody());
        } else {
            JsonResponse res = response.body();
            final int status = res.getStatus();
            // The same split as ApiCallback: status 12 fails, 0 succeeds, and the adapter's -1 for
            // a non-JSON body fails.
            if (status != 0 && status < 1000) { //non success status
                onTransactionFailure(call, res);
            } else {
                onTransactionSuccess(res);
                if (shouldShowSuccessToast())
                    Toast.makeText(context, "Transaction Successful", Toast.LENGTH_LONG).show();
            }
        }
    }

    protected boolean shouldShowSuccessToast() {
        return false;
    }

    @CallSuper
    protected void onTransactionFailure(Call<JsonResponse> call, JsonResponse res) {
        // Shows the status message, with the login-failure wording replaced for the user.
        new AlertDialog.Builder(context)
                .setTitle("BankApp")
                .setMessage(res.getStatusMessage().replace("Invalid login params", "Invalid Phone Number or Password"))
                .setPositiveButton("OK", null)
                .show();
    }

    @CallSuper
    protected void onResponseError(ResponseBody errorBody) {
        String errorMsg = "Server error. Please retry the operation again.";
        try {
            if (errorBody != null)
                errorMsg = errorBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("BankApp");
        // A 250-character error page, for example, is shown as its first 100 characters followed
        // by "...", 103 characters in all.
        if (errorMsg.length() > 100)
            errorMsg = errorMsg.substring(0, 100) + "...";

        builder.setMessage(errorMsg)
                .setPositiveButton("Ok", null)
                .show();
    }

    @Override
    public void onFailure(Call<JsonResponse> call, Throwable t) {
        if (pd != null && pd.isShowing())
            pd.dismiss();

        t.printStackTrace();

        // The Call is passed on so overrides of onNetworkFailure can use it.
        onNetworkFailure(call, t);
    }

    @CallSuper
    protected void onNetworkFailure(Call<JsonResponse> call, Throwable t) {
        new AlertDialog.Builder(context)
                .setTitle("BankApp")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }


    protected abstract void onTransactionSuccess(JsonResponse t);
}
