/*
 * Request body for a MasterPass payment. User values come from the constructor and fixed defaults
 * fill the other fields. toUrlRsaPayload turns the whole object into a URL-encoded, RSA-encrypted
 * JSON string.
 */
package com.velsalin.masterpass.qreader.network;

import com.velsalin.masterpass.qreader.security.Encryptionist;
import com.velsalin.masterpass.qreader.security.Encryptor;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.payloads.JsonPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class MasterPassPayload extends JsonPayload {

    private String alias;
    private String acn_no;
    private String phone_no;
    private String amt;
    private String pin;
    private String senderName;
    private String senderBankCode = EtzModel.FCMB_BANK_CODE;
    private String desc = "Masterpass";
    private String ben_num = "2348000000001";
    private String ben_acc = "0000000001";
    private String bk_code = "339";
    private String cmd = "MPASS";
    private String qrData;

    public MasterPassPayload(String appid, String alias, String acn_no, String phone_no, String amt, String pin, String qrData) {
        this.appid = appid;
        this.alias = alias;
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.amt = amt;
        this.pin = pin;
        this.qrData = qrData;
    }

    public void setBen_num(String ben_num) {
        this.ben_num = ben_num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Gson serializes every non-transient field, inherited ones included, so the field names
     * become the JSON keys, and disableHtmlEscaping leaves characters such as '=' unescaped. The
     * scrambled PIN stands in the pin field only while serializing, so each call scrambles the PIN
     * the payload was made with.
     */
    public String toUrlRsaPayload() {
        String plainPin = pin;
        this.pin = Encryptionist.scramblePin(pin, phone_no);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this, getClass());
        this.pin = plainPin;
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
