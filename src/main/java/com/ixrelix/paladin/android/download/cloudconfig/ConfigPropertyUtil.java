/*
 * Loads properties files from the app's assets into one Properties object that each instance
 * keeps.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ConfigPropertyUtil {
    private Properties properties;
    private Context context;

    public ConfigPropertyUtil(Context context) {
        this.context = context;
        properties = new Properties();
    }

    /**
     * Repeated calls load into the same object, so keys add up and a later file overrides matching
     * keys; if opening or loading fails, the object is returned as it was, empty on a first call.
     */
    public Properties getProperties(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

}
