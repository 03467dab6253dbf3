/*
 * Covers small helpers: ComparatorBase comparing two beans by a named property, FileType's
 * extension check, ListUI's first and last element, and the console output of App.main.
 */
package com.pq.framework.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pq.framework.App;
import com.pq.framework.common.FileType;
import com.pq.framework.common.ListUI;
import com.pq.framework.dao.model.BaseObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class SmallHelpersTest {

	/**
	 * Public and static, with getters named after the properties passed to the comparator below.
	 */
	public static class Row extends BaseObject {
		private final String name;
		private final Integer count;
		private final Date day;

		Row(String name, Integer count, Date day) {
			this.name = name;
			this.count = count;
			this.day = day;
		}

		public String getName() {
			return name;
		}

		public Integer getCount() {
			return count;
		}

		public Date getDay() {
			return day;
		}
	}

	/** A caller's comparator over Row. */
	static class RowComparator extends ComparatorBase {
		int compare(Row a, Row b, String property) {
			return getObject(a, b, property, Row.class);
		}
	}

	@Test
	public void comparatorBaseComparesByProperty() {
		RowComparator comparator = new RowComparator();
		Row a = new Row("阿", 3, new Date(1000));
		Row b = new Row("博", 5, new Date(2000));
		assertTrue(comparator.compare(a, b, "name") < 0); // strings by Chinese collation, ascending like the others
		assertTrue(comparator.compare(b, a, "name") > 0);
		// The test pins exactly -1 and 1 for count and day, so returning another magnitude would
		// break it.
		assertEquals(-1, comparator.compare(a, b, "count"));
		assertEquals(1, comparator.compare(b, a, "day"));
		// Null values sort first: null against a value gives -1, a value against null gives 1, and
		// two nulls give 0.
		assertEquals(-1, comparator.compare(new Row(null, null, null), a, "name"));
		assertEquals(1, comparator.compare(a, new Row(null, null, null), "name"));
		assertEquals(0, comparator.compare(new Row(null, null, null), new Row(null, null, null), "day"));
		try {
			// An unknown property name has to raise IllegalArgumentException.
			comparator.compare(a, b, "missing");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void fileTypeListUiAndApp() {
		// The extension check ignores case, so .PDF passes.
		assertTrue(FileType.contains("report.PDF"));
		assertFalse(FileType.contains("notes.txt"));

		Row first = new Row("a", 1, null);
		Row last = new Row("b", 2, null);
		assertSame(first, ListUI.getFirst(Arrays.asList(first, last)));
		assertSame(last, ListUI.getLast(Arrays.asList(first, last)));
		// Both an empty list and a null list give null instead of throwing.
		assertNull(ListUI.getFirst(Collections.<Row>emptyList()));
		assertNull(ListUI.getLast(null));

		// System.out is swapped for a buffer and restored in finally, so a failing main cannot
		// leave later tests writing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			App.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim removes the line separator that println adds.
		assertEquals("Hello World!", printed.toString().trim());
	}
}
