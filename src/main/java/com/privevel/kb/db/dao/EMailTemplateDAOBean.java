/*
 * Saves, updates, deletes and lists EMailTemplate records on top of KBBaseDao. Writes go through
 * the base class's transaction helpers. findAll and findById take a session from getSession and
 * hand it back through cleanSession in finally.
 */
package com.privevel.kb.db.dao;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.EMailTemplate;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class EMailTemplateDAOBean extends KBBaseDao {

	private static final Logger log = Logger
			.getLogger(EMailTemplateDAOBean.class);

	public void save(EMailTemplate eMailTemplate) throws Throwable {

		log.debug("saving EMailTemplate instance");

		// Only RuntimeException is logged here; checked Throwables from saveWithTransaction
		// propagate unlogged.
		try {
			this.saveWithTransaction(eMailTemplate);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}

	}

	public void delete(EMailTemplate eMailTemplate) throws Throwable {

		log.debug("deleting EMailTemplate instance");
		try {

			this.deleteWithTransaction(eMailTemplate);
		} catch (Throwable re) {
			log.error("delete failed", re);
			throw re;
		}

	}

	public void update(EMailTemplate eMailTemplate) throws Throwable {

		try {
			this.updateWithTransaction(eMailTemplate);
		} catch (Throwable t) {
			log.error(" Exception In update EMailTemplate", t);
			throw t;
		}
	}

	@SuppressWarnings("unchecked")
	public List<EMailTemplate> findAll() {
		log.debug("finding all Document instances");
		Session session = null;
		try {

			session = this.getSession();
			String queryString = "from EMailTemplate";
			Query queryObject = session.createQuery(queryString);
			// Returns every template, unfiltered and in no guaranteed order, or an empty list when
			// none exist.
			return queryObject.list();

		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	/**
	 * Returns null when no template has this id, because Session.get does not throw for a missing
	 * row.
	 */
	public EMailTemplate findById(java.lang.Long id) throws Throwable {
		log.debug("getting Article instance with id: " + id);
		Session session = null;
		try {
			session = this.getSession();
			EMailTemplate objEMailTemplate = (EMailTemplate) session.get(
					"com.privevel.kb.db.entity.EMailTemplate", id);
			return objEMailTemplate;
		} catch (Throwable re) {
			log.error("get failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}
}
