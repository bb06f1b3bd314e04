package com.brilevio.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the stub gateway (stubs/gateway) as its own process, and waits on the app. */
public final class StubGateway {
    private static Process process;

    /** Starts a fresh gateway, with the seeded customers only. */
    public static synchronized void restart() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
        String gson = com.google.gson.Gson.class.getResource("Gson.class").getPath().replaceFirst("^file:(.*)!.*$", "$1");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String build = System.getProperty("build.dir", "target");
        String ip = System.getProperty("gateway.ip", "127.0.0.1");
        try (Socket s = new Socket(ip, 443)) {
            throw new IllegalStateException("another gateway already listens on " + ip + ":443");
        } catch (java.io.IOException free) {
            // the address is free for a fresh gateway
        }
        process = new ProcessBuilder(java, "-cp", build + "/test-classes" + File.pathSeparator + gson,
                "gateway.Gateway", "stubs/gateway", build + "/stub/gateway.p12", ip)
                .redirectErrorStream(true).redirectOutput(new File(build + "/stub/gateway.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket(ip, 443)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stub gateway did not start; see stub/gateway.log in the build folder");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting on the app");
    }

    /** All the texts the latest dialog shows, joined by new lines. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /**
     * The title of the latest transaction the app recorded locally: in this test's database, else
     * in DBHand.getInstance's, which keeps the application of the first test that made it.
     */
    public static String lastTransaction() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (com.brilevio.ui.db.DBHand db : new com.brilevio.ui.db.DBHand[]{new com.brilevio.ui.db.DBHand(app),
                com.brilevio.ui.db.DBHand.getInstance(app)}) {
            try (android.database.Cursor c = db.getReadableDatabase()
                    .rawQuery("SELECT trans_title FROM transactions ORDER BY _id DESC LIMIT 1", null)) {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            }
        }
        return null;
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
