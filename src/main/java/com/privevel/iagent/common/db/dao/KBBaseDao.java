package com.privevel.iagent.common.db.dao;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Base of the knowledge base DAOs: hands out sessions of the one SessionFactory built from
 * hibernate.cfg.xml, and runs each write in a transaction of its own.
 */
public abstract class KBBaseDao {

	private static final Logger log = Logger.getLogger(KBBaseDao.class);

	private static SessionFactory sessionFactory;

	/**
	 * Builds the SessionFactory on first use.
	 * 
	 * @return SessionFactory - The factory of all sessions.
	 */
	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			log.info("Building Hibernate SessionFactory from hibernate.cfg.xml");
			sessionFactory = new Configuration().configure().buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * Opens a new session; the caller releases it with cleanSession.
	 * 
	 * @return Session - A new session.
	 */
	protected Session getSession() {
		return getSessionFactory().openSession();
	}

	/**
	 * Closes a session if it is open.
	 * 
	 * @param session - Session to be released, may be null.
	 */
	protected void cleanSession(Session session) {
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	/** A write done inside a transaction. */
	private interface Work {
		Object run(Session session);
	}

	/**
	 * Runs the work in a transaction of its own: committed, or rolled back and rethrown; the
	 * session is released either way.
	 */
	private Object inTransaction(Work work) throws Throwable {
		Session session = null;
		Transaction transaction = null;
		try {
			session = getSession();
			transaction = session.beginTransaction();
			Object result = work.run(session);
			transaction.commit();
			return result;
		} catch (Throwable t) {
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw t;
		} finally {
			cleanSession(session);
		}
	}

	protected void saveWithTransaction(final Object instance) throws Throwable {
		inTransaction(session -> session.save(instance));
	}

	protected void updateWithTransaction(final Object instance) throws Throwable {
		inTransaction(session -> {
			session.update(instance);
			return null;
		});
	}

	protected void deleteWithTransaction(final Object instance) throws Throwable {
		inTransaction(session -> {
			session.delete(instance);
			return null;
		});
	}

	protected void persistWithTransaction(final Object instance) throws Throwable {
		inTransaction(session -> {
			session.persist(instance);
			return null;
		});
	}

	protected Object mergeWithTransaction(final Object instance) throws Throwable {
		return inTransaction(session -> session.merge(instance));
	}
}
