/*
 * Builds an SQ request from alias, account, phone, type and pin. At send time it scrambles the pin
 * with the phone number, serializes the object with Gson, passes the JSON to Encryptor.encryptRSA
 * and URL-encodes the result.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class SecurityQuestionsPayload extends JsonPayload {
    private String cmd = "SQ";
    private String alias, acn_no, phone_no, type;
    private String pin;

    public SecurityQuestionsPayload(String alias, String acn_no, String phone_no, String type, String pin){
        super();
        this.alias = alias;
        this.acn_no=acn_no;
        this.phone_no =phone_no;
        this.type = type;
        this.pin = pin;
    }
    
     @Override
    public String toUrlRsaPayload(){
        // pin setup
        this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this, getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }

}
