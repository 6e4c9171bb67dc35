package com.ixrelix.paladin.common.syscheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.dao.syscheck.Driver;
import com.ixrelix.paladin.common.dao.syscheck.DriverCheck;
import com.ixrelix.paladin.common.syscheck.ui.DriverUI;
import com.ixrelix.paladin.common.syscheck.ui.ProductUI;
import com.ixrelix.paladin.common.syscheck.ui.SysCheckUI;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;

/** The driver check's XML, and the order of the system check screens' drivers, products and checks. */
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

	private static <T extends Comparable<T>> void assertOrdered(T first, T second) {
		assertTrue(first.compareTo(second) < 0 && second.compareTo(first) > 0);
	}

	@Test
	public void driverWithoutProviderNameComesFirst() {
		DriverUI named = new DriverUI();
		named.setProviderName("Intel");
		assertOrdered(new DriverUI(), named);
	}

	@Test
	public void newDriversAlikeAreAllKept() {
		Set<DriverUI> drivers = new TreeSet<DriverUI>();
		for (int i = 0; i < 2; i++) {
			DriverUI driver = new DriverUI();
			driver.setProviderName("Intel");
			drivers.add(driver);
		}
		assertEquals(2, drivers.size());
	}

	@Test
	public void productsAndSysChecksWithoutNameGoByTheirIds() {
		ProductUI firstProduct = new ProductUI();
		firstProduct.setId(1);
		ProductUI secondProduct = new ProductUI();
		secondProduct.setId(2);
		assertOrdered(firstProduct, secondProduct);
		SysCheckUI firstSysCheck = new SysCheckUI();
		firstSysCheck.setId(1);
		SysCheckUI secondSysCheck = new SysCheckUI();
		secondSysCheck.setId(2);
		assertOrdered(firstSysCheck, secondSysCheck);
	}
}
