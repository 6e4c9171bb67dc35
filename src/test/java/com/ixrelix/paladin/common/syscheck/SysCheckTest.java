package com.ixrelix.paladin.common.syscheck;

import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.dao.syscheck.Driver;
import com.ixrelix.paladin.common.dao.syscheck.DriverCheck;

import java.io.StringWriter;
import java.util.Collections;

import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;

/** The driver check's XML. */
public class SysCheckTest {

	@Test
	public void driverCheckWritesAnEnabledDriver() throws Exception {
		Driver driver = new Driver("Intel", "Intel", "0", "1.0", null, true, null);
		StringWriter xml = new StringWriter();
		TransformerHandler out = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
		out.setResult(new StreamResult(xml));
		out.startDocument();
		new DriverCheck(Collections.singleton(driver), null).generateXML("1", null, null, "Windows", out);
		out.endDocument();
		assertTrue(xml.toString(), xml.toString().contains("<providerName>Intel</providerName>"));
	}
}
