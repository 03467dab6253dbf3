/*
 * Implements the driver's DBObject interface with methods that do nothing: puts are dropped, every
 * lookup returns null or false, and the object never reports itself partial. SysMongoDBFileUtil
 * shares this package but imports com.mongodb.BasicDBObject by name, and that import shadows this
 * class there.
 */
package com.pq.framework.util.mongodb;

import com.mongodb.DBObject;

import java.util.Map;
import java.util.Set;

import org.bson.BSONObject;

public class BasicDBObject implements DBObject {

	public void markAsPartialObject() {

	}

	public boolean isPartialObject() {
		return false;
	}

	@Override
	public Object put(String key, Object value) {
		return null;
	}

	public void putAll(BSONObject object) {

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void putAll(Map map) {

	}

	public Object get(String key) {
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map toMap() {
		return null;
	}

	public Object removeField(String key) {
		return null;
	}

	public boolean containsKey(String key) {
		return false;
	}

	public boolean containsField(String fieldName) {
		return false;
	}

	public Set<String> keySet() {
		return null;
	}

}
