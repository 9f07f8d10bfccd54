/*
 * Static string checks for phone numbers, usernames and passwords, each a full-string
 * regular-expression match; only isMobile checks for null or empty input before matching.
 */
package com.renvinix.znlib.common;

/**
 * Common String Validate 
 * 
 */
public class ValidateUtil {

	/**
	 * validate string is a mobile (11 digit number)
	 */
	public static boolean isMobile(String input) {
		if (isEmpty(input)) {
			return false;
		}
		// Accepts exactly 11 digits that begin with 13, 14, 15 or 18, such as 13812345678.
		String pattern = "^(13|14|15|18)\\d{9}$";
		return input.matches(pattern);
	}

	public static boolean isEmpty(String input) {
		return input == null || "".equals(input);
	}

	/**
	 * 检测字符串是否合法
	 */
	public static boolean isLegalUsername(String input) {
		String pattern = "^[0-9A-Za-z_]{4,30}$";
		return input.matches(pattern);
	}

	/**
	 * 检测密码是否合法
	 */
	public static boolean isLegalPassword(String input) {
		String pattern = "^[0-9A-Za-z]{6,30}$";
		return input.matches(pattern);
	}
}
