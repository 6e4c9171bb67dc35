/*
 * Holds the system settings and contacts gathered for a backup as one serializable object; both
 * collections start empty and are replaced wholesale through the setters.
 */
package com.ixrelix.paladin.android.action.backup;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class AndroidBackupData implements Serializable {

    private static final long serialVersionUID = 3259149794612117612L;
    private Collection<SystemSetting> mSystemSettings;
    private Collection<Contact> mContact;

    public AndroidBackupData(){
        mSystemSettings = new LinkedList<SystemSetting>();
        mContact = new LinkedList<Contact>();
    }

    public void setSystemSettings(Collection<SystemSetting> data){
        // The identity check stops the incoming collection from being emptied when it is the one
        // already held; any other old collection is cleared before it is dropped.
        if(mSystemSettings != null && mSystemSettings != data){
            mSystemSettings.clear();
            mSystemSettings = null;
        }
        mSystemSettings = data;

    }

    public void setContacts(Collection<Contact> data){
        if(mContact != null){
            mContact.clear();
            mContact = null;
        }
        mContact = data;

    }

    public Collection<Contact> getContacts(){
        return mContact;
    }
    public Collection<SystemSetting> getSystemSettings(){
        return mSystemSettings;
    }


}
