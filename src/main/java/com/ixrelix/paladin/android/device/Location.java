/*
 * Copies the last cached position from Android's LocationManager into the inherited location
 * record. gather asks the manager for its best provider under empty criteria, with disabled
 * providers included, then reads that provider's last known fix without requesting a new one. When
 * no fix is cached or the manager is null, the record is left unchanged. Argument and permission
 * errors are logged and rethrown as PaladinException("INTERNAL").
 */
package com.ixrelix.paladin.android.device;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

public class Location extends com.ixrelix.paladin.common.dao.device.Location {

	//////////////////////////////////////////////////////////////////////////
	// constants

	// serialization
	private static final long serialVersionUID = -610696713222283543L;

	// logging
	private static final String TAG = "Location";

	//////////////////////////////////////////////////////////////////////////
	// public methods

	/**
	 * Publishes the last known location of the best provider.
	 *
	 * @param context
     * @param locationManager
     * @throws PaladinException
     */
    public void gather( Context context, LocationManager locationManager ) throws PaladinException {

        //noinspection ConstantConditions
        if( locationManager != null ){
            try {

                // attempt to retrieve location
                String locationProvider = locationManager.getBestProvider( new Criteria(), false );

                // No fresh location is requested, so the result may be old or null; a null
                // provider name from getBestProvider leads to an IllegalArgumentException that is
                // handled below.
                android.location.Location location = locationManager.getLastKnownLocation( locationProvider );

                if (location != null) {

                    // publish location information
                    setAccuracy( location.getAccuracy() );
                    setBearing( location.getBearing() );
                    setAltitude( location.getAltitude() );
                    setLatitude( location.getLatitude() );
                    setLongitude( location.getLongitude() );
                    setProvider(location.getProvider());
                    setSpeed( location.getSpeed() );
                    setTime( location.getTime() );

                }

            } catch( IllegalArgumentException e ) {

                PaladinLog.e(TAG, "_gatherLocationInfo::" + e.toString());
                throw new PaladinException( "INTERNAL" );

            } catch( SecurityException e ) {

                // The manager throws SecurityException when the app holds no location permission;
                // both catch paths give the caller the same PaladinException.
                PaladinLog.e( TAG, "_gatherLocationInfo::" + e.toString() );
                throw new PaladinException( "INTERNAL" );

            }
        }
	}

}
