/*
 * Wires one Hibernate SessionFactory for both HibernateTemplate-style and JPA access, with
 * HibernateTransactionManager driving transactions. entityManagerFactory is a dynamic proxy that
 * hands out a single forwarding EntityManager. That EntityManager sends ordinary calls to
 * sessionFactory.getCurrentSession(), the session Spring has bound to the thread, and answers
 * metamodel and criteria calls from the factory itself. @Primary makes this the
 * EntityManagerFactory chosen by injection, so repositories from @EnableJpaRepositories and the
 * DAO both end up on the same sessions.
 */
package shop;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The caller's wiring for a DAO that uses HibernateTemplate and JPA together: one SessionFactory
 * under HibernateTransactionManager, and an EntityManagerFactory whose EntityManagers forward each
 * call to the SessionFactory's current session (a Hibernate 5.2 Session is an EntityManager).
 */
@Configuration
@EnableJpaRepositories(basePackages = "shop")
public class MngConfig {

	@Bean
	public DataSource dataSource() {
		return JpaConfig.h2("mng");
	}

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource());
		factory.setAnnotatedClasses(Item.class);
		factory.setHibernateProperties(JpaConfig.hibernateProperties());
		return factory;
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}

	@Bean
	public TransactionTemplate transactionTemplate(HibernateTransactionManager transactionManager) {
		return new TransactionTemplate(transactionManager);
	}

	@Bean
	@Primary
	public EntityManagerFactory entityManagerFactory(SessionFactory sessionFactory) {
		EntityManager entityManager = forwardingEntityManager(sessionFactory);
		// Methods not listed below, such as getCriteriaBuilder or unwrap, go by name to the
		// SessionFactory through invoke.
		return (EntityManagerFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EntityManagerFactory.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "createEntityManager":
							// The same instance is returned each time; it holds no session of its
							// own, since every call looks up the current one.
							return entityManager;
						case "close":
							// Ignored so that closing this factory leaves the SessionFactory,
							// which LocalSessionFactoryBean owns, open.
							return null;
						case "isOpen":
							return true;
						case "hashCode":
							// hashCode and equals use proxy identity instead of being forwarded.
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							return invoke(method, sessionFactory, args);
					}
				});
	}

	@Bean
	public ItemMngDao itemMngDao(SessionFactory sessionFactory) {
		ItemMngDao dao = new ItemMngDao();
		// The DAO gets the same SessionFactory that the transaction manager uses.
		dao.setSessionFactory(sessionFactory);
		return dao;
	}

	/**
	 * An EntityManager (typed as a Hibernate Session, so Spring Data sees Hibernate) that answers
	 * getMetamodel/getCriteriaBuilder from the session factory, getDelegate with itself, close with
	 * nothing, and forwards every other call to the current session.
	 */
	private static EntityManager forwardingEntityManager(SessionFactory sessionFactory) {
		return (EntityManager) Proxy.newProxyInstance(MngConfig.class.getClassLoader(), new Class<?>[] {Session.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getMetamodel":
						case "getCriteriaBuilder":
							return invoke(method, sessionFactory, args);
						case "getEntityManagerFactory":
							return sessionFactory;
						case "getDelegate":
							// getDelegate returns the forwarding proxy itself, not whichever
							// session is current at that moment.
							return proxy;
						case "close":
							// Ignored because the bound session is opened and closed by
							// transaction management, not by the caller.
							return null;
						case "isOpen":
							return true;
						case "toString":
							return "EntityManager forwarding to the current session";
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							// With no session bound to the thread, getCurrentSession throws, so
							// JPA calls need a transaction from transactionTemplate or a session
							// bound as HibernateConfig.inSession does.
							return invoke(method, sessionFactory.getCurrentSession(), args);
					}
				});
	}

	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			// The method is looked up again by name and parameter types on the target's runtime
			// class, because the Method object belongs to a proxied interface. Unwrapping
			// InvocationTargetException rethrows the target's own exception, such as a Hibernate
			// exception, instead of a reflection wrapper.
			return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
