package com.android.manbu.baidu;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或全是空白时为true
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
