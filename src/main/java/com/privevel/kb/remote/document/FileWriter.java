/*
 * Servlet that streams one stored document back to the client, choosing the response content type
 * from the document's recorded extension. GET and POST are handled the same way: the documentId
 * request parameter selects the document, its bytes are written to the response output stream, and
 * any failure is wrapped in a ServletException.
 */
package com.privevel.kb.remote.document;

import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.db.entity.Document;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileWriter extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException 
	{
		ServletOutputStream servletOutputStream=null;
		try
		{
			// A missing or non-numeric documentId makes parseLong throw, which surfaces as the
			// ServletException below.
			Long documentId=Long.parseLong(request.getParameter("documentId"));
			servletOutputStream = response.getOutputStream();
			
			DocumentDAOBean documentDAOBean=new DocumentDAOBean();
			Document document =documentDAOBean.findById(documentId);
				 // The content type is set before any bytes are written, since headers cannot
				 // change once the response body is committed.
				 response.setContentType(getContentType(document.getExtension()));
			 
			servletOutputStream.write(document.getDoc());
			 servletOutputStream.close();
			
		}catch(Throwable e)
		{
		    throw new ServletException("Exception in FileWritert",e);
		}
		finally
		{
			// The stream is also closed here so it is released when writing fails.
			if(servletOutputStream!=null)
			{
				servletOutputStream.close();
			}
			
		}
		
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doGet(request, response);
	}

	/**
	 * Maps an extension case-insensitively to a MIME type, e.g. "PDF" gives application/pdf; doc
	 * and docx share the Word type, xls and xlsx the Excel type.
	 */
	private String getContentType(String extension)
	{
		String contentType="";
        if("txt".equalsIgnoreCase(extension))
        {
        	contentType="text/plain;charset=UTF-8";
        }else if("rtf".equalsIgnoreCase(extension))
        {
        	contentType="application/rtf";
        	
        }else if("ppt".equalsIgnoreCase(extension))
        {
        	contentType="application/vnd.ms-powerpoint";
        	
        }else if("doc".equalsIgnoreCase(extension))
        {
        	contentType="application/msword";
        	
        }else if("docx".equalsIgnoreCase(extension))
        {
        	contentType="application/msword";
        	
        }else if("xls".equalsIgnoreCase(extension))
        {
        	contentType="application/vnd.ms-excel";
        	
        }else if("xlsx".equalsIgnoreCase(extension))
        {
        	contentType="application/vnd.ms-excel";
        	
        }else if("swf".equalsIgnoreCase(extension))
        {
        	contentType="application/x-shockwave-flash";
        	
        }else if("vsd".equalsIgnoreCase(extension))
        {
        	contentType="application/vnd.visio";
        	
        }else if("htm".equalsIgnoreCase(extension))
        {
        	contentType="text/html;charset=UTF-8";
        	
        }else if("html".equalsIgnoreCase(extension))
        {
        	contentType="text/html;charset=UTF-8";
        	
        	
        	
        }else if("xml".equalsIgnoreCase(extension))
        {
        	contentType="text/xml;charset=UTF-8";
        	
        }else if("log".equalsIgnoreCase(extension))
        {
        	contentType="text/plain;charset=UTF-8";
        	
        }else if("pdf".equalsIgnoreCase(extension))
        {
        	contentType="application/pdf;charset=UTF-8";
        	
        }else
        {
        	// Unknown, empty or null extensions fall back to a generic binary type.
        	contentType="application/octet-stream";
        }
		return contentType;
	}

}
