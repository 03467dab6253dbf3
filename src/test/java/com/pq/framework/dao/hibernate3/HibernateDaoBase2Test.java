/*
 * Runs an HibernateDaoBase2 subclass against the session factory from HibernateConfig and checks
 * its entity, criteria, HQL, native SQL, paging, aggregate, update and delete calls. The config
 * and the DAO are static, so they are built once for the class, and the session factory is closed
 * after the last test. Before each test the table is emptied and refilled, so every test starts
 * from the same four items: apple, banana, carrot and pineapple, as the expectations imply. Writes
 * run inside config.inTx and the reads that check them run after it. The DAO outlives each test,
 * so tests that change its order fields restore them in finally blocks.
 */
package com.pq.framework.dao.hibernate3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import static shop.Rows.describe;
import static shop.Rows.map;
import static shop.Rows.names;
import static shop.Rows.strings;

import com.pq.framework.common.Condition;
import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.model.BaseObject;
import com.pq.framework.exception.PQException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import shop.HibernateConfig;
import shop.Item;
import shop.Rows;

public class HibernateDaoBase2Test {

	/** The caller's DAO. */
	static class ItemDao extends HibernateDaoBase2<Integer, Item> {
		/**
		 * Sets the entity name the base queries run against, its id property, and the default
		 * order property and direction. Calls with no order argument sort by sortNo asc unless a
		 * test changes these fields.
		 */
		ItemDao() {
			FORM_TABLE_CLASS = "shop.Item";
			FORM_TABLE_ID = "id";
			FORM_TABLE_ORDER = "sortNo";
			FORM_TABLE_ORDER_TYPE = "asc";
		}
	}

	/**
	 * Shared by every test. stop closes the session factory it holds.
	 */
	private static HibernateConfig config;
	private static ItemDao dao;

	@BeforeClass
	public static void start() throws Exception {
		// The DAO gets the session factory before any test calls it.
		config = new HibernateConfig("hibernate");
		dao = new ItemDao();
		dao.setSessionFactory(config.sessionFactory);
	}

	@AfterClass
	public static void stop() {
		config.sessionFactory.close();
	}

	@Before
	public void fill() {
		// Deleting by HQL and then batch-saving gives the same rows at the start of each test.
		// deletes also calls fill directly to reseed partway through.
		config.inTx(() -> {
			dao.runUpdateHSQL("delete from shop.Item");
			// Copies the seed items into a List<BaseObject>, the element type handed to batchSave.
			dao.batchSave(new ArrayList<BaseObject>(Rows.items()));
			return null;
		});
	}




	@Test
	public void crud() throws Exception {
		// date is added, banana is renamed, carrot is merged with a new name and num, and apple is
		// deleted, all in one transaction.
		config.inTx(() -> {
			dao.save(new Item(5, "date", "fruit", 1, "Xian"));
			Item banana = dao.findById(2);
			banana.setName("BANANA");
			dao.update(banana);
			Item carrot = new Item(3, "CARROT", "vegetable", 3, "Beijing");
			dao.saveOrUpdate(dao.merge(carrot));
			dao.delete(dao.findById(1));
			return null;
		});
		// In sortNo asc order the new row date comes after the seeded rows, and apple is gone.
		assertEquals(Arrays.asList("BANANA", "CARROT", "pineapple", "date"), names(dao.findAll()));
		assertEquals("date", dao.findById(map("id", "eq@5")).getName());
		assertNull(dao.findById(1));
		// Ordering by type asc puts the three fruits before CARROT, the only vegetable.
		assertEquals(Arrays.asList("BANANA", "pineapple", "date", "CARROT"), names(dao.findAll(map("type", "asc"))));
		// The fourth constructor argument is num. date has 1 and CARROT has 3, so only date is
		// below 2.
		assertEquals(Arrays.asList("date"), names(dao.findAll("from shop.Item where num < 2")));
		Item example = new Item();
		example.setType("fruit");
		example.setNum(9);
		// The example sets only type and num, and fruit with num 9 matches only pineapple.
		assertEquals(Arrays.asList("pineapple"), names(dao.findByExample(example)));
	}

	@Test
	public void findsByPropertyAndCondition() throws Exception {
		assertEquals(Arrays.asList("apple", "banana", "pineapple"), names(dao.findByProperty("type", "fruit")));
		// Ordering by num desc gives pineapple 9, banana 7, apple 5, the reverse of the default
		// sortNo order.
		assertEquals(Arrays.asList("pineapple", "banana", "apple"), names(dao.findByProperty("type", "fruit", map("num", "desc"))));
		// notlike@apple drops both names that contain apple.
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.findByProperty(map("name", "notlike@apple"))));
		// carrot and apple are the Beijing rows, and num asc puts carrot (2) before apple (5).
		assertEquals(Arrays.asList("carrot", "apple"),
				names(dao.findByPropertyForMap(map("num", "asc"), map("place.city", "eq@Beijing"))));
		// The in@ tag takes several values separated by $.
		assertEquals(Arrays.asList("apple", "carrot"), names(dao.getListByParam2(map("name", "in@apple$carrot"))));

		// The OR connector joins the two tags, so banana matches by name and carrot by type.
		Condition or = new Condition(SQLUtil.OR);
		or.put("name", "eq@banana");
		or.put("type", "eq@vegetable");
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByParam2(null, or.toMap())));
		// This reads as type fruit AND (name rightlike pine OR num < 6). apple passes on num 5,
		// pineapple passes on its name, and banana (num 7) passes on neither.
		Condition root = new Condition();
		root.put("type", "eq@fruit");
		Condition group = new Condition(SQLUtil.OR);
		group.put("name", "rightlike@pine");
		group.put("num", "smaller@6");
		root.addCondition(group);
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.getListByParam2(null, root.toMap())));

		// one map serves several queries; each map in its own bracket; a map with nothing in it adds nothing
		assertEquals(2, (int) dao.getCountByMap(or.toMap()));
		// The same map gives the same list after the count call used it, so that call left the map
		// unchanged.
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByParam2(null, or.toMap())));
		Condition cheap = new Condition(SQLUtil.OR);
		cheap.put("name", "eq@banana");
		cheap.put("num", "smaller@3");
		// The bracket keeps the OR inside: type fruit AND (name banana OR num < 3). carrot, with
		// num 2, would also match if the OR were applied outside the bracket.
		assertEquals(Arrays.asList("banana"), names(dao.getListByParam2(null, map("type", "eq@fruit"), cheap.toMap())));
		// The blank name adds no restriction, so only the type tag counts, and carrot is the one
		// vegetable.
		assertEquals(1, (int) dao.getCountByMap(map("name", ""), map("type", "eq@vegetable")));

		// Returns the values of the named column, not entities.
		assertEquals(Arrays.asList("carrot"), dao.getListForItems(Arrays.asList("name"), map("type", "eq@vegetable")));
		// The properties and values are paired. APP matches apple and pineapple by name and VEG
		// matches carrot by type, so the pairs are joined by OR and matched inside the value
		// regardless of case.
		assertEquals(Arrays.asList("apple", "carrot", "pineapple"), names(dao.getHibernateTemplate().findByCriteria(
				dao.findByExampleCriteria(new String[] {"name", "type"}, new String[] {"APP", "VEG"}))));
		Item like = new Item();
		like.setName("%APP%");
		// With the flag true, %APP% and aPP give the same two names, so the match ignores case and
		// the % signs.
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.findByExampleCriteria(like, true)));
		like.setName("aPP");
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.findByExampleCriteria(like, true)));
		like.setName("apple");
		like.setType("fruit");
		// With the flag false, name and type must match exactly.
		assertEquals(Arrays.asList("apple"), names(dao.findByExampleCriteria(like, false)));
		// Descending order reverses the default findAll order. The finally block restores asc for
		// the other tests.
		dao.FORM_TABLE_ORDER_TYPE = "desc";
		try {
			assertEquals(Arrays.asList("pineapple", "carrot", "banana", "apple"), names(dao.findAll()));
		} finally {
			dao.FORM_TABLE_ORDER_TYPE = "asc";
		}
		// After num is removed, only type fruit is left, and it matches the three fruits.
		HashMap<String, String> exact = strings("type", "fruit", "num", "7");
		exact.remove("num");
		assertEquals(3, dao.findByMapCriteria(exact).size());
	}

	@Test
	public void blankNestedGroups() throws Exception {
		// a nested group whose values are all blank adds nothing: no bracket, no connector
		Condition blank = new Condition(SQLUtil.OR);
		blank.put("name", "");
		blank.put("num", "like@");
		Condition root = new Condition();
		root.put("type", "eq@fruit");
		root.addCondition(blank);
		Condition vegetable = new Condition();
		vegetable.put("type", "eq@vegetable");
		Condition groups = new Condition(SQLUtil.OR);
		groups.addCondition(blank, vegetable);
		// The blank group adds nothing, so only type fruit counts.
		assertEquals(3, (int) dao.getCountByMap(root.toMap()));
		// Only the vegetable branch of the OR remains, which leaves carrot.
		assertEquals(Arrays.asList("carrot"), names(dao.getListByParam2(null, groups.toMap())));
	}

	@Test
	public void paging() throws Exception {
		// The result array holds the rows, the total and the page count. Three fruits at two per
		// page give 2.0 pages.
		Object[] page = dao.findAllByPages(null, strings("pagenum", "0", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("apple", "banana"), names(page[0]));
		assertEquals(3, page[1]);
		assertEquals(2.0, page[2]);
		// With num desc the fruits run pineapple, banana, apple, so page 1 of size 2 holds apple
		// alone.
		page = dao.findAllByPages(map("num", "desc"), strings("pagenum", "1", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("apple"), names(page[0]));
		// The total is expected to be null when pagenum is past the first page.
		assertNull(page[1]);
		// firstResult is a row offset, so skipping apple leaves banana and pineapple.
		page = dao.findAllByPages(null, strings("firstResult", "1", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("banana", "pineapple"), names(page[0]));
		assertEquals(3, page[1]);
		// Three per page lets the three fruits fill one page, so the page count is 1.0.
		page = dao.findAllByPages("id", null, strings("pagenum", "0", "maxResult", "3"), map("type", "eq@fruit"));
		assertEquals(3, page[1]);
		assertEquals(1.0, page[2]);

		// num > 4 matches apple 5, banana 7 and pineapple 9. Two rows are returned and the total
		// stays 3.
		page = dao.findAllByPages("from shop.Item where num > 4 order by num", strings("firstResult", "0", "maxResult", "2"));
		assertEquals(Arrays.asList("apple", "banana"), names(page[0]));
		assertEquals(3, page[1]);
		// #TYPE or joins the like values, so the name contains apple or nan: apple, pineapple,
		// banana. The strings map keeps banana out, and num desc puts pineapple before apple.
		HashMap<String, Object> likes = map("name", "apple#nan", "#TYPE", "or");
		for (int i = 0; i < 2; i++) { // the like map serves again
			page = dao.findAllByPages(map("type", "fruit"), strings("name", "banana"), likes, map("num", "desc"),
					strings("firstResult", "0", "maxResult", "5"));
			assertEquals(Arrays.asList("pineapple", "apple"), names(page[0]));
			assertEquals(2, page[1]);
		}

		// big@0 keeps all four rows, and offset 2 with one row picks carrot, third in sortNo
		// order.
		assertEquals(Arrays.asList("carrot"),
				names(dao.findListByPage(null, strings("firstResult", "2", "maxResult", "1"), map("num", "big@0"))));
		// The second row by id is banana.
		assertEquals(Arrays.asList("banana"), names(dao.findByPages("from shop.Item order by id", 1, 1)));

		// ROWNUM pages: first is the row offset; ROWNUM numbers the filtered rows in their order
		assertEquals(Arrays.asList("carrot", "pineapple"), dao.findOrclByPage("select NAME ", 2, 2));
		// The fruits by NUM desc are pineapple, banana, apple. Offset 0 takes the first two.
		assertEquals(Arrays.asList("pineapple", "banana"), dao.findOrclByPage("select NAME ", "NUM desc", " and TYPE = 'fruit'", 0, 2));
		// Offset 2 leaves only apple, even though five rows were asked for.
		assertEquals(Arrays.asList("apple"), dao.findOrclByPage("select NAME ", "NUM desc", " and TYPE = 'fruit'", 2, 5));
	}

	@Test
	public void countsAndAggregates() throws Exception {
		assertEquals(3, (int) dao.getCountByMap(map("type", "eq@fruit")));
		// apple and carrot are the Beijing rows.
		assertEquals(2, (int) dao.getCountByMap("id", map("place.city", "eq@Beijing")));
		assertEquals(3, (int) dao.getCountByProperty("type", "fruit"));
		assertEquals(1, (int) dao.getCountByProperty("type", "vegetable", "id"));
		// The plain from form and the select model form both count the three rows with num above
		// 4.
		assertEquals(3, (int) dao.getCountResult("from shop.Item where num > 4"));
		assertEquals(3, (int) dao.getCountResult("select model from shop.Item model where num > 4"));
		// num > 5 matches banana 7 and pineapple 9.
		assertEquals(2, (int) dao.getCountResult("select count(*) from shop.Item where num > ?", new Object[] {5}));
		assertEquals(9, (int) dao.getMaxNumByProperty("num"));
		// carrot is the only vegetable, with num 2.
		assertEquals(2, (int) dao.getMaxNumByProperty(" where type='vegetable'", "num"));
		// apple is the only Beijing fruit, with num 5.
		assertEquals(5, (int) dao.getMaxNumByProperty("num", map("place.city", "Beijing", "type", "fruit")));
		assertEquals("pineapple", dao.getMaxStringByProperty("name"));
		// No row has type nut, and the expected result is an empty string, not null.
		assertEquals("", dao.getMaxStringByProperty(" where type='nut'", "name"));
		assertEquals(4, (int) dao.findMaxNumByOrder());
		// The fruits' nums add up to 5 + 7 + 9 = 21, returned as a Long.
		assertEquals(21L, dao.getSumByParam("num", map("type", "fruit")));

		// neither the DAO's default order nor the caller's order by reaches an aggregate
		assertEquals(2, (int) dao.getCountResult("from shop.Item where num > ? order by num", new Object[] {5}));
		// The first element is the largest num (9), followed by each extra select item. Here that
		// is count(*) as a Long (4).
		assertArrayEquals(new Object[] {9, 4L}, dao.findPropertyByProperty("num", Arrays.asList("count(*)")));
		// Within the fruits, max num is 9 (pineapple) and min num is 5 (apple).
		assertArrayEquals(new Object[] {9, 5}, dao.findPropertyByProperty("num", Arrays.asList("min(num)"), map("type", "eq@fruit")));
		// When grouped by type, the vegetable group gives max num 2 and its type.
		assertArrayEquals(new Object[] {2, "vegetable"},
				dao.findPropertyByProperty("num", Arrays.asList("type"), Arrays.asList("type"), map("type", "eq@vegetable")));

		// A blank order field makes findMaxNumByOrder throw PQException. The finally block
		// restores sortNo.
		dao.FORM_TABLE_ORDER = "";
		try {
			dao.findMaxNumByOrder();
			fail("no order field");
		} catch (PQException e) {
			assertEquals("ORDER 字段为空", e.getMessage());
		} finally {
			dao.FORM_TABLE_ORDER = "sortNo";
		}
	}

	@Test
	public void updatesAndOrder() throws Exception {
		config.inTx(() -> {
			// Trace: apple num becomes 11, pineapple is renamed PINE, PINE and carrot become nut,
			// and banana becomes BANANA. carrot num becomes 60, the nut row other than carrot
			// (PINE) gets num 70, and apple becomes APPLE. Updating from an Item with only a name
			// set leaves the other fields as they were.
			dao.updateByID("num", 11, 1);
			dao.updateByProperty("name", "PINE", "id", 4);
			dao.updateByProperty("type", "nut", map("name", "in@PINE$carrot"));
			Item change = new Item();
			change.setName("BANANA");
			dao.updateBaseInfo(change, 2);
			dao.updateBaseInfo(map("num", 60), 3);
			dao.updateBaseInfo(map("num", 70, "id", 99), map("type", "nut", "name", "not@carrot"));
			change.setName("APPLE");
			dao.updateBaseInfo(change, map("id", 1));
			return null;
		});
		assertEquals(Arrays.asList("APPLE fruit 11", "BANANA fruit 7", "carrot nut 60", "PINE nut 70"), describe(dao.findAll()));

		config.inTx(() -> {
			// runUpdateHSQL returns the number of rows changed, here all four.
			assertEquals(4, dao.runUpdateHSQL("update shop.Item set num = 1"));
			assertEquals(1, dao.runUpdateHSQL("update shop.Item set num = ? where id = ?", new Object[] {8, 3}));
			// carrot and PINE are the two nut rows.
			assertEquals(2, dao.runUpdateSQL("update shop.Item set num = ? where type = ?", new Object[] {4, "nut"}));
			// The map overloads set name pear on id 1, then plum on the name matching like@BAN
			// (BANANA).
			dao.runUpdateSQL(map("name", "pear"), 1);
			dao.runUpdateSQL(map("name", "plum"), map("name", "like@BAN"));
			// With seeded sortNo equal to id, as the expectations imply, the steps run as follows.
			// id 1 gets 10. Swapping 1 and 2 gives id 1 the value 2 and id 2 the value 10.
			// Swapping 3 and 4 gives id 3 the value 4 and id 4 the value 3.
			dao.updateOrder(10, 1);
			dao.updateOrderForExchange(1, 2);
			dao.updateOrderForExchange(map("id", "eq@3"), map("id", "eq@4"));
			return null;
		});
		// Sorting by the new sortNo values gives pear 2, PINE 3, carrot 4, plum 10.
		assertEquals(Arrays.asList("pear fruit 1", "PINE nut 4", "carrot nut 4", "plum fruit 1"), describe(dao.findAll()));
		assertEquals(2, (int) dao.findById(1).getSortNo());

		// updateOrder also needs an order field and throws the same PQException without one.
		dao.FORM_TABLE_ORDER = "";
		try {
			dao.updateOrder(1, 1);
			fail("no order field");
		} catch (PQException e) {
			assertEquals("ORDER 字段为空", e.getMessage());
		} finally {
			dao.FORM_TABLE_ORDER = "sortNo";
		}
	}


	@Test
	public void deletes() throws Exception {
		config.inTx(() -> {
			// Deletes by a plain id and by a map holding the id.
			dao.deleteByID(1);
			dao.deleteByID(map("id", 2));
			return null;
		});
		assertEquals(Arrays.asList("carrot", "pineapple"), names(dao.findAll()));
		// Reseeds the table directly so the property deletes start from all four rows.
		fill();
		config.inTx(() -> {
			dao.deleteByProperty("type", "vegetable");
			dao.deleteByProperty(map("name", "banana"));
			// rightlike@pine removes pineapple, which leaves apple.
			dao.deleteByHSQLCondition(map("name", "rightlike@pine"));
			return null;
		});
		assertEquals(Arrays.asList("apple"), names(dao.findAll()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nativeSqlThroughTheCurrentSession() {
		// All the native SQL calls run in one config.inSession block. The final update is checked
		// after the block by findById.
		config.inSession(() -> {
			// Each row comes back as a list of its column values.
			assertEquals(Arrays.asList(Arrays.asList("carrot", 2)), dao.getListBySQLQuery("select NAME, NUM from shop.Item where ID = 3"));
			// Map rows are keyed by the column name as the query returns it, here NAME.
			Map<String, Object> row = (Map<String, Object>) dao.getListBySQLQueryToMap("select NAME from shop.Item where ID = 1").get(0);
			assertEquals("apple", row.get("NAME"));
			assertEquals(Arrays.asList("apple", "banana", "pineapple"),
					names(dao.getListBySQLQueryEntiry("select * from shop.Item where TYPE = 'fruit' order by ID")));
			assertEquals("banana", dao.getListToMapForSQLQuery("select NAME from shop.Item where ID = 2").get(0).get("NAME"));
			// An unknown column raises a RuntimeException. The later update in the same block
			// still runs.
			try {
				dao.runUpdateSQL("update shop.Item set NUM = 0 where NOPE = 1");
				fail("no column NOPE");
			} catch (RuntimeException expected) {
			}
			// The three fruit rows are set to 0.
			assertEquals(3, dao.runUpdateSQL("update shop.Item set NUM = 0 where TYPE = 'fruit'"));
			return null;
		});
		// pineapple, id 4, is a fruit, so the native update set it to 0.
		assertEquals(0, (int) dao.findById(4).getNum());
	}
}
