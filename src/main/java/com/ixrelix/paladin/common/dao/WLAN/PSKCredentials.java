/*
 * Holds a pre-shared key credential that is filled one field at a time through setValue from
 * key/value pairs and passes 3 to the Credentials constructor. Keys other than UUID, PSK and
 * prompt are ignored.
 */
package com.ixrelix.paladin.common.dao.WLAN;

public class PSKCredentials extends Credentials {
    private String mSharedKey = null;
    private Boolean prompt = Boolean.FALSE;

    public PSKCredentials() {
        super(3);
    }

    @Override
    public void setValue(String key, String value) {
        if (key.equals("UUID")) {
            setUuid(value);
        } else if (key.equals("PSK")) {
            setSharedKey(value);
        } else if (key.equals("prompt")) {
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1" or null
            // set prompt to false.
            try {
                setPrompt(Boolean.valueOf(value));
            } catch (Exception e) {
                e.printStackTrace();
                setPrompt(Boolean.FALSE);
            }
        }
    }

    public Boolean getPrompt() {
        return this.prompt;
    }

    public void setPrompt(Boolean prompt) {
        this.prompt = prompt;
    }

    public String getSharedKey() {
        return this.mSharedKey;
    }

    public void setSharedKey(String mSharedKey) {
        this.mSharedKey = mSharedKey;
    }
}
