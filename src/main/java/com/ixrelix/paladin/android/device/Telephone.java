/*
 * Copies three telephony values from an Android TelephonyManager into the inherited device
 * record's setters, and turns any failure while reading them into a generic PaladinException.
 */
package com.ixrelix.paladin.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

/**
 * Extends the common device class of the same name, so the setters that gather calls come from
 * that parent.
 */
public class Telephone extends com.ixrelix.paladin.common.dao.device.Telephone {

	//////////////////////////////////////////////////////////////////////////
	// constants

	// serialization
	private static final long serialVersionUID = 5321160557004447762L;

	// logging
	private static final String TAG = "Telephone";

	//////////////////////////////////////////////////////////////////////////
	// public methods

	/**
	 * Publishes telephony information.
	 *
	 * @param context
     * @param telephonyManager
     */
	@SuppressLint( {  "MissingPermission", "HardwareIds" } )
	public void gather( Context context, TelephonyManager telephonyManager ) throws PaladinException {

        //noinspection ConstantConditions
        if( telephonyManager != null ) {
            // A null manager skips this block, so no setter is called and nothing is thrown.
            try {

                // publish the software version
                setSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());

                // publish sim serial number
                setSimSerialNumber(telephonyManager.getSimSerialNumber());

                // publish network country iso
                setNetworkCountryIso(telephonyManager.getNetworkCountryIso());

            } catch (Exception e) {
                // The setters run in order, so a failure part way through leaves the earlier
                // values already applied.
                PaladinLog.e(TAG, "gather()::" + e.getMessage());
                // Only the log keeps the caught message; the thrown exception carries just the
                // fixed text INTERNAL.
                throw new PaladinException("INTERNAL");
            }
        }
	}

}
