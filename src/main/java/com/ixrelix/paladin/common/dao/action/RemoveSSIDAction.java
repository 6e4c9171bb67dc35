/*
 * A REMOVESSID action entity that refers to a RemoveSSID. It emits the base XML body, then the
 * RemoveSSID's XML for the given device version. It counts as valid only while a RemoveSSID is
 * attached. Every constructor passes Boolean.TRUE as the last superclass argument.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.RemoveSSID;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class RemoveSSIDAction extends Action {

    private static final long serialVersionUID = 1014135614737500663L;

    private RemoveSSID mRemoveSSID;

    /**
     * This constructor and the next leave mRemoveSSID null, so isValid returns FALSE until
     * setRemoveSSID is called.
     */
    public RemoveSSIDAction() {
        super(PaladinXML.ACTION_TYPE.REMOVESSID, Boolean.TRUE);
        mRemoveSSID = null;
    }
    
    public RemoveSSIDAction(DeviceConfiguration aDeviceConfiguration, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.REMOVESSID, aDeviceConfiguration, anEnabled, Boolean.TRUE);
        mRemoveSSID = null;
    }
    
    public RemoveSSIDAction(DeviceConfiguration aDeviceConfiguration, RemoveSSID aRemoveSSID, String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.REMOVESSID, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled, Boolean.TRUE);
        mRemoveSSID = aRemoveSSID;
    }
    
    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        
        // Written after the base body. getRemoveSSID() must be non-null here, which is exactly the
        // condition isValid checks.
        getRemoveSSID().generateXML(aDeviceVersion, aContentHandler);

    }

    @Override
    @Transient
    public Boolean isValid() {
        // Validity depends only on whether a RemoveSSID is present, not on its contents.
        if(getRemoveSSID() != null) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
    
    /**
     * Maps the reference to the removeSSID_id column; several actions may share one RemoveSSID.
     */
    @ManyToOne
    @JoinColumn(name="removeSSID_id")
    public RemoveSSID getRemoveSSID() {
        return mRemoveSSID;
    }
    
    public void setRemoveSSID(RemoveSSID aRemoveSSID) {
        mRemoveSSID = aRemoveSSID;
    }
}
