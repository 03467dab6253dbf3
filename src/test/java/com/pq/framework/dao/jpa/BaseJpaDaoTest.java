/*
 * Drives the JPA ItemDao from a Spring context built on JpaConfig through entity CRUD, tagged
 * condition maps, HQL and native SQL, aggregates, updates, deletes, and specifications built from
 * BaseJpaRestrictions. The context, the DAO and the TransactionTemplate are static and created
 * once. Before each test the table is emptied and reseeded in a transaction, so every test sees
 * the same four items. Writes go through inTx, and the reads that follow run outside it, so they
 * see the committed results. Tests that change the DAO's default order fields restore them in
 * finally blocks, because one bean serves all tests.
 */
package com.pq.framework.dao.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static shop.Rows.map;
import static shop.Rows.names;
import static shop.Rows.strings;

import com.pq.framework.common.Condition;
import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.jpql.QueryParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.hibernate.criterion.MatchMode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.support.TransactionTemplate;

import shop.Item;
import shop.ItemDao;
import shop.JpaConfig;
import shop.Rows;

public class BaseJpaDaoTest {

	private static AnnotationConfigApplicationContext context;
	private static ItemDao dao;
	private static TransactionTemplate tx;

	@BeforeClass
	public static void start() {
		// The DAO and the transaction template come from the same context, so inTx transactions
		// cover the DAO's calls.
		context = new AnnotationConfigApplicationContext(JpaConfig.class);
		dao = context.getBean(ItemDao.class);
		tx = context.getBean(TransactionTemplate.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Before
	public void fill() {
		// Deletes by HQL and then saves the seed batch, inside one transaction.
		inTx(() -> {
			dao.updateHSQL("delete from Item");
			dao.saveBatch(Rows.items());
			return null;
		});
	}

	/**
	 * Runs the job in a TransactionTemplate transaction and hands back its result, such as an
	 * update count. The callback cannot throw checked exceptions, so they are wrapped in an
	 * IllegalStateException. An unchecked exception makes the template roll back.
	 */
	private static <V> V inTx(Callable<V> job) {
		return tx.execute(status -> {
			try {
				return job.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}




	@Test
	public void entityCrud() {
		inTx(() -> {
			dao.save(new Item(5, "date", "fruit", 1, "Xian"));
			Item banana = dao.getById(2);
			banana.setName("BANANA");
			dao.saveOrUpdate(banana);
			// Flushes the changes to the database before the transaction ends.
			dao.flush();
			return null;
		});
		assertEquals("date", dao.getById(5).getName());
		assertEquals("BANANA", dao.getById(2).getName());
		assertEquals(5, dao.getAll().size());
		// Sorting by num DESC puts pineapple (9) first.
		assertEquals("pineapple", dao.getAll(new Sort(Sort.Direction.DESC, "num")).get(0).getName());
		// Page index 1 of size 3 over five rows sorted by id holds ids 4 and 5: pineapple and
		// date.
		Page<Item> page = dao.getAll(new PageRequest(1, 3, new Sort("id")));
		assertEquals(5, page.getTotalElements());
		assertEquals(Arrays.asList("pineapple", "date"), names(page.getContent()));
		inTx(() -> {
			dao.delete(dao.getById(5));
			dao.deleteByID(1);
			return null;
		});
		// Deleting date and apple leaves three rows.
		assertEquals(3, dao.getCount());
		assertNull(dao.getById(1));
	}

	@Test
	public void taggedConditionsThroughCriteria() throws Exception {
		// like@apple matches the text anywhere in the name: apple and pineapple.
		assertEquals(Arrays.asList("apple", "pineapple"), names(dao.getListByCondition(map("name", "like@apple"))));
		assertEquals(Arrays.asList("pineapple", "banana", "apple"),
				names(dao.getListByCondition(strings("num", "desc"), map("type", "eq@fruit"))));
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByCondition(map("name", "notlike@apple"))));
		// apple and carrot are in Beijing, and no seed row is in Xian.
		assertEquals(Arrays.asList("apple", "carrot"), names(dao.getListByCondition(map("place.city", "in@Beijing$Xian"))));
		// eq@null matches all four seeded rows.
		assertEquals(4, dao.getListByCondition(map("place.area.district", "eq@null")).size());

		Page<Item> page = dao.getAllByPages(null, strings("pagenum", "0", "maxResult", "2"), map("type", "eq@fruit"));
		assertEquals(3, page.getTotalElements());
		assertEquals(Arrays.asList("apple", "banana"), names(page.getContent()));

		assertEquals(Arrays.asList("carrot"), names(dao.getAllByProperty("type", "vegetable")));
		// strings supplies the order map, and num desc gives 9, 7, 5.
		assertEquals(Arrays.asList("pineapple", "banana", "apple"),
				names(dao.getAllByProperty("type", "fruit", strings("num", "desc"))));

		// an OR map: either tag matches
		Condition or = new Condition(SQLUtil.OR);
		or.put("name", "eq@banana");
		or.put("type", "eq@vegetable");
		// banana matches by name and carrot by type.
		assertEquals(2, dao.getCountByMap(or.toMap()));

		// a nested OR group inside an AND map
		Condition root = new Condition();
		root.put("type", "eq@fruit");
		Condition group = new Condition(SQLUtil.OR);
		group.put("name", "rightlike@pine");
		group.put("place.city", "eq@Shanghai");
		root.addCondition(group);
		// banana matches through Shanghai, since the Shanghai max num below is its 7. pineapple
		// matches by name, and apple matches neither.
		assertEquals(Arrays.asList("banana", "pineapple"), names(dao.getListByCondition(root.toMap())));
	}

	@Test
	public void hqlPaths() throws Exception {
		assertEquals(3, dao.getAllByHSQL("from Item where type='fruit'").size());
		// A single-column select returns plain values in sortNo order.
		assertEquals(Arrays.asList("apple", "banana", "carrot", "pineapple"),
				dao.getListByHSQL("select name from Item order by sortNo"));
		// The HQL count comes back as a Long.
		assertEquals(4L, dao.getOneByHSQL("select count(*) from Item"));
		// The select alias becomes the map key.
		assertEquals("carrot", dao.getMapByHSQL("select name as name from Item where id=3").get("name"));
		List<HashMap<String, Object>> maps = dao.getAllByHSQLToMap("select name as name, num as num from Item where id=1");
		assertEquals("apple", maps.get(0).get("name"));
		assertEquals(5, maps.get(0).get("num"));
		// Offset 1 with two rows picks banana and carrot from the sortNo order.
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByHSQLPage("from Item order by sortNo", 1, 2)));

		// Page 1 of size 2 over the three fruits holds pineapple alone. The total still counts all
		// three.
		Page<Item> page = dao.getPageByHSQLPage("from Item where type='fruit' order by sortNo", strings("pagenum", "1", "maxResult", "2"));
		assertEquals(3, page.getTotalElements());
		assertEquals(Arrays.asList("pineapple"), names(page.getContent()));
		// The select model form is counted the same way as the plain from form.
		page = dao.getPageByHSQLPage("select model from Item model where type='fruit'", strings("pagenum", "0", "maxResult", "2"));
		assertEquals(3, page.getTotalElements());

		// Fruits other than banana, by num desc, are pineapple and apple.
		page = dao.findPageByHSQLCondition(strings("num", "desc"), strings("pagenum", "0", "maxResult", "2"),
				map("type", "eq@fruit"), map("name", "notlike@banana"));
		assertEquals(2, page.getTotalElements());
		assertEquals(Arrays.asList("pineapple", "apple"), names(page.getContent()));

		// The order by clause does not stop the count.
		assertEquals(3, dao.getCountByHSQL("from Item where type='fruit' order by num"));
		// Each map is keyed by the requested field names.
		List<Map<String, Object>> items = dao.getAllForItems(Arrays.asList("name", "num"), map("type", "eq@vegetable"));
		assertEquals(1, items.size());
		assertEquals("carrot", items.get(0).get("name"));
		assertEquals(2, items.get(0).get("num"));
	}

	@Test
	public void nativeSqlPaths() throws Exception {
		assertEquals(3, dao.getAllBySQLQuery("select * from shop.Item where TYPE='fruit'").size());
		assertEquals("apple", dao.getAllBySQLToMap("select NAME from shop.Item where ID=1").get(0).get("NAME"));
		assertEquals("carrot", dao.getMapBySQLQuery("select NAME from shop.Item where ID=3").get("NAME"));
		// Cast to Number because the JDBC driver decides the Java type of a native count.
		assertEquals(4, ((Number) dao.getOneBySQLQuery("select count(*) from shop.Item")).intValue());
		assertEquals(Arrays.asList("apple", "banana", "carrot", "pineapple"), dao.getListBySQLQuery("select NAME from shop.Item order by ID"));
		// Native updates run inside inTx and return the number of rows changed.
		assertEquals(3, (int) inTx(() -> dao.updateSQL("update shop.Item set NUM=0 where TYPE='fruit'")));
		// ?1 and ?2 are JPA positional parameters, bound from the array in order.
		assertEquals(1, (int) inTx(() -> dao.updateSQL("update shop.Item set NUM=?1 where ID=?2", new Object[] {42, 2})));
		assertEquals(42, (int) dao.getById(2).getNum());
		// apple was zeroed by the fruit update and nothing changed it after.
		assertEquals(0, (int) dao.getById(1).getNum());
	}

	@Test
	public void aggregates() throws Exception {
		// The largest seeded sortNo is 4.
		assertEquals(4, (int) dao.getMaxNumByOrder());
		assertEquals(9, (int) dao.getMaxNumByProperty("num"));
		assertEquals(2, (int) dao.getMaxNumByProperty(" where type='vegetable'", "num"));
		// banana is the Shanghai row, with num 7.
		assertEquals(7, (int) dao.getMaxNumByProperty("num", map("place.city", "Shanghai")));
		assertEquals("pineapple", dao.getMaxStringByProperty("name"));
		assertEquals("carrot", dao.getMaxStringByProperty(" where type='vegetable'", "name"));
		// 5 + 7 + 9 = 21, as a Long.
		assertEquals(21L, dao.getSumByParam("num", map("type", "fruit")));

		// the DAO's default order (sortNo) stays off the aggregate
		assertEquals(Collections.singletonList(9), dao.getMaxPropertyByProperty("num", new ArrayList<>()));
		// The two maps combine with AND, which leaves only apple, with num 5.
		assertEquals(Collections.singletonList(5),
				dao.getMaxPropertyByProperty("num", new ArrayList<>(), map("place.city", "eq@Beijing"), map("type", "eq@fruit")));
		// big@=2 keeps carrot's num 2. Grouping by type then gives one fruit row and one vegetable
		// row.
		List<?> rows = dao.getMaxPropertyByProperty("num", Arrays.asList("type"), Arrays.asList("type"), map("num", "big@=2"));
		assertEquals(2, rows.size());
	}

	@Test
	public void conditionMaps() throws Exception {
		// one OR map serves several queries and stays as it was
		Condition or = new Condition(SQLUtil.OR);
		or.put("name", "eq@banana");
		or.put("type", "eq@vegetable");
		HashMap<String, Object> reused = or.toMap();
		assertEquals(Arrays.asList("banana", "carrot"), names(dao.getListByCondition(reused)));
		assertEquals(2, dao.getCountByMap(reused));
		assertEquals(2, dao.findPageByHSQLCondition(null, strings("pagenum", "0", "maxResult", "5"), reused).getTotalElements());
		// The #TYPE entry still reads OR after three calls used the map.
		assertEquals(SQLUtil.OR, reused.get(SQLUtil.TYPE));

		// each map in its own bracket; a map with nothing in it adds nothing
		Condition cheap = new Condition(SQLUtil.OR);
		cheap.put("name", "eq@banana");
		cheap.put("num", "smaller@3");
		// Without the bracket, carrot's num 2 would satisfy num < 3.
		assertEquals(Arrays.asList("banana"), names(dao.findPageByHSQLCondition(null, strings("pagenum", "0", "maxResult", "5"),
				map("type", "eq@fruit"), cheap.toMap()).getContent()));
		assertEquals(1, dao.getCountByMap(map("name", ""), map("type", "eq@vegetable")));

		// criteria: the map's #TYPE joins its groups; an OR with no member is no condition
		Condition groups = new Condition(SQLUtil.OR);
		Condition fruit = new Condition();
		fruit.put("type", "eq@fruit");
		fruit.put("num", "smaller@6");
		Condition vegetable = new Condition();
		vegetable.put("type", "eq@vegetable");
		vegetable.put("place.city", "eq@Beijing");
		groups.addCondition(fruit, vegetable);
		// (fruit AND num < 6) gives apple, and (vegetable AND Beijing) gives carrot.
		assertEquals(Arrays.asList("apple", "carrot"), names(dao.getListByCondition(groups.toMap())));
		Condition empty = new Condition(SQLUtil.OR);
		empty.put("name", "");
		// The only member is blank, so there is no condition and all four rows return.
		assertEquals(4, dao.getListByCondition(empty.toMap()).size());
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
		// The blank group adds nothing, so the three fruits remain.
		assertEquals(Arrays.asList("apple", "banana", "pineapple"), names(dao.findPageByHSQLCondition(null, strings("pagenum", "0", "maxResult", "5"), root.toMap()).getContent()));
		assertEquals(Arrays.asList("carrot"), names(dao.findPageByHSQLCondition(null, strings("pagenum", "0", "maxResult", "5"), groups.toMap()).getContent()));
	}

	@Test
	public void defaultOrderWithoutDirection() throws Exception {
		// A blank direction still sorts ascending by num: carrot 2, apple 5, banana 7, pineapple
		// 9.
		dao.FORM_TABLE_ORDER = "num";
		dao.FORM_TABLE_ORDER_TYPE = "";
		try {
			assertEquals(Arrays.asList("carrot", "apple", "banana", "pineapple"), names(dao.getAllByOrderr(null)));
		} finally {
			// Restores both fields, because every later test relies on sortNo asc.
			dao.FORM_TABLE_ORDER = "sortNo";
			dao.FORM_TABLE_ORDER_TYPE = "asc";
		}
	}

	@Test
	public void updatesAndOrder() throws Exception {
		// Partial updates: the Item and map forms write only the fields they set. Other fields,
		// such as apple's type, stay as they were.
		inTx(() -> {
			Item change = new Item();
			change.setName("APPLE");
			dao.updateBaseInfo(change, 1);
			Item sold = new Item();
			sold.setSold(true);
			dao.updateBaseInfo(sold, 2);
			dao.updateBaseInfo(map("num", 50), 2);
			dao.updateBaseInfo(map("num", 60), map("type", "eq@vegetable"));
			dao.updateByProperty("name", "PINE", "id", 4);
			dao.updateByProperty("type", "nut", map("name", "in@PINE$carrot"));
			dao.updateByID("num", 11, 1);
			return null;
		});
		assertEquals("APPLE", dao.getById(1).getName());
		assertEquals(11, (int) dao.getById(1).getNum());
		assertEquals("fruit", dao.getById(1).getType());
		assertEquals(50, (int) dao.getById(2).getNum());
		// The sold flag and num 50 both landed on id 2, so neither update overwrote the other.
		assertEquals(true, dao.getById(2).isSold());
		assertEquals(60, (int) dao.getById(3).getNum());
		assertEquals("nut", dao.getById(3).getType());
		assertEquals("PINE", dao.getById(4).getName());
		assertEquals("nut", dao.getById(4).getType());

		// num = 1 hits all four rows. The next update then sets id 3 to 8.
		assertEquals(4, (int) inTx(() -> dao.updateHSQL("update Item set num=1")));
		assertEquals(1, (int) inTx(() -> dao.updateHSQL("update Item set num=?1 where id=?2", new Object[] {8, 3})));
		assertEquals(8, (int) dao.getById(3).getNum());

		// The seeded sortNo of id 2 is 2.
		assertEquals(2, (int) dao.getOrderById(2));
		// id 1 gets 10, and the swap exchanges the sortNo values of ids 1 and 2.
		inTx(() -> {
			dao.updateOrder(10, 1);
			dao.updateOrderForExchange(1, 2);
			return null;
		});
		assertEquals(2, (int) dao.getOrderById(1));
		assertEquals(10, (int) dao.getOrderById(2));
	}

	@Test
	public void deletesByCondition() {
		inTx(() -> {
			dao.deleteByProperty("type", "vegetable");
			return null;
		});
		// Removing carrot leaves the three fruits.
		assertEquals(3, dao.getCount());
		inTx(() -> {
			// like@apple removes apple and pineapple, which leaves banana.
			dao.deleteByProperty(map("name", "like@apple"));
			return null;
		});
		assertEquals(Arrays.asList("banana"), names(dao.getAll()));
	}

	@Test
	public void specificationsFromRestrictions() {
		// The last argument is true in every call here. Under it, a blank value or an empty list
		// gives no restriction, as the counts of all four rows show.
		assertEquals(3, dao.getAll(spec(BaseJpaRestrictions.eq("type", "fruit", true))).size());
		assertEquals(4, dao.getAll(spec(BaseJpaRestrictions.eq("type", "", true))).size());
		assertEquals(Arrays.asList("carrot"), names(dao.getAll(spec(BaseJpaRestrictions.ne("type", "fruit", true)))));
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.like("name", "pp", true))));
		// The default like matches the same two rows as MatchMode.ANYWHERE.
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.like("name", "pp", MatchMode.ANYWHERE, true))));
		// START finds names beginning with pine, and END finds names ending with ana.
		assertEquals("pineapple", dao.getOne(spec(BaseJpaRestrictions.like("name", "pine", MatchMode.START, true))).getName());
		assertEquals("banana", dao.getOne(spec(BaseJpaRestrictions.like("name", "ana", MatchMode.END, true))).getName());
		// EXACT needs the whole name, so appl matches nothing and apple matches one row.
		assertEquals(0, dao.getCount(spec(BaseJpaRestrictions.like("name", "appl", MatchMode.EXACT, true))));
		assertEquals(1, dao.getCount(spec(BaseJpaRestrictions.like("name", "apple", MatchMode.EXACT, true))));
		// By num (apple 5, banana 7, carrot 2, pineapple 9): greater than 5 gives 2 rows, less
		// than 5 gives 1, at least 5 gives 3, and at most 5 gives 2.
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.gt("num", 5, true))));
		assertEquals(1, dao.getCount(spec(BaseJpaRestrictions.lt("num", 5, true))));
		assertEquals(3, dao.getCount(spec(BaseJpaRestrictions.gte("num", 5, true))));
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.lte("num", 5, true))));
		// The null member of the and adds nothing. fruit with num > 5 gives banana and pineapple.
		assertEquals(Arrays.asList("banana", "pineapple"), names(dao.getAll(spec(BaseJpaRestrictions.and(
				BaseJpaRestrictions.eq("type", "fruit", true), BaseJpaRestrictions.gt("num", 5, true), null)))));
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.or(BaseJpaRestrictions.eq("name", "apple", true),
				BaseJpaRestrictions.eq("name", "carrot", true)))));
		assertEquals(2, dao.getCount(spec(BaseJpaRestrictions.in("name", Arrays.asList("apple", "banana"), true))));
		assertEquals(4, dao.getCount(spec(BaseJpaRestrictions.in("name", Collections.emptyList(), true))));
		assertEquals(Arrays.asList("apple", "carrot"), names(dao.getAll(spec(BaseJpaRestrictions.eq("place.city", "Beijing", true)))));

		// Page 0 of size 2 over the fruits sorted by num holds apple 5 and banana 7.
		Page<Item> page = dao.getAll(spec(BaseJpaRestrictions.eq("type", "fruit", true)), new PageRequest(0, 2, new Sort("num")));
		assertEquals(Arrays.asList("apple", "banana"), names(page.getContent()));
		// Below 9 sorted by num, carrot (2) comes first.
		assertEquals("carrot", dao.getAll(spec(BaseJpaRestrictions.lt("num", 9, true)), new Sort("num")).get(0).getName());
		// An empty QueryParams returns every row.
		assertEquals(4, dao.getAll(new QueryParams<Item>()).size());
	}

	/**
	 * Wraps one criterion in a BaseJpaCriteria so it can be passed to getAll, getCount and getOne.
	 */
	private static BaseJpaCriteria<Item> spec(BaseJpaCriterion criterion) {
		BaseJpaCriteria<Item> criteria = new BaseJpaCriteria<>();
		criteria.add(criterion);
		return criteria;
	}
}
