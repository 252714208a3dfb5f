/*
 * Stores CategoryRelation rows, which pair a childCategory with a parentCategory, and reads the
 * category tree back from them. Plain writes go to the KBBaseDao transaction helpers. Each query
 * method opens a session with getSession, runs HQL, and releases the session through cleanSession
 * in finally. A relation whose categoryId equals its parent's id marks a root, which
 * findRootCategories selects and findSubCategories excludes. A tree can therefore be walked by
 * listing the roots and then asking for the children of each id in turn.
 */
package com.privevel.kb.db.dao;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.db.entity.CategoryRelation;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class CategoryRelationDAOBean extends KBBaseDao {

	private static Logger logger = Logger
			.getLogger(CategoryRelationDAOBean.class);

	public void save(CategoryRelation transientInstance) throws Throwable {

		try {
			saveWithTransaction(transientInstance);
		} catch (Throwable re) {
			logger.error("save failed", re);
			throw re;
		}
	}

	public void delete(CategoryRelation persistentInstance) throws Throwable {
		try {
			deleteWithTransaction(persistentInstance);
		} catch (Throwable re) {
			logger.error("delete failed", re);
			throw re;
		}
	}

	public void update(CategoryRelation transientInstance) throws Throwable {
		try {
			updateWithTransaction(transientInstance);
		} catch (Throwable re) {
			logger.error("update failed", re);
			throw re;
		}
	}

	public CategoryRelation merge(CategoryRelation detachedInstance)
			throws Throwable {

		try {
			CategoryRelation result = (CategoryRelation) this
					.mergeWithTransaction(detachedInstance);
			return result;
		} catch (Throwable re) {
			logger.error("merge failed", re);
			throw re;
		}
	}

	public void persist(CategoryRelation transientInstance) throws Throwable {
		try {
			persistWithTransaction(transientInstance);
		} catch (Throwable re) {
			logger.error("persist failed", re);
			throw re;
		}
	}

	public CategoryRelation findById(java.lang.Long id) throws Throwable {
		logger.debug("getting CategoryRelation instance with id: " + id);
		Session session = null;
		try {
			session = this.getSession();
			CategoryRelation instance = (CategoryRelation) session.get(
					"com.privevel.kb.db.entity.CategoryRelation", id);
			return instance;
		} catch (Throwable re) {
			logger.error("get failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	public List<CategoryRelation> findByProperty(String propertyName,
			Object value) throws Throwable {

		logger.debug("finding CategoryRelation instance with property: "
				+ propertyName + ", value: " + value);
		Session session = null;
		try {
			session = getSession();
			// propertyName is spliced into the HQL text, so it must be a mapped CategoryRelation
			// property path such as parentCategory.id; only value is bound, at position 0.
			String queryString = "from CategoryRelation as model where model."
					+ propertyName + "= ?";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, value);
			List<CategoryRelation> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			logger.error("find by property name failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<CategoryRelation> findAll() throws Throwable {

		logger.debug("finding all CategoryRelation instances");
		Session session = null;
		try {
			session = this.getSession();
			String queryString = "from CategoryRelation";
			Query queryObject = session.createQuery(queryString);
			List<CategoryRelation> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			logger.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Category> findRootCategories() throws Throwable {
		logger.debug("finding root categories");
		Session session = null;
		try {
			session = this.getSession();
			// Example: a row with categoryId 5 and parent id 5 counts as a root, so its
			// childCategory is returned, while a row with categoryId 7 and parent id 5 is not.
			// Results are Category entities ordered by child id.
			String queryString = "Select childCategory from CategoryRelation as model where model.categoryId = model.parentCategory.id order by model.childCategory.id";
			Query queryObject = session.createQuery(queryString);
			List<Category> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			logger.error("find all failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Category> findSubCategories(Long parentId) throws Throwable {
		logger.debug("finding SubCatories for Id : " + parentId);
		Session session = null;
		try {
			session = this.getSession();
			// Example with parentId 5: the row with categoryId 7 and parent id 5 is returned,
			// while the self row with categoryId 5 and parent id 5 is filtered out by the
			// inequality, so a root is never listed as its own child. An id with no children gives
			// an empty list.
			String queryString = "Select childCategory from CategoryRelation as model where model.categoryId != model.parentCategory.id and model.parentCategory.id = ? order by model.childCategory.id";
			Query queryObject = session.createQuery(queryString);
			queryObject.setParameter(0, parentId);
			List<Category> list = queryObject.list();
			return list;
		} catch (Throwable re) {
			logger.error("find SubCatories failed", re);
			throw re;
		} finally {
			cleanSession(session);
		}
	}
}
