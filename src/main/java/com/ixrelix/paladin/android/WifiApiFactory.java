/*
 * Thin static wrappers that create Wi-Fi suggestion builders and Passpoint configuration and
 * credential objects, and that register a broadcast receiver on a ConnectActivity. Each returns
 * the new object or the platform call's result unchanged.
 */
package com.ixrelix.paladin.android;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiNetworkSuggestion;
import android.net.wifi.hotspot2.PasspointConfiguration;
import android.net.wifi.hotspot2.pps.Credential;
import android.net.wifi.hotspot2.pps.HomeSp;

import com.ixrelix.paladin.android.activity.ConnectActivity;

public final class WifiApiFactory {

    /**
     * Passes flag straight to the three-argument registerReceiver and returns what that call
     * returns, such as a matching sticky broadcast or null.
     */
    public static Intent registerReceiver(ConnectActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flag) {
		return activity.registerReceiver(receiver, filter, flag);
	}

    public static WifiNetworkSuggestion.Builder newSuggestionBuilder() {
        return new WifiNetworkSuggestion.Builder();
    }

    public static PasspointConfiguration newPasspointConfiguration() {
        return new PasspointConfiguration();
    }

    public static Credential.CertificateCredential newCertificateCredential() {
        return new Credential.CertificateCredential();
    }

    public static Credential.UserCredential newUserCredential() {
        return new Credential.UserCredential();
    }

    public static Credential newCredential() {
        return new Credential();
    }

    public static HomeSp newHomeSp() {
        return new HomeSp();
    }

}
