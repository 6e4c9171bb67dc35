/*
 * Holds a pre-authentication URL and enabled flag, disabled by default, set directly or from
 * string key/value pairs via setValue.
 */
package com.ixrelix.paladin.common.dao.WLAN;

public class PreAuth {
    private String mPreAuthURL;
    private boolean mPreAuthEnabled;

    public PreAuth() {
        this.mPreAuthEnabled = false;
    }

    public PreAuth(boolean preAuth) {
        this.mPreAuthEnabled = preAuth;
    }

    public void setValue(String key, String value) {
        if (key.equals("enable")) {
            // Only the exact string "true" enables; any other value, including "TRUE", disables,
            // and a null value throws NullPointerException.
            if (value.equals("true")) {
                setPreAuthEnabled(true);
            } else {
                setPreAuthEnabled(false);
            }
        }
        // Keys are distinct, so at most one branch runs; unknown keys change nothing.
        if (key.equals("URL")) {
            setPreAuthURL(value);
        }
    }

    public String getPreAuthURL() {
        return this.mPreAuthURL;
    }

    public boolean isPreAuthEnabled() {
        return this.mPreAuthEnabled;
    }

    public void setPreAuthEnabled(boolean preAuthEnabled) {
        this.mPreAuthEnabled = preAuthEnabled;
    }

    public void setPreAuthURL(String mPreAuthURL) {
        this.mPreAuthURL = mPreAuthURL;
    }
}
