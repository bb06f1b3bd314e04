/*
 * Shows one-button OK alerts built on CustomDialog in three forms: a fixed "BrileVio" title, a
 * title given by the caller, or the fixed title with a callback that runs after OK is clicked.
 */
package com.brilevio.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Each OK button dismisses the dialog it belongs to, so an older dialog's OK closes that dialog
 * even while a newer one is open.
 */
public class AlertHelper {
    public static void Alert(final String msg, final Context context) {
        Button butOK = new Button(context);
        butOK.setText(context.getResources().getString(android.R.string.ok));
        // Here the OK button takes CustomDialog's first slot, which gets a 3-pixel bottom margin;
        // the other two overloads pass it as the second slot, which gets none.
        final CustomDialog dialog = new CustomDialog(context, "BrileVio", msg, butOK, null, null);

        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void Alert(final String title, final String msg, final Context context) {
        Button butOK = new Button(context);
        butOK.setText(context.getResources().getString(android.R.string.ok));
        final CustomDialog dialog = new CustomDialog(context, title, msg, null, butOK, null);
        dialog.show();
        // Attaching the listener after show still works, because a click is only handled once
        // control returns to the main looper.
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void Alert(final String msg, final Context context, final View.OnClickListener clickListener) {
        Button butOK = new Button(context);
        butOK.setText(context.getResources().getString(android.R.string.ok));
        final CustomDialog dialog = new CustomDialog(context, "BrileVio", msg, null, butOK, null);
        dialog.show();
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, and that listener
                // gets the OK button as its view; a null listener only closes the dialog.
                dialog.dismiss();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }
}
