/*
 * JUnit tests exercise document storage end to end. Files go in through the FileUploader servlet,
 * their metadata comes back over AMF from DocumentRemote, and their bytes come out of the
 * FileWriter servlet to be compared byte for byte with what was sent. Each test builds a fresh
 * article holding three files, then checks listing, the content type chosen by extension, rename,
 * deletion, total size or the e-mail history row. The history test reads its table directly
 * through KBBaseDao's SessionFactory.
 */
package com.privevel.kb;

import static com.privevel.kb.KBTestServer.amf;
import static com.privevel.kb.KBTestServer.http;
import static com.privevel.kb.KBTestServer.newArticle;
import static com.privevel.kb.KBTestServer.upload;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.privevel.iagent.common.db.dao.KBBaseDao;
import com.privevel.kb.db.entity.Document;
import com.privevel.kb.db.entity.EmailMailHistory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.Session;
import org.junit.Test;

/**
 * The upload and download servlets over HTTP, DocumentRemote over AMF.
 */
public class DocumentTest {

	/**
	 * The contents include CRLF line endings and binary bytes, including zero and values above
	 * 127, so any text conversion in transit would show up as a mismatch.
	 */
	private static final byte[] NOTES = "first line\r\nsecond line".getBytes();
	private static final byte[] REPORT = {0, 1, 2, (byte) 200, (byte) 255, 10, 13, 37};
	private static final byte[] README = "read me".getBytes();

	/** A new article holding notes.txt, report.v2.pdf and README. */
	private static Long articleWithDocuments() throws Exception {
		Long articleId = newArticle("Documents" + System.nanoTime());
		// A LinkedHashMap keeps the files in insertion order for the multipart upload.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("notes.txt", NOTES);
		files.put("report.v2.pdf", REPORT);
		files.put("README", README);
		// The upload must answer HTTP 200 before any listing is checked.
		assertEquals(200, upload(articleId, "bob", files));
		return articleId;
	}

	/** The article's documents by name. */
	@SuppressWarnings("unchecked")
	private static Map<String, Document> documents(Long articleId) throws Exception {
		// A TreeMap sorts the names with upper case first, so README comes before notes.txt in
		// keySet.
		Map<String, Document> documents = new TreeMap<String, Document>();
		for (Document document : (List<Document>) amf("DocumentRemote.getDocuments", articleId)) {
			documents.put(document.getName(), document);
		}
		return documents;
	}

	private static byte[] download(Long documentId, String contentType) throws Exception {
		HttpURLConnection http = http("/FileWriter?documentId=" + documentId);
		assertEquals(200, http.getResponseCode());
		// Any parameter after a semicolon, such as a charset, is cut off, so only the media type
		// is compared.
		assertEquals(contentType, http.getContentType().replaceAll(";.*", ""));
		try (InputStream in = http.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void uploadedFilesAreListedAndDownloadedUnchanged() throws Exception {
		Map<String, Document> documents = documents(articleWithDocuments());
		assertEquals("[README, notes.txt, report.v2.pdf]", documents.keySet().toString());
		assertEquals("txt", documents.get("notes.txt").getExtension());
		// The extension is the text after the last dot, so report.v2.pdf gives pdf and not v2.pdf.
		assertEquals("pdf", documents.get("report.v2.pdf").getExtension());
		// A name with no dot is stored with the extension doc, and the next checks expect it to be
		// served as application/msword.
		assertEquals("doc", documents.get("README").getExtension());
		assertEquals("bob", documents.get("README").getCreatedBy());

		assertArrayEquals(NOTES, download(documents.get("notes.txt").getId(), "text/plain"));
		assertArrayEquals(REPORT, download(documents.get("report.v2.pdf").getId(), "application/pdf"));
		assertArrayEquals(README, download(documents.get("README").getId(), "application/msword"));
	}

	@Test
	public void unknownExtensionIsOctetStreamAndMissingIdIsAServerError() throws Exception {
		Long articleId = articleWithDocuments();
		upload(articleId, "bob", java.util.Collections.singletonMap("data.xyz", README));
		// An extension with no known media type falls back to application/octet-stream.
		assertArrayEquals(README, download(documents(articleId).get("data.xyz").getId(), "application/octet-stream"));
		// A request without a documentId makes the servlet answer 500.
		assertEquals(500, http("/FileWriter").getResponseCode());
	}

	@Test
	public void requestWithoutContentTypeStoresNothing() throws Exception {
		Long articleId = articleWithDocuments();
		// A POST with no multipart content type or body still gets 200, but it adds nothing, so
		// the article keeps its three documents.
		HttpURLConnection http = http("/FileUploader?articleId=" + articleId);
		http.setRequestMethod("POST");
		assertEquals(200, http.getResponseCode());
		assertEquals(3, documents(articleId).size());
	}

	@Test
	public void updateRenamesAndKeepsBytesAndArticle() throws Exception {
		Long articleId = articleWithDocuments();
		Document report = documents(articleId).get("report.v2.pdf");
		report.setName("final.pdf");
		// Only the name changes on the listed copy. The update must still keep the stored bytes
		// and the article, as the download afterwards checks.
		amf("DocumentRemote.updateDocument", report, "carol");

		Document stored = documents(articleId).get("final.pdf");
		assertEquals("carol", stored.getModifiedBy());
		assertNotNull(stored.getModifiedTime());
		assertEquals("bob", stored.getCreatedBy());
		assertArrayEquals(REPORT, download(stored.getId(), "application/pdf"));
	}

	@Test
	public void deleteTakesTheListedDocumentsOnly() throws Exception {
		Long articleId = articleWithDocuments();
		Map<String, Document> documents = documents(articleId);
		// Deletion takes the document ids as one comma-separated string.
		amf("DocumentRemote.deleteDocument", documents.get("notes.txt").getId() + "," + documents.get("README").getId());
		assertEquals("[report.v2.pdf]", documents(articleId).keySet().toString());
	}

	@Test
	public void sizeIsTheSumOfTheDocumentsBytes() throws Exception {
		Long articleId = articleWithDocuments();
		// The size is a double equal to the byte total: 23 for the notes, 8 for the report and 7
		// for the readme, making 38.
		assertEquals((double) (NOTES.length + REPORT.length + README.length),
				amf("DocumentRemote.getDocumentSizeForArticle", articleId));
	}

	@Test
	public void emailHistoryNamesTheArticlesDocuments() throws Exception {
		Long articleId = articleWithDocuments();
		String subject = "History " + System.nanoTime();
		// The arguments are the recipient list, subject, message, article id and sender. The
		// unique subject lets the query below find only this row.
		amf("DocumentRemote.saveEmailHistory", "a@example.org,b@example.org", subject, "See these", articleId, "dave");

		Session session = KBBaseDao.getSessionFactory().openSession();
		try {
			// The ? is a positional HQL parameter, bound by index starting at 0.
			List<?> rows = session.createQuery("from EmailMailHistory where subject = ?").setParameter(0, subject).list();
			assertEquals(1, rows.size());
			EmailMailHistory row = (EmailMailHistory) rows.get(0);
			Map<String, Document> documents = documents(articleId);
			List<Long> ids = new java.util.ArrayList<Long>();
			for (Document document : documents.values()) {
				ids.add(document.getId());
			}
			java.util.Collections.sort(ids);
			// docId must list every document id of the article in ascending order, in
			// List.toString form.
			assertEquals(ids.toString(), row.getDocId());
			assertEquals("a@example.org,b@example.org", row.getEmailTo());
			assertEquals("dave", row.getSendBy());
			assertEquals("See these", row.getMessage());
		} finally {
			// The session was opened straight from the factory rather than through a DAO, so the
			// test closes it here itself.
			session.close();
		}
	}
}
