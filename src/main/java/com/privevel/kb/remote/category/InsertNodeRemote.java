package com.privevel.kb.remote.category;

import com.privevel.kb.db.dao.CategoryDAOBean;
import com.privevel.kb.db.dao.CategoryRelationDAOBean;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.db.entity.CategoryRelation;
import com.privevel.kb.remote.RemoteServices;
import com.privevel.kb.utils.exception.InsertNodeException;

import java.sql.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class InsertNodeRemote.
 */
public class InsertNodeRemote extends RemoteServices {

	/** Logger. */
	private static final Logger logger = Logger.getLogger(InsertNodeRemote.class);

	CategoryDAOBean categoryDAOBean = new CategoryDAOBean();
	CategoryRelationDAOBean categoryRelationDAOBean = new CategoryRelationDAOBean();
	

	
	/**
	 * Insert category at root level.
	 * @param nodeName - Name of new category.
	 * @param userId - Name of user who wants to insert new category.
	 * @throws Throwable - Exception occured during inserting category.
	 */
	public void insertRootNode(String nodeName, String userId) throws Throwable {
		
		Date currentDate = new Date(System.currentTimeMillis());
		try {
			
			if (!nodeName.isEmpty()) {
				
				if(checkRootNode(nodeName))
				{
					logger.info(nodeName +" Name Already exist at this level");
					throw new InsertNodeException("This name Already Exist Please Select another name");
					
				}else{
					Category category = new Category();
					category.setCreatedBy(userId);
					category.setCreatedTime(currentDate);
					category.setName(nodeName);
		
					Category savedCategory = categoryDAOBean.merge(category);
					
					// A root category is its own parent.
					CategoryRelation categoryRelation = new CategoryRelation();
					categoryRelation.setCategoryId(savedCategory.getId());
					categoryRelation.setChildCategory(savedCategory);
					categoryRelation.setParentCategory(savedCategory);
		
					categoryRelationDAOBean.save(categoryRelation);
				}	
				
			}

		} catch (Throwable e) {
			logger.error(nodeName+e.getMessage());
			throw new InsertNodeException(e.getMessage());
		}

	}

	/**
	 * Insert category at Sub category level.
	 * @param name - Name of new category.
	 * @param parentId -Id of category under which new category is to be inserted.
	 * @param userId - Name of user who intiated the request for inserting new entry.
	 * 
	 * @throws NumberFormatException - Exception parsing String to Long.
	 * @throws Throwable - Exception while inserting new category.
	 */
	public void insertSubNode(String name, String parentId,String userId) throws NumberFormatException, Throwable {
		try {
			
			Long parentCategoryId = Long.parseLong(parentId);
			if (!name.isEmpty()) {
				if(checkSubNode(name,parentCategoryId))
				{
					logger.info(name +" Name Already exist at this level");
					throw new InsertNodeException("This name Already Exist Please Select another name");
					
				}else{
					Category category = new Category();
					category.setCreatedBy(userId);
					category.setCreatedTime(new Date(System.currentTimeMillis()));
					category.setName(name);
	
					Category savedCategory = categoryDAOBean.merge(category);
					Category parentCategory = categoryDAOBean.findById(parentCategoryId);
	
					CategoryRelation categoryRelation = new CategoryRelation();
					categoryRelation.setCategoryId(savedCategory.getId());
					categoryRelation.setChildCategory(savedCategory);
					categoryRelation.setParentCategory(parentCategory);
					
					categoryRelationDAOBean.persist(categoryRelation);
				}		
			}

		} catch (Throwable e) {
			logger.error(name+e.getMessage());
			throw new InsertNodeException(e.getMessage());
		}
	}

	/**
	 * Check whether a category with same name exist at given level.
	 * @param category - Name to be checked.
	 * @param parentId - Id of category whose subcategories are to be checked.
	 * @return boolean  -  name already exist
	 * @throws Throwable - Exception occured during checking name of sibling nodes.
	 */
	public boolean checkSubNode(String category,Long parentId) throws Throwable
	{ 
		boolean flag = false;
		List<Category> list = categoryRelationDAOBean.findSubCategories(parentId);
		for (Category subCategory : list) {

			if (subCategory.getName().equalsIgnoreCase(category)) {
				flag = true;
			}
		}

	return flag;
	}
	
	
	
	/**
	 * Check root node.
	 * 
	 * @param nodeName - Name of category to be checked.
	 * 
	 * @return boolean - Returns false if node does not exists else returns true.
	 * 
	 * @throws Throwable - Exception occured during checking root node.
	 */
	public boolean checkRootNode(String nodeName) throws Throwable
	{
		boolean flag = false;
		
		List<Category> list = categoryRelationDAOBean.findRootCategories();
		
		if(!list.isEmpty()){
			for (Category subCategory : list) {
				
				if (subCategory.getName().equalsIgnoreCase(nodeName)) {
					flag = true;
				}
			}
		}
		
		return flag;
	}
}
