/*
 * Shows the user's saved favourite transactions in a list fetched from the server, and lets each
 * row be sent, renamed or deleted. onCreate injects the Api, shows a blocking progress dialog and
 * posts a JSON request built from the stored phone number and the app id. On success it binds a
 * SavedTransAdapter and registers this activity as its listener, so row actions come back through
 * onSavedFaveAction to doSend, doEdit or doDelete. Edits and deletes go through Faves, then
 * updateData refetches the whole list and animates only the affected row. An app-wide inactivity
 * timer is refreshed on every interaction and checked in onResume, and the bottom bar icons swap
 * to other screens.
 */
package com.brilevio.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.adapter.SavedTransAdapter;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.CustomDialog;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.fave.SavedFave;
import com.brilevio.ui.retrofit.onSavedFaveActionListener;
import com.brilevio.ui.ui.DividerItemDecoration;
import com.brilevio.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SavedTransaction extends AppCompatActivity implements onSavedFaveActionListener {
    @Inject
    Api api;
    List<String> myAccounts = new ArrayList<String>();
    ProgressDialog mProgressDialog;
    private SavedTransAdapter mAdapter;
    RecyclerView rclSaveTransaction;
    ArrayAdapter accountAdapter;
    ImageView imageMiniStmt;
    ImageView imageMore;
    ImageView imageSavedBeneficiaries;
    ImageView imageLogout;
    ImageView imageHome;
    /**
     * Logout assigns it before showing, and the Cancel button's listener reads it back only at
     * click time.
     */
    CustomDialog dialog = null;

    public Fcmb getApp() { return (Fcmb)getApplication();}
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Any touch or key press calls touch() on the application object and clears its
        // timer-finished flag, so onResume only sees the flag set if the timer ran out with no
        // interaction since.
        getApp().touch();
        getApp().setTimerFinished(false);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // When the timer finished while this screen was away, the timer state is reset, the stored
        // "apptoken" is removed and Login is opened; the NEW_TASK and CLEAR_TASK flags drop this
        // activity and the rest of the task, so Back cannot return here.
        if (getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this,"apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_transaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The toolbar arrow behaves exactly like the system Back key.
                onBackPressed();
            }
        });



        // Injection must run before api is used in the request below; otherwise api is still null
        // when savedFaves is called.
        DaggerUtil.getApiComponent("https://mobile-gateway.example/MobileGate/").inject(this);

        rclSaveTransaction = (RecyclerView) findViewById(R.id.my_recycler_view);
        rclSaveTransaction.addItemDecoration(new DividerItemDecoration(this,null));
        DefaultItemAnimator def = new DefaultItemAnimator();
        // Change animations are used when updateData calls notifyItemChanged after a nickname
        // edit.
        def.setSupportsChangeAnimations(true);
        rclSaveTransaction.setItemAnimator(def);
        // Not cancelable, so the screen is blocked until the request ends; both onResponse and
        // onFailure dismiss it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
        pd.setCancelable(false);
        pd.show();
        String phone = Util.retriveStringData(this, "phonenumber");
        // The body is a JSON string with token "GetFav", the stored phone number and the app id;
        // updateData builds the same body with org.json.
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("token", "GetFav");
        json.addProperty("mobile", phone);
        json.addProperty("appid", EtzModel.appID);
        api.savedFaves(json.toString()).enqueue(new retrofit2.Callback<List<SavedFave>>() {
            @Override
            public void onResponse(Call<List<SavedFave>> call, Response<List<SavedFave>> response) {
                if (pd != null && pd.isShowing()){
                    pd.dismiss();
                }
                // Rows are bound only when there is no error body; on an HTTP error or a failure
                // the list stays empty and no message is shown.
                if (response.errorBody() == null) {
                    List<SavedFave> faves = response.body();
                    mAdapter = new SavedTransAdapter(SavedTransaction.this, faves);
                    rclSaveTransaction.setAdapter(mAdapter);
                    // The listener is set right after the adapter is created, so every row button
                    // reaches onSavedFaveAction.
                    mAdapter.setSFAListener(SavedTransaction.this);
                    // All rows animate in at once, e.g. three faves insert positions 0 to 2.
                    mAdapter.notifyItemRangeInserted(0, faves.size());
                }
            }

            @Override
            public void onFailure(Call<List<SavedFave>> call, Throwable t) {
                if (pd != null && pd.isShowing()){
                    pd.dismiss();
                }
                t.printStackTrace();
            }
        });



        imageMiniStmt = (ImageView) findViewById(R.id.imgMiniStatement);
        imageMiniStmt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(SavedTransaction.this, MiniStatementActivity.class);
                startActivity(intent);
                // Each bottom bar target finishes this screen, so the tabs replace one another
                // instead of stacking.
                finish();
            }
        });
        imageMore = (ImageView) findViewById(R.id.imgMore);
        imageMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(SavedTransaction.this, MoreScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });
        imageSavedBeneficiaries = (ImageView) findViewById(R.id.imgSavedBenificiary);
        assert imageMore != null;
        // This icon is shown active because this screen is its tab, and it gets no click listener.
        imageSavedBeneficiaries.setImageResource(R.drawable.saved_beneficiaries_active);
        imageLogout = (ImageView) findViewById(R.id.imgLogout);
        imageLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Logout();
            }
        });
        imageHome = (ImageView) findViewById(R.id.imgHome);
        imageHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SavedTransaction.this, FcmbMain.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // action: 0 = send, 1 = edit, 2 = delete
    @Override
    public void onSavedFaveAction(int action, SavedFave fave, int pos) {
        // Independent checks rather than else-if; any action other than 0, 1 or 2 is ignored. pos
        // is the adapter position, later used to animate just that row.
        if (action == 0) doSend(fave);
        if (action == 1) doEdit(fave, pos);
        if (action == 2) doDelete(fave, pos);
    }

    private void doSend(SavedFave fave){
        Intent intent = new Intent(this, SavedTransactionSend.class);
        // The fave travels as an Intent extra, which requires SavedFave to be Serializable or
        // Parcelable.
        intent.putExtra("fave", fave);
        startActivity(intent);
    }

    private void doEdit(final SavedFave fave, final int pos) {
        // Save gets a null listener here; its real handler is attached in onShow, because
        // getButton only returns the button once the dialog has been shown.
        final AlertDialog d = new AlertDialog.Builder(this)
                .setTitle("Edit favorite nickname")
                .setCancelable(true)
                .setView(LayoutInflater.from(this).inflate(R.layout.custom_input_dialog, null))
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog d = (AlertDialog) dialog;
                final Button po = d.getButton(AlertDialog.BUTTON_POSITIVE);
                // The input field comes from custom_input_dialog under the id user__pin, so its
                // input type, hint and label are overridden here for a capitalised nickname.
                final EditText e = (EditText) d.findViewById(R.id.user__pin);
                final TextView t = (TextView)d.findViewById(R.id.label);
                t.setText("Enter another name to save this favorite as:");
                e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                e.setHint("Nickname");
                e.setText(fave.getNickname());
                po.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed text is compared with the current nickname. For example,
                        // "Mum " against "Mum" counts as unchanged, so nothing is sent, but the
                        // dialog still closes.
                        if (!fave.getNickname().equals(e.getText().toString().trim())){
                            // The request is built from the new nickname; the shown fave keeps the
                            // old one until the refetch after a confirmed edit.
                            String old = fave.getNickname();
                            fave.setNickname(e.getText().toString().trim());
                            Faves.edit(SavedTransaction.this, fave, new Faves.Edit.Callback() {
                                @Override
                                public void onEdited() {
                                    // Only after the server confirms the edit is the list
                                    // refetched; op 1 makes updateData call
                                    // notifyItemChanged(pos).
                                    updateData(1, pos);
                                }
                            });
                            fave.setNickname(old);
                        }
                        Util.hideKeyboard(d.getContext(), po);
                        d.dismiss();
                    }
                });
            }
        });
        // The dismiss and cancel listeners both hide the keyboard. This covers Back and outside
        // taps, which never reach the Save handler.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final Button po = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(SavedTransaction.this, po);
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                final Button po = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(SavedTransaction.this, po);
            }
        });
        d.show();
    }

    private void doDelete(final SavedFave fave, final int pos) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Fave")
                .setCancelable(false)
                .setMessage("Are you sure you want to delete this saved transaction?")
                .setPositiveButton("Yes, I'm sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Faves.delete(SavedTransaction.this, fave, new Faves.Delete.Callback() {
                            @Override
                            public void onDeleted() {
                                // After the server confirms the delete, op 0 refetches the list
                                // and calls notifyItemRemoved(pos).
                                updateData(0, pos);
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // updateOp: 0 = item removed, 1 = item changed
    private void updateData(final int updateOp, final int pos) {
        try {
            // Unlike the dialog in onCreate, this one keeps the default cancelable setting. It is
            // dismissed from either callback.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("Updating...");
            pd.show();
            String phone = Util.retriveStringData(this, "phonenumber");
            String json = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("token", "GetFav");
                jo.put("mobile", phone);
                jo.put("appid", EtzModel.appID);
                json = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            api.savedFaves(json).enqueue(new retrofit2.Callback<List<SavedFave>>() {
                @Override
                public void onResponse(Call<List<SavedFave>> call, Response<List<SavedFave>> response) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    if (response.errorBody() == null) {
                        List<SavedFave> faves = response.body();
                        // The whole list is replaced, but only row pos is notified, so this relies
                        // on the server list differing from the old one at that row alone. For
                        // example, deleting row 2 of 5 yields 4 items, and notifyItemRemoved(2)
                        // shifts the old rows 3 and 4 up.
                        mAdapter.setContentsList(faves);
                        // Any other updateOp value swaps in the new list without notifying the
                        // adapter.
                        switch (updateOp){
                            case 0:
                                mAdapter.notifyItemRemoved(pos);
                                break;
                            case 1:
                                mAdapter.notifyItemChanged(pos);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<SavedFave>> call, Throwable t) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    t.printStackTrace();
                }
            });
        }catch (Exception ex){

        }
    }

    private void Logout()
    {
        // CustomDialog receives ready-made OK and Cancel buttons with their own listeners instead
        // of building them itself.
        Button butOK = new Button(this);
        butOK.setText(getResources().getString(android.R.string.ok));
        butOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // OK stores "loginStatus" as "loggedOut", then opens Login. Unlike the timeout
                // path in onResume, no task-clearing flags are set, and only this activity is
                // finished.
                Util.SaveStringData(SavedTransaction.this,"loginStatus","loggedOut");
                startActivity(new Intent(SavedTransaction.this, Login.class));
                finish();
            }
        });

        Button butCancel = new Button(this);
        butCancel.setText(getResources().getString(android.R.string.cancel));
        butCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time this can be clicked, the dialog field holds the dialog created below
                // in this same call.
                dialog.cancel();
            }
        });
        dialog = new CustomDialog(this, "BrileVio", getResources().getString(R.string.app_logout_msg), butOK,butCancel, null);
        dialog.show();
    }
}
