package shop;

import java.util.concurrent.Callable;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The caller's Hibernate wiring: a SessionFactory on H2 (Oracle mode), HibernateTransactionManager,
 * and a session bound to the thread as OpenSessionInViewFilter binds one in a web application.
 */
public class HibernateConfig {

	public final SessionFactory sessionFactory;
	public final TransactionTemplate tx;

	public HibernateConfig(String database) throws Exception {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(JpaConfig.h2(database));
		factory.setAnnotatedClasses(Item.class);
		factory.setHibernateProperties(JpaConfig.hibernateProperties());
		factory.afterPropertiesSet();
		sessionFactory = factory.getObject();
		tx = new TransactionTemplate(new HibernateTransactionManager(sessionFactory));
	}

	/** Runs a job in a Spring transaction. */
	public <V> V inTx(Callable<V> job) {
		return tx.execute(status -> call(job));
	}

	/** Runs a job with a session bound to the thread and no Spring transaction. */
	public <V> V inSession(Callable<V> job) {
		return inSession(sessionFactory, job);
	}

	/** Runs a job with a session of the given factory bound to the thread and no Spring transaction. */
	public static <V> V inSession(SessionFactory sessionFactory, Callable<V> job) {
		Session session = sessionFactory.openSession();
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
		try {
			return call(job);
		} finally {
			TransactionSynchronizationManager.unbindResource(sessionFactory);
			session.close();
		}
	}

	private static <V> V call(Callable<V> job) {
		try {
			return job.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
