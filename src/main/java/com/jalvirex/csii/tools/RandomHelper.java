package com.jalvirex.csii.tools;

import java.security.SecureRandom;

/**
 * Random strings, e.g. the first password that quick register texts to the user.
 */
public class RandomHelper {

	private static final String DIGITS = "0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * len random digits, e.g. "048213" for 6.
	 */
	public static String getRandomStr(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
		}
		return sb.toString();
	}
}
