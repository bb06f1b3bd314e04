/*
 * Launches the app as the launcher would, under Robolectric, and prints a text dump of the first
 * screen. It resolves the MAIN/LAUNCHER intent through the package manager, builds that activity
 * through its full lifecycle, walks the view tree and then prints any dialog shown at start. It
 * asserts nothing, so it fails only if start-up throws.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start in its host, Robolectric (not one of the tests): creates the Application the
 * manifest names, starts the activity the MAIN/LAUNCHER intent resolves to and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.brilevio.ui.app.Fcmb.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException when the launcher component is not an Activity,
        // which stops the run before any view is built.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("== " + app.getClass().getName() + " started " + type.getName() + " ==");
        print(screen.getWindow().getDecorView());
        System.out.println("== dialog shown ==\n" + StubGateway.dialogText());
    }

    /**
     * Walks the tree depth first in layout order; an invisible or gone view returns before its
     * children are visited, so a hidden container hides its whole subtree.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button both extend TextView, so they are tested first; otherwise fields and
        // buttons would print as plain text.
        if (v instanceof EditText) {
            System.out.println("[field] " + ((EditText) v).getHint() + ": " + ((EditText) v).getText());
        } else if (v instanceof android.widget.Button) {
            System.out.println("[button] " + ((TextView) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            System.out.println("[icon] " + v.getContentDescription());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
