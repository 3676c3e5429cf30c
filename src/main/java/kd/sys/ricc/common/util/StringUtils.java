/*
 * Null-safe string checks: isEmpty treats null and "" alike, and equals counts two nulls as equal.
 */
package kd.sys.ricc.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    private StringUtils() {

    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
