package com.privevel.kb.remote.category;

import com.privevel.kb.db.dao.CategoryDAOBean;
import com.privevel.kb.db.dao.EMailTemplateDAOBean;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.db.entity.EMailTemplate;
import com.privevel.kb.db.entity.SendEmailWithAttachments;
import com.privevel.kb.remote.RemoteServices;
import com.privevel.kb.utils.exception.UpdateNodeException;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The Class UpdateNodeRemote.
 */
public class UpdateNodeRemote extends RemoteServices {

	/** Logger. */
	private static final Logger logger = Logger.getLogger(UpdateNodeRemote.class);

	CategoryDAOBean categoryDAOBean = new CategoryDAOBean();

	/**
	 * Update root and sub node.
	 * @param nodeId - Id of category to be updated.
	 * @param parentId - Id of parent category .
	 * @param newName - NewName of category.
	 * @param userId - Name of user who wants to update category.
	 * @throws Throwable - Exception occured during updating category.
	 */
	public void updateRootAndSubNode(String nodeId, String parentId, String newName,String userId)
			throws Throwable {

		if (nodeId.equals(parentId)) {

			if (checkSiblingAtRootNode(newName)) {
				logger.info(newName +" Name Already exist at this level");
				throw new UpdateNodeException("This name is already in use, please select another name.");
			}else{
				Category category = categoryDAOBean.findById(Long.parseLong(nodeId));
				category.setName(newName);
				category.setModifiedBy(userId);
				category.setModifiedTime(new Date(System.currentTimeMillis()));
				categoryDAOBean.update(category);
			}

		} else {

			if (checkSiblingAtSubNode(newName, Long.parseLong(parentId))) {
				logger.info(newName +" Name Already exist at this level");
				throw new UpdateNodeException(
						"This name is already in use, please select another name.");
			}else{
				Category category = categoryDAOBean.findById(Long.parseLong(nodeId));
				category.setName(newName);
				category.setModifiedBy(userId);
				category.setModifiedTime(new Date(System.currentTimeMillis()));
				categoryDAOBean.update(category);	
			}
		}

	}

	/**
	 * Check node name exist at root level.
	 * 
	 * @param newNodeName - nodeName to be verified.
	 * @return   boolean - Returns true if node name already exist otherwise false.
	 * @throws Throwable - Exception occured during cchecking node.
	 */
	public boolean checkSiblingAtRootNode(String newNodeName) throws Throwable {

		InsertNodeRemote nodeRemote = new InsertNodeRemote();

		return nodeRemote.checkRootNode(newNodeName);
	}

	/**
	 * Check sub node.
	 * 
	 * @param newNodeName - Name of new node.
	 * @param parentId - ID of parent Node.
	 * 
	 * @return boolean - Returns true if node exist else returns false.
	 * 
	 * @throws Throwable - Exception occured during execution
	 */
	public boolean checkSiblingAtSubNode(String newNodeName, Long parentId)
			throws Throwable {
		InsertNodeRemote nodeRemote = new InsertNodeRemote();
		return nodeRemote.checkSubNode(newNodeName, parentId);
	}
	
	/**
	 * Add a new Email template for a category.
	 * @param categoryId - Id of category
	 * @param emailBody - Body of email
	 * @param emailSubject - Subject of email
	 * @param emailSignature - Signature of email
	 * @param reserved1 - Any reserved field
	 * @param reserved2 - Any reserved field
	 * @param reserved3 - Any reserved field
	 * @throws Throwable - Exception occured during adding email template
	 */
	public void addEmailTemplate(Long categoryId,String emailBody,String  emailSubject,byte[] emailSignature,String reserved1,String reserved2, String reserved3) throws Throwable{
		EMailTemplate eMailTemplate = new EMailTemplate(categoryId,emailBody,emailSubject,emailSignature,reserved1,reserved2,reserved3);
		EMailTemplateDAOBean eMailTemplateDAOBean= new EMailTemplateDAOBean();
		eMailTemplateDAOBean.save(eMailTemplate);
	}
	
	/**
	 * findEmailTemplate() is used to fetch the email template based on category id.
	 * Returns null when email templates are disabled or none is found.
	 * @param categoryId
	 * return EMailTemplate
	 */
	public EMailTemplate findEmailTemplate(Long categoryId){
		EMailTemplateDAOBean objBean = new EMailTemplateDAOBean();
		EMailTemplate objEMailTemplate = null;
		try {
			if(isEnableEmailTemplate())
			objEMailTemplate = objBean.findById(categoryId);
		} catch (Throwable e) {
			logger.debug("template not found\ncaused by:-"+e);
		}
		return objEMailTemplate;
	}
	
	/**
	 * Update the existing Email template in Database.
	 * @param objEMailTemplate - Email template
	 * @return void
	 */
	public void updateEMailTemplate(EMailTemplate objEMailTemplate) throws Throwable{
		EMailTemplateDAOBean eMailTemplateDAOBean= new EMailTemplateDAOBean();
		eMailTemplateDAOBean.update(objEMailTemplate);
	}
	
	/**
	 * Deletes the existing Email template from Database.
	 * @param objEMailTemplate - Email template
	 * @return void
	 */
	public void deleteEMailTemplate(EMailTemplate objEMailTemplate) throws Throwable{
		EMailTemplateDAOBean eMailTemplateDAOBean= new EMailTemplateDAOBean();
		eMailTemplateDAOBean.delete(objEMailTemplate);
	}
	
	public boolean isEnableEmailTemplate(){
		return new SendEmailWithAttachments().isEnableEmailTemplate();
	}
}
