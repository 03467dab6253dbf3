/*
 * Configures BaseJpaDao for entity Item with id field id, ordered by sortNo ascending.
 */
package shop;

import com.pq.framework.dao.jpa.BaseJpaDao;

/**
 * The caller's JPA DAO for Item.
 */
public class ItemDao extends BaseJpaDao<Item, Integer> {

	@Override
	protected void initDao() throws Exception {
		FORM_TABLE_CLASS = "Item";
		FORM_TABLE_ID = "id";
		FORM_TABLE_ORDER = "sortNo";
		FORM_TABLE_ORDER_TYPE = "asc";
	}
}
