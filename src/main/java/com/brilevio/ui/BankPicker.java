/*
 * Lets the user pick a bank from a five-column grid, type an account number, and check it with a
 * remote lookup before opening the transfer screen. Adapter fills the grid from a sorted copy of
 * the bank list. It stores the tapped position in selected and writes that bank's name into the
 * shared static textBankSelected. GridSpacing pads the cells, and BankNameDrawable draws a bank
 * name as text. verify reads adapter.selected and the typed number, then runs either a wallet
 * lookup (11 to 14 characters) or, after a confirmation dialog, a bank account lookup (exactly
 * 10). Both paths send a payload through the Api built in onCreate, then hand the result to
 * setResultValues; onResume and onUserInteraction tie the screen to the application's inactivity
 * timer.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.ApiCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.payloads.PocketMoniQuery;
import com.brilevio.ui.retrofit.payloads.QueryPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.PMBillers;
import com.brilevio.ui.util.Util;
import com.brilevio.ui.widget.AspectRatioImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity hosting the bank grid and the verify flow; initViews must run before any cell is
 * tapped, since Adapter writes into textBankSelected.
 */
public class BankPicker extends AppCompatActivity {
    /**
     * Static so the static Adapter can write the chosen bank's name without a reference to the
     * activity; assigned in initViews.
     */
    static TextView textBankSelected;
    /**
     * Number of columns handed to the GridLayoutManager, which GridSpacing then reads back as its
     * span count.
     */
    private static final int SPAN_COUNT = 5;
    EditText accountNumberField;
    Button verifyButton;
    Adapter adapter;
    public Context context;

    /**
     * Casts the application object so the timer methods used in onResume and onUserInteraction can
     * be reached.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Binds one cell per bank plus a trailing more/less cell, and keeps the index of the chosen
     * bank in selected for verify to read.
     */
    public static class Adapter extends RecyclerView.Adapter<Adapter.BankViewHolder> {
        /**
         * Payload tokens for partial rebinds: "c" marks a cell's icon selected and "u" clears it,
         * without a full bind.
         */
        private static final String CHECKED = "c";
        private static final String UNCHECKED = "u";
        private static final String NORMAL = "n";

        /**
         * When true, the item count is the bank count plus one, so the last position is always the
         * more/less cell.
         */
        boolean expanded = true;
        /**
         * Index into banks of the chosen bank, or -1 while none is chosen; verify refuses to
         * proceed on -1.
         */
        int selected = -1;

        /**
         * Held by reference, so the state values set on click are the ones bind reads back.
         */
        private final List<PMBillers.Bank> banks;

        Adapter(List<PMBillers.Bank> banks) {
            this.banks = banks;
        }

        class BankViewHolder extends RecyclerView.ViewHolder {
            AspectRatioImageView icon;

            BankViewHolder(View view) {
                super(view);
                icon = (AspectRatioImageView) view.findViewById(R.id.icon);
                // One listener per holder; it reads the position at click time because a recycled
                // holder can show a different bank later.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = getAdapterPosition();
                            Log.v("Selected", "" + pos);
                            // With expanded true this equals banks.size(), the index of the
                            // more/less cell.
                            int moreLessPos = getItemCount() - 1;
                            Log.v("Selected", "" + moreLessPos);
                            // Tapping the bank that is already selected changes nothing.
                            if (pos != selected) {
                                // Every bank is set to -1 and only the tapped one to 1, so bind
                                // shows one highlighted image at a time.
                                for (PMBillers.Bank b : banks) {
                                    b.state = -1;
                                }
                                banks.get(pos).state = 1;
                                // The more/less cell only flips its own selected flag; it never
                                // becomes the chosen bank.
                                if (pos == moreLessPos) {
                                    icon.setSelected(!icon.isSelected());
                                } else {
                                    setSelectedPosition(pos);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during the click is printed and the click has no
                            // further effect.
                            e.printStackTrace();
                        }
                    }
                });
            }

            /**
             * Resets what bindMoreLess may have changed on a recycled holder (visibility,
             * background, scale type, tint) before showing this bank's image.
             */
            void bind(int pos) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundColor(Color.TRANSPARENT);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.clearColorFilter();
                PMBillers.Bank bank = banks.get(pos);
                Log.v("Banks", bank.getBankName());
                Context cx = icon.getContext();
                // A non-null drawable is shown at once; a null one leads to the text-based
                // BankNameDrawable branch.
                Drawable d = PMBillers.getBankDrawable(cx, bank);
                Log.v("Drawable", "" + d);
                if (d != null) {
                    // Cancels any Picasso load still aimed at this holder so it cannot overwrite
                    // the image after rebinding.
                    Picasso.with(cx).cancelRequest(iconTarget);
                    icon.setImageDrawable(d);
                } else {
                    new BankNameDrawable(icon.getContext(), Util.dptopx(icon.getContext(), 56), bank.getBankName().replace(" ", "\n"));
                }
                Log.v("Bankers", "" + bank.state);
                // Upper-cased name is the key into PMBillers.localDrawables; each entry holds at
                // least two resource ids.
                String bankKey = bank.getBankName().toUpperCase();
                // Image choice by state: -1 (not chosen) uses index 1, while 0, 1 or any other
                // value uses index 0. Example: after a tap, the tapped bank (state 1) shows index
                // 0 and all others index 1.
                if (bank.state==0) {
                    icon.setImageResource(PMBillers.localDrawables.get(bankKey)[0]);
                } else if (bank.state==-1) {
                    icon.setImageResource(PMBillers.localDrawables.get(bankKey)[1]);
                } else {
                    icon.setImageResource(PMBillers.localDrawables.get(bankKey)[0]);
                }
            }

            /**
             * Picasso callback for remote icons; it writes into this holder's icon, so bind
             * cancels it before setting a local image.
             */
            Target iconTarget = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Shows Picasso's placeholder while the bitmap loads; a failed load leaves the
                    // current image in place.
                    icon.setImageDrawable(placeHolderDrawable);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // Two drawables share one bitmap so each can carry its own colour filter.
                    BitmapDrawable d1 = new BitmapDrawable(icon.getContext().getResources(), bitmap);
                    BitmapDrawable d2 = new BitmapDrawable(icon.getContext().getResources(), bitmap);

                    ColorMatrix desat = new ColorMatrix();
                    // Saturation 0 makes the second copy grey, and the scale's last value halves
                    // its alpha, so unselected icons look muted.
                    desat.setSaturation(0);
                    desat.setScale(1, 1, 1, .5f);
                    d2.setColorFilter(new ColorMatrixColorFilter(desat));

                    // A StateListDrawable uses the first entry that matches, so the selected state
                    // shows the full-colour copy and any other state hits the wild card and shows
                    // the muted one.
                    StateListDrawable d = new StateListDrawable();
                    d.addState(new int[]{android.R.attr.state_selected}, d1);
                    d.addState(StateSet.WILD_CARD, d2);
                    d.addState(new int[]{android.R.attr.state_checked}, d2);

                    icon.setImageDrawable(d);
                }
            };

            /**
             * Sets up the trailing cell: grey background, centred icon tinted with SRC_IN, and
             * selected mirroring expanded.
             */
            void bindMoreLess() {
                icon.setBackgroundColor(Color.parseColor("#c2c2c2"));
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The view is GONE, so the more/less cell takes no visible space in the grid.
                icon.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.bank_picker_more_less);
                icon.setColorFilter(Color.parseColor("#36C0C9"), PorterDuff.Mode.SRC_IN);
                icon.setSelected(expanded);
            }

        }

        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BankViewHolder(inflater.inflate(R.layout.bank_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position, List<Object> payloads) {
            if (payloads == null || payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                for (Object pl : payloads) {
                    if (CHECKED.equals(pl)) {
                        holder.icon.setSelected(true);
                    }
                    if (UNCHECKED.equals(pl)) {
                        holder.icon.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            // The last position always gets the more/less layout, whatever banks holds.
            if (position == getItemCount() - 1) {
                holder.bindMoreLess();
            } else {
                holder.bind(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Stable ids come from the bank code parsed as a long, so every code must be all
            // digits; the more/less cell uses -1.
            return position == getItemCount() - 1 ? -1 : Long.parseLong((banks.get(position).getBankCode()));
        }

        @Override
        public int getItemCount() {
            // Expanded gives one cell per bank plus the more/less cell; collapsed gives a fixed
            // 10.
            return expanded ? banks.size() + 1 : 10;
        }

        /**
         * Records the choice, redraws every cell so state-based images refresh, then shows the
         * upper-cased name in the shared text view.
         */
        void setSelectedPosition(int selectedPosition) {
            try {
                String bank = banks.get(selectedPosition).getBankName().toUpperCase();
                Log.v("Bankers123", bank);
                selected = selectedPosition;
                // Full refresh rather than two item updates, because the click handler has already
                // changed the state of every bank.
                notifyDataSetChanged();
                textBankSelected.setText(bank);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retrofit service created in onCreate; both verify paths call jsonReceiver on it.
     */
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_picker);
        context = this;

        // The interceptor is attached with level NONE, so no request or response bodies are
        // logged.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();

        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory is tried before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.gateway.example/MobileGate/")
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        // Clears the action bar title so only the toolbar's own layout and the back arrow show.
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initViews();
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

        // If the timer ran out while this screen was away, the stored token is removed and the
        // user is sent to login.
        if (getApp().isTimerFinished()) {
            // Timer is reset first so the next screen does not see the finished flag again.
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot return to this screen
            // without logging in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    protected void initViews() {
        // Copies the list so sorting does not reorder the list PMBillers returned.
        List<PMBillers.Bank> banks = new ArrayList<>(PMBillers.getBanks(this));
        // Comparator is given a fixed bank code from EtzModel, which it uses to order the list.
        Collections.sort(banks, PMBillers.getBanksComparator(EtzModel.FCMB_BANK_CODE));
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycler);
        GridLayoutManager lm = new GridLayoutManager(this, SPAN_COUNT);
        // Spacing comes from a dimension resource; GridSpacing reads its span count from this same
        // RecyclerView's layout manager.
        BankPicker.GridSpacing gs = new BankPicker.GridSpacing(this, R.dimen.grid_spacing);
        rv.addItemDecoration(gs);
        rv.setLayoutManager(lm);
        adapter = new BankPicker.Adapter(banks);
        // Stable ids must be enabled before setAdapter; they rely on the numeric bank codes from
        // getItemId.
        adapter.setHasStableIds(true);
        rv.setAdapter(adapter);
        accountNumberField = (EditText) findViewById(R.id.account_number);
        verifyButton = (Button) findViewById(R.id.verify);
        // Fills the static field Adapter writes to on selection.
        textBankSelected = (TextView) findViewById(R.id.bankSelected);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              verify();
            }
        });
    }

/**
 * Two-line confirmation text, e.g. bank "X" and number "0123456789" give "Bank name: X" then
 * "Account number: 0123456789".
 */
public String composeConfirmationMessage(String bankName, String accountNumber){
     return "Bank name: "+bankName+"\nAccount number: "+accountNumber;
}
    /**
     * Checks the selection and the typed number, then runs the lookup that fits the chosen bank.
     * Each invalid input ends in an alert and nothing is sent.
     */
    public void verify (){
        // Hides the keyboard first so alerts and dialogs are not covered by it.
        hideKeyboard();
        if (adapter.selected == -1) {
            AlertHelper.Alert("Please select a bank", BankPicker.this);
        } else {
            // adapter.selected was set by setSelectedPosition and indexes the same sorted list the
            // grid shows.
            PMBillers.Bank selectedBank = adapter.banks.get(adapter.selected);
            final String bankCode = selectedBank.getBankCode();
            final String bankName = selectedBank.getBankName();
            // Image resource is looked up by bank name and passed on to the transfer screen.
            final int bankImg = PMBillers.getBankImageRes(selectedBank.getBankName());
            // Trim removes leading and trailing spaces, so only inner whitespace reaches the check
            // below.
            final String acn_no = accountNumberField.getText().toString().trim();

            // find succeeds on any whitespace character inside the number, such as a space or tab,
            // e.g. "0123 456".
            Pattern pattern = Pattern.compile("\\s");
            Matcher matcher = pattern.matcher(acn_no);
            if (matcher.find()) {
                AlertHelper.Alert("The account number should not contain any spaces.", BankPicker.this);
            } else if(bankName.equalsIgnoreCase("POCKETMONI")){
                if(TextUtils.isEmpty(acn_no)){
                    AlertHelper.Alert("Invalid PocketMoni Number", BankPicker.this);
                }
                else if(acn_no.length()>=11){

                    // Together with the check above, this accepts lengths 11 to 14 inclusive; 10
                    // or 15 characters get the invalid alert.
                    if (acn_no.length()<=14){

                        // Phone and account hold the same internationalized form of the typed
                        // number.
                        final String phone = Util.internationalizeNumber(acn_no);
                        final String account = Util.internationalizeNumber(acn_no);
                        final String alias = EtzModel.WalletAlias;
                        PocketMoniQuery p = new PocketMoniQuery(account, phone, alias);
                        // The query is turned into the request body string by toUrlRsaPayload; the
                        // phone is also passed to the call on its own.
                        String finalPayload = p.toUrlRsaPayload();
                        final ProgressDialog pd = new ProgressDialog(BankPicker.this);
                        // Non-cancelable so the user cannot start a second lookup while one is in
                        // flight; pd goes to ApiCallback with the call.
                        pd.setCancelable(false);
                        pd.setMessage(getString(R.string.progress_dialog_loading));
                        pd.show();
                        api.jsonReceiver(phone, finalPayload).enqueue(new ApiCallback<JsonResponse>(BankPicker.this, pd) {
                            @Override
                            protected void onTransactionSuccess(final JsonResponse res) {
                                // The status message carries the name as "first~last"; for display
                                // the tilde becomes a space.
                                String defaultName = res.getStatusMessage().replace("~", " ");
                                new AlertDialog.Builder(context)
                                        .setTitle("Verify Account")
                                        .setMessage(defaultName)
                                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String nameSend = null;

                                                try {
                                                    // The Continue handler expects the message to
                                                    // contain '~' with a part on each side; the two
                                                    // parts become first and last name.
                                                    String nameFirst = res.getStatusMessage();
                                                    if (nameFirst.contains("~")) {
                                                        nameSend = nameFirst;
                                                    }
                                                    String[] split = nameSend.split("~");
                                                    String fName = split[0];
                                                    String lName = split[1];
                                                   // Passes the internationalized number, not the raw
                                                   // text, to the transfer screen.
                                                   setResultValues(fName.trim(), lName.trim(), Util.internationalizeNumber(acn_no), bankCode, bankImg, bankName);
                                                    BankPicker.this.finish();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        })
                                        .setNegativeButton("Re-enter", null)
                                        .show();
                            }

                            // On a failed lookup the user may still go on with Proceed, which
                            // opens the transfer screen with null names.
                            @SuppressLint("MissingSuperCall")
                            @Override
                            protected void onTransactionFailure(final JsonResponse res) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Verify Account")
                                        .setMessage(res.getStatusMessage())
                                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                setResultValues(null, null, Util.internationalizeNumber(acn_no), bankCode, bankImg, bankName);
                                                BankPicker.this.finish();

                                            }
                                        })
                                        .setNegativeButton("Re-enter", null)
                                        .show();
                            }

                            @Override
                            protected boolean shouldShowSuccessToast() {
                                return false;
                            }
                        });
                    }
                    else {
                        AlertHelper.Alert("Invalid PocketMoni Number", BankPicker.this);
                    }
                }
                else {
                    AlertHelper.Alert("Invalid PocketMoni Number", BankPicker.this);
                }
            } else {
                // Bank branch: the number must be exactly 10 characters; the dialog below confirms
                // it before any request is sent.
                if (!TextUtils.isEmpty(acn_no) && acn_no.length() == 10) {
                    // Alias and phone come from values stored earlier under "acc0" and
                    // "phonenumber".
                    final String alias = Util.retriveStringData(this, "acc0");
                    final String phone = Util.retriveStringData(this, "phonenumber");
                    final View customView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
                    // Custom dialog with a transparent window background, so dialog_layout
                    // supplies the whole visible frame.
                    final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(customView);
                    TextView tv = (TextView)customView.findViewById(R.id.conmessage);
                    tv.setText(composeConfirmationMessage(bankName, acn_no));
                    Button butCancel = (Button) customView.findViewById(R.id.no);
                    assert butCancel != null;
                    butCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button butOk = (Button) customView.findViewById(R.id.yes);
                    assert butOk != null;
                    butOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The second argument is the alias from its sixth character on, so the
                            // stored alias must be at least 5 characters long.
                            QueryPayload p = new QueryPayload(alias, alias.substring(5), acn_no, bankCode, phone);
                            String finalPayload = p.toUrlRsaPayload();
                            final ProgressDialog pd = new ProgressDialog(BankPicker.this);
                            pd.setCancelable(false);
                            pd.setMessage(getString(R.string.progress_dialog_loading));
                            pd.show();

                            // Same endpoint as the wallet path; the payload decides which lookup
                            // the server runs.
                            api.jsonReceiver(phone, finalPayload).enqueue(new ApiCallback<JsonResponse>(BankPicker.this, pd) {
                                @Override
                                protected void onTransactionSuccess(final JsonResponse res) {

                                    // For display, tildes are removed rather than turned into
                                    // spaces.
                                    String names = res.getStatusMessage().replace("~", "");
                                    new AlertDialog.Builder(context).setTitle("BrileVio")
                                            .setCancelable(false)
                                            .setMessage(names)
                                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // First half of the words becomes the first name, the rest the last name
                                                    String[] names = res.getStatusMessage().split("\n")[0].replace("~", "").split(" ");
                                                    final StringBuilder first = new StringBuilder();
                                                    final StringBuilder last = new StringBuilder();
                                                    // One word (or an empty message, which splits to one
                                                    // empty word) gives just a first name and an empty
                                                    // last name.
                                                    if (names.length <= 1) {
                                                        first.append(names[0]);
                                                    } else {
                                                        // Example: five words "A B C D E" give half = 2, so
                                                        // first is "A B" and last is "C D E"; two words give
                                                        // one each.
                                                        int half = names.length / 2;
                                                        for (int i = 0; i < names.length; i++) {
                                                            if (i < half) {
                                                                first.append(" ").append(names[i]);
                                                            } else {
                                                                last.append(" ").append(names[i]);
                                                            }
                                                        }
                                                    }
                                                    // Bank path passes the account number as typed,
                                                    // unlike the wallet path.
                                                    setResultValues(first.toString().trim(),
                                                            last.toString().trim(), acn_no, bankCode, bankImg, bankName);
                                                    BankPicker.this.finish();
                                                }
                                            })
                                            .setNegativeButton("Re-enter", null)
                                            .show();
                                }

                                @SuppressLint("MissingSuperCall")
                                @Override
                                protected void onTransactionFailure(final JsonResponse res) {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Verify Account")
                                            .setMessage(res.getStatusMessage())
                                            .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Failure path still opens the transfer screen, with
                                                    // null first and last names.
                                                    setResultValues(null, null, acn_no, bankCode, bankImg, bankName);
                                                    BankPicker.this.finish();

                                                }
                                            })
                                            .setNegativeButton("Re-enter", null)
                                            .show();
                                }

                                @Override
                                protected boolean shouldShowSuccessToast() {
                                    return false;
                                }
                            });

                        }
                    });
                   dialog.show();

                } else {
                    AlertHelper.Alert("Invalid account number", BankPicker.this);

                }
            }
        }

    }



    /**
     * Acts only when a view has focus, since the keyboard is hidden through that view's window
     * token.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opens TransferToBankAccounts with the chosen values as extras rather than returning a
     * result; each caller finishes this screen right after.
     */
    private void setResultValues(final String first, final String last, final String accountnum, final String bankcode,
                                 final int bankimg, final String bankName) {
        Intent intent = new Intent(this, TransferToBankAccounts.class);
        intent.putExtra("first", first);
        intent.putExtra("last", last);
        intent.putExtra("bankCode", bankcode);
        intent.putExtra("bankImgRes", bankimg);
        intent.putExtra("account", accountnum);
        intent.putExtra("bankName", bankName);
       startActivity(intent);

    }

    /**
     * Draws a bank name as wrapped text, bright white when selected and translucent white
     * otherwise.
     */
    public static class BankNameDrawable extends Drawable {
        TextPaint tp = new TextPaint();
        StaticLayout sl;
        float tw;

        BankNameDrawable(Context context, int width, String text) {
            // #77ffffff is white with partial alpha, the unselected text colour.
            tp.setColor(Color.parseColor("#77ffffff"));
            tp.setTextSize(Util.dptopxf(context, 9));
            // StaticLayout wraps the text to the given width; newlines in the text force line
            // breaks.
            sl = new StaticLayout(text, 0, text.length(), tp,
                    width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // Width of the whole string on one line, used in draw to centre it horizontally.
            tw = tp.measureText(text);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Moves the origin so text starts at the horizontal centre minus half its width, and
            // at half the canvas height.
            canvas.translate((canvas.getWidth() - tw) / 2.0f, canvas.getHeight() / 2);
            sl.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Reports OPAQUE whatever the colour, and setAlpha and setColorFilter do nothing here.
            return PixelFormat.OPAQUE;
        }

        @Override
        public boolean isStateful() {
            // Must return true so the view forwards state changes to onStateChange.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            if (StateSet.stateSetMatches(new int[]{android.R.attr.state_selected}, state)) {
                tp.setColor(Color.WHITE);
            } else {
                tp.setColor(Color.parseColor("#77ffffff"));
            }
            return true;
        }
    }

    /**
     * Gives each grid cell half the spacing on every side, so neighbouring cells add up to one
     * full gap, and gives the outer edges a full gap. Example: spacing 16 gives 8 per side inside
     * and 16 at the border.
     */
    public static class GridSpacing extends RecyclerView.ItemDecoration {

        private static final int VERTICAL = LinearLayoutManager.VERTICAL;
        /**
         * Orientation and span count start at -1 and are read from the layout manager on the first
         * offset request, then kept.
         */
        private int orientation = -1;
        private int spanCount = -1;

        private int spacing;
        /**
         * Integer division: an odd spacing such as 15 gives 7, so inner gaps come out as 14.
         */
        private int halfSpacing;

        /**
         * Spacing in pixels, for callers that already have a pixel value.
         */
        public GridSpacing(int spacingPx) {
            spacing = spacingPx;
            halfSpacing = spacing / 2;
        }

        /**
         * Reads the dimension as whole pixels, rounded by the resources.
         */
        GridSpacing(Context context, @DimenRes int spacingDimen) {
            spacing = context.getResources().getDimensionPixelSize(spacingDimen);
            halfSpacing = spacing / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Cached after the first call, so a later change of layout manager or column count is
            // not picked up.
            if (orientation == -1) {
                orientation = getOrientation(parent);
            }

            if (spanCount == -1) {
                spanCount = getTotalSpan(parent);
            }

            // Total item count from the layout manager, used for the last-row checks.
            int childCount = parent.getLayoutManager().getItemCount();
            int childIndex = parent.getChildAdapterPosition(view);
            int itemSpanSize = getItemSpanSize(parent, childIndex);
            int spanIndex = getItemSpanIndex(parent, childIndex);

            /* INVALID SPAN */
            if (spanCount < 1) return;

            // An invalid span count returns before this, leaving the zero offsets the base class
            // set.
            setSpacings(outRect, parent, childCount, childIndex, itemSpanSize, spanIndex);
        }

        /**
         * Starts every side at half spacing, then widens each side that lies on the list's outer
         * edge to full spacing.
         */
        void setSpacings(Rect outRect, RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {

            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;
            outRect.left = halfSpacing;
            outRect.right = halfSpacing;

            if (isTopEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {
                outRect.top = spacing;
            }
            if (isLeftEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {
                outRect.left = spacing;
            }
            if (isRightEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {
                outRect.right = spacing;
            }
            if (isBottomEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {
                outRect.bottom = spacing;
            }
        }

        /**
         * Grid and staggered grids report their own span counts, a plain linear list counts as one
         * column, and anything else gives -1.
         */
        protected int getTotalSpan(RecyclerView parent) {
            RecyclerView.LayoutManager mgr = parent.getLayoutManager();
            return mgr instanceof GridLayoutManager ? ((GridLayoutManager) mgr).getSpanCount() :
                    mgr instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) mgr).getSpanCount() :
                            mgr instanceof LinearLayoutManager ? 1 :
                                    -1;
        }

        /**
         * Only GridLayoutManager can give an item more than one span; the other managers count
         * every item as one.
         */
        protected int getItemSpanSize(RecyclerView parent, int childIndex) {
            RecyclerView.LayoutManager mgr = parent.getLayoutManager();
            return mgr instanceof GridLayoutManager ? ((GridLayoutManager) mgr).getSpanSizeLookup().getSpanSize(childIndex) :
                    mgr instanceof StaggeredGridLayoutManager ? 1 :
                            mgr instanceof LinearLayoutManager ? 1 :
                                    -1;
        }

        /**
         * For a staggered grid the column is guessed as position modulo span count; a linear list
         * always uses column 0.
         */
        protected int getItemSpanIndex(RecyclerView parent, int childIndex) {
            RecyclerView.LayoutManager mgr = parent.getLayoutManager();
            return mgr instanceof GridLayoutManager ? ((GridLayoutManager) mgr).getSpanSizeLookup().getSpanIndex(childIndex, spanCount) :
                    mgr instanceof StaggeredGridLayoutManager ? childIndex % spanCount :
                            mgr instanceof LinearLayoutManager ? 0: -1;
        }

        /**
         * GridLayoutManager extends LinearLayoutManager, so the first check already covers grids;
         * an unknown manager is treated as vertical.
         */
        protected int getOrientation(RecyclerView parent) {
            RecyclerView.LayoutManager mgr = parent.getLayoutManager();
            return mgr instanceof LinearLayoutManager ? ((LinearLayoutManager) mgr).getOrientation() :
                    mgr instanceof GridLayoutManager ? ((GridLayoutManager) mgr).getOrientation() :
                            mgr instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) mgr).getOrientation() :
                                    VERTICAL;
        }

        /**
         * In a vertical grid the left edge is column 0; in a horizontal one it is the first run of
         * items along the scroll axis.
         */
        boolean isLeftEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
            boolean result;

            if (orientation == VERTICAL) {
                result = (spanIndex == 0);
            } else { /* HORIZONTAL */

                result = childIndex == 0 ||
                        isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex);
            }

            return result;
        }

        /**
         * Vertical: the item's span reaches the last column, e.g. span index 4 with size 1 in five
         * columns gives 5 == 5.
         */
        boolean isRightEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
            boolean result;

            if (orientation == VERTICAL) {
                result = (spanIndex + itemSpanSize == spanCount);
            } else { /* HORIZONTAL */
                result = isLastItemEdgeValid(childIndex >= (childCount - spanCount), parent, childCount, childIndex, spanIndex);
            }

            return result;
        }

        /**
         * Vertical: the top edge holds the items of the first row, found by adding up span sizes
         * from item 0.
         */
        boolean isTopEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
            boolean result;

            if (orientation == VERTICAL) {
                result = childIndex == 0 ||
                        isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex);
            } else { /* HORIZONTAL */
                result = (spanIndex == 0);
            }

            return result;
        }

        /**
         * Vertical: the item must be among the last spanCount items and all items from it onward
         * must fit in its row.
         */
        boolean isBottomEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
            boolean result;

            if (orientation == VERTICAL) {
                result = childIndex >= childCount - spanCount;
                result = isLastItemEdgeValid(result, parent, childCount, childIndex, spanIndex);
            } else { /* HORIZONTAL */
                result = (spanIndex + itemSpanSize == spanCount);
            }

            return result;
        }

        /**
         * Adds the spans of items 0..childIndex. Example, five columns of size 1: item 3 totals 4,
         * which is 5 or less, so it is in the first row; item 5 fails the index test.
         */
        boolean isFirstItemEdgeValid(boolean isOneOfFirstItems, RecyclerView parent, int childIndex) {
            int totalSpanArea = 0;
            if (isOneOfFirstItems) {
                for (int i = childIndex; i >= 0; i--) {
                    totalSpanArea += getItemSpanSize(parent, i);
                }
            }
            return isOneOfFirstItems && totalSpanArea <= spanCount;
        }

        /**
         * Adds the spans from childIndex to the end and checks they fit in the rest of this row.
         * Example, 12 items in five columns: item 10 (column 0) leaves 2, at most 5, so it is
         * last; item 8 (column 3) leaves 4, over 2, so it is not.
         */
        boolean isLastItemEdgeValid(boolean isOneOfLastItems, RecyclerView parent, int childCount, int childIndex, int spanIndex) {
            int totalSpanRemaining = 0;
            if (isOneOfLastItems) {
                for (int i = childIndex; i < childCount; i++) {
                    totalSpanRemaining += getItemSpanSize(parent, i);
                }
            }
            return isOneOfLastItems && totalSpanRemaining <= spanCount - spanIndex;
        }
    }
}
