/*
 * JUnit tests call the category services over AMF. They check the tree mostly through the XML
 * string from CreateXMLRemote.getXMLData, locating nodes by their quoted names. The tests cover
 * nesting order, escaping of names, the duplicate-name rules on insert and rename, and a delete
 * that takes a category's articles, documents and template with it. They also cover the
 * multiple-selection call and the e-mail template lifecycle, including the template_enabled
 * switch. Every name carries System.nanoTime(), so repeated runs never meet each other's names.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privevel.kb.db.entity.EMailTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The category tree and the categories' e-mail templates, called over AMF.
 */
public class CategoryTreeTest {

	/**
	 * These are the endings of the fault messages expected from the services. Insert and rename
	 * report a duplicate name with different wording.
	 */
	private static final String DUPLICATE = "This name Already Exist Please Select another name";
	private static final String IN_USE = "This name is already in use, please select another name.";

	/**
	 * Creates a root category and returns the id that categoryId finds for its name.
	 */
	private static String root(String name) throws Exception {
		amf("InsertNodeRemote.insertRootNode", name, "alice");
		return categoryId(name);
	}

	/**
	 * Creates a subcategory under the given parent id, created by a different user from the roots,
	 * so the XML checks can tell the two creators apart.
	 */
	private static String sub(String name, String parentId) throws Exception {
		amf("InsertNodeRemote.insertSubNode", name, parentId, "bob");
		return categoryId(name);
	}

	@Test
	public void rootsAreListedInIdOrderWithSubcategoriesNestedAtEveryDepth() throws Exception {
		String t = "" + System.nanoTime();
		String first = root("Tree A" + t);
		String second = root("Tree B" + t);
		String child = sub("Child" + t, first);
		sub("Grandchild" + t, child);
		String xml = (String) amf("CreateXMLRemote.getXMLData");
		// Each search includes the opening quote, so it anchors on the start of a name attribute
		// value rather than matching text inside a longer value.
		int a = xml.indexOf("'Tree A" + t), c = xml.indexOf("'Child" + t), g = xml.indexOf("'Grandchild" + t);
		int b = xml.indexOf("'Tree B" + t);
		// The expected order is depth first: the first root, its child, the grandchild, and then
		// the second root.
		assertTrue(xml, a >= 0 && a < c && c < g && g < b);
		// Between the grandchild and the second root come exactly three closing tags, one for each
		// level, each followed by CRLF. This proves the second root sits at the top level and not
		// inside the first.
		assertEquals("</node>\r\n</node>\r\n</node>\r\n<node name='Tree B" + t + "' id='" + second + "'",
				xml.substring(xml.indexOf("</node>", g), xml.indexOf(" createdTime", b)));
		assertTrue(xml, xml.contains("<node name='Child" + t + "' id='" + child + "' createdTime='"));
		// A subcategory reports subCategory='Yes' and a root reports 'No'. A modifier that was
		// never set is written as the text null.
		assertTrue(xml, xml.contains("createdBy='bob' modifiedBy='null' subCategory='Yes'"));
		assertTrue(xml, xml.contains("createdBy='alice' modifiedBy='null' subCategory='No'"));
	}

	@Test
	public void namesAreEscapedInTheXml() throws Exception {
		String t = "" + System.nanoTime();
		root("Q&A <" + t + "> it's");
		String xml = (String) amf("CreateXMLRemote.getXMLData");
		// The attribute value is single-quoted, so the ampersand, both angle brackets and the
		// apostrophe must all become XML entities.
		assertTrue(xml, xml.contains("name='Q&amp;A &lt;" + t + "&gt; it&apos;s'"));
	}

	@Test
	public void duplicateNamesAreRefusedAtRootAndAmongSiblingsOnly() throws Exception {
		String t = "" + System.nanoTime();
		String first = root("Dup" + t);
		String other = root("Other" + t);
		// Root names are compared ignoring case, so the upper-case variant clashes with the
		// existing root.
		assertTrue(fault("InsertNodeRemote.insertRootNode", "DUP" + t, "carol").endsWith(DUPLICATE));
		sub("Same" + t, first);
		// Sibling names are also compared ignoring case. The same name under a different parent is
		// accepted, as the next call shows.
		assertTrue(fault("InsertNodeRemote.insertSubNode", "same" + t, first, "carol").endsWith(DUPLICATE));
		amf("InsertNodeRemote.insertSubNode", "Same" + t, other, "carol");
		String xml = (String) amf("CreateXMLRemote.getXMLData");
		// Splitting on the quoted name yields one more piece than there are occurrences, so length
		// - 1 counts them. Here the count is two nodes, under two different parents.
		assertEquals(xml, 2, xml.split("'Same" + t + "'").length - 1);
		// (?i) makes the count ignore case, which proves the refused upper-case root was never
		// stored.
		assertEquals(1, xml.split("'(?i)dup" + t + "'").length - 1);

		// Counting '<node ' before and after the inserts shows that an empty name adds no node, at
		// root or below, and raises no fault.
		int nodes = xml.split("<node ").length;
		amf("InsertNodeRemote.insertRootNode", "", "carol");
		amf("InsertNodeRemote.insertSubNode", "", first, "carol");
		assertEquals(nodes, ((String) amf("CreateXMLRemote.getXMLData")).split("<node ").length);
	}

	@Test
	public void renameStoresNameAndModifierAndRefusesASiblingsName() throws Exception {
		String t = "" + System.nanoTime();
		String rootId = root("Old root" + t);
		root("Taken" + t);
		String subId = sub("Old sub" + t, rootId);
		sub("Sibling" + t, rootId);
		// The arguments are the node id, its parent id, the new name and the modifier. A root
		// passes its own id as its parent.
		amf("UpdateNodeRemote.updateRootAndSubNode", rootId, rootId, "New root" + t, "dave");
		amf("UpdateNodeRemote.updateRootAndSubNode", subId, rootId, "New sub" + t, "erin");
		String xml = (String) amf("CreateXMLRemote.getXMLData");
		// After a rename, modifiedTime must begin with a four-digit year, the creator must stay
		// the same, and modifiedBy must name the renamer.
		assertTrue(xml, xml.matches("(?s).*'New root" + t + "' id='" + rootId
				+ "' createdTime='[^']+' modifiedTime='\\d{4}-[^']+' createdBy='alice' modifiedBy='dave'.*"));
		assertTrue(xml, xml.matches("(?s).*'New sub" + t + "' id='" + subId + "' [^>]*modifiedBy='erin'.*"));
		// Renaming to another root's name, even in a different case, is refused with the rename
		// wording.
		assertTrue(fault("UpdateNodeRemote.updateRootAndSubNode", rootId, rootId, "taken" + t, "dave")
				.endsWith(IN_USE));
		assertTrue(fault("UpdateNodeRemote.updateRootAndSubNode", subId, rootId, "Sibling" + t, "dave")
				.endsWith(IN_USE));
		// The refused rename to a sibling's name left the subcategory's name and id unchanged.
		assertEquals(subId, categoryId("New sub" + t));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deletingACategoryTakesItsTemplateArticlesAndDocuments() throws Exception {
		String t = "" + System.nanoTime();
		Long articleId = newArticle("Doomed" + t);
		newArticle("Kept" + t);
		String doomed = categoryId("Doomed" + t), kept = categoryId("Kept" + t);
		upload(articleId, "alice", Collections.singletonMap("gone.txt", "x".getBytes()));
		// The template is keyed by the category's numeric id. The last three nulls fill the
		// reserved columns.
		amf("UpdateNodeRemote.addEmailTemplate", Long.valueOf(doomed), "body", "subject", new byte[] {1, 2}, null, null, null);
		assertNotNull(amf("UpdateNodeRemote.findEmailTemplate", Long.valueOf(doomed)));

		// One call removes the category together with its article, that article's document and its
		// template. The other root and its article stay.
		amf("DeleteNodeRemote.deleteCategory", doomed);

		assertNull(categoryId("Doomed" + t));
		assertEquals(kept, categoryId("Kept" + t));
		assertNull(amf("UpdateNodeRemote.findEmailTemplate", Long.valueOf(doomed)));
		assertTrue(((List<Object>) amf("ArticleRemote.getArticles", doomed)).isEmpty());
		assertTrue(((List<Object>) amf("DocumentRemote.getDocuments", articleId)).isEmpty());
		assertEquals(1, ((List<Object>) amf("ArticleRemote.getArticles", kept)).size());
	}

	@Test
	public void multipleSelectionNeedsANode() throws Exception {
		List<Object[]> selection = new ArrayList<Object[]>();
		// Each array is one selected path of names. A non-empty selection returns null, and an
		// empty one faults.
		selection.add(new Object[] {"Child", "Root"});
		selection.add(new Object[] {"Other"});
		assertNull(amf("TreeMultipleSelectRemote.getSelectedData", selection));
		assertTrue(fault("TreeMultipleSelectRemote.getSelectedData", new ArrayList<Object[]>())
				.endsWith("TreeMultiSelectException : please select a node "));
	}

	@Test
	public void templatesAreKeyedByCategoryAndFollowTemplateEnabled() throws Exception {
		Long id = Long.valueOf(root("Templated" + System.nanoTime()));
		amf("UpdateNodeRemote.addEmailTemplate", id, "Dear reader", "Hello", new byte[] {7, 8, 9}, "r1", null, null);
		EMailTemplate template = (EMailTemplate) amf("UpdateNodeRemote.findEmailTemplate", id);
		assertEquals("Dear reader", template.getEmailBody());
		assertArrayEquals(new byte[] {7, 8, 9}, template.getEmailSignature());

		// The template fetched over AMF is edited and sent back whole for the update.
		template.setEmailSubject("Changed");
		amf("UpdateNodeRemote.updateEMailTemplate", template);
		assertEquals("Changed", ((EMailTemplate) amf("UpdateNodeRemote.findEmailTemplate", id)).getEmailSubject());

		// With template_enabled set to false, the next calls report templates as disabled, and
		// findEmailTemplate returns null even though the row still exists.
		setKbProperty("template_enabled", "false");
		try {
			assertEquals(Boolean.FALSE, amf("UpdateNodeRemote.isEnableEmailTemplate"));
			assertNull(amf("UpdateNodeRemote.findEmailTemplate", id));
		} finally {
			// The setting is restored in finally, so later tests still have templates enabled even
			// if an assertion above fails.
			setKbProperty("template_enabled", "true");
		}
		assertEquals(Boolean.TRUE, amf("UpdateNodeRemote.isEnableEmailTemplate"));

		amf("UpdateNodeRemote.deleteEMailTemplate", template);
		assertNull(amf("UpdateNodeRemote.findEmailTemplate", id));
	}
}
