/*
 * Spring configuration for the JPA path. It sets up a named in-memory H2 database in Oracle mode
 * with schema shop, and Hibernate as the JPA provider scanning package shop. A
 * JpaTransactionManager is wrapped in a TransactionTemplate. h2 and hibernateProperties are static
 * so that HibernateConfig and MngConfig reuse the same URL pattern and settings under their own
 * database names.
 */
package shop;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The caller's Spring wiring: H2 in Oracle mode, JPA over Hibernate, JpaTransactionManager.
 */
@Configuration
public class JpaConfig {

	/** An H2 database in Oracle mode that lives as long as the JVM. */
	public static DataSource h2(String name) {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes; INIT
		// creates schema shop, which the entity's @Table(schema = "shop") needs before tables can
		// be made. Different names such as "jpa" and "mng" give separate databases.
		return new DriverManagerDataSource("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS shop", "sa", "");
	}

	/** Hibernate settings: H2 dialect, tables made from the entities. */
	public static Properties hibernateProperties() {
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		// create-drop builds the tables from the entities when the factory starts and drops them
		// when it closes.
		properties.setProperty("hibernate.hbm2ddl.auto", "create-drop");
		return properties;
	}

	@Bean
	public DataSource dataSource() {
		return h2("jpa");
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory() {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		// Inside a @Configuration class, this call returns the container's singleton DataSource
		// bean rather than a new one.
		factory.setDataSource(dataSource());
		factory.setPackagesToScan("shop");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		factory.setJpaProperties(hibernateProperties());
		return factory;
	}

	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}

	@Bean
	public TransactionTemplate transactionTemplate(PlatformTransactionManager transactionManager) {
		return new TransactionTemplate(transactionManager);
	}

	@Bean
	public ItemDao itemDao() {
		return new ItemDao();
	}
}
