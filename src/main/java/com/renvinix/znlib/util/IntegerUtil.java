package com.renvinix.znlib.util;

/**
 * 整型转换工具类
 */

public class IntegerUtil {

    /**
     * Parses the object's string form as a double and truncates it: "3.9" gives 3.
     */
    public static int otoi(Object obj){
        double d = Double.valueOf(String.valueOf(obj));
        return (int) d;
    }

}
