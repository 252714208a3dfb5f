/*
 * Tests that DocumentRemote.sendEmail mails an article's uploaded files and a signature image to
 * its recipients, driving the application through KBTestServer's AMF and upload helpers. One
 * GreenMail SMTPS server per class receives the mail, and its port is written into the copied
 * application's kb.properties. Each test makes its own category with a nanoTime suffix, so names
 * don't clash in the shared running application. Mailboxes are emptied before each test, so
 * message counts start at zero.
 */
package com.privevel.kb;

import static com.privevel.kb.KBTestServer.amf;
import static com.privevel.kb.KBTestServer.categoryId;
import static com.privevel.kb.KBTestServer.fault;
import static com.privevel.kb.KBTestServer.newArticle;
import static com.privevel.kb.KBTestServer.setKbProperty;
import static com.privevel.kb.KBTestServer.upload;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DocumentRemote.sendEmail over AMF, the mail received by a GreenMail SMTPS server on a free port of
 * this machine, set as email_server_port.
 */
public class SendEmailTest {

	/**
	 * Holds zero, a byte above 127 and lone LF and CR bytes, so a byte-for-byte comparison shows
	 * whether the attachment was altered in transit.
	 */
	private static final byte[] SHEET = {0, 1, 2, (byte) 250, 10, 13, 0};
	private static final byte[] GUIDE = "the guide\r\n".getBytes();
	private static GreenMail greenMail;

	@BeforeClass
	public static void startMailServer() throws Exception {
		// the application connects with javax.net.ssl.SSLSocketFactory: trust GreenMail's certificate
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
		// Port 0 with dynamicPort lets GreenMail take a free port, read back below with
		// getSmtps().getPort().
		greenMail = new GreenMail(new ServerSetup(0, null, ServerSetup.PROTOCOL_SMTPS).dynamicPort());
		greenMail.start();
		// setKbProperty writes into the webapp copy that url() makes, so the application must be
		// started before the port is set.
		KBTestServer.url();
		setKbProperty("email_server_port", String.valueOf(greenMail.getSmtps().getPort()));
	}

	@AfterClass
	public static void stopMailServer() {
		greenMail.stop();
	}

	@Before
	public void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/** A new category's article holding sheet.xls and guide.txt. */
	private static Long article(String category) throws Exception {
		Long id = newArticle(category);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("sheet.xls", SHEET);
		files.put("guide.txt", GUIDE);
		// The HTTP status is not checked here; the tests find out whether the files arrived from
		// the mail parts.
		upload(id, "alice", files);
		return id;
	}

	/** Sends over AMF and waits for the given number of mails. */
	private static MimeMessage[] send(Long articleId, int expected, String... recipients) throws Exception {
		amf("DocumentRemote.sendEmail", recipients, "Your documents", "Here they <b>are</b>", articleId);
		// Waits up to 10 seconds for the expected count and returns whatever has arrived, so
		// callers must check the length themselves.
		greenMail.waitForIncomingEmail(10000, expected);
		return greenMail.getReceivedMessages();
	}

	/** The message's parts by file name, or by Content-ID for the inline images, as bytes. */
	private static Map<String, byte[]> parts(MimeMessage message) throws Exception {
		// A TreeMap sorts the keys, so the key set prints in a fixed order: '<' sorts before
		// lowercase letters, which gives "[<img1>, body, guide.txt, sheet.xls]".
		Map<String, byte[]> parts = new TreeMap<String, byte[]>();
		Multipart multipart = (Multipart) message.getContent();
		for (int i = 0; i < multipart.getCount(); i++) {
			MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(i);
			// Content-ID is checked first, so an inline image is keyed with its angle brackets, as
			// in "<img1>". A part with neither a Content-ID nor a file name is taken to be the
			// HTML text.
			String key = part.getContentID() != null ? part.getContentID()
					: part.getFileName() != null ? part.getFileName() : "body";
			parts.put(key, key.equals("body") ? ((String) part.getContent()).getBytes("UTF-8")
					: part.getInputStream().readAllBytes());
		}
		return parts;
	}

	@Test
	public void eachRecipientGetsTheDocumentsAndTheTemplateSignature() throws Exception {
		String category = "Mail template" + System.nanoTime();
		Long articleId = article(category);
		byte[] signature = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		amf("UpdateNodeRemote.addEmailTemplate", Long.valueOf(categoryId(category)), "b", "s", signature, null, null, null);

		// Expecting 2 stored messages, with 2 recipients on the first, means one mail addressed to
		// both recipients and stored once per mailbox.
		MimeMessage[] messages = send(articleId, 2, "one@example.org", "two@example.org");

		assertEquals(2, messages.length);
		assertEquals(2, messages[0].getAllRecipients().length);
		for (MimeMessage message : messages) {
			assertEquals("Your documents", message.getSubject());
			Map<String, byte[]> parts = parts(message);
			assertEquals("[<img1>, body, guide.txt, sheet.xls]", parts.keySet().toString());
			String body = new String(parts.get("body"), "UTF-8");
			// The body must keep the HTML text unescaped and refer to the image by the same
			// Content-ID as the image part.
			assertTrue(body, body.contains("Here they <b>are</b>") && body.contains("<img src='cid:img1'"));
			assertArrayEquals(SHEET, parts.get("sheet.xls"));
			assertArrayEquals(GUIDE, parts.get("guide.txt"));
			assertArrayEquals(signature, parts.get("<img1>"));
		}
	}

	@Test
	public void withoutATemplateTheConfiguredSignatureImagesAreEmbedded() throws Exception {
		Long articleId = article("Mail plain" + System.nanoTime());
		File image = File.createTempFile("signature", ".png");
		Files.write(image.toPath(), new byte[] {5, 6, 7});
		setKbProperty("signature_image_1", image.getPath());
		try {
			Map<String, byte[]> parts = parts(send(articleId, 1, "three@example.org")[0]);
			assertEquals("[<img1>, body, guide.txt, sheet.xls]", parts.keySet().toString());
			assertArrayEquals(new byte[] {5, 6, 7}, parts.get("<img1>"));
			assertArrayEquals(SHEET, parts.get("sheet.xls"));
		} finally {
			// Removing the key in finally keeps the image out of later tests' mails, even when an
			// assertion fails.
			setKbProperty("signature_image_1", null);
		}
	}

	@Test
	public void aMalformedAddressSendsNothingAndFails() throws Exception {
		Long articleId = article("Mail bad" + System.nanoTime());
		// After the call fails, the mailbox must still be empty, and a valid send to the same
		// article must still deliver.
		fault("DocumentRemote.sendEmail", new String[] {"not an address@@"}, "s", "m", articleId);
		assertEquals(0, greenMail.getReceivedMessages().length);
		assertEquals(1, send(articleId, 1, "four@example.org").length);
	}

	@Test
	public void sendsAndSizeCountsAtTheSameTimeKeepTheirFiles() throws Exception {
		Long articleId = article("Mail together" + System.nanoTime());
		upload(articleId, "alice", Collections.singletonMap("large.bin", new byte[3000000]));
		List<Callable<Object>> calls = new ArrayList<Callable<Object>>();
		// There are 4 sends and 4 size queries, and the pool has 8 threads, one per call, so all
		// of them overlap.
		for (int i = 0; i < 4; i++) {
			calls.add(() -> amf("DocumentRemote.sendEmail", new String[] {"five@example.org"}, "s", "m", articleId));
			calls.add(() -> amf("DocumentRemote.getDocumentSizeForArticle", articleId));
		}
		ExecutorService pool = Executors.newFixedThreadPool(calls.size());
		try {
			for (Future<Object> result : pool.invokeAll(calls)) {
				// Results that are null are skipped. The others are size results and must equal
				// 3000000.0 + 7 + 11 = 3000018.0.
				Object size = result.get();
				if (size != null) {
					assertEquals(3000000.0 + SHEET.length + GUIDE.length, size);
				}
			}
		} finally {
			pool.shutdown();
		}
		// No signature was configured for this category, so each mail must have exactly the three
		// files and the body.
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			assertEquals("[body, guide.txt, large.bin, sheet.xls]", parts(message).keySet().toString());
		}
		// invokeAll has returned only after every call finished, so all 4 mails are expected here
		// without waiting.
		assertEquals(4, greenMail.getReceivedMessages().length);
	}
}
