/*
 * Shared fixtures for the DAO tests. items() builds the same four rows the example saves, and the
 * other helpers turn results into name lists or "name type num" lines or build maps from
 * alternating key and value arguments.
 */
package shop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Test data and small builders shared by the DAO tests.
 */
public class Rows {

	/** The four items every DAO test starts from. */
	public static List<Item> items() {
		// New Item objects are made on every call; the list from Arrays.asList has a fixed size.
		return Arrays.asList(new Item(1, "apple", "fruit", 5, "Beijing"), new Item(2, "banana", "fruit", 7, "Shanghai"),
				new Item(3, "carrot", "vegetable", 2, "Beijing"), new Item(4, "pineapple", "fruit", 9, "Hangzhou"));
	}

	public static List<String> names(Object items) {
		List<String> names = new ArrayList<>();
		// Takes Object so raw DAO results can be passed; anything other than a List of Items fails
		// with ClassCastException.
		for (Object item : (List<?>) items) {
			names.add(((Item) item).getName());
		}
		return names;
	}

	/** "name type num" of each item. */
	public static List<String> describe(List<Item> items) {
		List<String> lines = new ArrayList<>();
		for (Item item : items) {
			lines.add(item.getName() + " " + item.getType() + " " + item.getNum());
		}
		return lines;
	}

	public static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<>();
		// Pairs alternate, so map("name", "like@apple", "num", 5) gives {name=like@apple, num=5}.
		// A later duplicate key overwrites the earlier one, an odd count throws
		// ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public static HashMap<String, String> strings(String... keysAndValues) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Same pairing for String values, e.g. strings("pagenum", "1", "maxResult", "2").
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
