/*
 * Lists the download strategies and maps each to a lowercase key; fromValue does the reverse
 * lookup and returns null for unknown keys.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import java.util.Locale;

/**
 * Enum to define the list of Download Methods
 *
 */
public enum DownloadMethod {

    MIME_TYPE,
    REFERRER_INSTALL,
    CLIPBOARD,
    DNS_TRICK,
    SSID_LOOKUP,
    STORED_URL,
    STORED_CONFIG,
    EMBEDDED_CONFIG,
    INSTALL_REFERRER_API;

    public String value() {
        // Locale.ROOT keeps the key the same whatever the device locale is.
        return name().toLowerCase(Locale.ROOT);
    }

    public static DownloadMethod fromValue(String value) {
        for (DownloadMethod m : DownloadMethod.values()) {
            if (m.value().equals(value)) {
                return m;
            }
        }
        return null;
    }
}
