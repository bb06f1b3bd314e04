/*
 * Bill payment request that adds a type field to the inherited BillPaymentsPayload fields.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class AirtelBillPaymentsPayload extends BillPaymentsPayload {
 private String type = "0";

 public AirtelBillPaymentsPayload(String alias, String acn_no, String phone_no, String amt, String cust_id,
                                  String merch_alias, String pin, int type) {
  super(alias, acn_no, phone_no, amt, cust_id, merch_alias, pin);
  // The int becomes its decimal string, so 1 gives "1", replacing the "0" default.
  this.type = String.valueOf(type);
 }

 @Override
 public String toUrlRsaPayload() {
  pin = Encryptionist.scramblePin(pin, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  // Passing getClass() makes Gson write this class's type field along with the inherited fields
  // such as cmd and merch_alias.
  String jsonStr = gson.toJson(this, this.getClass());
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
