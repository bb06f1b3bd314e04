/*
 * Builds the encrypted BILLQUERY request for cable TV from the stored lookup fields. No PIN is
 * carried, so toUrlRsaPayload changes nothing before it serializes the object with the inherited
 * JsonPayload fields, RSA encrypts it and URL encodes it.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class CableTVVerifyPayload extends JsonPayload {

    private String alias;
    private String acn_no;
    private String phone_no;
    private String merch_alias;
    private String cust_id;
    private String msgType;

    private String cmd = "BILLQUERY";

    public CableTVVerifyPayload(String alias, String acn_no, String phone_no, String merch_alias, String cust_id, String msgType) {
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
        // Passing this.getClass() makes Gson use the runtime type, so fields added by a subclass
        // would also be written.
        String json = gson.toJson(this, this.getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
