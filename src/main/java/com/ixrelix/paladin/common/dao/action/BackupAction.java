/*
 * An action of type BACKUP that holds a BackupData reference. It adds no XML, validity or setValue
 * handling of its own, so it writes only the shared action fields and is always valid.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.action.backup.BackupData;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;

public class BackupAction extends Action {

	private static final long	serialVersionUID	= 2287210044708365495L;

	/**
	 * Null unless supplied through a constructor or setBackupData. Only the getter reads it.
	 */
	private BackupData			mBackupData			= null;

	public BackupAction(){
		super( PaladinXML.ACTION_TYPE.BACKUP );
	}

	public BackupAction( DeviceConfiguration mDeviceConfiguration, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.BACKUP, mDeviceConfiguration, mActive );
	}

	public BackupAction( DeviceConfiguration mDeviceConfiguration, BackupData mBackupData, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.BACKUP, mDeviceConfiguration, mActive );
		this.mBackupData = mBackupData;
	}

	public BackupAction( DeviceConfiguration mDeviceConfiguration, BackupData mBackupData, FAILACTION mFailAction, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.BACKUP, mDeviceConfiguration, mFailAction, mActive );
		this.mBackupData = mBackupData;
	}

	public BackupData getBackupData ( ){
		return mBackupData;
	}

	public void setBackupData ( BackupData backupData ){
		mBackupData = backupData;
	}

}
