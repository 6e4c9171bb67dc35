package com.ixrelix.paladin.android.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the device tells of itself: its last known location. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void theLastKnownLocationIsPublishedWithItsAltitude() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location last = new android.location.Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(52.37);
        last.setLongitude(4.89);
        last.setAltitude(12.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        Location location = new Location();
        location.gather(context, locationManager);

        assertEquals(52.37, location.getLatitude(), 0);
        assertEquals(12.5, location.getAltitude(), 0);
    }
}
