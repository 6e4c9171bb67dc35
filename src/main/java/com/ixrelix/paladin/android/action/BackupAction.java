package com.ixrelix.paladin.android.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.backup.AndroidBackupData;
import com.ixrelix.paladin.android.action.backup.Contact;
import com.ixrelix.paladin.android.action.backup.SystemSetting;
import com.ixrelix.paladin.common.dao.action.backup.BackupData;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.LinkedList;

public class BackupAction extends com.ixrelix.paladin.common.dao.action.BackupAction {
    private static final String TAG = "BackupAction";
    private static final long serialVersionUID = -8145322870386315424L;

    /** The system settings that are backed up. */
    private static final String[] SYSTEM_SETTINGS = {
            Settings.System.SCREEN_BRIGHTNESS,
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_OFF_TIMEOUT,
            Settings.System.ACCELEROMETER_ROTATION,
            Settings.System.TIME_12_24,
            Settings.System.FONT_SCALE,
            Settings.System.HAPTIC_FEEDBACK_ENABLED,
            Settings.System.SOUND_EFFECTS_ENABLED,
            Settings.System.DTMF_TONE_WHEN_DIALING
    };

    public BackupAction(com.ixrelix.paladin.common.dao.action.BackupAction action) {
        super(action.getDeviceConfiguration(), action.getBackupData(), action.getFailAction(), action.getActive());
    }

    /** Sends the device's system settings and contacts (AndroidBackupData, serialised) to the cloud service. */
    public boolean run(Activity parentActivity, Device device) throws PaladinException {
        try {
            ContentResolver resolver = parentActivity.getContentResolver();
            AndroidBackupData androidBackupData = new AndroidBackupData();
            androidBackupData.setSystemSettings(_readSystemSettings(resolver));
            androidBackupData.setContacts(_readContacts(resolver));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(androidBackupData);
            out.close();
            BackupData backupData = new BackupData();
            backupData.setBytes(bytes.toByteArray());
            setBackupData(backupData);

            String request = PaladinRequest.buildXMLBackupRequest(device, this);
            new SendTask(PaladinContext.getInstance().PALADIN_SERVER_URL, request, null, null, true).execute();
            PaladinLog.d(TAG, "backup sent: " + androidBackupData.getSystemSettings().size() + " settings, "
                    + androidBackupData.getContacts().size() + " contacts");
            return true;
        } catch (PaladinException e) {
            throw e;
        } catch (Exception e) {
            PaladinLog.e(TAG, "backup failed", e);
            throw new PaladinException("INTERNAL");
        }
    }

    private static Collection<SystemSetting> _readSystemSettings(ContentResolver resolver) {
        Collection<SystemSetting> settings = new LinkedList<SystemSetting>();
        for (String name : SYSTEM_SETTINGS) {
            String value = Settings.System.getString(resolver, name);
            if (value != null) {
                settings.add(new SystemSetting(name, value));
            }
        }
        return settings;
    }

    /** The contacts' ids and display names; none without the permission to read them. */
    private static Collection<Contact> _readContacts(ContentResolver resolver) {
        Collection<Contact> contacts = new LinkedList<Contact>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            PaladinLog.w(TAG, "contacts not readable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
