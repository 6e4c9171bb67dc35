package com.ixrelix.paladin.common;

import com.ixrelix.paladin.common.dao.action.backup.BackupData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class BackupUtil {

	/** Java serialisation of the backup entity. */
	public static byte[] serializeBackupData(BackupData backupData) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(backupData);
		out.close();
		return bytes.toByteArray();
	}
}
