/*
 * Checks against a live MariaDB that readCountPlusOne on both HibernateDaoBase2 and ItemMngDao
 * reaches the table, once outside any transaction and once inside a committed one. start builds a
 * SessionFactory over the data source with only a dialect set. Before each test, createProcedure
 * recreates the table with p1 and p2 at 0 and recreates the procedure, so the tests do not depend
 * on each other's order.
 */
package com.pq.framework.dao;

import static org.junit.Assert.assertEquals;

import com.pq.framework.dao.hibernate3.HibernateDaoBase2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.support.TransactionTemplate;

import shop.Item;
import shop.ItemMngDao;

/**
 * readCountPlusOne calls the stored procedure init_project(project_id_new) on MariaDB started by
 * .ci/mariadb on 127.0.0.1:3306.
 */
public class ReadCountPlusOneTest {

	private static DataSource dataSource;
	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void start() throws Exception {
		dataSource = new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/pq", "pq", "pq");
		try (Connection connection = dataSource.getConnection()) {
			// Opening a connection here makes a missing server fail before any Hibernate setup
			// runs.
			connection.isValid(1);
		} catch (Exception e) {
			// CI starts MariaDB (.ci/mariadb); elsewhere the test needs it too, or is skipped
			Assume.assumeTrue("MariaDB on 127.0.0.1:3306 (bash .ci/mariadb)", System.getenv("CI") != null);
			throw e;
		}
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB53Dialect");
		factory.setHibernateProperties(properties);
		// Outside a Spring container, afterPropertiesSet has to be called by hand; it builds the
		// SessionFactory that getObject returns.
		factory.afterPropertiesSet();
		sessionFactory = factory.getObject();
	}

	@AfterClass
	public static void stop() {
		// The null check covers a start that was skipped or failed before the factory existed.
		if (sessionFactory != null) {
			sessionFactory.close();
		}
	}

	@Before
	public void createProcedure() throws Exception {
		// The statements run in order on one connection. The DROP IF EXISTS statements make the
		// setup repeatable, and seeding both rows at 0 lets each test check the row it did not
		// touch.
		execute("DROP TABLE IF EXISTS project_read", "CREATE TABLE project_read (project_id VARCHAR(32), read_count INT)",
				"INSERT INTO project_read VALUES ('p1', 0), ('p2', 0)", "DROP PROCEDURE IF EXISTS init_project",
				"CREATE PROCEDURE init_project(IN project_id_new VARCHAR(32)) UPDATE project_read"
						+ " SET read_count = read_count + 1 WHERE project_id = project_id_new");
	}

	private static void execute(String... statements) throws Exception {
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	private static int readCount(String projectId) throws Exception {
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT read_count FROM project_read WHERE project_id = '" + projectId + "'")) {
			// The row exists because createProcedure inserts p1 and p2 before each test.
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Runs the call in a HibernateTransactionManager transaction, which then commits. */
	private static void inTx(Runnable call) {
		// The callback must return a value, hence the null. When no exception is thrown, the
		// template commits.
		new TransactionTemplate(new HibernateTransactionManager(sessionFactory)).execute(status -> {
			call.run();
			return null;
		});
	}

	@Test
	public void hibernateDaoCallsTheProcedure() throws Exception {
		HibernateDaoBase2<Integer, Item> dao = new HibernateDaoBase2<>();
		dao.setSessionFactory(sessionFactory);
		// One call runs with no transaction and one inside a committed transaction. A count of 2
		// shows that both updates were stored.
		dao.readCountPlusOne("p1");
		inTx(() -> dao.readCountPlusOne("p1"));
		assertEquals(2, readCount("p1"));
		// p2 still at 0 shows the call updated only the given project.
		assertEquals(0, readCount("p2"));
	}

	@Test
	public void entityManagerDaoCallsTheProcedure() throws Exception {
		// The same two-call check for ItemMngDao, on p2 this time, with p1 expected to stay at 0.
		ItemMngDao dao = new ItemMngDao();
		dao.setSessionFactory(sessionFactory);
		dao.readCountPlusOne("p2");
		inTx(() -> dao.readCountPlusOne("p2"));
		assertEquals(2, readCount("p2"));
		assertEquals(0, readCount("p1"));
	}
}
