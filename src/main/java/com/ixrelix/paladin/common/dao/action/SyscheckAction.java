/*
 * A SYSCHECK action entity whose XML wraps the offline part of a SysCheck. Like NACAction,
 * generateXMLStart writes the base start and the base body together. generateXMLBody writes only
 * the SysCheck's offline XML, and generateXMLEnd is the base end. The first two constructors fix
 * the pre-prompt setting to PREPROMPT, while the last lets the caller choose it.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.syscheck.SysCheck;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class SyscheckAction extends Action {
    
    private static final long serialVersionUID = -5764519697727392557L;

    /**
     * Read in generateXMLBody through getOffline(), so it must be non-null when XML is generated.
     */
    private SysCheck mSysCheck;

    public SyscheckAction() {
        super(PaladinXML.ACTION_TYPE.SYSCHECK, PREPROMPTACTION.PREPROMPT);
        // The no-argument constructor creates a fresh SysCheck rather than leaving the field null,
        // unlike most other actions here.
        mSysCheck = new SysCheck();
    }

    public SyscheckAction(DeviceConfiguration aDeviceConfiguration, SysCheck aSysCheck,String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.SYSCHECK, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled, PREPROMPTACTION.PREPROMPT);
        mSysCheck = aSysCheck;
    }

    /**
     * Same fields as the previous constructor, but the SysCheck comes last and the pre-prompt
     * action is caller-supplied.
     */
    public SyscheckAction(DeviceConfiguration aDeviceConfiguration, String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled,
            PREPROMPTACTION aPrepromptaction, SysCheck aSysCheck) {
        super(PaladinXML.ACTION_TYPE.SYSCHECK, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled, aPrepromptaction);
        mSysCheck = aSysCheck;
    }

    @Override
    @Transient
    protected void generateXMLStart(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLStart(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        // The base body is emitted inside the start, because generateXMLBody is overridden to
        // write only the SysCheck content.
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        // Only the offline part of the SysCheck is written. It receives the organization, device
        // and string so it can tailor its own XML.
        mSysCheck.getOffline().generateXML(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    @Override
    @Transient
    protected void generateXMLEnd(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLEnd(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    /**
     * Maps the reference to the sysCheck_id column; several actions may share one SysCheck.
     */
    @ManyToOne
    @JoinColumn(name="sysCheck_id")
    public SysCheck getSysCheck(){
        return mSysCheck;
    }
    
    public void setSysCheck(SysCheck aSysCheck){
        mSysCheck = aSysCheck;
    }
    
}
