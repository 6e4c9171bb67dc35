/*
 * Removes or disables each saved Wi-Fi network whose name matches the configured SSID, then saves
 * the Wi-Fi configuration. The constructor copies all fields from a shared action object, and run
 * reads the SSID name and removal type from that state.
 */
package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.WLAN.RemoveSSID;
import com.ixrelix.paladin.common.dao.device.Device;

import java.util.Iterator;
import java.util.List;

public class RemoveSSIDAction extends com.ixrelix.paladin.common.dao.action.RemoveSSIDAction {
    private static final String TAG = "RemoveSSIDAction";
    private static final long serialVersionUID = 5779007434066543027L;

    /**
     * Copies the device configuration, SSID entry, minimum version, fail action and active flag
     * from the given action. A null action throws NullPointerException.
     */
    public RemoveSSIDAction(com.ixrelix.paladin.common.dao.action.RemoveSSIDAction action) {
        super(action.getDeviceConfiguration(),action.getRemoveSSID(),
                action.getMinimumVersion(),action.getFailAction(),action.getActive());
    }

    public boolean run(Activity parentActivity, Device device)  {
        try {
            Context context = parentActivity.getApplicationContext();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            List<WifiConfiguration> configurations = wifi.getConfiguredNetworks();

            if(configurations != null)
            {
                Iterator<WifiConfiguration> iterator = configurations.iterator();

                while(iterator.hasNext())
                {
                    WifiConfiguration configuration = iterator.next();
                    // Saved SSIDs are usually wrapped in double quotes, so a name MyNet matches
                    // either "MyNet" or MyNet as stored.
                    if(configuration.SSID.equals("\"" + getRemoveSSID().getName() + "\"") ||
                            configuration.SSID.equals(getRemoveSSID().getName())) {
                        if (getRemoveSSID().getRemoveType() == RemoveSSID.REMOVETYPE.Remove) {
                            // If the system refuses the removal, the network is disabled instead.
                            if (!wifi.removeNetwork(configuration.networkId)) {
                                wifi.disableNetwork(configuration.networkId);
                                PaladinLog.i(TAG, "Removed Failed, Disabled SSID : " + configuration.SSID);
                            } else {
                                PaladinLog.i(TAG, "Removed SSID : " + configuration.SSID);
                            }
                            iterator.remove();
                        } else {
                            wifi.disableNetwork(configuration.networkId);
                            iterator.remove();
                            PaladinLog.i(TAG, "Disabled SSID : " + configuration.SSID);
                        }
                    }
                }

                // Runs whenever a configuration list was returned, even if nothing matched.
                wifi.saveConfiguration();
            }

	    } catch (Exception e) {
		    e.printStackTrace();
	    }
        // Any exception, including a missing Wi-Fi service, is printed and swallowed, and the
        // method still reports true.
        return true;
    }
}
