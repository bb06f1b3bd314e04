/*
 * Formats amounts as the CURRENCY symbol, a space and comma-grouped digits, using two
 * DecimalFormat instances built once in the static block: one with exactly two decimals and one
 * with none. Each overload takes a long, double or numeric string; strings go through BigDecimal,
 * so text that is not a number throws NumberFormatException.
 */
package com.brilevio.ui.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CurrencyFormat {
	private static final String FORMAT = "#,###,##0.00";
	private static final String CURRENCY = "\u20a6"; 
	private static final String FORMAT_LITE = "#,###,##0";
	private static final DecimalFormat FORMATTER;
	private static final DecimalFormat FORMATTER_LITE;
	
	static {
		final DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols();
		decimalFormatSymbol.setInternationalCurrencySymbol(CURRENCY);
		decimalFormatSymbol.setCurrencySymbol(CURRENCY);
		decimalFormatSymbol.setGroupingSeparator(',');
		decimalFormatSymbol.setDecimalSeparator('.');
		FORMATTER = new DecimalFormat(CURRENCY + " " + FORMAT, decimalFormatSymbol);
		FORMATTER_LITE = new DecimalFormat(CURRENCY + " " + FORMAT_LITE, decimalFormatSymbol);
	}
	
	public static String format(final long amount) {
		return FORMATTER.format(amount);
	}
	
	public static String format(final double amount) {
		return FORMATTER.format(amount);
	}
	
	public static String format(final String amount) {
		return FORMATTER.format(new BigDecimal(amount));
	}
	
	/**
	 * With the default half-even rounding, 1234567.5 becomes the symbol followed by 1,234,568,
	 * while format gives 1,234,567.50.
	 */
	public static String formatLite(final long amount) {
		return FORMATTER_LITE.format(amount);
	}
	
	public static String formatLite(final double amount) {
		return FORMATTER_LITE.format(amount);
	}
	
	public static String formatLite(final String amount) {
		return FORMATTER_LITE.format(new BigDecimal(amount));
	}
}
