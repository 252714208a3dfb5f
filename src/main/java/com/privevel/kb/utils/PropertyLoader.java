/*
 * Holds one process-wide Properties object, loaded from a file path by loadProperties or replaced
 * directly through setProperties; getProperties returns null until one of these runs.
 */
package com.privevel.kb.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyLoader {
	private static Logger logger = Logger.getLogger(PropertyLoader.class);
	private static Properties properties;
	
	/**
	 * Method to load Property file
	 * @param propString path of the property file
	 * @throws IOException if the file cannot be closed
	 */
	public static void loadProperties(String propString) throws IOException {
		logger.info("Going to read properties from " + propString);
		// The field is replaced before reading, so after a missing or unreadable file
		// getProperties returns an empty or partly loaded set, not the previous one.
		properties = new Properties();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(propString );
			properties.load(fin);
			PropertyLoader.setProperties(properties);
		} catch (FileNotFoundException e) {
			// Open and read failures are only logged; only a failure to close is rethrown.
			logger.error("Property File Not Found: "+e.getMessage());
		} catch (IOException e) {
			logger.error("Error in reading file: "+e.getMessage());
		}finally{
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				logger.error("Error in closing property file: "+e.getMessage());
				throw e;
			}
		}
	}
	public static Properties getProperties() {
		return properties;
	}
	public static void setProperties(Properties properties) {
		PropertyLoader.properties = properties;
	}

	
}
