package com.ixrelix.paladin.android.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

public class Battery extends com.ixrelix.paladin.common.dao.device.Battery {

    //////////////////////////////////////////////////////////////////////////
    // constants

    // serialization
    private static final long serialVersionUID = -5252474448316755735L;

    // logging
    private static final String TAG = "Battery";

    //////////////////////////////////////////////////////////////////////////
    // public methods

    /**
     * Reads the battery level and health from the sticky battery broadcast.
     *
     * @param context context used to read the broadcast
     * @throws PaladinException
     */
    public void gather( Context context ) throws PaladinException {

        try {

            // initialize the intent filter
            IntentFilter ifilter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );

            // read the sticky battery broadcast
            Intent batteryStatus = context.registerReceiver( null, ifilter );

            // get battery properties
            int level = batteryStatus.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
            int scale = batteryStatus.getIntExtra( BatteryManager.EXTRA_SCALE, -1 );
            double _level = -1.0;
            if( level >= 0 && scale > 0 ) _level = (double) level / (double) scale;
            setLevel( _level );

            // publish information
            setHealth( batteryStatus.getIntExtra( BatteryManager.EXTRA_HEALTH, -1 ) );

        } catch( IllegalArgumentException e ) {

            PaladinLog.e( TAG, "_gatherLocationInfo::" + e.toString() );
            throw new PaladinException( "INTERNAL" );

        } catch( SecurityException e ) {

            PaladinLog.e( TAG, "_gatherLocationInfo::" + e.toString() );
            throw new PaladinException( "INTERNAL" );

        }

    }

}
