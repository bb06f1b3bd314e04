/*
 * Builds an add-account request. Both the pin and the account number are transformed with the
 * phone number before JSON serialization, RSA encryption and URL encoding.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class AddAccountPayload extends JsonPayload {
 private String cmd = "ACCAD";
 private String alias;
 private String pin;
 private String en_acc_no;
 private String acn_no;
 private String phone_no;

 public AddAccountPayload(String alias, String pin, String phone_no, String acn_no) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.pin = pin;
  this.phone_no = phone_no;
  // Starts as the plain account number. toUrlRsaPayload replaces it with the encrypted form, while
  // acn_no stays plain.
  this.en_acc_no = acn_no;
 }

 @Override
 public String toUrlRsaPayload() {
  this.pin = Encryptionist.scramblePin(pin, phone_no);
  this.en_acc_no = Encryptionist.encrytData(en_acc_no, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
