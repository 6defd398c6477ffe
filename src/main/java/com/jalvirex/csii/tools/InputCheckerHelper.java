package com.jalvirex.csii.tools;

import com.jalvirex.adf.tools.Utilities;

import java.util.regex.Pattern;

/**
 * Format checks for what the user types in.
 */
public class InputCheckerHelper {

	/**
	 * local@domain, where the domain has at least one dot and a top-level part of two or more
	 * letters, e.g. "a.b@c-d.com.cn".
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Same rule as the register and reset screens use, so a number accepted there is accepted
	 * here too.
	 */
	public static boolean checkMobile(String mobile) {
		return Tools.isMobileNO(mobile);
	}

	/**
	 * True only for a non-empty address of at most maxLen characters that matches EMAIL.
	 */
	public static boolean checkEmail(String email, int maxLen) {
		if (Utilities.isEmptyAsString(email) || email.length() > maxLen) {
			return false;
		}
		return EMAIL.matcher(email).matches();
	}
}
