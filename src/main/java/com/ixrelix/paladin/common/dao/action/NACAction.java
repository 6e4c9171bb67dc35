/*
 * An NAC-type action entity that wraps an NAC and builds its XML from both. The base class's start
 * and body are written together in generateXMLStart. generateXMLBody then writes only the NAC's
 * own start, body and end, and generateXMLEnd closes with the base end. When the three are called
 * in start, body, end order, the NAC's XML sits inside this action's element, after the base body.
 * Both constructors pass PREPROMPT and Boolean.TRUE to the superclass.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.nac.NAC;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class NACAction extends Action {

    private static final long serialVersionUID = 8999326807610236920L;
    
    /**
     * Holds the NAC that supplies the whole of generateXMLBody. It must be non-null before XML is
     * generated, because generateXMLBody dereferences it directly.
     */
    private NAC mNac;
    
    /**
     * Leaves mNac null. JPA needs a no-argument constructor for entities, and setNac must fill the
     * reference afterwards.
     */
    public NACAction() {
        super(PaladinXML.ACTION_TYPE.NAC, PREPROMPTACTION.PREPROMPT, Boolean.TRUE);
    }

    public NACAction(DeviceConfiguration aDeviceConfiguration, NAC aNac,String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.NAC, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled, PREPROMPTACTION.PREPROMPT, Boolean.TRUE);
        mNac = aNac;
    }

    @Override
    @Transient
    protected void generateXMLStart(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLStart(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        // The base body is written here, as part of the start, because this class overrides
        // generateXMLBody to emit only the NAC; without this call the base body would never
        // appear.
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        // All three NAC phases run here, so the NAC's element is opened and closed entirely within
        // this action's body.
        mNac.generateXMLStart(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        mNac.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        mNac.generateXMLEnd(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    @Override
    @Transient
    protected void generateXMLEnd(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLEnd(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
    }

    /**
     * Property access maps the reference to the nac_id column. ManyToOne lets several actions
     * point at one NAC.
     */
    @ManyToOne
    @JoinColumn(name="nac_id")
    public NAC getNac(){
        return mNac;
    }
    
    public void setNac(NAC aNac){
        mNac = aNac;
    }
    
}
