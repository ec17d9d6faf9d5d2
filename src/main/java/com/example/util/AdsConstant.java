/*
 * Process-wide static int counters for ads, each starting at zero and shared by all callers.
 */
package com.example.util;

import java.io.Serializable;

public class AdsConstant implements Serializable {

	private static final long serialVersionUID = 1L;
	public static int AD_COUNT = 0;
	public static int SWIPE_ADS;
	public static int VERSE_CLICK_ADS;
}
