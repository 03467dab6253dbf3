/*
 * Declares what a MongoDB helper bound to a database name and a collection name offers: single and
 * batch inserts, insert-or-update by id, single and batch deletes, whole-collection and per-query
 * counts, finds with optional sort and paging, lookup by id, update by clause, and printing a
 * result list.
 */
package com.pq.framework.util.mongodb;

import com.mongodb.DB;
import com.mongodb.DBObject;

import java.util.List;

public interface IMongoDBBasic {
	String getDbName();

	void setDbName(String dbName);

	String getCollName();

	void setCollName(String collName);

	DB getDb();

	void insert(DBObject insert);

	void insertOrUpdate(DBObject insert, String idText);

	void insertBatch(List<DBObject> inserts);

	void delete(DBObject delete);

	void deleteBatch(List<DBObject> deletes);

	long getCollectionCount();

	long getCount(DBObject query);

	List<DBObject> findAll();

	List<DBObject> find(DBObject query);

	List<DBObject> find(DBObject query, DBObject order);

	List<DBObject> find(DBObject query, DBObject order, int pageNo, int pageSize);

	DBObject getById(String idText);

	void update(DBObject clause, DBObject update);

	void printListDBObj(List<DBObject> objs);
}
