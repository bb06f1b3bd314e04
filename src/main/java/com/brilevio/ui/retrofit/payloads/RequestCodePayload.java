/*
 * Builds an RCODE request from alias, account and phone number, then returns the URL-encoded
 * output of Encryptor.encryptRSA over its JSON.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class RequestCodePayload extends JsonPayload {
    private String cmd,alias, acn_no, phone_no, otp;

    public RequestCodePayload(String alias, String acn_no,String phNumber){
        super();
        this.cmd = "RCODE";
        this.alias = alias;
        this.acn_no = acn_no;
        this.phone_no = phNumber;
        // An empty string rather than null, so Gson still writes an otp key into the JSON.
        this.otp = "";
    }
    
    @Override
    public String toUrlRsaPayload() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this, getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json)) ;
    }
}
