/*
 * Gives create, update, delete and lookup access to Category records on top of KBBaseDao. Writes
 * hand the entity to the base class's transaction helpers. Reads take a session from getSession,
 * run a Hibernate get or HQL query, and release the session through cleanSession in a finally
 * block, so it is released both on success and on failure. Caught failures are logged and rethrown
 * unchanged, so callers see the original exception.
 */
package com.privevel.kb.db.dao;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.Category;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class CategoryDAOBean extends KBBaseDao {

	private static final Logger log = Logger.getLogger(CategoryDAOBean.class);

	/***
	 * Method used to save Category
	 * 
	 * @param instance
	 * @throws Throwable
	 */
	public void save(Category instance) throws Throwable {
		try {
			saveWithTransaction(instance);
		} catch (Throwable t) {
			log.error(" Exception In saving category", t);
			throw t;
		}
	}

	/***
	 * Method used to update Category
	 * 
	 * @param instance
	 * @throws Throwable
	 */
	public void update(Category instance) throws Throwable {
		try {
			updateWithTransaction(instance);
		} catch (Throwable t) {
			log.error(" Exception In update category", t);
			throw t;
		}
	}

	/***
	 * Method used to delete Category
	 * 
	 * @param instance
	 * @throws Throwable
	 */
	public void delete(Category instance) throws Throwable {
		try {
			deleteWithTransaction(instance);
		} catch (Throwable t) {
			log.error(" Exception In saving category", t);
			throw t;
		}
	}

	/**
	 * Returns null rather than throwing when no Category has this id, because Session.get reports
	 * a missing row that way.
	 */
	public Category findById(java.lang.Long id) throws Throwable {
		log.debug("getting Category instance with id: " + id);
		Session session = null;
		try {
			session = this.getSession();
			Category instance = (Category) session.get(
					"com.privevel.kb.db.entity.Category", id);
			return instance;
		} catch (Throwable re) {
			log.error("RuntimeException", re);
			throw re;
		} finally {
			// Runs even when getSession itself threw, in which case cleanSession receives a null
			// session.
			cleanSession(session);
		}
	}

	public List<Category> findByProperty(String propertyName, Object value)
			throws Throwable {
		log.debug("finding Category instance with property: " + propertyName
				+ ", value: " + value);
		Session session = null;
		try {
			session = getSession();
			// propertyName is joined into the HQL text, so it must be a mapped Category property
			// path; only value is bound as a parameter, at position 0.
			String queryString = "from Category as model where model."
					+ propertyName + "= ?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, value);
			List<Category> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			log.error("find by property name failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public List<Category> findAll() throws Throwable {
		log.debug("finding all Category instances");
		Session session = null;
		try {
			session = this.getSession();
			String queryString = "from Category";
			Query queryObject = session.createQuery(queryString);
			List<Category> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			log.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public Category merge(Category detachedInstance) throws Throwable {
		try {
			Category result = (Category) this
					.mergeWithTransaction(detachedInstance);
			return result;
		} catch (Throwable t) {
			log.error(" Exception In saving category", t);
			throw t;
		}
	}

	/**
	 * Only RuntimeException is caught and logged here; any checked Throwable from
	 * persistWithTransaction propagates without a log entry.
	 */
	public void persist(Category transientInstance) throws Throwable {
		try {
			this.persistWithTransaction(transientInstance);
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}
}
