package com.brilevio.ui.util;

import android.content.Context;

import org.json.JSONObject;

/** Reads the status message out of a raw gateway answer; text that is not such JSON is kept whole. */
public class StatusExtractor {
    private final String response;

    public StatusExtractor(Context context, String response) {
        this.response = response;
    }

    public String getStatusMessage() {
        if (response == null) {
            return "";
        }
        try {
            return new JSONObject(response).getString("statusMessage");
        } catch (Exception e) {
            return response;
        }
    }
}
