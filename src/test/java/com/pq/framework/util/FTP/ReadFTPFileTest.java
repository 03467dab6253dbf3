/*
 * Each test starts Apache FtpServer on the loopback address, with a fresh home folder and one user
 * who has write permission. The home folder holds a text file with three leading marker bytes and
 * mixed line endings, a binary file and a subfolder. Tests go through connect() to ReadFTPFile and
 * check listing, text and byte reads, deletion when the last read argument is true, and closing.
 * Because the server runs in process, the tests check results against the home folder on disk.
 */
package com.pq.framework.util.FTP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ReadFTPFile against Apache FtpServer started on 127.0.0.1 (the stand-in for the FTP server).
 */
public class ReadFTPFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FtpServer server;
	private int port;
	private File home;
	/**
	 * Contains the same three bytes that start a.txt, so it also checks that readFile2 returns
	 * them unchanged.
	 */
	private final byte[] binary = {0, 1, (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 127, -1};

	@Before
	public void startServer() throws Exception {
		home = folder.newFolder("home");
		// readFile is expected to drop the leading three bytes and the CRLF and LF breaks, which
		// gives "第一行line2".
		Files.write(new File(home, "a.txt").toPath(), concat(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},
				"第一行\r\nline2\n".getBytes(StandardCharsets.UTF_8)));
		Files.write(new File(home, "bin.dat").toPath(), binary);
		new File(home, "sub").mkdir();
		Files.write(new File(home, "sub/c.txt").toPath(), "c".getBytes(StandardCharsets.UTF_8));

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 picks a free port, which is read from the listener after start.
		listener.setPort(0);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		// Passive data connections are also bound to loopback, so transfers stay on the local
		// machine.
		data.setPassiveAddress("127.0.0.1");
		data.setPassivePorts("0");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("pq");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// Write permission lets the server delete files when a read asks for it.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void stopServer() {
		// A new server and home folder are used per test, so deletions do not carry over.
		server.stop();
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * The names are sorted so that the checks do not depend on the server's listing order.
	 */
	private static List<String> names(FTPFile[] files) {
		List<String> names = new ArrayList<>();
		for (FTPFile file : files) {
			names.add(file.getName());
		}
		Collections.sort(names);
		return names;
	}

	private ReadFTPFile connect() throws IOException {
		return new ReadFTPFile("127.0.0.1", "secret", "pq", port, true);
	}

	@Test
	public void listsFiles() throws Exception {
		ReadFTPFile ftp = connect();
		assertEquals(Arrays.asList("a.txt", "bin.dat", "sub"), names(ftp.getFileList()));
		// The predicate keeps only regular files, which drops the sub folder.
		assertEquals(Arrays.asList("a.txt", "bin.dat"), names(ftp.getFileList(FTPFile::isFile)));
		assertEquals(Arrays.asList("c.txt"), names(ftp.getFileList("sub")));
		// c.txt exists only in sub, so listing "sub" must leave the client working there.
		assertEquals("c", ftp.readFile("c.txt", false));
		ftp.close();
	}

	@Test
	public void readsAFileWithAChineseName() throws Exception {
		// Created before connecting; the server reads the folder directly, so the new file is
		// visible.
		new File(home, "cn").mkdir();
		Files.write(new File(home, "cn/报表.txt").toPath(), "合计 42".getBytes(StandardCharsets.UTF_8));
		ReadFTPFile ftp = connect();
		assertEquals(Arrays.asList("报表.txt"), names(ftp.getFileList("/cn")));
		assertEquals("合计 42", ftp.readFile("报表.txt", false));
		ftp.close();
	}

	@Test
	public void readsTextWithoutTheByteOrderMark() throws Exception {
		ReadFTPFile ftp = connect();
		// With false the file stays, and with true it is removed after reading.
		assertEquals("第一行line2", ftp.readFile("a.txt", false));
		assertTrue(new File(home, "a.txt").exists());
		assertEquals("第一行line2", ftp.readFile("a.txt", true));
		assertFalse(new File(home, "a.txt").exists());
		// Once the file is gone, readFile returns this fixed message instead of throwing.
		assertEquals("配置文件读取失败，请联系管理员.", ftp.readFile("a.txt", false));
		ftp.close();
	}

	@Test
	public void readsBytesAndLogsOut() throws Exception {
		ReadFTPFile ftp = connect();
		assertArrayEquals(binary, ftp.readFile2("bin.dat", false));
		assertArrayEquals(binary, ftp.readFile2("bin.dat", true));
		assertFalse(new File(home, "bin.dat").exists());
		// readFile2 returns null for a missing file.
		assertNull(ftp.readFile2("bin.dat", false));
		// The connection stays open across reads; only close disconnects it.
		assertTrue(ftp.ftpClient.isConnected());
		ftp.close();
		assertFalse(ftp.ftpClient.isConnected());
	}

	@Test
	public void wrongPasswordFailsAtConstruction() {
		try {
			// Login failure is raised from the constructor as an IOException whose message
			// includes the user name.
			new ReadFTPFile("127.0.0.1", "wrong", "pq", port, true);
			fail("login must fail");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("pq"));
		}
	}
}
