/*
 * Server-side operations on an article's stored documents: listing, deleting by an id list,
 * updating metadata, emailing, recording sent mail and measuring attachment size. Each method
 * builds its own DocumentDAOBean, so no database state is held between calls. The size calculation
 * reads the attachment directory from kb.properties under the web context and measures document
 * bytes by writing them to disk.
 */
package com.privevel.kb.remote.document;

import com.privevel.iagent.common.init.IAgentStartupListener;
import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.db.entity.Document;
import com.privevel.kb.db.entity.EmailMailHistory;
import com.privevel.kb.db.entity.SendEmailWithAttachments;
import com.privevel.kb.remote.RemoteServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DocumentRemote extends RemoteServices {
	private static final Logger log = Logger.getLogger(DocumentRemote.class);
	/**
	 * Key in kb.properties naming the parent directory in which getDocumentSizeForArticle creates
	 * its temporary directory.
	 */
	private static final String ATTACHMENT_TEMP_DIR_KEY = "attachment_location";

	public List<Document> getDocuments(Long id) throws Throwable {
		DocumentDAOBean documentDAOBean = new DocumentDAOBean();
		return documentDAOBean.findByArticleId(id);
	}

	public void deleteDocument(String ids) throws Throwable {
		DocumentDAOBean documentDAOBean = new DocumentDAOBean();
		// ids is a comma-separated list, e.g. "3,7" deletes 3 and then 7; a blank or space-padded
		// entry makes Long.parseLong throw after the earlier ids are already deleted.
		String[] idArray = ids.split(",");

		for (String id : idArray) {
			documentDAOBean.deleteById(Long.parseLong(id));

		}

	}

	public void updateDocument(Document document, String userId) throws Throwable {
		DocumentDAOBean documentDAOBean = new DocumentDAOBean();

		// The stored content bytes and article are copied onto the incoming object, so an update
		// changes only the other fields and stamps who modified it and when.
		Document currentDocument=documentDAOBean.findById(document.getId());

		document.setDoc(currentDocument.getDoc());
		document.setArticle(currentDocument.getArticle());
		
		document.setModifiedBy(userId);
		document.setModifiedTime(new Date(System.currentTimeMillis()));
		
		
		documentDAOBean.update(document);
		
	}

	public void sendEmail(final String[] recipients, final String subject, final String message , final Long article) throws Throwable {
		

		              SendEmailWithAttachments sendmail = new SendEmailWithAttachments();
		              // FileNotFoundException and other IOExceptions from sending are rethrown
		              // unchecked as IllegalStateException; other failures propagate as they are.
		              try
		              {
		            	  sendmail.sendMail(recipients, subject, message,article);
		              }catch(FileNotFoundException e)
		              {
		            	  throw new IllegalStateException(e.getMessage(), e);
		              }catch(IOException e)
		              {
		            	  throw new IllegalStateException(e.getMessage(), e);
		              }
		   
		               
		   
		  
		
	}
	
	public void saveEmailHistory(String recipients,String subject, String message , Long article,String sendBy)throws Throwable
	{
		
		List<Document> documents = null;
		ArrayList<String> documentsId=null;
		Date tStamp=new Date(System.currentTimeMillis());
		EmailMailHistory mailHistory=null;
		try{
			DocumentDAOBean documentDAOBean = new DocumentDAOBean();
			mailHistory=new EmailMailHistory();
			documents=documentDAOBean.findByArticleId(article);
			documentsId=new ArrayList<String>();
			for(Document document:documents)
			{
				documentsId.add(document.getId().toString());
			}
			// Ids are stored as the list's text form, e.g. documents 4 and 9 give "[4, 9]" and an
			// article with none gives "[]".
			mailHistory.setDocId(documentsId.toString());
			mailHistory.setEmailTo(recipients);
			mailHistory.setMessage(message);
			mailHistory.setSubject(subject);
			mailHistory.setSendTime(tStamp);
			mailHistory.setSendBy(sendBy);
			
			documentDAOBean.saveEmailHistory(mailHistory);
		}catch(Throwable e)
		{
			// Any failure is only logged, so the caller is not told that the history was not
			// saved.
			log.error("Error while Saving Email History "+e.getMessage(),e);
		}
		
		
		
	}
	
public long getDocumentSizeForArticle(Long article) throws Throwable
{
	// Size is measured as file length after writing each document's bytes to disk; e.g. documents
	// of 1500 and 600 bytes give 2100, logged as 2KB since the division truncates.
	long totalSize=0;
	try{
	Properties properties = new Properties();
	File file=null;
	OutputStream out=null;
	
	try (FileInputStream in = new FileInputStream(IAgentStartupListener.getContextPath() + "WEB-INF" + File.separator + "conf" + File.separator + "kb.properties")) {
		properties.load(in);
	}
	
	
	List<Document> documents = null;
	// a new directory inside attachment_location for this call's files
	String ATTACHMENT_TEMP_DIR = Files.createTempDirectory(Paths.get(properties.getProperty(ATTACHMENT_TEMP_DIR_KEY)), "size").toString();
	DocumentDAOBean documentDAOBean = new DocumentDAOBean();
	documents=documentDAOBean.findByArticleId(article);
	long fileSize=0;
	for(Document document:documents)
	{
		Document storedDocument=documentDAOBean.findById(document.getId());
		byte[] bdata=storedDocument.getDoc();
		File dir = new File(ATTACHMENT_TEMP_DIR);
		
		// Only the last path component of the stored name is used, so the file lands inside the
		// temporary directory.
		file = new File(dir,new File(storedDocument.getName()).getName());
		out = new FileOutputStream(file);//output stream to the temporary file
		try {
			out.write(bdata);//write the blob data to the file
		} finally {
			out.close();
		}
		fileSize = fileSize + file.length(); //get total file size
		
		// The directory is emptied after each document, so files do not pile up and the final
		// delete can remove the now-empty directory.
		File myDir = new File(ATTACHMENT_TEMP_DIR);
		File[] files = myDir.listFiles();

		for (int i = 0; i < files.length; i++) {
			files[i].delete(); //deleting the file
		}	
			
	}
	new File(ATTACHMENT_TEMP_DIR).delete();
	totalSize=fileSize;//returning the total size in bytes
	log.debug("total size of Attachment == "+(totalSize/(1024))+"KB");//converting size in KB
	}catch(Throwable ex)
	{
		// Failures are logged at debug level and rethrown to the caller.
		log.debug(ex);
		throw ex;
	}
	return totalSize;
	
}

	
}
