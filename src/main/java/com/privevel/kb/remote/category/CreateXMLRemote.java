package com.privevel.kb.remote.category;

import com.privevel.kb.db.dao.CategoryDAOBean;
import com.privevel.kb.db.dao.CategoryRelationDAOBean;
import com.privevel.kb.db.entity.Category;
import com.privevel.kb.remote.RemoteServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class CreateXMLRemote.
 */
public class CreateXMLRemote extends RemoteServices {
	
	/** Logger. */
	private static final Logger logger = Logger.getLogger(CreateXMLRemote.class);

	/** Buffer collecting the generated XML. */
	private StringBuffer buffer;

	/**
	 * Create xML data.
	 * 
	 * @return String - XML data.
	 * 
	 * @throws Throwable - Exception occured during creating xml data.
	 */
	public String getXMLData() throws Throwable {
		
		buffer = new StringBuffer();
		HashMap<Long, List<Category>> map = new HashMap<Long, List<Category>>();
		CategoryRelationDAOBean bean = new CategoryRelationDAOBean();
		List<Category> list = bean.findRootCategories();
		List<Long> rootCategories = new ArrayList<Long>();

		for (Category category : list) {
			
			List<Category> subCategories = bean.findSubCategories(category.getId());
			map.put(category.getId(), subCategories);
			rootCategories.add(category.getId()); // Maintains the sequence of Root
													// Category in which user
													// wants to display.
		}

		String xml = this.createXML(map, rootCategories);
		logger.debug("XML : " + xml);
		
		return xml;
	}

	/**
	 * Create xml data.
	 * 
	 * @param map - Map of XML nodes.
	 * @param rootCategories - Root categories.
	 * 
	 * @return String - XML data.
	 * 
	 * @throws Throwable - Exception occured during cxreating XML.
	 */
	public String createXML(HashMap<Long, List<Category>> map,
			List<Long> rootCategories) throws Throwable {

		buffer.append("<root>\r\n");

		for (int i = 0; i < rootCategories.size(); i++) {
			Long categoryId = rootCategories.get(i);
			Category category = (new CategoryDAOBean()).findById(categoryId);

			buffer.append("<node name='" + escapeXml(category.getName()) + "' id='"
					+ category.getId() + "' createdTime='"
					+ category.getCreatedTime() + "' modifiedTime='"
					+ category.getModifiedTime() + "' createdBy='"
					+ escapeXml(category.getCreatedBy()) + "' modifiedBy='"
					+ escapeXml(category.getModifiedBy())
					+ "' subCategory='No'>\r\n");

			List<Category> list = map.get(categoryId);

			this.createSubXml(list);

			buffer.append("</node>\r\n");
		}

		buffer.append("</root>\r\n");

		return buffer.toString();
	}

	/**
	 * Creates Nodes within the category having sub categories.
	 * 
	 * @param list - List of category/sub category.
	 * 
	 * @throws Throwable -Exception occured during creating sub XML.
	 */
	private void createSubXml(List<Category> list) throws Throwable {

		
		if (!list.isEmpty()) {
			
			for (Category category : list) {
				buffer.append("<node name='" + escapeXml(category.getName()) + "' id='"
						+ category.getId() + "' createdTime='"
						+ category.getCreatedTime() + "' modifiedTime='"
						+ category.getModifiedTime() + "' createdBy='"
						+ escapeXml(category.getCreatedBy()) + "' modifiedBy='"
						+ escapeXml(category.getModifiedBy()) + "' subCategory='Yes'>\r\n");

				List<Category> subCategory = new CategoryRelationDAOBean().findSubCategories(category.getId());
				this.createSubXml(subCategory);

				buffer.append("</node>\r\n");
			}
		}

	}

	/**
	 * Escapes a value for use inside a single-quoted XML attribute.
	 * 
	 * @param value - Value to be escaped.
	 * 
	 * @return String - Escaped value.
	 */
	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

}
