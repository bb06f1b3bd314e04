/*
 * Builds a bill lookup request for a merchant and customer. It has no pin, so toUrlRsaPayload only
 * serializes, RSA-encrypts and URL-encodes.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class BillQueryPayload extends JsonPayload {
 private String cmd = "BILLQUERY";
 private String alias;
 private String acn_no;
 private String phone_no;
 private String merch_alias;
 private String cust_id;
 /**
  * Protected so subclasses can change the message type; CableBillQueryPayload sets "3".
  */
 protected String msgType = "1";

 public BillQueryPayload(String alias, String acn_no, String phone_no, String merch_alias, String cust_id) {
  this.alias = alias;
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.merch_alias = merch_alias;
  this.cust_id = cust_id;
 }

 @Override
 public String toUrlRsaPayload() {
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
