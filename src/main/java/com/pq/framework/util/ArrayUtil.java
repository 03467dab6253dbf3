/*
 * Turns varargs and delimited strings into arrays, putting a default value in place of blank or
 * unparsable pieces, and sorts a list of JSON-serializable elements by integer fields.
 * sortFortJsonArry runs one full stable sort per map entry. Each sort uses a SortCom, which parses
 * both elements' toString() as JSON and compares the named field as an integer.
 */
package com.pq.framework.util;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 程序名： ArrayUtil.java
 * <p>
 * 简述： 数组类工具</br>
 */
public class ArrayUtil {
	/***
	 * Function：toInteger(整型的数组隐式转array)
	 * 
	 * @param params
	 * @return Integer[]
	 *
	 */
	public static Integer[] toInteger(Integer... params) {
		return params;
	}

	/***
	 * Function：toString(字符串的数组隐式转array)
	 * 
	 * @param params
	 * @return String[]
	 *
	 */
	public static String[] toString(String... params) {
		return params;
	}

	/**
	 * 
	 * Function：toInteger(String 转Integer[])
	 * 
	 * @param params
	 * @return Integer[]
	 *
	 */
	public static Integer[] toInteger(String params, String splitChar, Integer replaceValue) {
		// split takes a regular expression, so separators such as "." or "|" must be escaped, and
		// trailing empty pieces are dropped; for example "1,,x" with splitChar "," and
		// replaceValue 0 gives [1, 0, 0], because the empty middle piece and the unparsable "x"
		// both take the default.
		String[] arrayStr = params.split(splitChar);
		Integer[] arrayInteger = new Integer[arrayStr.length];
		for (int i = 0; i < arrayStr.length; i++) {
			if (StringUtil.isNullorEmpty(arrayStr[i])) {
				arrayInteger[i] = replaceValue;
			} else {
				try {
					arrayInteger[i] = Integer.parseInt(arrayStr[i]);
				} catch (Exception e) {
					arrayInteger[i] = replaceValue;
				}
			}
		}
		return arrayInteger;
	}

	/**
	 * 
	 * Function：toStrings(String 转String[])
	 * 
	 * @param params
	 * @return String[]
	 *
	 */
	public static String[] toStrings(String params, String splitChar, String replaceValue) {
		// Same splitting as toInteger but without parsing, so only blank pieces are replaced;
		// "a,,b" with default "-" gives ["a", "-", "b"].
		String[] arrayStr = params.split(splitChar);
		String[] arrayString = new String[arrayStr.length];
		for (int i = 0; i < arrayStr.length; i++) {
			if (StringUtil.isNullorEmpty(arrayStr[i])) {
				arrayString[i] = replaceValue;
			} else {
				try {
					arrayString[i] = arrayStr[i];
				} catch (Exception e) {
					arrayString[i] = replaceValue;
				}
			}
		}
		return arrayString;
	}

	/***
	 *
	 * Function：sortFortJsonArry(排序)
	 * 
	 * @param arrlist
	 * @param paramMap
	 *            key 排序字段, value asc 升序 desc 降序
	 *
	 */
	public static void sortFortJsonArry(List arrlist, HashMap paramMap) {
		// A null or empty map leaves arrlist untouched.
		if (!StringUtil.isNullorEmpty(paramMap) && paramMap.size() > 0) {
			// 从最后一个键排起: 排序是稳定的, 于是按map遍历顺序(如LinkedHashMap)第一个键为主序
			List entries = new ArrayList(paramMap.entrySet());
			Collections.reverse(entries);
			Iterator iterator = entries.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
                String value = (String) entry.getValue();
				// Each pass sorts the whole list in place, so the key sorted last, the first in
				// map order, decides the primary order and earlier passes only break its ties.
				Collections.sort(arrlist, new SortCom(key, value));
			}

		}
	}

	/**
	 * 程序名： SortCom.java
	 * <p>
	 * 简述：按json字段的整数值比较</br>
	 *
	 */
	public static class SortCom implements Comparator {
		String keyCol = "";

		String order = "";

		public SortCom(String keyCol, String order) {
			this.keyCol = keyCol;
			this.order = order;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			JSONObject jsonObj1 = JSONObject.parseObject(obj1.toString());
			JSONObject jsonObj2 = JSONObject.parseObject(obj2.toString());
			// A missing key counts as 0, so elements without the field sort together with elements
			// whose field is 0.
			int firstStatus = jsonObj1.containsKey(keyCol) ? jsonObj1.getInteger(keyCol) : 0;
			int secondStatus = jsonObj2.containsKey(keyCol) ? jsonObj2.getInteger(keyCol) : 0;
			int dif = Integer.compare(firstStatus, secondStatus);
			// Any order other than exactly "asc", including "ASC" or "", sorts descending. For a=5
			// and b=3: under "desc", dif=1 and the method returns -1, so a comes first; under
			// "asc", dif=-1 and the method returns 1, so b comes first.
			if (order.equals("asc")) {
				dif = -dif;
			}

			if (dif > 0) {
				return -1;
			} else if (dif < 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
