package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.dao.action.RestoreAction;
import com.ixrelix.paladin.common.dao.action.backup.BackupData;
import com.ixrelix.paladin.common.dao.device.Device;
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

	@Test
	public void restoreTakesTheLatestBackupAndNoneWithoutOne() throws Exception {
		Device device = new Device();
		new RestoreAction().generateXMLBody("1.0.5", null, device, null, mHandler);
		assertEquals(-1, mXML.indexOf("<restore>"));
		device.getBackupData().add(backup(1));
		device.getBackupData().add(backup(2));
		new RestoreAction().generateXMLBody("1.0.5", null, device, null, mHandler);
		assertTrue(mXML.toString().endsWith("<restore>02"));
	}

	private static BackupData backup(int data) {
		BackupData backup = new BackupData();
		backup.setBytes(new byte[] { (byte) data });
		return backup;
	}
}
