package shop;

import com.pq.framework.dao.entityManager.EntiryMngDaoBase;

/**
 * The caller's DAO for Item over both HibernateTemplate and JPA.
 */
public class ItemMngDao extends EntiryMngDaoBase<Integer, Item> {

	@Override
	protected void initDao() throws Exception {
		super.initDao();
		FORM_TABLE_CLASS = "shop.Item";
		FORM_TABLE_ID = "id";
		FORM_TABLE_ORDER = "sortNo";
		FORM_TABLE_ORDER_TYPE = "asc";
	}
}
