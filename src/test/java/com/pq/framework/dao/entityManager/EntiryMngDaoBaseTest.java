/*
 * Integration test of ItemMngDao inside the Spring context built from MngConfig. It covers HQL and
 * native queries, Condition maps, paging, counts and aggregates, and bulk updates and deletes.
 * Before each test, fill deletes every Item and saves Rows.items() in one transaction. The asserts
 * imply four rows: apple 5, banana 7 and pineapple 9 as fruit, carrot 2 as vegetable, with apple
 * and carrot in Beijing and apple, banana and carrot at ids 1, 2 and 3. Writes go through inTx so
 * they commit; most reads run without a transaction.
 */
package com.pq.framework.dao.entityManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static shop.Rows.describe;
import static shop.Rows.map;
import static shop.Rows.names;
import static shop.Rows.strings;

import com.pq.framework.common.Condition;
import com.pq.framework.common.SQLUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.transaction.support.TransactionTemplate;

import shop.HibernateConfig;
import shop.Item;
import shop.ItemMngDao;
import shop.ItemRepository;
import shop.MngConfig;
import shop.Rows;

public class EntiryMngDaoBaseTest {

	/**
	 * Shared by all tests and closed once in stop.
	 */
	private static AnnotationConfigApplicationContext context;
	private static ItemMngDao dao;
	private static TransactionTemplate tx;

	@BeforeClass
	public static void start() {
		context = new AnnotationConfigApplicationContext(MngConfig.class);
		dao = context.getBean(ItemMngDao.class);
		tx = context.getBean(TransactionTemplate.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static <V> V inTx(Callable<V> job) {
		// TransactionTemplate callbacks cannot throw checked exceptions, so they are wrapped in
		// IllegalStateException. A runtime exception leaving the callback rolls the transaction
		// back.
		return tx.execute(status -> {
			try {
				return job.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Before
	public void fill() {
		inTx(() -> {
			// The bulk HQL delete clears rows left by earlier tests, such as the date item, before
			// the fixed rows are saved again.
			dao.runUpdateHSQL("delete from shop.Item");
			for (Item item : Rows.items()) {
				dao.getHibernateTemplate().save(item);
			}
			return null;
		});
	}

	@Test
	public void jpaSideThroughTheInjectedEntityManager() {
		// The JPA save commits in its own transaction, so the following read and both counts see
		// five rows.
		inTx(() -> dao.getSimpleJpaRepository().save(new Item(5, "date", "fruit", 1, "Xian")));
		assertEquals("date", inTx(() -> dao.getSimpleJpaRepository().findOne(5).getName()));
		assertEquals(5L, (long) inTx(() -> dao.getSimpleJpaRepository().count()));
		// The separately wired ItemRepository counts the same five rows, which shows the JPA and
		// Hibernate sides share one database.
		assertEquals(5L, context.getBean(ItemRepository.class).count());
	}

	@Test
	public void findsAndConditionMaps() throws Exception {
		// getListBySQL takes HQL, and the ? placeholders are bound in order from the array.
		assertEquals(Arrays.asList("carrot"), names(dao.getListBySQL("from shop.Item where type = 'vegetable'")));
		assertEquals(Arrays.asList("banana"), names(dao.getListBySQL("from shop.Item where num = ? and type = ?", new Object[] {7, "fruit"})));
		// The dotted key reaches into the item's place, and Beijing matches apple and carrot.
		assertEquals(Arrays.asList("apple", "carrot"), names(dao.getListByParam2(map("place.city", "eq@Beijing"))));
		Condition or = new Condition(SQLUtil.OR);
		or.put("name", "eq@banana");
		or.put("type", "eq@vegetable");
		// The first map orders by num ascending, so carrot (2) precedes banana (7). The OR group
		// matches name banana or type vegetable.
		assertEquals(Arrays.asList("carrot", "banana"), names(dao.getListByParam2(map("num", "asc"), or.toMap())));
		Condition root = new Condition();
		root.put("type", "eq@fruit");
		Condition group = new Condition(SQLUtil.OR);
		group.put("name", "rightlike@pine");
		group.put("num", "smaller@6");
		root.addCondition(group);
		// This reads as type = fruit and (name like 'pine%' or num < 6): pineapple matches by
		// name, apple by num 5, and banana at 7 fails both.
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.getListByParam2(null, root.toMap())));

		// one map serves several queries; each map in its own bracket; a map with nothing in it adds nothing
		assertEquals(2, (int) dao.getCountByMap(or.toMap()));
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByParam2(null, or.toMap())));
		Condition cheap = new Condition(SQLUtil.OR);
		cheap.put("name", "eq@banana");
		cheap.put("num", "smaller@3");
		// Brackets matter here: type fruit and (name banana or num < 3) yields banana alone, while
		// an unbracketed or would also admit carrot at num 2.
		assertEquals(Arrays.asList("banana"), names(dao.getListByParam2(null, map("type", "eq@fruit"), cheap.toMap())));
		assertEquals(1, (int) dao.getCountByMap(map("name", ""), map("type", "eq@vegetable")));
		// Returns the values of the selected num column, not entities.
		assertEquals(Arrays.asList(2), dao.getListForItems(Arrays.asList("num"), map("name", "eq@carrot")));
		// Each value matches its property as a substring regardless of case, and the properties
		// are ORed: APP finds apple and pineapple by name, and VEG finds carrot by type.
		assertEquals(Arrays.asList("apple", "carrot", "pineapple"), names(dao.getHibernateTemplate().findByCriteria(
				dao.findByExampleCriteria(new String[] {"name", "type"}, new String[] {"APP", "VEG"}))));
		Item like = new Item();
		like.setName("%APP%");
		// With true, the name works as a LIKE pattern that ignores case. With false, it must match
		// exactly.
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.findByExampleCriteria(like, true)));
		like.setName("apple");
		assertEquals(Arrays.asList("apple"), names(dao.findByExampleCriteria(like, false)));
		assertEquals(3, dao.findByMapCriteria(strings("type", "fruit")).size());
		// With no order by in the HQL, the DAO appends its default order on sortNo.
		assertEquals("from shop.Item order by sortNo asc", dao.addOrderCondition("from shop.Item"));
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
		// The all-blank group drops out, leaving the three fruit.
		assertEquals(3, (int) dao.getCountByMap(root.toMap()));
		// Of the OR'd groups, only vegetable contributes, giving carrot.
		assertEquals(Arrays.asList("carrot"), names(dao.getListByParam2(null, groups.toMap())));
	}

	@Test
	public void paging() throws Exception {
		// The result array holds the page of rows, the total count and the page count as a Double.
		Object[] page = dao.findAllByPages(null, strings("pagenum", "0", "maxResult", "10"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("apple", "banana", "pineapple"), names(page[0]));
		assertEquals(3, page[1]);
		assertEquals(1.0, page[2]); // 3 rows at 10 a page
		// pagenum counts from 0. With num descending the fruit run pineapple 9, banana 7, apple 5,
		// so page 1 of size 2 holds only apple.
		page = dao.findAllByPages(map("num", "desc"), strings("pagenum", "1", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("apple"), names(page[0]));
		// firstResult is a row offset instead: it skips apple and takes the next two.
		page = dao.findAllByPages(null, strings("firstResult", "1", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(Arrays.asList("banana", "pineapple"), names(page[0]));
		assertEquals(3, page[1]);
		// The leading string names the property to count. The page count is rounded up, so 3 rows
		// at 2 a page give 2.0, and at 5 a page give 1.0.
		page = dao.findAllByPages("id", null, strings("pagenum", "0", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(3, page[1]);
		assertEquals(2.0, page[2]);
		page = dao.findAllByPages("id", null, strings("pagenum", "0", "maxResult", "5"), map("type", "eq@fruit"));
		assertEquals(1.0, page[2]);

		// With full HQL, the count ignores paging: three rows pass num > 4, but only two are
		// returned.
		page = dao.findAllByPages("from shop.Item where num > 4 order by num", strings("firstResult", "0", "maxResult", "2"));
		assertEquals(Arrays.asList("apple", "banana"), names(page[0]));
		assertEquals(3, page[1]);
		// # separates alternatives and #TYPE or joins them, so names containing apple or nan match
		// apple, banana and pineapple.
		HashMap<String, Object> likes = map("name", "apple#nan", "#TYPE", "or");
		for (int i = 0; i < 2; i++) { // the like map serves again
			// banana drops out under the strings map, leaving pineapple and apple in num
			// descending order, with a count of 2.
			page = dao.findAllByPages(map("type", "fruit"), strings("name", "banana"), likes, map("num", "desc"),
					strings("firstResult", "0", "maxResult", "5"));
			assertEquals(Arrays.asList("pineapple", "apple"), names(page[0]));
			assertEquals(2, page[1]);
		}
		// Offset 1 with one row returns the second item by id.
		assertEquals(Arrays.asList("banana"), names(dao.findByPage("from shop.Item order by id", 1, 1)));
		// ROWNUM pages: first is the row offset; ROWNUM numbers the filtered rows in their order
		assertEquals(Arrays.asList("carrot", "pineapple"), dao.findOrclByPage("select NAME ", 2, 2));
		// The where fragment is added with its leading and. Among the fruit ordered by NUM desc,
		// offset 0 size 2 gives pineapple and banana, and offset 2 leaves only apple.
		assertEquals(Arrays.asList("pineapple", "banana"), dao.findOrclByPage("select NAME ", "NUM desc", " and TYPE = 'fruit'", 0, 2));
		assertEquals(Arrays.asList("apple"), dao.findOrclByPage("select NAME ", "NUM desc", " and TYPE = 'fruit'", 2, 5));
	}

	@Test
	public void countsAndAggregates() throws Exception {
		assertEquals(3, (int) dao.getCountByMap(map("type", "eq@fruit")));
		// Counting on id gives the same result as a plain count: the two Beijing items.
		assertEquals(2, (int) dao.getCountByMap("id", map("place.city", "eq@Beijing")));
		assertEquals(3, (int) dao.getCountByProperty("type", "fruit"));
		// The third argument names the counted property.
		assertEquals(1, (int) dao.getCountByProperty("type", "vegetable", "id"));
		assertEquals(3, (int) dao.getCountResult("from shop.Item where num > 4"));
		// A select with an alias still counts rows: three for num > 4.
		assertEquals(3, (int) dao.getCountResult("select model from shop.Item model where num > 4"));
		assertEquals(2, (int) dao.getCountResult("select count(*) from shop.Item where num > ?", new Object[] {5}));
		assertEquals(9, (int) dao.getMaxNumByProperty("num"));
		assertEquals(2, (int) dao.getMaxNumByProperty(" where type='vegetable'", "num"));
		// Values without an operator prefix match by equality, so the Beijing fruit is apple with
		// num 5.
		assertEquals(5, (int) dao.getMaxNumByProperty("num", map("place.city", "Beijing", "type", "fruit")));
		assertEquals("pineapple", dao.getMaxStringByProperty("name"));
		// With no matching rows, the result is the empty string rather than null.
		assertEquals("", dao.getMaxStringByProperty(" where type='nut'", "name"));
		// The sum comes back as a Long: 5 + 7 + 9 = 21.
		assertEquals(21L, dao.getSumByParam("num", map("type", "fruit")));
		// neither the DAO's default order nor the caller's order by reaches an aggregate
		assertEquals(2, (int) dao.getCountResult("from shop.Item where num > ? order by num", new Object[] {5}));
		// In all three calls, the first element equals the largest num among the matched rows (9,
		// 9, 2), followed by the listed select items. The last call also groups by type.
		assertArrayEquals(new Object[] {9, 4L}, dao.findPropertyByProperty("num", Arrays.asList("count(*)")));
		assertArrayEquals(new Object[] {9, 5}, dao.findPropertyByProperty("num", Arrays.asList("min(num)"), map("type", "eq@fruit")));
		assertArrayEquals(new Object[] {2, "vegetable"},
				dao.findPropertyByProperty("num", Arrays.asList("type"), Arrays.asList("type"), map("type", "eq@vegetable")));
	}

	@Test
	public void updatesAndDeletes() throws Exception {
		// All changes share one transaction and commit together, and their order matters.
		inTx(() -> {
			assertEquals(1, dao.runUpdateHSQL("update shop.Item set num = 11 where id = 1"));
			assertEquals(1, dao.runUpdateHSQL("update shop.Item set name = ? where id = ?", new Object[] {"BANANA", 2}));
			// Apple already holds 11, so num < 8 catches banana 7 and carrot 2, and both become
			// cheap.
			assertEquals(2, dao.runUpdateSQL("update shop.Item set type = ? where num < ?", new Object[] {"cheap", 8}));
			// The result shows carrot, id 3, taking num 60 from the map.
			dao.runUpdateSQL(map("num", 60), 3);
			// Rows matching the second map, name like pine and type fruit, take the first map's
			// values, so pineapple becomes PINE.
			dao.runUpdateSQL(map("name", "PINE", "id", 99), map("name", "like@pine", "type", "fruit"));
			// This deletes cheap rows with num >= 11: carrot at 60 goes, and banana at 7 stays.
			dao.delByHSQLCondition(map("type", "eq@cheap", "num", "big@=11"));
			return null;
		});
		// Expected strings list name, type and num for each remaining row.
		assertEquals(Arrays.asList("apple fruit 11", "BANANA cheap 7", "PINE fruit 9"), describe(dao.getListByParam2(map())));
		// Native SQL runs through the current session, which HibernateConfig.inSession binds. The
		// update hits apple and PINE, so 2 rows change.
		assertEquals(2, (int) HibernateConfig.inSession(context.getBean(SessionFactory.class),
				() -> dao.runUpdateSQL("update shop.Item set NUM = 0 where TYPE = 'fruit'")));
		// Both fruit are now at 0, so their maximum is 0.
		assertEquals(0, (int) dao.getMaxNumByProperty(" where type = 'fruit'", "num"));
	}


	@Test
	@SuppressWarnings("unchecked")
	public void nativeSqlThroughTheCurrentSession() {
		HibernateConfig.inSession(context.getBean(SessionFactory.class), () -> {
			try {
				// An unknown column reaches the caller as a RuntimeException.
				dao.runUpdateSQL("update shop.Item set NUM = 0 where NOPE = 1");
				fail("no column NOPE");
			} catch (RuntimeException expected) {
			}
			// Each row comes back as a list of column values in select order.
			assertEquals(Arrays.asList(Arrays.asList("carrot", 2)), dao.getListBySQLQuery("select NAME, NUM from shop.Item where ID = 3"));
			// Map keys are the column labels as the database reports them, here NAME in upper
			// case.
			assertEquals("apple", ((Map<String, Object>) dao.getListBySQLQueryToMap("select NAME from shop.Item where ID = 1").get(0)).get("NAME"));
			// select * rows are mapped onto Item entities.
			assertEquals(Arrays.asList("apple", "banana", "pineapple"),
					names(dao.getListBySQLQueryEntiry("select * from shop.Item where TYPE = 'fruit' order by ID")));
			assertEquals("banana", dao.getListToMapForSQLQuery("select NAME from shop.Item where ID = 2").get(0).get("NAME"));
			return null;
		});
	}
}
