/*
 * Builds an airtime top-up request. toUrlRsaPayload scrambles the pin with phone_no, then
 * serializes, RSA-encrypts and URL-encodes the fields.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class AirtimeTopupPayload extends JsonPayload {
 /**
  * Protected, unlike the other fields, so a subclass can swap the command.
  */
 protected String cmd = "VL";
 private String alias;
 private String acn_no;
 private String phone_no;
 /**
  * pin_option and prepaid_option are fixed defaults that no constructor argument changes.
  */
 private String pin_option = "1";
 private String prepaid_option = "0";
 private String dest_no;
 private String amt;
 private String network;
 private String pin;


 public AirtimeTopupPayload(String alias, String acn_no, String phone_no, String pin, String amt, String dest_no, String network) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.pin = pin;
  this.amt = amt;
  this.dest_no = dest_no;
  this.network = network;
 }

 @Override
 public String toUrlRsaPayload() {
  // Overwrites pin in place, so a second call would scramble the already scrambled value.
  pin = Encryptionist.scramblePin(pin, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
