package com.privevel.kb.db.dao;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.Article;
import com.privevel.kb.db.entity.Category;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;

/**
 * Data access for Article. Writes go through the inherited transactional helpers; reads take a
 * session from getSession and hand it back to cleanSession in finally, whether the query returns
 * or throws. Every failure is logged and rethrown unchanged.
 */
public class ArticleDAOBean extends KBBaseDao {

	/**
	 * Method used to save Article information
	 * 
	 * @param transientInstance
	 * @throws Throwable
	 */
	public void save(Article transientInstance) throws Throwable {

		try {
			saveWithTransaction(transientInstance);
		} catch (Throwable re) {
			log.error("save failed", re);
			throw re;
		}

	}

	/**
	 * Method used to delete the Article information
	 * 
	 * @param persistentInstance
	 * @throws Throwable
	 */
	public void delete(Article persistentInstance) throws Throwable {
		try {

			deleteWithTransaction(persistentInstance);

		} catch (Throwable re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Method used to update the Artcile information
	 * 
	 * @param instance
	 * @throws Throwable
	 */
	public void update(Article instance) throws Throwable {

		try {
			this.updateWithTransaction(instance);
		} catch (Throwable t) {
			log.error(" Exception In update article", t);
			throw t;
		}
	}

	/**
	 * Method used to find the Article details based on Id
	 * 
	 * @param id
	 * @return Article
	 * @throws Throwable
	 */
	public Article findById(java.lang.Long id) throws Throwable {
		log.debug("getting Article instance with id: " + id);
		Session session = null;

		try {
			session = getSession();
			// Returns null, not an exception, when no Article has this id.
			Article instance = (Article) session.get(
					"com.privevel.kb.db.entity.Article", id);
			return instance;

		} catch (Throwable re) {
			log.error("get failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public List<Article> findByProperty(String propertyName, Object value)
			throws Throwable {
		Session session = null;
		log.debug("finding Article instance with property: " + propertyName
				+ ", value: " + value);
		try {
			session = getSession();
			// propertyName is pasted into the HQL text, so it must name a mapped Article property;
			// only value is bound as a parameter.
			String queryString = "from Article as model where model."
					+ propertyName + "= ?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, value);
			List<Article> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			log.error("find by property name failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}

	}

	public List<Article> findAll() throws Throwable {
		log.debug("finding all Article instances");
		Session session = null;
		try {

			session = this.getSession();
			String queryString = "from Article";
			Query queryObject = session.createQuery(queryString);
			List<Article> list = queryObject.list();
			return list;

		} catch (Throwable re) {
			log.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public Article merge(Article detachedInstance) throws Throwable {

		try {
			Article result = (Article) this
					.mergeWithTransaction(detachedInstance);
			return result;
		} catch (Throwable re) {
			log.error("Merge failed", re);
			throw re;
		}
	}

	/**
	 * Only RuntimeException is logged here; other throwables pass through without a log entry.
	 */
	public void persist(Article transientInstance) throws Throwable {
		try {
			persistWithTransaction(transientInstance);
		} catch (RuntimeException re) {
			log.error("Persist failed", re);
			throw re;
		}
	}

	private static final Logger log = Logger.getLogger(ArticleDAOBean.class);

	/**
	 * This method contains Advanced Search related functions. This method is
	 * responsible for search the article from the createria if the search
	 * string matches with or partially matches with KEYS, TITLE and DATA-TEXT
	 * columns and extracts the records.
	 * 
	 * @param enteredText - the text to look for
	 * @return the matching articles
	 * @throws Throwable
	 */
	@SuppressWarnings("unchecked")
	public List<Article> search(String enteredText) throws Throwable {

		Session session = null;

		try {
			session = this.getSession();

			Criteria crit = session.createCriteria(Article.class);

			// Case-insensitive substring match (ANYWHERE wraps the text as %text%) in keys,
			// dataText or title; an article matching in several columns is returned once.
			crit.add(Expression.or(Expression.or(Expression.ilike("keys",
					enteredText, MatchMode.ANYWHERE), Expression.ilike(
					"dataText", enteredText, MatchMode.ANYWHERE)), Expression
					.ilike("title", enteredText, MatchMode.ANYWHERE)));

			List<Article> list = crit.list();
			return list;

		} catch (Throwable re) {
			log.error("Persist failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}

	}

	/**
	 * This is a method for a performing advance search by using different
	 * parameters like ModifiedDate, CreatedDate, CreatedBy, CategoryId and the
	 * string which was entered by the User. This returns a List of Article
	 * entities satisfying the conditions.
	 * 
	 * @return Search Criteria List
	 * @throws Throwable
	 */
	@SuppressWarnings("unchecked")
	public List<Article> searchByParameters(String enteredText,
			Date modifiedFrom, Date modifiedTo, Date createdFrom,
			Date createdTo, Category categoryId, String createdBy)
			throws Throwable {

		Calendar cldForCreationDate = Calendar.getInstance(); // Calendar
		// instance for
		// adding the
		// days for
		// comparing
		// the
		// created date
		Calendar cldForModifiedDate = Calendar.getInstance(); // Calendar
		// instance for
		// adding the
		// days for
		// comparing
		// the
		// modified
		// date

		Session session = null;
		try {
			session = this.getSession();
			Criteria crit = session.createCriteria(Article.class); // This
			// class
			// is
			// used
			// as
			// an
			// Entity
			// Name
			// to
			// do
			// a
			// Session
			// Operation

			crit.add(Expression.or(Expression.or(Expression.ilike("keys",
					enteredText, MatchMode.ANYWHERE), Expression.ilike(
					"dataText", enteredText, MatchMode.ANYWHERE)), Expression
					.ilike("title", enteredText, MatchMode.ANYWHERE)));

			// Each crit.add below is ANDed with the text match above. A date range applies only
			// when both of its bounds are non-null; a lone bound adds no filter.
			if (null != createdFrom && null != createdTo) {
				// The end date is moved one day later so records stamped during the end day still
				// fall in range, e.g. 1 Mar to 5 Mar 00:00 becomes 1 Mar to 6 Mar 00:00. Its time
				// of day is kept as given.
				cldForCreationDate.setTime(createdTo);
				cldForCreationDate.add(Calendar.DATE, 1);
				createdTo = cldForCreationDate.getTime();

				// It will add the Expressions for getting satisfied records
				// based on the Created Date.
				crit.add(Expression.or(Expression.or(Expression.eq(
						"createdTime", createdTo), Expression.eq("createdTime",
						createdFrom)), Expression.between("createdTime",
						createdFrom, createdTo)));
			}
			if (null != modifiedFrom && null != modifiedTo) {
				// Same one-day widening as for createdTo, applied to modifiedTo.
				cldForModifiedDate.setTime(modifiedTo);
				cldForModifiedDate.add(Calendar.DATE, 1);
				modifiedTo = cldForModifiedDate.getTime();

				// It will add the Expressions for getting satisfied records
				// based on the Modified Date.
				crit.add(Expression.or(Expression.or(Expression.eq(
						"modifiedTime", modifiedTo), Expression.eq(
						"modifiedTime", modifiedFrom)), Expression.between(
						"modifiedTime", modifiedFrom, modifiedTo)));
			}
			// An empty createdBy counts as absent and adds no filter; otherwise the match is
			// exact.
			if (null != createdBy && !"".equals(createdBy)) {
				crit.add(Expression.eq("createdBy", createdBy)); // It will add
				// the
				// Expressions
				// for
				// getting
				// satisfied
				// records
				// based on
				// the
				// created
				// by.
			}

			// Compared as an entity association, so the caller passes a Category, not its id.
			if (null != categoryId) {
				crit.add(Expression.eq("category", categoryId)); // It will add
				// the
				// Expressions
				// for
				// getting
				// satisfied
				// records
				// based on
				// the
				// categoryId.
			}

			List<Article> list = crit.list();
			return list;

		} catch (Throwable re) {
			log.error("Persist failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}
}
