/*
 * Applies a proxy configuration to the device through ProxyUtils. When the use-proxy flag is true
 * it sets the given host and port; otherwise it clears the proxy. The constructor copies the
 * shared action's fields, and run reads them.
 */
package com.ixrelix.paladin.android.action;

import android.app.Activity;

import com.ixrelix.paladin.android.proxy.ProxyUtils;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.error.PaladinException;

public class SetProxyConfigurationAction extends com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction {
    private static final long serialVersionUID = 515769075235572615L;

    public SetProxyConfigurationAction(com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction action) {
        super(action.getDeviceConfiguration(), action.getProxyConfiguration(),action.getActive());
    }

    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        try {
            // With no proxy configuration, nothing changes and run still returns true.
            if (getProxyConfiguration() != null) {
                // A null use-proxy flag counts as false, so the proxy is cleared.
                if (getProxyConfiguration().getUseProxyServer() != null && getProxyConfiguration().getUseProxyServer()) {
                    ProxyUtils.setProxy(parentActivity.getApplicationContext(), getProxyConfiguration().getProxyServer(), getProxyConfiguration().getProxyServerPort());
                } else {
                    ProxyUtils.clearProxy(parentActivity.getApplicationContext());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown as a PaladinException with code INTERNAL.
            throw new PaladinException("INTERNAL");
        }
    }
}
