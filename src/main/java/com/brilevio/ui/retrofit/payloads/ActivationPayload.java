/*
 * Builds an activation request whose fields are serialized to JSON, RSA-encrypted by Encryptor and
 * URL-encoded for use as a query value.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ActivationPayload extends JsonPayload {
 private String cmd = "NPMP";
 private String alias;
 private String acn_no;
 private String phone_no;
 private String actCode;
 private String otp;

 public ActivationPayload(String alias, String acn_number, String phone, String activationCode) {
  this.alias = alias;
  this.acn_no = acn_number;
  this.phone_no = phone;
  this.actCode = activationCode;
  // otp always starts empty. Gson still writes it as "" because it is not null.
  this.otp = "";
 }

 @Override
 public String toUrlRsaPayload() {
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
