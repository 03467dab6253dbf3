/*
 * A mutable bean carrying one file and its details (id, stored name, content type, GridFS bucket
 * and companyid) for storage in MongoDB. Only collectionName has a default value; the other fields
 * stay null until set, and no setter checks its argument.
 */
package com.pq.framework.util.mongodb;

/**
 * 存入 MongoDB 的文件及其信息
 */
public class MongoGrids {

	/** 文件：File、文件路径或 InputStream */
	private Object object;
	private String id;
	private String saveName;
	private String contentType;
	/** GridFS 的桶名，默认为 GridFS 的 "fs" */
	private String collectionName = "fs";
	private String companyid;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
}
