/*
 * Builds the encrypted BILLQUERY request, with fields matching CableTVVerifyPayload: alias,
 * account, phone number, merchant alias, customer id and msgType. toUrlRsaPayload serializes the
 * object as it is, then RSA encrypts and URL encodes it.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class InternetBillQueryPayload extends JsonPayload {

    private String alias;
    private String acn_no;
    private String phone_no;
    private String merch_alias;
    private String cust_id;
    private String msgType;

    /**
     * Because cmd is a field with an initializer, the command appears in the JSON as
     * "cmd":"BILLQUERY" next to the other fields.
     */
    private String cmd = "BILLQUERY";

    public InternetBillQueryPayload(String alias, String acn_no, String phone_no, String merch_alias, String cust_id, String msgType) {
        this.alias = alias;
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.merch_alias = merch_alias;
        this.cust_id = cust_id;
        this.msgType = msgType;
    }

    public String toUrlRsaPayload() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
