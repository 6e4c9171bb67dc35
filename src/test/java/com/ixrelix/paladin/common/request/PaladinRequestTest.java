package com.ixrelix.paladin.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class PaladinRequestTest {

	@Test
	public void organizationRequestCarriesTypeVersionDeviceAndDomain() throws Exception {
		Device device = new Device("device-1");
		device.setBuildModel("Pixel 8");
		Organization organization = new Organization();
		organization.setDomainName("example.org");

		String xml = PaladinRequest.buildXMLOrganizationRequest(device, organization);

		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		assertEquals("paladinRequest", request.getTagName());
		assertEquals(String.valueOf(PaladinXML.REQUEST_TYPE.ORGANIZATION.ordinal()), request.getAttribute("type"));
		assertEquals(PaladinXML.VERSION, request.getAttribute("version"));
		Element deviceElement = (Element) request.getElementsByTagName("device").item(0);
		assertEquals("device-1", deviceElement.getAttribute("id"));
		assertEquals("Pixel 8", deviceElement.getElementsByTagName("buildModel").item(0).getTextContent());
		Element organizationElement = (Element) request.getElementsByTagName("organization").item(0);
		assertEquals("example.org", organizationElement.getElementsByTagName("domainName").item(0).getTextContent());
	}

	@Test
	public void reportRequestCarriesACompleteDeviceWithoutAdapters() throws Exception {
		assertTrue(PaladinRequest.buildXMLReportRequest(new Device("device-1"), null).contains("<adapters/>"));
	}
}
