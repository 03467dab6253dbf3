/*
 * Checks ObjectUtil's mappings between beans, fastjson text and objects, and string maps, plus
 * ArrayUtil's split and sort helpers, on in-memory data only. Person and PersonView declare the
 * same field types in the same order under different names, so the bean-to-bean copy is shown to
 * follow field position. The JSON conversions take a map from bean property to JSON key. Missing
 * keys leave properties null, and null properties are left out of the output.
 */
package com.pq.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ObjectUtilTest {

	/**
	 * Has getters and setters; PersonView has only setters, and the test reads its private fields
	 * directly from the enclosing class.
	 */
	public static class Person {
		private String name;
		private Double score;
		private Date born;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Double getScore() {
			return score;
		}

		public void setScore(Double score) {
			this.score = score;
		}

		public Date getBorn() {
			return born;
		}

		public void setBorn(Date born) {
			this.born = born;
		}
	}

	/** Fields in the same order as Person's, under other names. */
	public static class PersonView {
		private String title;
		private Double points;
		private Date day;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPoints(Double points) {
			this.points = points;
		}

		public void setDay(Date day) {
			this.day = day;
		}
	}

	/**
	 * Arguments alternate key and value; an odd count fails at pairs[i + 1].
	 */
	private static HashMap<String, String> fields(String... pairs) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static Person person(String name, Double score, Date born) {
		Person person = new Person();
		person.setName(name);
		person.setScore(score);
		person.setBorn(born);
		return person;
	}

	@Test
	public void exchangesBeansAndJson() {
		// 86400000 ms is one day after the epoch; it is used again as a number in JSON and, at
		// 660, as the text "1970-01-02".
		Date born = new Date(86400000L);
		// The names differ, so name goes to title, score to points and born to day by position;
		// null values stay null.
		List<PersonView> views = ObjectUtil.exchangeTo(Arrays.asList(person("张三", 1.5, born), person("li", null, null)),
				Person.class, PersonView.class);
		assertEquals("张三", views.get(0).title);
		assertEquals(1.5, views.get(0).points, 0);
		assertEquals(born, views.get(0).day);
		assertNull(views.get(1).points);

		HashMap<String, String> map = fields("name", "n", "score", "s", "born", "b");
		// JSON key "n" fills name and "s" fills score as 3.0, "b" becomes a Date, and the unmapped
		// "x" is ignored.
		Person fromText = ObjectUtil.exchangeJsonToBean("{\"n\":\"王五\",\"s\":3,\"b\":86400000,\"x\":1}", Person.class, map);
		assertEquals("王五", fromText.getName());
		assertEquals(3.0, fromText.getScore(), 0);
		assertEquals(born, fromText.getBorn());
		JSONObject object = new JSONObject();
		object.put("n", "only");
		Person fromObject = ObjectUtil.exchangeJsonToBean(object, Person.class, map);
		assertEquals("only", fromObject.getName());
		assertNull(fromObject.getScore());

		// Strings are converted as well: "2.5" into a Double and "1970-01-02" into born.
		List<Person> list = ObjectUtil.exchangeToList("[{\"n\":\"a\",\"s\":\"2.5\"},{\"n\":\"b\",\"b\":\"1970-01-02\"}]", Person.class, map);
		assertEquals(2.5, list.get(0).getScore(), 0);
		assertEquals("b", list.get(1).getName());
		assertEquals(Arrays.asList("a", "b"), names(ObjectUtil.exchangeToList(JSONArray.parseArray("[{\"n\":\"a\"},{\"n\":\"b\"}]"),
				Person.class, map)));

		// born is not mapped, so it never appears in the output.
		HashMap<String, String> out = fields("name", "title", "score", "points");
		List<Person> people = Arrays.asList(person("甲", 1.0, born), person("乙", null, null));
		JSONArray array = JSONArray.parseArray(ObjectUtil.exchangeToJsonStr(people, Person.class, out));
		assertEquals("甲", array.getJSONObject(0).getString("title"));
		assertEquals(1.0, array.getJSONObject(0).getDouble("points"), 0);
		// The second person has a null score and an unmapped born, so only title remains.
		assertEquals(1, array.getJSONObject(1).size());
		assertEquals("乙", ObjectUtil.exchangeToJsonArray(people, Person.class, out).getJSONObject(1).getString("title"));
		assertEquals("{\"title\":\"乙\"}", ObjectUtil.exchangeToJsonStr(people.get(1), Person.class, out));
		assertEquals(1.0, ObjectUtil.exchangeToJsonObj(people.get(0), Person.class, out).getDouble("points"), 0);

		// Every value comes back as a String, so the number 2 becomes "2".
		HashMap<String, String> parsed = ObjectUtil.jsonToMap("{\"a\":\"1\",\"b\":2}");
		assertEquals("1", parsed.get("a"));
		assertEquals("2", parsed.get("b"));
		assertEquals(parsed, ObjectUtil.jsonToMap(JSONObject.parseObject("{\"a\":\"1\",\"b\":2}")));
	}

	private static List<String> names(List<Person> people) {
		List<String> names = new ArrayList<>();
		for (Person person : people) {
			names.add(person.getName());
		}
		return names;
	}

	@Test
	public void arrays() {
		// "1,,x,3" splits into "1", "", "x" and "3"; the empty and non-numeric parts become the
		// default 0.
		assertArrayEquals(new Integer[] {1, 0, 0, 3}, ArrayUtil.toInteger("1,,x,3", ",", 0));
		// The separator is a regex, so "\\$" splits "a$$b" into "a", "" and "b", and the empty
		// part is replaced by "-".
		assertArrayEquals(new String[] {"a", "-", "b"}, ArrayUtil.toStrings("a$$b", "\\$", "-"));
		assertArrayEquals(new Integer[] {1, 2}, ArrayUtil.toInteger(1, 2));
		assertArrayEquals(new String[] {"a", "b"}, ArrayUtil.toString("a", "b"));

		// The list must be mutable because the sort reorders it in place.
		List<String> rows = new ArrayList<>(Arrays.asList("{\"n\":2,\"id\":\"b\"}", "{\"id\":\"none\"}", "{\"n\":5,\"id\":\"c\"}"));
		HashMap<String, String> order = new HashMap<>();
		order.put("n", "asc");
		// The map gives a key and its direction; a row without "n" sorts first in ascending order.
		ArrayUtil.sortFortJsonArry(rows, order);
		assertEquals(Arrays.asList("{\"id\":\"none\"}", "{\"n\":2,\"id\":\"b\"}", "{\"n\":5,\"id\":\"c\"}"), rows);
		order.put("n", "desc");
		ArrayUtil.sortFortJsonArry(rows, order);
		assertEquals("{\"n\":5,\"id\":\"c\"}", rows.get(0));
		// A null order map does not throw, and c stays first.
		ArrayUtil.sortFortJsonArry(rows, null);
		assertEquals("{\"n\":5,\"id\":\"c\"}", rows.get(0));
	}
}
