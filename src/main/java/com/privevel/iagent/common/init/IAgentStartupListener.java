package com.privevel.iagent.common.init;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.utils.PropertyLoader;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Start-up listener of the web application: records the context's real path and loads
 * WEB-INF/conf/kb.properties, builds the Hibernate SessionFactory.
 */
public class IAgentStartupListener implements ServletContextListener {

	private static final Logger logger = Logger.getLogger(IAgentStartupListener.class);

	/** Real root path of the web application, ending in a file separator. */
	private static String contextPath;

	/**
	 * @return the real root path of the web application, ending in a file separator
	 */
	public static String getContextPath() {
		return contextPath;
	}

	public void contextInitialized(ServletContextEvent event) {
		String path = event.getServletContext().getRealPath("/");
		contextPath = path.endsWith(File.separator) ? path : path + File.separator;
		logger.info("Knowledge base started at " + contextPath);
		try {
			PropertyLoader.loadProperties(contextPath + "WEB-INF" + File.separator + "conf"
					+ File.separator + "kb.properties");
		} catch (IOException e) {
			logger.error("Could not load kb.properties", e);
		}
		KBBaseDao.getSessionFactory();
	}

	public void contextDestroyed(ServletContextEvent event) {
		logger.info("Knowledge base stopped");
	}
}
