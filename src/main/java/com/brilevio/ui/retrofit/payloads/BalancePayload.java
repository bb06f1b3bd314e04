/*
 * Builds a balance request. toUrlRsaPayload scrambles the pin with phone_no, then serializes,
 * RSA-encrypts and URL-encodes all fields.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class BalancePayload extends JsonPayload {
 /**
  * Protected so BalanceNoPinPayload can replace the command after construction.
  */
 protected String cmd = "B";
 private String acn_no;
 private String phone_no;
 private String alias;
 private String pin;

 public BalancePayload(String acn_no, String phone_no, String alias, String pin) {
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.alias = alias;
  this.pin = pin;
 }

 @Override
 public String toUrlRsaPayload() {
  pin = Encryptionist.scramblePin(pin, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
