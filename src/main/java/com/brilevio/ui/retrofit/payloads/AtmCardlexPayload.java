/*
 * Builds a request carrying a beneficiary number, amount, pin and code. Before serialization the
 * pin is scrambled with phone_no and the code is Base64-encoded.
 */
package com.brilevio.ui.retrofit.payloads;

import com.velsalin.mobile.security.Base64Encoder;
import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class AtmCardlexPayload extends JsonPayload {
 private String cmd = "CC";
 private String alias;
 private String acn_no;
 private String phone_no;
 private String ben_num;
 /**
  * Stays null unless setDesc is called. Gson omits null fields by default, so desc is then absent
  * from the JSON.
  */
 private String desc;
 private String amt;
 private String pin;
 private String code;

 public AtmCardlexPayload(String alias, String acn_no, String phone_no, String ben_num, String amt, String pin, String code) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.ben_num = ben_num;
  this.amt = amt;
  this.pin = pin;
  this.code = code;
 }


 public void setDesc(String desc) {
  this.desc = desc;
 }

 @Override
 public String toUrlRsaPayload() {
  pin = Encryptionist.scramblePin(pin, phone_no);

  // Like pin, code is replaced in place, so each further call encodes it again.
  code = Base64Encoder.encode(code);

  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
