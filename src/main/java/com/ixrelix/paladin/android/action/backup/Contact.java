/*
 * Serializable pair of a contact's identifier and display name, carried inside the backup data;
 * both are plain strings that can be changed after construction.
 */
package com.ixrelix.paladin.android.action.backup;

import java.io.Serializable;

public class Contact implements Serializable {

    private static final long serialVersionUID = 7736465422420988900L;
    private String mID;
    private String mDisplayName;

    public Contact(String id, String name) {
        mID = id;
        mDisplayName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getID() {
        return mID;
    }

    public void setDisplayName(String name) {
        mDisplayName = name;
    }

    public void setID(String id) {
        mID = id;
    }
}
