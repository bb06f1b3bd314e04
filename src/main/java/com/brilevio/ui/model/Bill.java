package com.brilevio.ui.model;

/** A biller answer kept by Fcmb.processBillingResponse. */
public class Bill {
}
