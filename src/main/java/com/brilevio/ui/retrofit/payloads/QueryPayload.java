/*
 * Builds a QUERY request naming the sender account, beneficiary account and bank code, stamped
 * with its creation time in milliseconds. It serializes the request to JSON, passes that to
 * Encryptor.encryptRSA and URL-encodes the result.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class QueryPayload extends JsonPayload {
    private String cmd, alias, acn_no, ben_acc, bk_code, phone_no, unique_time;

    public QueryPayload(String alias, String acn_no, String ben_acc,
            String bk_code, String phone_no) {
        super();
        this.cmd = "QUERY";
        this.alias = alias;
        this.acn_no =acn_no;
        this.ben_acc = ben_acc;
        this.bk_code = bk_code;
        this.phone_no = phone_no;
        this.unique_time = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String toUrlRsaPayload() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Fixed to QueryPayload.class, so fields that only a subclass adds would be left out.
        String json =  gson.toJson(this, QueryPayload.class);
        return URLEncoder.encode(Encryptor.encryptRSA(json)) ;
    }
}
