/*
 * Builds an SCB request for a cheque number, with alias, account, phone and pin. toUrlRsaPayload
 * scrambles the pin with the phone number, serializes to JSON, passes it to Encryptor.encryptRSA
 * and URL-encodes the output.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class StopChequePayload extends JsonPayload {
    protected String cmd = "SCB";
    private String alias, acn_no, phone_no, pin, cheq_no;

    public StopChequePayload(String alias, String acn_no, String phone_no,
            String pin, String cheq_no) {
        super();
        this.alias = alias;
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.pin = pin;
        this.cheq_no = cheq_no;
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
