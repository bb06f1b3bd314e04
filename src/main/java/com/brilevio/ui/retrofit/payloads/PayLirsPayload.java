/*
 * Carries the fields of a BILL request and turns them into URL-encoded text. The constructor only
 * stores its fourteen arguments. toUrlRsaPayload then scrambles the pin with the phone number,
 * serializes the whole object with Gson, passes the JSON to Encryptor.encryptRSA and URL-encodes
 * the result.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class PayLirsPayload extends JsonPayload {
    protected String cmd = "BILL";
    private String acn_no, phone_no, alias, merch_alias, senderAddressState;
    private String type, amt, bk_code, code, actCode, account, dateOfTransaction;
    private String pin;
    private String cust_id;

    public PayLirsPayload(String acn_no, String phone_no, String alias, String merch_alias, String senderAddressState,
                          String type, String amt, String bk_code, String code, 
                          String actCode, String account, 
                          String dateOfTransaction, String pin, String cust_id) {
        super();
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.alias = alias;
        this.merch_alias = merch_alias;
        this.senderAddressState = senderAddressState;
        this.type = type;
        this.amt = amt;
        this.bk_code = bk_code;
        this.code = code;
        this.actCode = actCode;
        this.account = account;
        this.dateOfTransaction = dateOfTransaction;
        this.pin = pin;
        this.cust_id = cust_id;
    }
    @Override
    public String toUrlRsaPayload(){
        // pin setup
        this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Serializes by the runtime class, so fields inherited from the superclass are written
        // too.
        String json = gson.toJson(this, getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
