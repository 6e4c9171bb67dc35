/*
 * A JPA entity that holds one raw byte payload tied to a Device and keyed by a database-generated
 * integer id. The annotations sit on the getters, so the provider reads and writes state through
 * these accessors.
 */
package com.ixrelix.paladin.common.dao.action.backup;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Device;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class BackupData extends AbstractEntity {

	private static final long serialVersionUID = 1003347216853582801L;

	private Integer mId = null;
	private byte[] mBytes = null;
	private Device mDevice = null;

	public byte[] getBytes() {
		return mBytes;
	}

	/**
	 * Fetched lazily, so the Device may be loaded only on first access rather than with the backup
	 * row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	public Device getDevice() {
		return mDevice;
	}

	/**
	 * The database assigns the id on insert, so it stays null until the entity is persisted.
	 */
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Override
	public Integer getId() {
		return mId;
	}

	public void setBytes(byte[] bytes) {
		mBytes = bytes;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	public void setId(Integer id) {
		this.mId = id;
	}
}
