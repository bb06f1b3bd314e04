/*
 * Holds one shared string constant, IDLE_TIMEOUT, for code that references it.
 */
package com.brilevio.ui.util;

public class Broadcasts {
	public static final String IDLE_TIMEOUT = "idle timeout";
}
