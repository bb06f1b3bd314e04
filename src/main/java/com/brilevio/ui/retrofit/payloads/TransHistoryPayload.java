/*
 * Builds a BTH request from alias, account, phone number and bank name. It serializes the whole
 * object by runtime class with Gson, passes the JSON to Encryptor.encryptRSA and URL-encodes the
 * result, with no field altered first.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class TransHistoryPayload extends JsonPayload {
    private String cmd = "BTH";
    private String alias, account, phone_no, bankName;

    public TransHistoryPayload(String alias, String account, String phone, String bankName) {
        super();
        this.alias = alias;
        this.account = account;
        this.phone_no = phone;
        this.bankName = bankName;
    }

    @Override
    public String toUrlRsaPayload() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this, getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json)) ;
    }
}
