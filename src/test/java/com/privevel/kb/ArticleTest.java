/*
 * JUnit tests drive the article service over AMF through the static amf helper. Each test first
 * creates fresh root categories to hold its articles. Names carry System.nanoTime() so that runs
 * against a shared database neither clash nor trip duplicate-name checks. Results are compared as
 * sorted title lists, so they do not depend on the order in which rows are returned. The tests
 * cover adding articles, listing by one or several categories, updates, deletion together with
 * documents, free-text search and filtered search.
 */
package com.privevel.kb;

import static com.privevel.kb.KBTestServer.amf;
import static com.privevel.kb.KBTestServer.categoryId;
import static com.privevel.kb.KBTestServer.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privevel.kb.db.entity.Article;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * ArticleRemote called over AMF.
 */
public class ArticleTest {

	/**
	 * Creates a root category and looks up its id by name. The id is a String because the article
	 * calls take category ids as text, even as comma-separated lists.
	 */
	private static String category(String name) throws Exception {
		amf("InsertNodeRemote.insertRootNode", name, "alice");
		return categoryId(name);
	}

	@SuppressWarnings("unchecked")
	private static List<String> titles(Object articles) {
		// Sorting makes the check independent of the order the service returns. The unchecked cast
		// expects the AMF reply to deserialise into a List of Article.
		List<String> titles = new ArrayList<String>();
		for (Article article : (List<Article>) articles) {
			titles.add(article.getTitle());
		}
		Collections.sort(titles);
		return titles;
	}

	@SuppressWarnings("unchecked")
	private static Article article(String categoryId, String title) throws Exception {
		// Returns the first article of the category whose title matches exactly. If none matches,
		// the AssertionError names the missing title and fails the test.
		for (Article article : (List<Article>) amf("ArticleRemote.getArticles", categoryId)) {
			if (article.getTitle().equals(title)) {
				return article;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Returns midnight today shifted by the given number of days; for example, -10 gives midnight
	 * ten days back. Zeroing the time fields puts the filter ranges on day boundaries.
	 */
	private static Date today(int days) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DATE, days);
		return day.getTime();
	}

	@Test
	public void articlesAreAddedAndListedByCategory() throws Exception {
		// One shared suffix keeps all three category names new on every run.
		String t = "" + System.nanoTime();
		String one = category("Articles one" + t);
		String two = category("Articles two" + t);
		String three = category("Articles three" + t);
		amf("ArticleRemote.addArticle", one, "A1", "alice", "k1");
		amf("ArticleRemote.addArticle", one, "A2", "bob", "k2");
		amf("ArticleRemote.addArticle", two, "B1", "carol", "k3");
		amf("ArticleRemote.addArticle", three, "C1", "carol", "k4");

		// The category argument is a comma-separated id list, so the articles of the first two
		// categories come back. C1 belongs to the third category and is excluded.
		assertEquals("[A1, A2, B1]", titles(amf("ArticleRemote.getArticles", one + "," + two)).toString());
		assertEquals("[B1]", titles(amf("ArticleRemote.getArticles", two)).toString());
		Article a2 = article(one, "A2");
		assertEquals("bob", a2.getCreatedBy());
		assertEquals("k2", a2.getKeys());
		// The server sets the creation stamp itself, and it must fall within a minute of now.
		assertTrue(System.currentTimeMillis() - a2.getCreatedTime().getTime() < 60000);
	}

	@Test
	public void updateStoresTheClientsChangesAndTheModifier() throws Exception {
		String category = category("Update" + System.nanoTime());
		amf("ArticleRemote.addArticle", category, "Draft", "alice", "k");
		Article article = article(category, "Draft");
		article.setTitle("Final");
		article.setDataText("The body");
		// The article read back is sent whole with the edits, as a client would send it. The
		// second argument becomes modifiedBy, while the original creator stays.
		amf("ArticleRemote.updateArticle", article, "dave");

		Article stored = article(category, "Final");
		assertEquals("The body", stored.getDataText());
		assertEquals("dave", stored.getModifiedBy());
		assertEquals("alice", stored.getCreatedBy());
		assertNotNull(stored.getModifiedTime());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deleteTakesTheArticlesAndTheirDocumentsOnly() throws Exception {
		String category = category("Delete" + System.nanoTime());
		for (String title : new String[] {"D1", "D2", "D3"}) {
			amf("ArticleRemote.addArticle", category, title, "alice", "k");
		}
		Long d1 = article(category, "D1").getId(), d2 = article(category, "D2").getId(), d3 = article(category, "D3").getId();
		upload(d1, "alice", Collections.singletonMap("one.txt", "1".getBytes()));
		upload(d3, "alice", Collections.singletonMap("three.txt", "3".getBytes()));

		// Deletion takes a comma-separated id list. D2 has no documents, so that case is covered
		// as well, and D3 together with its document must survive.
		amf("ArticleRemote.deleteArticle", d1 + "," + d2);

		assertEquals("[D3]", titles(amf("ArticleRemote.getArticles", category)).toString());
		assertTrue(((List<Object>) amf("DocumentRemote.getDocuments", d1)).isEmpty());
		assertEquals(1, ((List<Object>) amf("DocumentRemote.getDocuments", d3)).size());
	}

	@Test
	public void searchMatchesKeysTextOrTitleIgnoringCaseOnce() throws Exception {
		String t = "" + System.nanoTime();
		String category = category("Search" + t);
		// The search term appears only in this title. It appears inside other text and in upper
		// case in the next article's keywords, only in the body set below for Texted, and in every
		// field of Everywhere. Unrelated does not contain it anywhere.
		amf("ArticleRemote.addArticle", category, "Title zq" + t, "alice", "none");
		amf("ArticleRemote.addArticle", category, "Keyed", "alice", "x,ZQ" + t + "x");
		amf("ArticleRemote.addArticle", category, "Texted", "alice", "none");
		amf("ArticleRemote.addArticle", category, "Everywhere zq" + t, "alice", "zq" + t);
		amf("ArticleRemote.addArticle", category, "Unrelated", "alice", "none");
		Article texted = article(category, "Texted");
		texted.setDataText("long text with Zq" + t + " inside");
		amf("ArticleRemote.updateArticle", texted, "alice");

		// Each match is listed once even when the term occurs in several fields. The mixed-case
		// query matches every case form of the term.
		assertEquals("[Everywhere zq" + t + ", Keyed, Texted, Title zq" + t + "]",
				titles(amf("ArticleRemote.search", "zQ" + t)).toString());
	}

	@Test
	public void searchByParametersNarrowsByEachGivenFilter() throws Exception {
		String t = "" + System.nanoTime();
		String one = category("Filter one" + t);
		String two = category("Filter two" + t);
		amf("ArticleRemote.addArticle", one, "Mine", "alice", "fq" + t);
		amf("ArticleRemote.addArticle", one, "Yours", "bob", "fq" + t);
		amf("ArticleRemote.addArticle", two, "Theirs", "bob", "fq" + t);
		Article mine = article(one, "Mine");
		// Updating Mine gives it a modification date and modifier, so only Mine falls inside the
		// modified-date range used below.
		amf("ArticleRemote.updateArticle", mine, "alice");
		String text = "FQ" + t;
		Date today = today(0), past = today(-10), longAgo = today(-20);

		// The arguments are the search text, the modified from and to dates, the created from and
		// to dates, a category id and a creator. Null or empty filters are ignored here.
		assertEquals("[Mine, Theirs, Yours]",
				titles(amf("ArticleRemote.searchByParameters", text, null, null, null, null, "", "")).toString());
		// the end day is widened by one day: created today lies within today..today
		assertEquals("[Mine, Theirs, Yours]",
				titles(amf("ArticleRemote.searchByParameters", text, null, null, today, today, null, null)).toString());
		// A creation range from twenty to ten days ago leaves out articles created today.
		assertEquals("[]",
				titles(amf("ArticleRemote.searchByParameters", text, null, null, longAgo, past, null, null)).toString());
		// A blank category of one space is ignored, just like an empty or null one.
		assertEquals("[Mine]",
				titles(amf("ArticleRemote.searchByParameters", text, today, today, null, null, " ", "")).toString());
		// Filtering by creator alone returns that creator's articles from both categories.
		assertEquals("[Theirs, Yours]",
				titles(amf("ArticleRemote.searchByParameters", text, null, null, null, null, null, "bob")).toString());
		// With all filters combined, an article must be created in the range, belong to the first
		// category and have the given creator.
		assertEquals("[Yours]",
				titles(amf("ArticleRemote.searchByParameters", text, null, null, past, today, one, "bob")).toString());
		// a range with one bound missing narrows nothing
		assertEquals("[Mine, Theirs, Yours]",
				titles(amf("ArticleRemote.searchByParameters", text, longAgo, null, null, past, null, null)).toString());
	}
}
