/*
 * Starts an in-memory mongo-java-server on loopback once per class and points MongoDBUtil's static
 * host and port at it. After each test the database is dropped and SysMongoDBFileUtil's static
 * settings are reset, because tests change them for the whole process. The tests show the routing
 * of saves. With processing on and a file below the size limit, the bytes go into a document in
 * the plain collection, with the name before the dot, the extension and the bytes. Otherwise the
 * file goes to a GridFS bucket. They also cover lookups in both stores, update, remove and the
 * error codes.
 */
package com.pq.framework.util.mongodb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.pq.framework.exception.CodeMsgMongo;
import com.pq.framework.exception.CustormMongoException;
import com.pq.framework.util.FileUtilBase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SysMongoDBFileUtil against mongo-java-server started on 127.0.0.1 (the stand-in for MongoDB).
 */
public class SysMongoDBFileUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static MongoServer server;

	@BeforeClass
	public static void startServer() {
		server = new MongoServer(new MemoryBackend());
		// Port 0 binds a free port, which is then read from the local address.
		server.bind("127.0.0.1", 0);
		InetSocketAddress address = server.getLocalAddress();
		// These static settings must be in place before the first getDB call.
		MongoDBUtil.setHost("127.0.0.1");
		MongoDBUtil.setPort(address.getPort());
	}

	@AfterClass
	public static void stopServer() {
		// The default MongoDB port is restored so that later classes do not target this closed
		// server.
		MongoDBUtil.setPort(27017);
		server.shutdownNow();
	}

	@After
	public void reset() {
		// Dropping the database clears the plain collection and every GridFS bucket together.
		MongoDBUtil.getDB().dropDatabase();
		SysMongoDBFileUtil.setSysProcessing(true);
		// Restores the limit that the tests treat as normal after some tests lower it.
		SysMongoDBFileUtil.setSysProcessingMaxSize("14680064");
	}

	private File file(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String text(GridFSDBFile file) throws Exception {
		return new String(FileUtilBase.getBytes(file.getInputStream()), StandardCharsets.UTF_8);
	}

	/**
	 * The exception must match both the code and the message of the expected constant.
	 */
	private static void assertCode(CodeMsgMongo expected, Runnable job) {
		try {
			job.run();
			fail("expected " + expected);
		} catch (CustormMongoException e) {
			assertEquals(expected.getCode(), e.getCode());
			assertEquals(expected.getMsg(), e.getMessage());
		}
	}

	private interface Job {
		void run() throws Exception;
	}

	/**
	 * Wraps checked exceptions so the call fits a Runnable. Runtime exceptions, including
	 * CustormMongoException, which assertCode catches from a plain Runnable, are rethrown
	 * unchanged.
	 */
	private static Runnable unchecked(Job job) {
		return () -> {
			try {
				job.run();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
	}

	@Test
	public void smallFileGoesToThePlainCollection() throws Exception {
		// A small file with processing on gets a generated ObjectId and lands in the plain
		// collection.
		MongoGrids saved = SysMongoDBFileUtil.save(file("note.txt", "你好"));
		assertTrue(ObjectId.isValid(saved.getId()));
		DBObject stored = MongoDBUtil.getDBCollection().findOne(saved.getId());
		assertEquals("note", stored.get("filename"));
		assertEquals(".txt", stored.get("contentType"));
		assertArrayEquals("你好".getBytes(StandardCharsets.UTF_8), (byte[]) stored.get("file"));
		// Nothing reaches the default GridFS bucket.
		assertEquals(0, new GridFS(MongoDBUtil.getDB()).getFileList().count());
	}

	@Test
	public void largeFilesOrProcessingOffGoToGridFs() throws Exception {
		// With processing off, even a four-byte file goes to the "fs" bucket.
		SysMongoDBFileUtil.setSysProcessing(false);
		MongoGrids saved = SysMongoDBFileUtil.save(file("a.txt", "grid"));
		assertEquals("grid", text(new GridFS(MongoDBUtil.getDB(), "fs").findOne(new com.mongodb.BasicDBObject("_id", saved.getId()))));

		SysMongoDBFileUtil.setSysProcessing(true);
		// With a limit of 4, the four-byte file "1234" goes to GridFS, so a size equal to the
		// limit is not kept in the plain collection.
		SysMongoDBFileUtil.setSysProcessingMaxSize("4");
		MongoGrids big = new MongoGrids();
		// setObject accepts a path string as well as a File.
		big.setObject(file("big.log", "1234").getPath());
		big.setId("big-1");
		SysMongoDBFileUtil.save(big);
		assertEquals("big", new GridFS(MongoDBUtil.getDB()).findOne("big").getFilename());
		assertEquals(0, MongoDBUtil.getDBCollection().count());

		MongoGrids again = new MongoGrids();
		// Reusing the id "big-1" must fail with the duplicate-id code.
		again.setObject(file("big.log", "5678"));
		again.setId("big-1");
		assertCode(CodeMsgMongo.MONGOD_FILE_SAVE_IDCF, unchecked(() -> SysMongoDBFileUtil.save(again)));
	}

	@Test
	public void saveWithIdCollectionNameAndCompany() throws Exception {
		// The arguments are path, id, collection, save name and company. The id 7 is stored as
		// "7", the company is stored under "aliases", and the file still lands in the default
		// plain collection.
		MongoGrids plain = SysMongoDBFileUtil.save(file("x.csv", "a,b").getPath(), 7, "ignored", "名单", "co1");
		assertEquals("7", plain.getId());
		DBObject stored = MongoDBUtil.getDBCollection().findOne("7");
		assertEquals("名单", stored.get("filename"));
		assertEquals("co1", stored.get("aliases"));

		SysMongoDBFileUtil.setSysProcessingMaxSize("1");
		// A limit of 1 pushes the three-byte file into bucket "bucket9"; with a null save name,
		// the name before the dot, "y", is used.
		SysMongoDBFileUtil.save(file("y.csv", "c,d"), "bucket9", null, null, "co2");
		GridFSDBFile grid = new GridFS(MongoDBUtil.getDB(), "bucket9").findOne("y");
		assertEquals("c,d", text(grid));
		assertEquals("co2", grid.get("aliases"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void findsInBothStores() throws Exception {
		MongoGrids plain = SysMongoDBFileUtil.save(file("p.txt", "plain"));
		SysMongoDBFileUtil.setSysProcessing(false);
		MongoGrids grid = SysMongoDBFileUtil.save(file("g.pdf", "grid"));
		SysMongoDBFileUtil.setSysProcessing(true);

		// getById returns a DBObject or a GridFSDBFile depending on which store holds the id.
		assertEquals("p", ((DBObject) SysMongoDBFileUtil.getById(plain.getId())).get("filename"));
		assertEquals("grid", text((GridFSDBFile) SysMongoDBFileUtil.getById(grid.getId())));
		assertEquals(".pdf", ((GridFSDBFile) SysMongoDBFileUtil.getByFileName("g")).getContentType());

		MongoGrids query = new MongoGrids();
		query.setContentType(".txt");
		// The return type depends on where the match lives: a DBCursor for the plain collection
		// and a List for GridFS.
		assertEquals(1, ((DBCursor) SysMongoDBFileUtil.getFilesByMongoGrids(query)).toArray().size());
		query.setContentType(".pdf");
		assertEquals(1, ((List<GridFSDBFile>) SysMongoDBFileUtil.getFilesByMongoGrids(query)).size());

		MongoGrids missing = new MongoGrids();
		missing.setSaveName("none");
		missing.setCompanyid("co");
		assertCode(CodeMsgMongo.MONGOD_FILE_FIND_WJHQSB, () -> SysMongoDBFileUtil.getFileByMongoGrids(missing));
		// An empty collection name gets its own code.
		missing.setCollectionName("");
		assertCode(CodeMsgMongo.MONGOD_FILE_JHMBNWK, () -> SysMongoDBFileUtil.getFilesByMongoGrids(missing));
	}

	@Test
	public void dotlessFilesAndTheReturnedCursor() throws Exception {
		// A name without a dot keeps the whole name and an empty contentType.
		SysMongoDBFileUtil.save(file("README", "read me"));
		DBObject readme = (DBObject) SysMongoDBFileUtil.getByFileName("README");
		assertEquals("", readme.get("contentType"));
		assertArrayEquals("read me".getBytes(StandardCharsets.UTF_8), (byte[]) readme.get("file"));
		SysMongoDBFileUtil.save(file("LICENSE", "free"), "lic-1", "docs", null, null);
		assertEquals("LICENSE", ((DBObject) SysMongoDBFileUtil.getById("lic-1")).get("filename"));

		// the caller walks the cursor it gets back
		SysMongoDBFileUtil.save(file("rep.txt", "r"), "rep-1", "docs", null, "c-9");
		MongoGrids query = new MongoGrids();
		query.setCompanyid("c-9");
		List<Object> walked = new ArrayList<>();
		// The cursor is handed back open, and the caller iterates it.
		for (DBObject found : (DBCursor) SysMongoDBFileUtil.getFilesByMongoGrids(query)) {
			walked.add(found.get("_id"));
		}
		assertEquals(Arrays.asList("rep-1"), walked);
	}

	@Test
	public void savesCloseTheFilesTheyOpenAndFillAMissingId() throws Exception {
		File note = file("n.txt", "n");
		SysMongoDBFileUtil.save(note);
		// Counts the process's open descriptors on Linux after a first save has set up the
		// connection, so the three saves below must leave none open.
		int open = new File("/proc/self/fd").list().length;
		SysMongoDBFileUtil.save(note);
		// A null id makes save generate an ObjectId.
		MongoGrids first = SysMongoDBFileUtil.save(note, null, "docs", "n1", null);
		MongoGrids second = SysMongoDBFileUtil.save(note, null, "docs", "n2", null);
		assertEquals(open, new File("/proc/self/fd").list().length);
		assertTrue(ObjectId.isValid(first.getId()));
		assertEquals("n2", MongoDBUtil.getDBCollection().findOne(second.getId()).get("filename"));
	}

	@Test
	public void removesAndReplaces() throws Exception {
		MongoGrids plain = SysMongoDBFileUtil.save(file("r.txt", "old"));
		// Replaces both content and filename under the same id.
		SysMongoDBFileUtil.updata(file("r2.txt", "new"), plain.getId());
		assertEquals("r2", MongoDBUtil.getDBCollection().findOne(plain.getId()).get("filename"));
		SysMongoDBFileUtil.remove(plain.getId());
		assertNull(MongoDBUtil.getDBCollection().findOne(plain.getId()));

		SysMongoDBFileUtil.setSysProcessing(false);
		SysMongoDBFileUtil.save(file("g.txt", "grid"), "gid", "mine", null, null);
		MongoGrids grid = new MongoGrids();
		grid.setId("gid");
		grid.setCollectionName("mine");
		// Removal by id and collection deletes from the "mine" bucket.
		SysMongoDBFileUtil.remove(grid);
		assertNull(new GridFS(MongoDBUtil.getDB(), "mine").findOne("g"));
		MongoGrids fs = SysMongoDBFileUtil.save(file("h.txt", "one"));
		// Update also works for a GridFS file while processing stays off.
		SysMongoDBFileUtil.updata(file("h.txt", "two"), fs.getId());
		assertEquals("two", text((GridFSDBFile) SysMongoDBFileUtil.getById(fs.getId())));
		// Removing with an empty MongoGrids must not throw.
		SysMongoDBFileUtil.remove(new MongoGrids());
	}

	@Test
	public void rejectsMissingFilesAndOtherTypes() {
		assertCode(CodeMsgMongo.MONGOD_FILE_BCZ,
				unchecked(() -> SysMongoDBFileUtil.save(new File(folder.getRoot(), "absent.txt"))));
		MongoGrids wrong = new MongoGrids();
		// An object that is neither a File nor a path yields the type code, both through
		// MongoGrids and through the five-argument save.
		wrong.setObject(42);
		assertCode(CodeMsgMongo.MONGOD_FILE_LXCW, unchecked(() -> SysMongoDBFileUtil.save(wrong)));
		assertCode(CodeMsgMongo.MONGOD_FILE_LXCW, unchecked(() -> SysMongoDBFileUtil.save(42, "id", null, null, null)));
	}
}
