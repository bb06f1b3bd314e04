/*
 * Builds a bank transfer request. The pin is scrambled with phone_no before the fields are
 * serialized, RSA-encrypted and URL-encoded.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class BankTransferPayload extends JsonPayload {
 private String cmd = "TAM";
 private String alias;
 private String acn_no;
 private String phone_no;
 /**
  * Set only through setBen_num. If it is never set it stays null, and Gson leaves it out of the
  * JSON.
  */
 private String ben_num;
 private String ben_acc;
 private String desc = "";
 private String amt;
 private String bk_code;
 private String pin;

 public BankTransferPayload(String desc, String alias, String acn_no, String phone_no, String amt, String ben_acc, String bk_code, String pin) {
  this.desc = desc;
  this.alias = alias;
  this.acn_no = acn_no;
  this.phone_no = phone_no;
  this.amt = amt;
  this.ben_acc = ben_acc;
  this.bk_code = bk_code;
  this.pin = pin;
 }

 public void setBen_num(String ben_num) {
  this.ben_num = ben_num;
 }

 public void setDesc(String desc) {
  this.desc = desc;
 }

 @Override
 public String toUrlRsaPayload() {
  pin = Encryptionist.scramblePin(pin, phone_no);
  Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  // Serializes against BankTransferPayload.class rather than getClass(), so fields added by a
  // subclass would not be written.
  String jsonStr = gson.toJson(this, BankTransferPayload.class);
  return URLEncoder.encode(Encryptor.encryptRSA(jsonStr));
 }
}
