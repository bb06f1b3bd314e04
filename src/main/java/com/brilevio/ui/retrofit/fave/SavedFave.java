/*
 * Holds one stored favorite and passes it between Android components as a Parcelable. Only the
 * nickname can be changed after creation.
 */
package com.brilevio.ui.retrofit.fave;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedFave implements Parcelable {

 /**
  * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
  */
 public static final Creator<SavedFave> CREATOR = new Creator<SavedFave>() {
  @Override
  public SavedFave createFromParcel(Parcel in) {
   return new SavedFave(in);
  }

  @Override
  public SavedFave[] newArray(int size) {
   return new SavedFave[size];
  }
 };
 private String merchantalias;
 private String serviceid;
 private String merchanttype;
 private String receiverphone;
 private String nickname;
 private String url;

 /**
  * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a field
  * means changing both methods, or values land in the wrong fields.
  */
 protected SavedFave(Parcel in) {
  merchantalias = in.readString();
  serviceid = in.readString();
  merchanttype = in.readString();
  receiverphone = in.readString();
  nickname = in.readString();
  url = in.readString();
 }

 @Override
 public int describeContents() {
  // 0 declares that the parcel holds no file descriptors.
  return 0;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(merchantalias);
  dest.writeString(serviceid);
  dest.writeString(merchanttype);
  dest.writeString(receiverphone);
  dest.writeString(nickname);
  dest.writeString(url);
 }

 public String getMerchantalias() {
  return merchantalias;
 }

 public String getServiceid() {
  return serviceid;
 }

 public String getMerchanttype() {
  return merchanttype;
 }

 public String getReceiverphone() {
  return receiverphone;
 }

 public String getNickname() {
  return nickname;
 }

 public void setNickname(String nickname) {
  this.nickname = nickname;
 }

 public String getUrl() {
  return url;
 }
}
