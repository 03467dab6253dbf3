package com.pq.framework.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 是否为空：null 或文本为空串（不去空格，也不把 "null" 当作空）
	 */
	public static boolean isNullorEmpty(Object obj) {
		return obj == null || String.valueOf(obj).isEmpty();
	}
}
