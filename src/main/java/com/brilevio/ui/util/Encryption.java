/*
 * Provides credential helpers: a SHA-1 hex password digest, a sync key interleaved from PIN and
 * phone digits, a PIN code passed through Base64Encoder, and a one-time code mixing key
 * characters, the clock and random digits.
 */
package com.brilevio.ui.util;

import com.velsalin.mobile.security.AccessEncoder;
import com.velsalin.mobile.security.Base64Encoder;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import org.apache.commons.codec.digest.DigestUtils;

@SuppressWarnings("deprecation")
public class Encryption {

	private String userSyncKey = "";
	String monthText;
	String minuteText;
	String dateText;
	String hourText;
	String ll;
	String pp;
	String jj;

	public static String getEncryptedPassword(String clearTextPassword) {
		return DigestUtils.shaHex(clearTextPassword);
	}

	public String GetUserSyncKey(String pin, String phoneNumber) {
		try {
			// Needs a PIN of at least three characters and a phone number of at least eight; e.g.
			// PIN 9876 with 0123456789 gives 9456780170123845. Shorter input fails inside
			// substring and is rethrown as IllegalArgumentException.
			userSyncKey = pin.substring(0, 1) + phoneNumber.substring(4, 8)
					+ pin.substring(1, 2) + phoneNumber.substring(0, 2)
					+ pin.substring(2, 3) + phoneNumber.substring(0, 4)
					+ pin.substring(1, 2) + phoneNumber.substring(4, 6);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}

		return userSyncKey;
	}

	public String scramblePin(String initpin, String keyy) {

		String phoneNo = "08123456789";
		String keygen = "";
		String pinn = "";
		AccessEncoder accessEncoder = new AccessEncoder();
		keygen = accessEncoder.getESACode(phoneNo, initpin);

		pinn = encrytData(keygen, keyy);

		return pinn;
	}

	public String encrytData(String keygen, String keyy) {
		String ls_data_encrypted = "";

		ls_data_encrypted = Base64Encoder.encode(keygen);

		return ls_data_encrypted;
	}

	public String GetOtp(String key) {
		String returnVal = "";
		try {
			Calendar calendar = new GregorianCalendar();
			Date trialTime = new Date();
			calendar.setTime(trialTime);
			Random randi = new SecureRandom();
			int Keya;
			String gg;
			String seeda = String.valueOf(randi.nextInt());
			int seeda_lentgh = seeda.length();
			Keya = randi.nextInt();
			gg = String.valueOf(Keya);
			Keya = Integer.parseInt(gg.substring(gg.length() - 1));
			if ((seeda_lentgh - 5) < Keya) {
				Keya = (seeda_lentgh - 5);
			}
			// Keya is the last digit of a random int, capped so four characters fit. A seed string
			// under five characters makes the index negative, and substring then throws.
			String sub_seeda = seeda.substring(Keya, Keya + 4);
			int x = calendar.get(Calendar.MONTH);
			if (x < 10) {
				monthText = "M" + x;
			} else {
				monthText = x + "";
			}

			int y = calendar.get(Calendar.MINUTE);
			if (y < 10) {
				minuteText = "0" + y;
			} else {
				minuteText = y + "";
			}
			DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
			String ms = dateFormat.format(trialTime);
			// Parsing as an int drops a leading zero, so days 01 to 09 yield seven digits instead
			// of eight.
			int m = Integer.parseInt(ms);
			if (m < 10) {
				dateText = "0" + m;
			} else {
				dateText = m + "";
			}

			int hour = calendar.get(Calendar.HOUR);
			if (hour < 10) {
				hourText = "0" + hour;
			} else {
				hourText = hour + "";
			}

			// For key ABCD the result is D, AB, two minute digits, four seed characters, the date
			// digits, CD, two hour digits from the 12-hour clock and B; the key needs at least
			// four characters.
			returnVal = key.substring(3, 4) + "" + key.substring(0, 2) + ""
					+ minuteText + "" + sub_seeda + "" + dateText + ""
					+ key.substring(2, 4) + "" + hourText + ""
					+ key.substring(1, 2);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return returnVal;
	}

}
