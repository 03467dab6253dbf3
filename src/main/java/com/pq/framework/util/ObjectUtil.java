/*
 * Copies data between beans, JSON and maps by reflection. Getter and setter names are derived by
 * upper-casing a field's first letter and adding "get" or "set". exchangeTo pairs the fields of
 * two classes by position. The JSON-to-bean methods map bean fields to JSON keys through paramMap
 * and read each value with getDouble, getDate or a typed getObject according to the field's
 * declared type. The bean-to-JSON methods all go through exchangeToJsonObject, which renames
 * fields through paramMap. Reflection errors on a single field are printed and skipped, so results
 * can be partly filled instead of failing. Only fields declared on the given class itself are
 * seen, not inherited ones.
 */
package com.pq.framework.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ObjectUtil {

	/***
	 * Function：exchangeTo(新对象) Description： 对位属性拷贝引用
	 * 
	 * @param objList
	 *            源类对象列表
	 * @param clazz
	 *            源类对象类class
	 * @param newObject
	 *            新类对象类class
	 * @return List 目标类对象列表
	 */
	public static <T, TT> List<TT> exchangeTo(List<T> objList, Class<T> clazz,
			Class<TT> newObject) {
		// Fields are paired by index i in the two declared-field arrays, not by name, so the two
		// classes must declare matching fields in the same positions; getDeclaredFields does not
		// promise any particular order.
		Field[] fields = clazz.getDeclaredFields();
		Field[] fieldsNew = newObject.getDeclaredFields();
		Object value = null;
		List<TT> newList = new ArrayList<TT>();
		for (T obj : objList) {
			TT newTemp = null;
			try {
				// newInstance needs an accessible no-argument constructor; if it fails, the
				// element is left out of the result, so the list can be shorter than objList.
				newTemp = newObject.newInstance();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					String fieldName = field.getName(); // 成员变量名
					// serialVersionUID is skipped, compared without regard to case.
					if (fieldName.toLowerCase().equals(
							"serialVersionUID".toLowerCase())) {
						continue;
					}
					// 获取get方法
					String firstLetter = fieldName.substring(0, 1)
							.toUpperCase(); // 首字母大写
					String getMethodName = "get" + firstLetter
							+ fieldName.substring(1); // 生成get方法名
					try {
						Method getMethod = clazz.getMethod(getMethodName);
						// Null getter results are not copied, so the target keeps its default for
						// those fields.
						value = getMethod.invoke(obj);
						// 写入数据
						if (value != null) {
							// If the target class declares fewer fields, fieldsNew[i] is out of
							// bounds; the exception is caught below and that field is skipped.
							Field fieldNew = fieldsNew[i];
							String fieldNameNew = fieldNew.getName();
							String firstLetterNew = fieldNameNew.substring(0,
									1).toUpperCase(); // 首字母大写
							String setMethodName = "set" + firstLetterNew
									+ fieldNameNew.substring(1); // 生成set方法名

							// The setter is looked up with the target field's exact type; a value
							// of another type makes invoke throw, and the catch skips that field.
							Method setMethod = newObject.getMethod(
									setMethodName, fieldNew.getType());
							setMethod.invoke(newTemp, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				newList.add(newTemp);
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		return newList;
	}

	/***
	 * Function：exchangeJsonToBean(将json字符串{...},转换为bean)
	 * Description： 使用fast json
	 * 
	 * @param strJsonArr
	 *            json str
	 * @param clazz
	 *            class
	 * @param paramMap
	 *            [bean属性名:json字段名]
	 * @return T
	 *
	 */
	public static <T> T exchangeJsonToBean(String strJsonArr, Class<T> clazz,
			HashMap<String, String> paramMap) throws JSONException {
		return exchangeJsonToBean(JSONObject.parseObject(strJsonArr), clazz,
				paramMap);
	}

	public static <T> T exchangeJsonToBean(JSONObject objJson, Class<T> clazz,
			HashMap<String, String> paramMap) {
		T newTemp = null;
		Field[] fields = clazz.getDeclaredFields();
		try {
			newTemp = clazz.newInstance();
			for (Field field : fields) {
				String fieldName = field.getName(); // 成员变量名
				// A field is set only when paramMap names it and the JSON actually has the mapped
				// key, so absent keys keep the bean's default.
				if (!paramMap.containsKey(fieldName)
						|| !objJson.containsKey(paramMap.get(fieldName))) {
					continue;
				}
				try {
					String firstLetterNew = fieldName.substring(0, 1)
							.toUpperCase(); // 首字母大写
					String setMethodName = "set" + firstLetterNew
							+ fieldName.substring(1); // 生成set方法名

					Method setMethod = clazz.getMethod(setMethodName, clazz
							.getDeclaredField(fieldName).getType());
					// Types are matched by class name, so only boxed Double and java.util.Date
					// take the special paths; primitive double falls through to getObject.
					if (clazz.getDeclaredField(fieldName).getType().getName()
							.equals(Double.class.getName())) {
						setMethod.invoke(newTemp,
								objJson.getDouble(paramMap.get(fieldName)));
					} else if (clazz.getDeclaredField(fieldName).getType()
							.getName().equals(Date.class.getName())) {
						setMethod.invoke(newTemp,
								objJson.getDate(paramMap.get(fieldName)));
					} else {
						// getObject converts the JSON value to the field's declared type using
						// fastjson's type conversion.
						setMethod.invoke(newTemp,
								objJson.getObject(paramMap.get(fieldName), clazz.getDeclaredField(fieldName).getType()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// Returns null if the bean cannot be instantiated.
		return newTemp;
	}

	/***
	 * Function：exchangeToList(将json字符串[{...}],转换为bean list)
	 * Description： 使用fast json
	 * 
	 * @param strJsonArr
	 * @param clazz
	 * @param paramMap
	 *            [bean属性名:json字段名]
	 * @return
	 *
	 */
	public static <T> List<T> exchangeToList(String strJsonArr, Class<T> clazz,
			HashMap<String, String> paramMap) {
		return exchangeToList(JSONArray.parseArray(strJsonArr), clazz, paramMap);
	}

	public static <T> List<T> exchangeToList(JSONArray objList,
			Class<T> clazz, HashMap<String, String> paramMap) {
		List<T> newList = new ArrayList<T>();

		for (int i = 0; i < objList.size(); i++) {
			T newTemp = null;
			try {
				newTemp = clazz.newInstance();
				JSONObject objJson = objList.getJSONObject(i);
				// Iterates paramMap's keys rather than the class's fields; a key with no matching
				// declared field throws NoSuchFieldException inside the try and is skipped.
				for (String fieldStr : paramMap.keySet()) {
					if (objJson.containsKey(paramMap.get(fieldStr))) {
						try {
							String firstLetterNew = fieldStr.substring(0, 1)
									.toUpperCase(); // 首字母大写
							String setMethodName = "set" + firstLetterNew
									+ fieldStr.substring(1); // 生成set方法名

							Method setMethod = clazz.getMethod(setMethodName,
									clazz.getDeclaredField(fieldStr).getType());
							if (clazz.getDeclaredField(fieldStr).getType()
									.getName().equals(Double.class.getName())) {
								setMethod.invoke(newTemp,
										objJson.getDouble(paramMap
												.get(fieldStr)));
							} else if (clazz.getDeclaredField(fieldStr)
									.getType().getName()
									.equals(Date.class.getName())) {
								setMethod.invoke(newTemp,
										objJson.getDate(paramMap.get(fieldStr)));
							} else {
								setMethod.invoke(newTemp,
										objJson.getObject(paramMap.get(fieldStr), clazz.getDeclaredField(fieldStr).getType()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// A failed instantiation drops that element, so the list can be shorter than the
				// array.
				newList.add(newTemp);
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		return newList;
	}

	/***
	 * Function：exchangeToJsonStr(对象备份成json字符串[{...}])
	 * Description： 使用fast json,对象的list 转 [json]
	 * 
	 * @param objList
	 *            源类对象列表
	 * @param clazz
	 *            源类对象类class
	 * @param paramMap
	 *            key 源类对象属性名 value 新类键值
	 * @return String
	 */
	public static <T> String exchangeToJsonStr(List<T> objList, Class<T> clazz,
			HashMap<String, String> paramMap) {
		// Declared fields are read once and reused for every element.
		Field[] fields = clazz.getDeclaredFields();
		JSONArray jsonArray = new JSONArray();
		// 遍历对象数组
		for (T obj : objList) {
			// 生成json 对象
			jsonArray.add(exchangeToJsonObject(obj, clazz, fields, paramMap));
		}
		return jsonArray.toJSONString();
	}

	/***
	 * Function：exchangeToJsonArray(对象备份成json 的数组JSONArray)
	 * Description： 使用fast json,对象的list 转 JSONArray(Object)
	 * 
	 * @param objList
	 *            源类对象列表
	 * @param clazz
	 *            源类对象类class
	 * @param paramMap
	 *            key 源类对象属性名 value 新类键值
	 * @return JSONArray
	 */
	public static <T> JSONArray exchangeToJsonArray(List<T> objList,
			Class<T> clazz, HashMap<String, String> paramMap) {
		Field[] fields = clazz.getDeclaredFields();
		JSONArray jsonArray = new JSONArray();
		// 遍历对象数组
		for (T obj : objList) {
			// 生成json 对象
			jsonArray.add(exchangeToJsonObject(obj, clazz, fields, paramMap));
		}
		return jsonArray;
	}

	/***
	 * Function：exchangeToJsonStr(转json,返回string)
	 * 
	 * @param obj
	 *            源类对象
	 * @param clazz
	 *            源类对象类class
	 * @param paramMap
	 *            key 源类对象属性名 value 新类键值
	 * @return String
	 */
	public static <T> String exchangeToJsonStr(T obj, Class<T> clazz,
			HashMap<String, String> paramMap) {
		Field[] fields = clazz.getDeclaredFields();
		JSONObject jsonObject = exchangeToJsonObject(obj, clazz, fields,
				paramMap);
		return jsonObject.toJSONString();
	}

	/***
	 * Function：exchangeToJsonObj(转json,返回JSONObject类型)
	 * 
	 * @param obj
	 *            源类对象
	 * @param clazz
	 *            源类对象类class
	 * @param paramMap
	 *            key 源类对象属性名 value 新类键值
	 * @return JSONObject
	 */
	public static <T> JSONObject exchangeToJsonObj(T obj, Class<T> clazz,
			HashMap<String, String> paramMap) {
		Field[] fields = clazz.getDeclaredFields();
		JSONObject jsonObject = exchangeToJsonObject(obj, clazz, fields,
				paramMap);
		return jsonObject;
	}

	/**
	 * Function：exchangeToJsonObject(将object引用转成JSONObject)
	 * 
	 * @param obj
	 *            源类对象
	 * @param clazz
	 *            源类对象类class
	 * @param fields
	 *            源类对象fields数组
	 * @param paramMap
	 *            key 源类对象属性名 value 新类键值
	 * @return
	 */
	private static <T> JSONObject exchangeToJsonObject(T obj, Class<T> clazz,
			Field[] fields, HashMap<String, String> paramMap) {
		Object value = null;
		JSONObject jsonObject = new JSONObject();
		String fieldName = null, getMethodName = null;
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			fieldName = field.getName(); // 成员变量名
			// Only fields named in paramMap are exported, each under its mapped JSON key;
			// serialVersionUID is always excluded.
			if (!paramMap.containsKey(fieldName)
					|| fieldName.toLowerCase().equals(
							"serialVersionUID".toLowerCase())) {
				continue;
			}
			// 获取get方法
			String firstLetter = fieldName.substring(0, 1).toUpperCase(); // 首字母大写
			getMethodName = "get" + firstLetter + fieldName.substring(1); // 生成get方法名
			try {
				Method getMethod = clazz.getMethod(getMethodName);
				value = getMethod.invoke(obj);
				// 写入数据
				if (value != null) {
					String fieldNameNew = paramMap.get(fieldName);
					jsonObject.put(fieldNameNew, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/***
	 * Function：jsonToMap (JSONObject 转 HashMap)
	 * 
	 * @param jsonObject
	 * @return HashMap
	 */
	public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
		// Round-trips through a JSON string so fastjson converts each value to String; for example
		// {"n":1} becomes {"n":"1"}.
		return JSONObject.parseObject(jsonObject.toJSONString(),
				new TypeReference<HashMap<String, String>>() {
				});

	}

	/***
	 * Function：jsonToMap (json字符串 转 HashMap)
	 *
	 * @param jsonStr
	 * @return HashMap
	 */
	public static HashMap<String, String> jsonToMap(String jsonStr) {
		return JSONObject.parseObject(jsonStr,
				new TypeReference<HashMap<String, String>>() {
				});

	}
}
