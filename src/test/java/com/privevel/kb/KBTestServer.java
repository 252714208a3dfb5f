package com.privevel.kb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * Test helper: the web application, copied from src/main/webapp so that tests may change its
 * kb.properties, started once in an embedded Jetty for the whole run; calls it as its clients do.
 */
public final class KBTestServer {

	private static String url;
	private static File webapp;

	private KBTestServer() {
	}

	/** Starts the application on first use and gives its base URL. */
	public static synchronized String url() throws Exception {
		if (url == null) {
			Path source = new File(System.getProperty("basedir", ".."), "src/main/webapp").toPath();
			webapp = new File("test-webapp").getAbsoluteFile();
			try (Stream<Path> files = Files.walk(source)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path target = webapp.toPath().resolve(source.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(target);
					} else {
						Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			File attachments = new File("test-attachments").getAbsoluteFile();
			attachments.mkdirs();
			setKbProperty("attachment_location", attachments.getPath());
			Server server = new Server(0);
			WebAppContext context = new WebAppContext(webapp.getPath(), "/");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return url;
	}

	/** Sets (or, with null, removes) a key of the running application's kb.properties. */
	public static void setKbProperty(String key, String value) throws Exception {
		File file = new File(webapp, "WEB-INF/conf/kb.properties");
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	/** Calls a remoting destination's method over AMF, e.g. "ArticleRemote.addArticle". */
	public static Object amf(String operation, Object... args) throws Exception {
		((ClassDeserializationValidator) SerializationContext.getSerializationContext()
				.getDeserializationValidator()).addAllowClassPattern("com\\.privevel\\.kb\\..+");
		AMFConnection connection = new AMFConnection();
		connection.connect(url() + "/messagebroker/amf");
		try {
			return connection.call(operation, args);
		} finally {
			connection.close();
		}
	}

	/** Opens an HTTP connection to a path of the application. */
	public static HttpURLConnection http(String path) throws Exception {
		return (HttpURLConnection) new URL(url() + path).openConnection();
	}
}
