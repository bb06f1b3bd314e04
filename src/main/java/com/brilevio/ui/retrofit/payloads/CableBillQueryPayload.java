/*
 * Bill query whose msgType is set to "3" after the parent constructor has set the "1" default.
 */
package com.brilevio.ui.retrofit.payloads;

public class CableBillQueryPayload extends BillQueryPayload {
 public CableBillQueryPayload(String alias, String acn_no, String phone_no, String merch_alias, String cust_id) {
  super(alias, acn_no, phone_no, merch_alias, cust_id);
  msgType = "3";
 }
}
