/*
 * Manages Document records linked to an article through the article property, and also saves
 * EmailMailHistory entries. Simple save, update and delete go through KBBaseDao's transaction
 * helpers. The id-based and article-based deletes, the article listing and the mail history save
 * each open their own Hibernate transaction on a session from getSession and commit on success.
 * The deletes and the listing roll back in finally if the transaction is still active, while
 * saveEmailHistory rolls back in its catch block. merge and the plain queries use a session
 * without starting a transaction.
 */
package com.privevel.kb.db.dao;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.Document;
import com.privevel.kb.db.entity.EmailMailHistory;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DocumentDAOBean extends KBBaseDao {

	private static final Logger log = Logger.getLogger(DocumentDAOBean.class);

	/**
	 * Method used to save the document information
	 * 
	 * @param transientInstance
	 * @throws Throwable
	 */
	public void save(Document transientInstance) throws Throwable {
		log.debug("saving Document instance");

		// Only RuntimeException is logged here; other Throwables from saveWithTransaction pass
		// through unlogged.
		try {

			saveWithTransaction(transientInstance);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(Document persistentInstance) throws Throwable {
		log.debug("deleting Document instance");
		try {

			deleteWithTransaction(persistentInstance);

		} catch (Throwable re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Method used to update the document information
	 * 
	 * @param instance
	 * @throws Throwable
	 */
	public void update(Document instance) throws Throwable {

		try {
			this.updateWithTransaction(instance);
		} catch (Throwable t) {
			log.error(" Exception In update Document", t);
			throw t;
		}
	}

	/**
	 * Method used to delete the document based on Id
	 * 
	 * @param Id
	 */

	public void deleteById(java.lang.Long Id) throws Throwable {
		log.debug("deleting Document");
		Session session = null;
		Transaction transaction = null;
		try {

			session = this.getSession();
			transaction = session.beginTransaction();
			// Runs as an HQL bulk delete, so the row is removed by one statement without loading
			// the Document into the session; an id with no row deletes nothing and raises no
			// error.
			String queryString = "delete from Document as model where model.id=?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, Id);
			queryObject.executeUpdate();

			transaction.commit();

			if (!transaction.isActive()) {
				log.debug("Delete successful");
			}

		} catch (Throwable re) {
			log.error("delete failed", re);
			throw re;
		} finally {
			try {
				// The transaction is still active here only when commit was not reached, for
				// example when executeUpdate threw, so only the failed case is rolled back. A
				// rollback error is logged, but it does not replace the exception already
				// propagating.
				if (transaction != null && transaction.isActive()) {
					transaction.rollback();
				}
			} catch (HibernateException ex) {
				log.error("Exception while rollback an unsaved dynamic fields");
			}
			cleanSession(session);
		}
	}

	/**
	 * This method is used to compare with particular Id and returns all the
	 * information about the Document object.
	 * 
	 * @param id
	 * @return Document
	 */
	public Document findById(java.lang.Long id) throws Throwable {
		log.debug("getting Document instance with id: " + id);
		Session session = null;
		try {
			session = this.getSession();
			Document instance = (Document) session.get(
					"com.privevel.kb.db.entity.Document", id);
			return instance;
		} catch (Throwable re) {
			log.error("get failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	/**
	 * This method is to find documents related to particular article
	 * 
	 * @param id
	 * @return List<Document>
	 * @throws Throwable
	 */

	@SuppressWarnings("unchecked")
	public List<Document> findByArticleId(java.lang.Long id) throws Throwable {

		log.debug("getting Document instance with id: " + id);

		Session session = null;
		Transaction transaction = null;

		try {
			session = this.getSession();
			transaction = session.beginTransaction();
			// Constructor expression: each row becomes a new Document built from these seven
			// fields only, so other fields such as article are whatever that constructor leaves
			// them, and the results are not managed entities.
			String queryString = "select new Document(model.id, model.name,model.createdTime,model.modifiedTime,model.createdBy,model.modifiedBy,model.extension)  from Document as model where model.article.id=?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, id);
			List<Document> list = queryObject.list();
			// The read runs inside its own transaction, which is committed once the list is
			// fetched; on a RuntimeException the finally block rolls it back.
			transaction.commit();

			if (!transaction.isActive()) {
				log.debug("Delete successful");
			}

			return list;

		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		} finally {
			try {
				if (transaction != null && transaction.isActive()) {
					transaction.rollback();
				}
			} catch (HibernateException ex) {
				log.error("Exception while rollback an unsaved dynamic fields");
			}
			cleanSession(session);
		}
	}

	public void deleteByArticleId(java.lang.Long id) throws Throwable {
		log.debug("deleting Document");
		Session session = null;
		Transaction transaction = null;
		try {

			session = this.getSession();
			transaction = session.beginTransaction();
			// Removes every Document whose article id matches, in one bulk statement inside this
			// method's transaction; zero matches is not an error.
			String queryString = "delete from Document as model where model.article.id=?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, id);
			queryObject.executeUpdate();

			transaction.commit();

			if (!transaction.isActive())
				log.debug("Delete successful");

		} catch (Throwable re) {
			log.error("delete failed", re);
			throw re;
		} finally {
			try {
				if (transaction != null && transaction.isActive())
					transaction.rollback();
			} catch (HibernateException ex) {
				log.error("Exception while rollback an unsaved dynamic fields");
			}

			cleanSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Document> findByProperty(String propertyName, Object value) {
		log.debug("finding Document instance with property: " + propertyName
				+ ", value: " + value);
		Session session = null;
		try {
			session = getSession();
			String queryString = "from Document as model where model."
					+ propertyName + "= ?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, value);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Document> findAll() {
		log.debug("finding all Document instances");
		Session session = null;
		try {

			session = this.getSession();
			String queryString = "from Document";
			Query queryObject = session.createQuery(queryString);
			return queryObject.list();

		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public Document merge(Document detachedInstance) {
		log.debug("merging Document instance");
		Session session = null;
		try {
			session = this.getSession();
			// Merged on the session from getSession without a transaction started here, unlike the
			// other writes in this class. The returned copy, not the argument, carries the merged
			// state.
			Document result = (Document) session.merge(detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}

	}

	public void saveEmailHistory(EmailMailHistory mailHistory) throws Throwable {
		log.debug("Saving Mail History instance");
		Session session = null;
		Transaction txn = null;
		try {
			session = this.getSession();
			txn = session.beginTransaction();
			session.save(mailHistory);
			txn.commit();
			log.debug("Save History Succesfully");
		} catch (RuntimeException re) {
			log.error("Saved failed" + re);
			// Rollback happens here rather than in finally, and only for RuntimeException; the
			// null check skips rollback when beginTransaction never returned.
			if (txn != null && txn.isActive()) {
				txn.rollback();
			}

			throw re;
		} finally {
			cleanSession(session);
		}
	}

}
