/*
 * Base bill payment request. Subclasses add fields and reuse toUrlRsaPayload, which scrambles the
 * pin, serializes, RSA-encrypts and URL-encodes.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class BillPaymentsPayload extends JsonPayload {
 private String cmd = "BILL";
 private String alias;
 private String acn_no;
 /**
  * phone_no, merch_alias and pin are protected so subclasses can read or replace them.
  */
 protected String phone_no;
 private String amt;
 private String cust_id;
 protected String merch_alias;
 protected String pin;

 public BillPaymentsPayload(String alias, String acn_no, String phone_no, String amt, String cust_id, String merch_alias, String pin) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.amt = amt;
  this.cust_id = cust_id;
  this.merch_alias = merch_alias;
  this.pin = pin;
 }

 @Override
 public String toUrlRsaPayload() {
  pin = Encryptionist.scramblePin(pin, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  // Passing getClass() lets a subclass's extra fields, such as type, appear in the JSON.
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
