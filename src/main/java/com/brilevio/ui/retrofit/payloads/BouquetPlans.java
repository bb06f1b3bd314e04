/*
 * Plain bean holding one bouquet's name, ID and amount.
 */
package com.brilevio.ui.retrofit.payloads;

import java.util.Locale;

public class BouquetPlans {
 private String bouquetName;
 private String bouquetID;
 private String amount;

 public String getBouquetName() {
  return bouquetName;
 }

 public void setBouquetName(String bouquetName) {
  this.bouquetName = bouquetName;
 }

 public String getBouquetID() {
  return bouquetID;
 }

 public void setBouquetID(String bouquetID) {
  this.bouquetID = bouquetID;
 }

 public String getAmount() {
  return amount;
 }

 public void setAmount(String amount) {
  this.amount = amount;
 }

 @Override
 public String toString() {
  // For example, name "Basic" and amount "2500" give "Basic for 2500". A null field prints as
  // "null".
  return String.format(Locale.US, "%s for %s", this.bouquetName, this.amount);
 }
}
