/*
 * Converts any object to int through its string form parsed as a double, so both 3.7 and "3.0"
 * give 3.
 */
package com.renvinix.znlib.common;

public class IntegerUtil {

	/**
	 * @description Object转int,防止double转换导致出错
	 */
	public static int otoi(Object obj) {
		return Double.valueOf(String.valueOf(obj)).intValue();
	}

}
