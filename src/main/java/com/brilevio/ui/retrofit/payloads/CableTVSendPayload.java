/*
 * Builds the encrypted BILL request for a cable TV payment. The constructor stores the payment
 * fields. toUrlRsaPayload scrambles the PIN against phone_no and turns this object, with the
 * fields inherited from JsonPayload, into JSON. It then RSA encrypts that JSON with Encryptor and
 * URL encodes the result.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class CableTVSendPayload extends JsonPayload {

    private String alias;
    private String amt;
    private String acn_no;
    private String phone_no;
    private String merch_alias;
    private String cust_id;
    private String type;
    private String pin;

    private String cmd = "BILL";

    public CableTVSendPayload(String alias, String amt, String acn_no, String phone_no, String merch_alias, String cust_id, String type, String pin) {
        this.alias = alias;
        this.amt = amt;
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.merch_alias = merch_alias;
        this.cust_id = cust_id;
        this.type = type;
        this.pin = pin;
    }

    public String toUrlRsaPayload() {
        // The pin field is overwritten here, so call this once per instance; a second call would
        // scramble the already scrambled value.
        pin = Encryptionist.scramblePin(pin, phone_no);
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
       return  URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
