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
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.privevel.kb.db.entity.Article;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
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
				.getDeserializationValidator()).addAllowClassPattern("com\\.privevel\\.kb\\..+|.+Exception");
		AMFConnection connection = new AMFConnection();
		connection.connect(url() + "/messagebroker/amf");
		try {
			return connection.call(operation, args);
		} finally {
			connection.close();
		}
	}

	/** Calls a destination that must fail, and gives the fault's message. */
	public static String fault(String operation, Object... args) throws Exception {
		try {
			amf(operation, args);
		} catch (ServerStatusException e) {
			return (String) ((ASObject) e.getData()).get("message");
		}
		throw new AssertionError(operation + " did not fail");
	}

	/** The id of the category of that name in getXMLData's tree, or null. */
	public static String categoryId(String name) throws Exception {
		Matcher m = Pattern.compile("<node name='" + Pattern.quote(name) + "' id='(\\d+)'")
				.matcher((String) amf("CreateXMLRemote.getXMLData"));
		return m.find() ? m.group(1) : null;
	}

	/** Adds a root category of that name holding one article, and gives the article's id. */
	@SuppressWarnings("unchecked")
	public static Long newArticle(String category) throws Exception {
		amf("InsertNodeRemote.insertRootNode", category, "alice");
		amf("ArticleRemote.addArticle", categoryId(category), "Article of " + category, "alice", "k");
		return ((List<Article>) amf("ArticleRemote.getArticles", categoryId(category))).get(0).getId();
	}

	/** Posts files to the FileUploader servlet as a multipart form; gives the HTTP status. */
	public static int upload(Object articleId, String userId, Map<String, byte[]> files) throws Exception {
		String boundary = "kbBoundary" + System.nanoTime();
		HttpURLConnection http = http("/FileUploader");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = http.getOutputStream()) {
			String fields = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"articleId\"\r\n\r\n"
					+ articleId + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + userId + "\r\n";
			out.write(fields.getBytes("UTF-8"));
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getKey()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(file.getValue());
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		return http.getResponseCode();
	}

	/** Opens an HTTP connection to a path of the application. */
	public static HttpURLConnection http(String path) throws Exception {
		return (HttpURLConnection) new URL(url() + path).openConnection();
	}
}
