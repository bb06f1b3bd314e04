/*
 * Builds an add-account request that also carries a composed MG message string. toUrlRsaPayload
 * encrypts the account number and scrambles the pin with the phone number, then serializes,
 * RSA-encrypts and URL-encodes the whole object.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.Locale;

public class AddAccountMessageReceiverPayload extends JsonPayload {
 private String cmd = "ACCADOP";
 private String alias;
 private String enc_acn_no;
 private String acn_no;
 private String pin;
 private String MG;
 private String phone_no;

 public AddAccountMessageReceiverPayload(String alias, String acn_no, String pin, String phone_no) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.pin = pin;
  this.phone_no = phone_no;
 }

 @Override
 public String toUrlRsaPayload() {
  enc_acn_no = Encryptionist.encrytData(acn_no, phone_no);
  pin = Encryptionist.scramblePin(pin, phone_no);
  // Must come after the two lines above, because MG embeds the encrypted account number and the
  // scrambled pin. appid is inherited from JsonPayload, and a fixed prefix is joined directly onto
  // the plain acn_no. Locale.US keeps the formatting independent of the device locale.
  MG = String.format(Locale.US, "?=%s*%s %s%s %s 000000 %s", cmd, appid, "FCMB-", acn_no, enc_acn_no, pin);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
