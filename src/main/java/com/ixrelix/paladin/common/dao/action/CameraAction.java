/*
 * An action of type CAMERA with a Picture slot that no constructor fills. The slot is set only
 * through setPicture. XML, validity and setValue behavior all come unchanged from Action.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Picture;

public class CameraAction extends Action {

	private static final long		serialVersionUID	= -4592761718775422189L;

	private Picture				mPicture			= null;

	public CameraAction( DeviceConfiguration mDeviceConfiguration, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.CAMERA, mDeviceConfiguration, mActive );
	}

	public CameraAction( DeviceConfiguration mDeviceConfiguration, FAILACTION mFailAction, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.CAMERA, mDeviceConfiguration, mFailAction, mActive );
	}

	public Picture getPicture ( ){
		return mPicture;
	}

	public void setPicture ( Picture picture ){
		mPicture = picture;
	}

}
