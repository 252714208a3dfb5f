package com.privevel.kb.remote.category;

import com.privevel.kb.db.dao.CategoryDAOBean;
import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.db.dao.EMailTemplateDAOBean;
import com.privevel.kb.db.entity.Article;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.db.entity.EMailTemplate;
import com.privevel.kb.remote.RemoteServices;

import org.apache.log4j.Logger;

/**
 * The Class DeleteNodeRemote.
 */
public class DeleteNodeRemote extends RemoteServices{

	/** Logger. */
	private static final Logger logger = Logger.getLogger(DeleteNodeRemote.class);
	

	/**
	 * Deletes a category.
	 * @param id - Id of category to be deleted.
	 * 
	 * @throws NumberFormatException - Exception parsing id of category to be deleted.
	 * @throws Throwable - Exception occured during deleting category.
	 */
	public void deleteCategory (String  id) throws NumberFormatException, Throwable{
		CategoryDAOBean categoryDAOBean = new CategoryDAOBean();
		DocumentDAOBean documentDAOBean = new DocumentDAOBean();
		
		Category category = categoryDAOBean.findById(Long.parseLong(id));
		
		EMailTemplateDAOBean objBean = new EMailTemplateDAOBean();
		EMailTemplate objEMailTemplate = null;
		try {
			objEMailTemplate = objBean.findById(category.getId());
		} catch (Throwable e) {
			logger.debug("template not found\ncaused by:-"+e);
		}
		if(objEMailTemplate!=null)
		objBean.delete(objEMailTemplate);
		
		for(Article article:category.getArticles()) {
			documentDAOBean.deleteByArticleId(article.getId());
		}
			
		categoryDAOBean.delete(category);
		logger.info("Category : " + id + " deleted");
	}
	
}
