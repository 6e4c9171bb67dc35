package com.ixrelix.paladin.common.dao.device;

import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/** The last battery, location and memory: the end of each history, which the setters replace. */
public class DeviceTest {

	@Test
	public void setLastEntriesReplaceTheNewestEntryAndKeepTheOldest() {
		Device device = new Device();
		Battery oldestBattery = new Battery();
		Location oldestLocation = new Location();
		Memory oldestMemory = new Memory();
		device.getBatteryHistory().addAll(Arrays.asList(oldestBattery, new Battery()));
		device.getLocationHistory().addAll(Arrays.asList(oldestLocation, new Location()));
		device.getMemoryHistory().addAll(Arrays.asList(oldestMemory, new Memory()));
		Battery battery = new Battery();
		Location location = new Location();
		Memory memory = new Memory();

		device.setLastBattery(battery);
		device.setLastLocation(location);
		device.setLastMemory(memory);

		assertSame(battery, device.getLastBattery());
		assertSame(oldestBattery, device.getBatteryHistory().get(0));
		assertSame(location, device.getLastLocation());
		assertSame(oldestLocation, device.getLocationHistory().get(0));
		assertSame(memory, device.getLastMemory());
		assertSame(oldestMemory, device.getMemoryHistory().get(0));
	}
}
