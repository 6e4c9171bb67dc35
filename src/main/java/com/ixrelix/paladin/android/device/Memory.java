package com.ixrelix.paladin.android.device;

import android.app.ActivityManager;
import android.content.Context;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

public class Memory extends com.ixrelix.paladin.common.dao.device.Memory {

	//////////////////////////////////////////////////////////////////////////
	// constants

	// serialization
	private static final long serialVersionUID = 820015852597876397L;

	// logging
	private static final String TAG = "Memory";

	//////////////////////////////////////////////////////////////////////////
	// public methods

    /**
     * Publishes the memory state reported by the activity manager.
     *
     * @param context
     * @param activityManager
     */
    public void gather(Context context, ActivityManager activityManager) throws PaladinException {

        //noinspection ConstantConditions
        if( activityManager != null ) {
            try {

                // use the activity manager to setup the memory informatione
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);

                // set the available memory
                setAvailable(memoryInfo.availMem);

                // set the memory threshold for a low memory state
                setThreshold(memoryInfo.threshold);

                // publish low memory state
                setLow(memoryInfo.lowMemory);

            } catch (IllegalArgumentException e) {

                PaladinLog.e(TAG, "_gatherLocationInfo::" + e.toString());
                throw new PaladinException("INTERNAL");

            } catch (SecurityException e) {

                PaladinLog.e(TAG, "_gatherLocationInfo::" + e.toString());
                throw new PaladinException("INTERNAL");

            }
        }

    }

}
