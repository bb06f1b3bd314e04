/*
 * Start replaces the single static Timer with a new one on each call.
 */
package com.brilevio.ui.util;

import android.app.Activity;

import java.util.Timer;

public class InactivityHandler {
	private static Timer inactivityTimer;

	public static void Start(final Activity activity) {

		inactivityTimer = new Timer();
	}
}
