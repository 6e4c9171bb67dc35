package com.ixrelix.paladin.android.action.backup;

import java.io.Serializable;

/**
 * A system setting (name and value) kept in AndroidBackupData.
 */
public class SystemSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mName;
    private String mValue;

    public SystemSetting(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
