/*
 * Bill payment request that adds a type field and inherits toUrlRsaPayload, whose getClass()
 * serialization includes that field.
 */
package com.brilevio.ui.retrofit.payloads;

public class CableBillPaymentsPayload extends BillPaymentsPayload {
 private String type;

 public CableBillPaymentsPayload(String alias, String acn_no, String phone_no, String amt, String cust_id, String merch_alias, String pin, int type) {
  super(alias, acn_no, phone_no, amt, cust_id, merch_alias, pin);
  this.type = String.valueOf(type);
 }
}
