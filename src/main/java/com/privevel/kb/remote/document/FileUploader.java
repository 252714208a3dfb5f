package com.privevel.kb.remote.document;

import com.privevel.kb.db.dao.ArticleDAOBean;
import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.db.entity.Article;
import com.privevel.kb.db.entity.Document;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.log4j.Logger;

/**
 * Servlet to upload multiple files
 */
public class FileUploader extends HttpServlet {
	private final static Logger log = Logger.getLogger(FileUploader.class);
	private static final long serialVersionUID = -1731173344718820445L;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req, res);
	}

	/**
	 * Parses the multipart request with commons-fileupload. The form fields
	 * articleId and userId give the article and the uploader; every file part
	 * is saved in the database as a document of that article.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		if (req.getContentType() == null) {
		} else {

			FileUploadBase fileUploadBase = new DiskFileUpload();

			try {
				ArticleDAOBean articleDAOBean = new ArticleDAOBean();
				DocumentDAOBean documentDAOBean = new DocumentDAOBean();
				String articleId = "";
				String userId = "";
				String newFileName = "";
				String extension = "";
				Article article = null;
				List<FileItem> items = fileUploadBase.parseRequest(req);

				for (FileItem item : items) {
					/**
					 * Checking the item is the form field or not. for FORM
					 * field we need to get articleId and userId
					 */
					if (item.isFormField()) {

						if (item.getFieldName().equalsIgnoreCase("articleId")) {

							articleId = item.getString();

							article = articleDAOBean.findById(Long.parseLong(articleId));

						}
						if (item.getFieldName().equalsIgnoreCase("userId")) {
							userId = item.getString();
						}

					}
					/**
					 * File part: its field name is used as the file name
					 */
					if (!item.isFormField()) {

						newFileName = new String(item.getFieldName().getBytes(), "UTF-8");

						String[] name = newFileName.split("\\.");
						if (name.length > 2) { 
							
							/*
							 * File name with more than one "."
							 */
							extension = name[name.length - 1];
						}
						else if (name.length == 2) {

							extension = name[1];

						}else {

							extension = "doc";

						}

						Document document = new Document();
						document.setCreatedBy(userId);
						document.setCreatedTime(new Date(System.currentTimeMillis()));
						document.setName(newFileName);
						document.setExtension(extension);
						document.setDoc(item.get());
						document.setArticle(article);
						/**
						 * Saving the file-object to database
						 */
						documentDAOBean.save(document);

					}
				}

			} catch (Throwable e) {
				log.error("Exception catched while uploading the File ", e);
				ServletException exception = new ServletException(e.getMessage());
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
	}
}
