/*
 * Reuses the login request with MG set to U and an added pin field.
 */
package com.brilevio.ui.retrofit.payloads;

import android.content.Context;

public class UpdateDevicePayload extends LoginPayload {
    private String pin;

    public UpdateDevicePayload(String phone_no, String password, String pin) {
        super(phone_no, password);
        // Set after super, so it overrides whatever MG the parent constructor chose.
        this.MG = "U";
        this.pin = pin;
    }
    
    @Override
    protected void setup(Context appContext) {
        super.setup(appContext);
    }
}
