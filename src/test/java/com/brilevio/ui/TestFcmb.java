package com.brilevio.ui;

import com.brilevio.ui.app.Fcmb;

/**
 * The app's Application as the tests run it: Fcmb, with Retrofit told it runs on Android's VM, as on
 * a device, so that answers come back on the main looper. OkHttp is not told.
 */
public class TestFcmb extends Fcmb {
    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("java.vm.name", vm);
        super.onCreate();
    }
}
