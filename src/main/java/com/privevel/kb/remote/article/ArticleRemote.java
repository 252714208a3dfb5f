package com.privevel.kb.remote.article;

import com.privevel.kb.db.dao.ArticleDAOBean;
import com.privevel.kb.db.dao.CategoryDAOBean;
import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.db.entity.Article;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.remote.RemoteServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ArticleRemote.
 */
public class ArticleRemote extends RemoteServices {
	
	/** Logger. */
	private static final Logger logger = Logger.getLogger(ArticleRemote.class);

	/**
	 * Fetches articles for one or more categories.
	 * 
	 * @param category - Comma separated ids of the categories whose articles need to be fetched.
	 * 
	 * @return List<Article> - All articles of the categories.
	 * 
	 * @throws Throwable -"Exception" occured during fetching articles.
	 */
	public List<Article> getArticles(String category) throws Throwable {
		
		List<Article> articleList = new ArrayList<Article>();
		
		logger.debug("Going to fetch article for " + category);

		String[] categoryList = category.split(",");
		
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		for(String categoryId:categoryList) {
			Long value = Long.parseLong(categoryId);
			
			List<Article> tempList = articleDAOBean.findByProperty("category.id", value);
			articleList.addAll(tempList);
		}
		
		return articleList;
		
	}
	
	/**
	 * Add a new article to a category.
	 * 
	 * @param categoryId - Category to which new article needs to be added.
	 * @param articleTitle - Name of new article.
	 * @param userId - Name of the user who wants to add new article.
	 * @param keys - Keywords for new article.
	 * 
	 * @throws Throwable - Exception occured during addinf new article.
	 */
	public void addArticle(String categoryId,String articleTitle,String userId,String keys) throws Throwable {
		
		logger.debug("Going to Add article " + articleTitle);
		CategoryDAOBean categoryDAOBean = new CategoryDAOBean();
		
		Category category = categoryDAOBean.findById(Long.parseLong(categoryId));
		
		Article article = new Article();
		article.setCategory(category);
		article.setCreatedBy(userId);
		article.setKeys(keys);
		article.setCreatedTime(new Date(System.currentTimeMillis()));
		article.setTitle(articleTitle);
		
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		articleDAOBean.save(article);
	}
	
	/**
	 * Deletes existing articles together with their documents.
	 * 
	 * @param articleIds - Comma separated ids of articles to be deleted.
	 * 
	 * @throws Throwable - Exception occured during deleting an article.
	 */
	public void deleteArticle(String articleIds) throws Throwable {
		
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		DocumentDAOBean documentDAOBean = new DocumentDAOBean();
		
		String[] articlesIdArray = articleIds.split(",");
		for(String id:articlesIdArray) {
			documentDAOBean.deleteByArticleId(Long.parseLong(id));
			
			Article article = articleDAOBean.findById(Long.parseLong(id));
			logger.info("Going to Delete article : " + article.getTitle());
			articleDAOBean.delete(article);

		}
	}
	
	/**
	 * Updates an existing article.
	 * 
	 * @param article - Instance of article to be updated.
	 * @param userId - Name of user who wants to update article.
	 * 
	 * @throws Throwable - Exception occured during updating an article.
	 */
	public void updateArticle(Article article, String userId) throws Throwable {
		article.setModifiedBy(userId);
		article.setModifiedTime(new Date(System.currentTimeMillis()));
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		articleDAOBean.update(article);
	}
	
	/**
	 * Searches the article entered by the user.
	 * @param enteredText text entered by user for searching
	 * @return List of article for the entered text
	 * @throws Throwable - Exception occured during searching an article.
	 */
	public List<Article> search(String enteredText)throws Throwable {
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		return articleDAOBean.search(enteredText);
	}
	
	/**
	 * Search articles as per the search criteria entered by user.
	 * @param enteredText Text entered by user for searching
	 * @param modifiedFrom Modified From in case of parameter search
	 * @param modifiedTo Modified To in case of parameter search
	 * @param createdFrom Created From in case of parameter search
	 * @param createdTo Created To in case of parameter search
	 * @param categoryId Search in category id
	 * @param createdBy Search for created by 
	 * @return List of Articles for the search criteria
	 * @throws Throwable
	 */
	public List<Article> searchByParameters(String enteredText,Date modifiedFrom,Date modifiedTo,Date createdFrom,Date createdTo, String categoryId,String createdBy) throws Throwable{
		Category category = null;
		CategoryDAOBean categoryDAOBean = new CategoryDAOBean();
		if(null!=categoryId&&!"".equalsIgnoreCase(categoryId.trim()))
			category = categoryDAOBean.findById(Long.parseLong(categoryId));
		
		ArticleDAOBean articleDAOBean = new ArticleDAOBean();
		return articleDAOBean.searchByParameters(enteredText,modifiedFrom,modifiedTo,createdFrom,createdTo,category,createdBy);
	}
}
