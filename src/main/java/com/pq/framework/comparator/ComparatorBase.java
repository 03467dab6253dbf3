/*
 * Compares two objects by a named property, read through its public getter, for use by comparator
 * classes built on this base. Each call reflects on the getter, reads the property from both
 * objects and picks a comparison from the first value's runtime type. Strings are compared
 * case-insensitively with a China-locale collator, Integers numerically, Dates chronologically and
 * other Comparables by their own compareTo. Nulls sort first, and every failure ends in
 * IllegalArgumentException.
 */
package com.pq.framework.comparator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.CollationKey;
import java.text.RuleBasedCollator;
import java.util.Date;
import java.util.Locale;

public class ComparatorBase {
	
	/** 字符集合 */
	RuleBasedCollator collator = (RuleBasedCollator) RuleBasedCollator.getInstance(Locale.CHINA);
	
	/**
	 * 取比较的值
	 * @param obj1
	 * @param obj2
	 * @param propertyName
	 * @param clazz
	 * @return
	 */
	protected Integer getObject(Object obj1, Object obj2, String propertyName, Class clazz){
		Object[] obj = new Object[2];
		try {
			// Example: "name" becomes "getName"; an empty or null name throws here, is caught by
			// the last catch and ends in the IllegalArgumentException at the bottom.
			String firstLetter = propertyName.substring(0, 1).toUpperCase();// 获得首字母，然后转大写
			String getMethodName = "get" + firstLetter + propertyName.substring(1);// 获得getXXX方法
			// Finds only public no-argument methods, inherited ones included.
			Method getMethod = clazz.getMethod(getMethodName);// 反射需要你寻找的方法
			obj[0] = getMethod.invoke(obj1);// 调用这个方法来获得被调用对象的属性，就是获得你需要排序的属性名的值
			obj[1] = getMethod.invoke(obj2);
			
			if(obj[0]!=null&&obj[1]!=null){
				// Only the first value's type picks the branch; a second value of another type
				// fails the cast, is caught, and ends in the final IllegalArgumentException.
				if(obj[0] instanceof java.lang.String){
					// Lowercasing both strings makes "A" and "a" equal before collation.
					String temp1 = obj[0].toString().toLowerCase();// 此时将你需要判断的值转为小写的,这样如果为"a"的话,就可以进行排序了
					String temp2 = obj[1].toString().toLowerCase();// 此时将你需要判断的值转为小写的,这样如果为"a"的话,就可以进行排序了
					
					CollationKey c1 = collator.getCollationKey(temp1);
					CollationKey c2 = collator.getCollationKey(temp2);
					
					return collator.compare(c1.getSourceString(),c2.getSourceString()); 

				}else if(obj[0] instanceof java.lang.Integer){ 
					return Integer.compare((Integer)obj[0], (Integer)obj[1]);
				}else if(obj[0] instanceof java.util.Date){
					return ((Date)obj[0]).compareTo(((Date)obj[1]));
				}
				else if(obj[0] instanceof Comparable){
					return ((Comparable)obj[0]).compareTo(obj[1]);
				}
				else{
					// No branch matched, so control falls through to the exception at the end.
					System.err.println("未找到合适的比较器");
				}
			}else{
				// null 排在前面
				return obj[0] == obj[1] ? 0 : (obj[0] == null ? -1 : 1);
			}
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException e1){
			e1.printStackTrace();
		}catch(IllegalAccessException e2){
			e2.printStackTrace();
		}catch(InvocationTargetException e3){
			e3.printStackTrace();
		}catch(Exception e4){
			e4.printStackTrace();
		}
	
		// Reached only after a caught exception or an unsupported value type.
		throw new IllegalArgumentException("无法比较属性: " + propertyName);
	}
}
