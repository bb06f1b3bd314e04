/*
 * Packs a VID request, made of account, phone, alias, merchant alias, sender state, type and
 * customer id, into JSON. It passes that JSON to Encryptor.encryptRSA and URL-encodes the output,
 * with no field altered first.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class PayeeIdVerificationPayload extends JsonPayload {

    private String  pin;
    protected String cmd = "VID";
    private String acn_no,phone_no, alias, merch_alias, senderAddressState;
    private String type, cust_id;
    
    public PayeeIdVerificationPayload(String acn_no, String phone_no, String alias, String merch_alias, String senderAddressState,
            String type, String cust_id) {
        super();
        this.acn_no = acn_no;
        this.phone_no =phone_no;
        this.alias = alias;
        this.merch_alias = merch_alias;
        this.senderAddressState = senderAddressState;
        this.type = type;
        this.cust_id = cust_id;
    }
     @Override
    public String toUrlRsaPayload(){
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String json = gson.toJson(this, getClass());
            return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
