/*
 * Formats a count of seconds as minutes and zero-padded seconds, so 125 becomes "2:05".
 */
package com.lanvovik.tools;

public class DateUtils {

	public static String toMinutesSeconds(int time) {
		String times = "";

		int m = time / 60;
		int s = time % 60;
		if (s < 10) {
			times = m + ":0" + s;
		} else {
			times = m + ":" + s;
		}
		return times;
	}

}
