package com.ixrelix.paladin.common.dao.WLAN;

public class PSKCredentials extends Credentials {
    private String mSharedKey = null;
    private Boolean prompt = Boolean.valueOf(false);

    public PSKCredentials() {
        super(Integer.valueOf(3));
    }

    @Override
    public void setValue(String key, String value) {
        if (key.equals("UUID")) {
            setUuid(value);
        } else if (key.equals("PSK")) {
            setSharedKey(value);
        } else if (key.equals("prompt")) {
            try {
                setPrompt(Boolean.valueOf(Boolean.parseBoolean(value)));
            } catch (Exception e) {
                e.printStackTrace();
                setPrompt(Boolean.valueOf(false));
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
