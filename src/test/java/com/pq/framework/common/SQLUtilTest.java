/*
 * Pins the SQL fragments SQLUtil's operator constants write, and how Condition nests AND and OR
 * groups into maps. toSql takes a column and a value and returns a fragment with a leading space.
 * Tagged values such as "in@a$b" put the operator before @ and separate list items with $. The
 * Condition test depends on toMap returning the live map, so its later asserts see changes made
 * after the call.
 */
package com.pq.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SQLUtilTest {

	@Test
	public void toSqlWritesEachOperator() {
		// The value is trimmed, double quotes are dropped and single quotes are doubled, so "
		// a'b\" " is written as 'a''b'.
		assertEquals(" name = 'a''b'", SQLUtil.EQ.toSql("name", " a'b\" "));
		// The word NULL becomes an is NULL test, and with NOT, lowercase null gives is not NULL.
		assertEquals(" name is NULL", SQLUtil.EQ.toSql("name", "NULL"));
		assertEquals(" age = 5", SQLUtil.EQ.toSql("age", 5));
		assertEquals(" name like '%ab%'", SQLUtil.LIKE.toSql("name", "ab"));
		assertEquals(" name not like '%ab%'", SQLUtil.NOTLIKE.toSql("name", "ab"));
		assertEquals(" name like 'ab%'", SQLUtil.RIGHTLIKE.toSql("name", "ab"));
		assertEquals(" name<> 'o''k'", SQLUtil.NOT.toSql("name", "o'k"));
		assertEquals(" name is not NULL", SQLUtil.NOT.toSql("name", "null"));
		assertEquals(" age > 3", SQLUtil.BIGGER.toSql("age", 3));
		// A leading = widens > to >=, and a number after it stays bare. A plain "3" passed to
		// SMALL is quoted.
		assertEquals(" age >= 3", SQLUtil.BIG.toSql("age", "=3"));
		assertEquals(" age <= '3'", SQLUtil.SMALL.toSql("age", "3"));
		assertEquals(" age < 3", SQLUtil.SMALLER.toSql("age", 3));
		assertEquals(" a>b", SQLUtil.BIGGERC.toSql("a", "b"));
		assertEquals(" a*1>b*1", SQLUtil.BIGGERCFORNUM.toSql("a", "b"));
		// The date format follows the value: a bare date gets YYYY-MM-DD, and a date with time
		// gets yyyy-mm-dd HH24:MI:SS.
		assertEquals(" d >= to_date('2020-01-01','YYYY-MM-DD')", SQLUtil.BIGDATE.toSql("d", "2020-01-01"));
		assertEquals(" d <= to_date('2020-01-01 10:00:00','yyyy-mm-dd HH24:MI:SS')",
				SQLUtil.SMALLDATE.toSql("d", "2020-01-01 10:00:00"));
		// $ separates list items, so "a$b" gives ('a','b'), and an empty value writes no fragment
		// at all.
		assertEquals(" name in ('a','b') ", SQLUtil.IN.toSql("name", "a$b"));
		assertEquals(" name not in ('a','b') ", SQLUtil.NOTIN.toSql("name", "a$b"));
		assertEquals("", SQLUtil.IN.toSql("name", ""));
		assertEquals(" n between '1' and '2' ", SQLUtil.BETWEEN.toSql("n", "1$2"));
		// A missing bound reduces BETWEEN to one side: "$2" keeps only the upper bound, and "1"
		// keeps only the lower.
		assertEquals(" n <= '2' ", SQLUtil.BETWEEN.toSql("n", "$2"));
		assertEquals(" n >= '1' ", SQLUtil.BETWEEN.toSql("n", "1"));
		assertEquals(" d between to_date('2020-01-01','YYYY-MM-DD') and to_date('2020-02-01','YYYY-MM-DD') ",
				SQLUtil.BETWEENDATE.toSql("d", "2020-01-01$2020-02-01"));
	}

	@Test
	public void equalsPrefixWritesNumbersBareAndTextQuoted() {
		// After the = prefix, only numeric text stays unquoted. Dates and words are quoted, with
		// single quotes doubled.
		assertEquals(" age > 3.5", SQLUtil.BIGGER.toSql("age", "=3.5"));
		assertEquals(" d > '2020-01-01'", SQLUtil.BIGGER.toSql("d", "=2020-01-01"));
		assertEquals(" d >= 'o''k'", SQLUtil.BIG.toSql("d", "=o'k"));
		assertEquals(" d <= '2020-01-01'", SQLUtil.SMALL.toSql("d", "=2020-01-01"));
		assertEquals(" d < 'b c'", SQLUtil.SMALLER.toSql("d", "=b c"));
	}

	@Test
	public void tagsAddTheirPrefixOnceAndClearStripsIt() {
		assertEquals("eq@x", SQLUtil.EQ.toTag("x"));
		// A value that already carries the tag, in either case, comes back unchanged with no
		// second prefix.
		assertEquals("EQ@x", SQLUtil.EQ.toTag("EQ@x"));
		assertEquals("in@a$b", SQLUtil.IN.toTag("in@a$b"));
		assertEquals("notlike@x", SQLUtil.NOTLIKE.toTag("x"));
		assertEquals("a$b", SQLUtil.clear("in@a$b"));
		assertEquals("x", SQLUtil.clear("x"));
		// A value that is not a String clears to the empty string.
		assertEquals("", SQLUtil.clear(5));
		assertSame(SQLUtil.BETWEENDATE, SQLUtil.valueOf("betweendate".toUpperCase()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void conditionNestsAndOrGroups() {
		Condition or = new Condition(SQLUtil.OR);
		or.put("name", "eq@a");
		or.put("code", "eq@b");
		Condition inner = new Condition(SQLUtil.AND);
		inner.put("age", "big@3");
		Condition root = new Condition();
		root.put("type", "in@x$y");
		root.addCondition(or, inner);

		// map is the live backing map of root, so it reflects the addCondition call further down.
		Map<String, Object> map = root.toMap();
		assertEquals("in@x$y", map.get("type"));
		// Nested groups sit under SQLUtil.CONDITION as a list of maps in the order they were
		// added, and the OR group records its connector under SQLUtil.TYPE.
		List<HashMap<String, Object>> groups = (List<HashMap<String, Object>>) map.get(SQLUtil.CONDITION);
		assertEquals(2, groups.size());
		assertEquals("OR", groups.get(0).get(SQLUtil.TYPE));
		assertEquals("eq@b", groups.get(0).get("code"));
		assertEquals("big@3", groups.get(1).get("age"));

		root.addCondition(or);
		// Adding a single group replaces the list, and the stored value is that group's own map
		// instance.
		assertSame(or.toMap(), map.get(SQLUtil.CONDITION));
		root.remove(SQLUtil.CONDITION);
		root.clear();
		// After remove and clear, the map is empty.
		assertEquals(0, root.toMap().size());
	}
}
