package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertEquals;

import com.ixrelix.paladin.common.dao.report.ReportHandler;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** XML that the DAOs write, caught as element names and texts. */
public class GenerateXMLTest {

	private final StringBuilder mXML = new StringBuilder();

	private final DefaultHandler mHandler = new DefaultHandler() {
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			mXML.append('<').append(qName).append('>');
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			mXML.append(ch, start, length);
		}
	};

	@Test
	public void aReportHandlerWithoutServerOrService() throws Exception {
		new ReportHandler(ReportHandler.TYPE.XML).generateXML(null, null, null, null, mHandler);
		assertEquals("<handler><enable>true<reportUserIdentity>false<port>443<useSSL>true", mXML.toString());
	}

}
