package com.brilevio.ui.helper;

/** The card's foreign-use settings; Settings only holds it. */
public class Foreign {
}
