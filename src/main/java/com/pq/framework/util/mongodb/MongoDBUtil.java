/*
 * Keeps static connection settings and one shared MongoClient, created by the first getDB and
 * discarded when the host or port changes. getDB and reset are static synchronized, so the client
 * is created or closed by one thread at a time.
 */
package com.pq.framework.util.mongodb;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

/**
 * MongoDB 连接：地址、端口、库名与存放小文件的集合名均可设置
 */
public class MongoDBUtil {

	private static String host = "127.0.0.1";

	private static int port = 27017;

	private static String databaseName = "pq";

	private static String collectionName = "files";

	private static MongoClient mongoClient;

	public static synchronized DB getDB() {
		if (mongoClient == null) {
			mongoClient = new MongoClient(host, port);
		}
		// The database and collection are looked up on each call, so their setters take effect at
		// once without a new client.
		return mongoClient.getDB(databaseName);
	}

	public static DBCollection getDBCollection() {
		return getDB().getCollection(collectionName);
	}

	private static synchronized void reset() {
		if (mongoClient != null) {
			mongoClient.close();
			mongoClient = null;
		}
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		MongoDBUtil.host = host;
		// Closing and clearing the client makes the next getDB connect to the new address. setPort
		// works the same way.
		reset();
	}

	public static int getPort() {
		return port;
	}

	public static void setPort(int port) {
		MongoDBUtil.port = port;
		reset();
	}

	public static String getDatabaseName() {
		return databaseName;
	}

	public static void setDatabaseName(String databaseName) {
		MongoDBUtil.databaseName = databaseName;
	}

	public static String getCollectionName() {
		return collectionName;
	}

	public static void setCollectionName(String collectionName) {
		MongoDBUtil.collectionName = collectionName;
	}
}
