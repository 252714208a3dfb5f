package com.privevel.kb;

import static com.privevel.kb.KBTestServer.amf;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The started application answers over AMF: a root category added is listed by getXMLData.
 */
public class StartTest {

	@Test
	public void rootCategoryAddedOverAmfIsListed() throws Exception {
		String name = "Start " + System.nanoTime();
		amf("InsertNodeRemote.insertRootNode", name, "alice");
		String xml = (String) amf("CreateXMLRemote.getXMLData");
		assertTrue(xml, xml.contains("<node name='" + name + "'"));
		assertTrue(xml, xml.contains("createdBy='alice'"));
	}
}
