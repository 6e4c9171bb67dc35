/*
 * A RESTORE action entity with no state of its own. Its XML body is the base body followed, when
 * the device has backup data, by a restore element. That element holds the last stored backup
 * entry as hex text. The constructors differ only in which base fields (configuration, fail
 * action, enabled) they set.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class RestoreAction extends Action {

    private static final long serialVersionUID = -5648056843991116418L;

    public RestoreAction() {
        super(PaladinXML.ACTION_TYPE.RESTORE);
    }
    
    public RestoreAction(DeviceConfiguration aDeviceConfiguration, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.RESTORE, aDeviceConfiguration, anEnabled);
    }
    
    public RestoreAction(DeviceConfiguration aDeviceConfiguration, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.RESTORE, aDeviceConfiguration, aFailAction, anEnabled);
    }
    
    
    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        AttributesImpl lAtts = new AttributesImpl();
        // The element is written with an empty attribute set.
        lAtts.clear();
        
        // If the device's backup list is empty, no restore element is written and the body is just
        // the base body. The list itself must be non-null.
        if (!aDevice.getBackupData().isEmpty()) {
            aContentHandler.startElement("", "", "restore", lAtts);
            // Takes the last list entry (index size - 1); with three entries that is index 2. Its
            // bytes are converted to a hex string by PaladinUtil.
            String lHexString = PaladinUtil.byteToHexString(aDevice.getBackupData().get(aDevice.getBackupData().size() - 1).getBytes());
            aContentHandler.characters(lHexString.toCharArray(), 0, lHexString.toCharArray().length);
            aContentHandler.endElement("", "", "restore");
        }
    }

}
