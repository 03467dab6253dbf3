/*
 * Stores files in MongoDB and reads and removes them again, with MongoGrids carrying the content,
 * id, save name, content type, company id and GridFS bucket name. Every save turns a File or path
 * into an open stream and passes it to saveHandle. saveHandle assigns an id if none is set and
 * picks the store: the plain collection from MongoDBUtil for small files while sysProcessing is
 * on, or GridFS under collectionName otherwise. Lookups build a query from whichever fields are
 * set, try the plain collection first and fall back to GridFS. The two static settings are shared
 * by every caller.
 */
package com.pq.framework.util.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;
import com.pq.framework.exception.CodeMsgMongo;
import com.pq.framework.exception.CustormMongoException;
import com.pq.framework.util.FileUtilBase;
import com.pq.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.bson.types.ObjectId;

public class SysMongoDBFileUtil {

	/**
	 * Parsed on every save and compared with the stream's available() byte count. 14680064 equals
	 * 14 × 1024 × 1024. A value that is not an integer makes every save throw
	 * NumberFormatException.
	 */
	private static String sysProcessingMaxSize = "14680064";

	/**
	 * When false, saves always go to GridFS, and lookups and removals skip the plain collection.
	 */
	private static boolean sysProcessing = true;

	/**
	 * @return the sysProcessingMaxSize
	 */
	public static String getSysProcessingMaxSize() {
		return sysProcessingMaxSize;
	}

	/**
	 * @param sysProcessingMaxSize
	 *            the sysProcessingMaxSize to set
	 */
	public static void setSysProcessingMaxSize(String sysProcessingMaxSize) {
		SysMongoDBFileUtil.sysProcessingMaxSize = sysProcessingMaxSize;
	}

	/**
	 * @return the sysProcessing
	 */
	public static boolean isSysProcessing() {
		return sysProcessing;
	}

	/**
	 * @param sysProcessing
	 *            the sysProcessing to set
	 */
	public static void setSysProcessing(boolean sysProcessing) {
		SysMongoDBFileUtil.sysProcessing = sysProcessing;
	}

	/**
	 * 保存文件
	 */
	public static MongoGrids save(File file) throws Exception {
		// Id and names start empty: saveHandle generates the id and save(MongoGrids) derives the
		// save name.
		MongoGrids mongoGrids = new MongoGrids();
		mongoGrids.setObject(file);
		return save(mongoGrids);
	}

	public static MongoGrids save(MongoGrids mongoGrids) throws Exception {
		// An InputStream passes through as is and stays open. A String is treated as a path and
		// turned into a File, whose stream is closed after the save. Any other type is rejected.
		boolean opened = !(mongoGrids.getObject() instanceof InputStream);
		if (opened) {
			if (mongoGrids.getObject() instanceof File
					|| mongoGrids.getObject() instanceof String) {
				if (mongoGrids.getObject() instanceof String)
					mongoGrids.setObject(new File((String) mongoGrids
							.getObject()));
				File file = (File) mongoGrids.getObject();
				if (!file.exists())
					throw new CustormMongoException(CodeMsgMongo.MONGOD_FILE_BCZ);
				// A caller-set save name is kept. Otherwise "report.v2.xls" gives the save name
				// "report.v2" and the content type ".xls".
				if (StringUtil.isNullorEmpty(mongoGrids.getSaveName())) {
					String fileName = file.getName();
					if (fileName.lastIndexOf(".") > -1) {
						mongoGrids.setSaveName(fileName.substring(0,
								fileName.lastIndexOf(".")));
					} else {
						mongoGrids.setSaveName(fileName);
					}
				}
				InputStream in = new FileInputStream(file);
				// contentType keeps the dot, e.g. ".xls"; a file name without a dot has none.
				mongoGrids.setContentType(file.getName().lastIndexOf(".") > -1 ? file.getName().substring(
						file.getName().lastIndexOf(".")) : "");
				// From here on the object is the open stream that saveHandle reads.
				mongoGrids.setObject(in);
			} else {
				throw new CustormMongoException(
						CodeMsgMongo.MONGOD_FILE_LXCW);
			}
		}
		// The finally closes a stream this method opened even when saveHandle throws.
		try {
			return saveHandle(mongoGrids);
		} finally {
			if (opened)
				((InputStream) mongoGrids.getObject()).close();
		}
	}

	public static MongoGrids save(Object object, Object id,
			String collectionName, String saveName, String companyid)
			throws Exception {
		// An empty collectionName falls back to id.toString(). When id is null as well, that call
		// throws NullPointerException.
		if (object instanceof File || object instanceof String) {
			if (StringUtil.isNullorEmpty(collectionName))
				collectionName = id.toString();
			if (object instanceof String)
				object = new File((String) object);
			File file = (File) object;
			if (!file.exists())
				throw new CustormMongoException(CodeMsgMongo.MONGOD_FILE_BCZ);
			// The default save name drops the last extension; a name without a dot stays whole.
			if (StringUtil.isNullorEmpty(saveName))
				saveName = file.getName().lastIndexOf(".") > -1 ? file.getName().substring(0,
						file.getName().lastIndexOf(".")) : file.getName();
			InputStream in = new FileInputStream(file);
			MongoGrids mongoGrids = new MongoGrids();
			mongoGrids.setObject(in);
			// A null id is left empty so that saveHandle generates one.
			mongoGrids.setId(id == null ? null : id + "");
			mongoGrids.setSaveName(saveName);
			mongoGrids.setCollectionName(collectionName);
			mongoGrids.setCompanyid(companyid);
			mongoGrids
					.setContentType(file.getName().lastIndexOf(".") > -1 ? file.getName().substring(
							file.getName().lastIndexOf(".")) : "");
			try {
				return saveHandle(mongoGrids);
			} finally {
				in.close();
			}
		} else {
			throw new CustormMongoException(
					CodeMsgMongo.MONGOD_FILE_LXCW);
		}
	}

	private static MongoGrids saveHandle(MongoGrids mongoGrids)
			throws Exception {
		// The generated id is an ObjectId's hex string and is stored as a plain string _id, so
		// every lookup compares strings.
		if (StringUtil.isNullorEmpty(mongoGrids.getId())) {
			mongoGrids.setId(new org.bson.types.ObjectId().toString());
		}
		// small files go into the plain collection, larger ones into GridFS
		if (isSysProcessing()
				&& ((InputStream) mongoGrids.getObject()).available() < Integer
						.parseInt(getSysProcessingMaxSize())) {
			// With the default limit, a 1,000,000-byte file (below 14,680,064) lands here and a
			// 20,000,000-byte file goes to GridFS. For a FileInputStream, available() is the bytes
			// left to read. "aliases" holds the company id.
			BasicDBObject basicDBObject = new BasicDBObject();
			basicDBObject.put("aliases", mongoGrids.getCompanyid());
			basicDBObject.put("_id", mongoGrids.getId());
			basicDBObject.put("filename", mongoGrids.getSaveName());
			basicDBObject.put("contentType", mongoGrids.getContentType());
			// The whole stream is read into one byte array inside this document.
			basicDBObject.put("file",
					FileUtilBase.getBytes((InputStream) mongoGrids.getObject()));
			// This branch writes to MongoDBUtil's collection, so collectionName only matters on
			// the GridFS branch.
			MongoDBUtil.getDBCollection().insert(basicDBObject);
		} else {
			GridFS myFS = new GridFS(MongoDBUtil.getDB(),
					mongoGrids.getCollectionName());
			// Only the GridFS branch refuses an id that already exists, and it throws before any
			// bytes are written.
			DBObject query = new BasicDBObject("_id", mongoGrids.getId());
			GridFSDBFile gridFSDBFile = myFS.findOne(query);
			if (gridFSDBFile != null)
				throw new CustormMongoException(
						CodeMsgMongo.MONGOD_FILE_SAVE_IDCF);
			GridFSInputFile gridFSInputFile = myFS
					.createFile((InputStream) mongoGrids.getObject());
			// The same four fields as the plain document are set, so one query built from a
			// MongoGrids matches files in both stores.
			gridFSInputFile.put("aliases", mongoGrids.getCompanyid());
			gridFSInputFile.put("_id", mongoGrids.getId());
			gridFSInputFile.put("filename", mongoGrids.getSaveName());
			gridFSInputFile.put("contentType", mongoGrids.getContentType());
			gridFSInputFile.save();
		}
		return mongoGrids;
	}

	/**
	 * Returns the first match: a DBObject holding the bytes when the plain collection answered, or
	 * a GridFSDBFile from the GridFS list. An empty result throws MONGOD_FILE_FIND_WJHQSB.
	 */
	public static Object getFileByMongoGrids(MongoGrids mongoGrids) {
		Object object = getFilesByMongoGrids(mongoGrids);
		if (object instanceof List) {
			if (((List) object).size() > 0)
				return ((List) object).get(0);
		} else if (object instanceof DBCursor) {
			List list = ((DBCursor) object).toArray();
			if (list.size() > 0)
				return list.get(0);
		}
		throw new CustormMongoException(
				CodeMsgMongo.MONGOD_FILE_FIND_WJHQSB);
	}

	public static Object getFilesByMongoGrids(MongoGrids mongoGrids) {
		// The bucket name is required even when the plain collection would answer, because the
		// GridFS fallback needs it.
		if (mongoGrids == null || StringUtil.isNullorEmpty(mongoGrids.getCollectionName())) {
			throw new CustormMongoException(
					CodeMsgMongo.MONGOD_FILE_JHMBNWK);
		}
		// Empty fields stay out of the query, so a carrier with only saveName "report" gives
		// {filename: "report"}, and one with only collectionName matches every file.
		DBObject query = new BasicDBObject();
		if (!StringUtil.isNullorEmpty(mongoGrids.getId())) {
			((BasicDBObject) query).put("_id", mongoGrids.getId());
		}
		if (!StringUtil.isNullorEmpty(mongoGrids.getSaveName())) {
			((BasicDBObject) query).put("filename", mongoGrids.getSaveName());
		}
		if (!StringUtil.isNullorEmpty(mongoGrids.getCompanyid())) {
			((BasicDBObject) query).put("aliases", mongoGrids.getCompanyid());
		}
		if (!StringUtil.isNullorEmpty(mongoGrids.getContentType())) {
			((BasicDBObject) query).put("contentType",
					mongoGrids.getContentType());
		}
		return getObjectHandle(query, mongoGrids);
	}

	private static Object getObjectHandle(DBObject query,
			MongoGrids mongoGrids) {
		Object dbObjects = null;
		if (isSysProcessing()) {
			dbObjects = MongoDBUtil.getDBCollection().find(query);
		}
		// GridFS is searched when the plain collection is skipped or has no match. A hit in the
		// plain collection is returned as the cursor itself.
		if (dbObjects == null || ((DBCursor) dbObjects).count() < 1) {
			GridFS myFS = new GridFS(MongoDBUtil.getDB(),
					mongoGrids.getCollectionName());
			dbObjects = myFS.find(query);
		}
		if (dbObjects == null)
			throw new CustormMongoException(
					CodeMsgMongo.MONGOD_FILE_FIND_WJHQSB);
		return dbObjects;
	}

	public static Object getById(Object id) throws Exception {
		MongoGrids mongoGrids = new MongoGrids();
		mongoGrids.setId(id + "");
		return getFileByMongoGrids(mongoGrids);
	}

	public static Object getByFileName(String fileName) throws Exception {
		MongoGrids mongoGrids = new MongoGrids();
		mongoGrids.setSaveName(fileName);
		return getFileByMongoGrids(mongoGrids);
	}

	public static void remove(String id) {
		MongoGrids mongoGrids = new MongoGrids();
		mongoGrids.setId(id);
		remove(mongoGrids);
	}

	public static void remove(MongoGrids mongoGrids) {
		if(StringUtil.isNullorEmpty(mongoGrids.getId())){
			return;
		}
		if (mongoGrids == null)
			throw new CustormMongoException(CodeMsgMongo.MONGOD_FILE_IDBNWK);
		DBObject query = new BasicDBObject("_id", mongoGrids.getId());
		// Both stores are cleared of the id, because the store a file went to depended on its size
		// and on sysProcessing at save time.
		if (isSysProcessing()) {
			MongoDBUtil.getDBCollection().remove(query);
		}
		GridFS myFS = new GridFS(MongoDBUtil.getDB(),
				mongoGrids.getCollectionName());
		GridFSDBFile gridFSDBFile = myFS.findOne(query);
		if (gridFSDBFile != null)
			myFS.remove(query);
	}

	public static MongoGrids updata(File file, String id) throws Exception {
		try {
			// A CustormMongoException from the removal is only printed, and the save goes ahead. A
			// null id makes remove return at once and is then replaced by a fresh ObjectId string.
			remove(id);
		} catch (CustormMongoException e) {
			System.out.println(e.getMessage());
		}
		MongoGrids mongoGrids = new MongoGrids();
		if (id == null)
			id = new org.bson.types.ObjectId().toString();
		mongoGrids.setId(id);
		mongoGrids.setObject(file);
		return save(mongoGrids);
	}
}
