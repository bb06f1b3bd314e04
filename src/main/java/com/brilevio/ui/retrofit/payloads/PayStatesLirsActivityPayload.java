/*
 * Packs an ASCL request, made of account, phone, alias, merchant alias, sender state and type,
 * into JSON. It passes that JSON to Encryptor.encryptRSA and URL-encodes the result. No field is
 * changed before serializing, so repeated calls serialize the same JSON.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class PayStatesLirsActivityPayload extends JsonPayload {

    private String  pin;
    protected String cmd = "ASCL";
    private String acn_no,phone_no, alias, merch_alias, senderAddressState;
    private String type;
    
    public PayStatesLirsActivityPayload(String acn_no, String phone_no, String alias, String merch_alias, String senderAddressState,
            String type ) {
        super();
        this.acn_no = acn_no;
        this.phone_no =phone_no;
        this.alias = alias;
        this.merch_alias = merch_alias;
        this.senderAddressState = senderAddressState;
        this.type = type;
    }
     @Override
    public String toUrlRsaPayload(){
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // Gson leaves null fields out by default, so any argument passed as null is absent
            // from the request.
            String json = gson.toJson(this, getClass());
            return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
