package com.ixrelix.paladin.common.dao.device;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The last battery, location and memory: the end of each history, which the setters replace. */
public class DeviceTest {

	@Test
	public void setLastBatteryReplacesTheNewestEntry() {
		Device device = new Device();
		Battery oldest = new Battery();
		device.getBatteryHistory().add(oldest);
		device.getBatteryHistory().add(new Battery());
		Battery battery = new Battery();
		device.setLastBattery(battery);
		assertSame(battery, device.getLastBattery());
		assertSame(oldest, device.getBatteryHistory().get(0));
	}

	@Test
	public void setLastLocationReplacesTheNewestEntry() {
		Device device = new Device();
		Location oldest = new Location();
		device.getLocationHistory().add(oldest);
		device.getLocationHistory().add(new Location());
		Location location = new Location();
		device.setLastLocation(location);
		assertSame(location, device.getLastLocation());
		assertSame(oldest, device.getLocationHistory().get(0));
	}

	@Test
	public void setLastMemoryReplacesTheNewestEntry() {
		Device device = new Device();
		Memory oldest = new Memory();
		device.getMemoryHistory().add(oldest);
		device.getMemoryHistory().add(new Memory());
		Memory memory = new Memory();
		device.setLastMemory(memory);
		assertSame(memory, device.getLastMemory());
		assertSame(oldest, device.getMemoryHistory().get(0));
	}
}
