/*
 * Balance request with an empty pin. Its cmd is overwritten after the parent constructor sets the
 * default.
 */
package com.brilevio.ui.retrofit.payloads;

public class BalanceNoPinPayload extends BalancePayload {
 public BalanceNoPinPayload(String acn_no, String phone_no, String alias) {
  super(acn_no, phone_no, alias, "");
  cmd = "BNP";
 }
}
