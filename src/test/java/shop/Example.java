/*
 * Runs the JPA DAO end to end. It builds the JpaConfig context and saves four items in one
 * transaction, then prints the results of several queries. Each query is a map from field name to
 * a tagged value, such as "like@apple" or "eq@fruit", or a Condition built with SQLUtil.OR from
 * SQLUtil.EQ tags. The last query pages the fruit rows two at a time. Closing the context through
 * try-with-resources when main ends shuts the entity manager factory.
 */
package shop;

import com.pq.framework.common.Condition;
import com.pq.framework.common.SQLUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The library's example: a caller that saves items through its BaseJpaDao subclass into H2
 * (Oracle mode) and reads them back with tagged conditions and a page.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(JpaConfig.class)) {
			ItemDao dao = context.getBean(ItemDao.class);
			TransactionTemplate tx = context.getBean(TransactionTemplate.class);
			// saveBatch runs inside TransactionTemplate so the inserts commit together; the
			// callback cannot throw checked exceptions, so a failure is rethrown wrapped in
			// IllegalStateException.
			tx.execute(status -> {
				try {
					dao.saveBatch(Arrays.asList(new Item(1, "apple", "fruit", 5, "Beijing"),
							new Item(2, "banana", "fruit", 7, "Shanghai"), new Item(3, "carrot", "vegetable", 2, "Beijing"),
							new Item(4, "pineapple", "fruit", 9, "Hangzhou")));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return null;
			});

			HashMap<String, Object> like = new HashMap<>();
			like.put("name", "like@apple");
			System.out.println("name like@apple:        " + dao.getListByCondition(like));

			HashMap<String, Object> in = new HashMap<>();
			// The value lists "vegetable" and "nut" joined by "$"; only carrot matches among the
			// saved items.
			in.put("type", "in@vegetable$nut");
			System.out.println("type in@vegetable$nut:  " + dao.getListByCondition(in));

			Condition or = new Condition(SQLUtil.OR);
			or.put("name", SQLUtil.EQ.toTag("banana"));
			or.put("type", SQLUtil.EQ.toTag("vegetable"));
			// toMap turns the OR condition into the plain map form that getListByCondition takes.
			System.out.println("banana OR vegetable:    " + dao.getListByCondition(or.toMap()));

			HashMap<String, String> pages = new HashMap<>();
			// The label below calls this page 2, so pagenum counts from zero: three fruit rows at
			// two per page give two pages, and the second holds pineapple.
			pages.put("pagenum", "1");
			pages.put("maxResult", "2");
			HashMap<String, Object> fruit = new HashMap<>();
			fruit.put("type", "eq@fruit");
			Page<Item> page = dao.getAllByPages(null, pages, fruit);
			System.out.println("fruit, page 2 of " + page.getTotalPages() + ":     " + page.getContent());
		}
	}
}
