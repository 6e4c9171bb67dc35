/*
 * A SETPROXYCONFIGURATION action entity that refers to a ProxyConfiguration. The XML body is the
 * base body followed by the proxy configuration's XML for the device version. Validity requires
 * the configuration to be present and to report itself valid. The four constructors differ in
 * whether the configuration, the minimum version and the fail action are supplied.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class SetProxyConfigurationAction extends Action {

    private static final long serialVersionUID = -1075192027603233811L;

    /**
     * Persisted through the getter's ManyToOne mapping; stays null until a constructor or
     * setProxyConfiguration supplies one.
     */
    private ProxyConfiguration mProxyConfiguration;
    
    public SetProxyConfigurationAction() {
        super(PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION);
        mProxyConfiguration = null;
    }
    
    /**
     * Without a proxy configuration this action is invalid until setProxyConfiguration is called.
     */
    public SetProxyConfigurationAction(DeviceConfiguration aDeviceConfiguration, Boolean aEnabled) {
        super(PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION, aDeviceConfiguration, aEnabled);
        mProxyConfiguration = null;
    }
    
    public SetProxyConfigurationAction(DeviceConfiguration aDeviceConfiguration, ProxyConfiguration aProxyConfiguration, Boolean aEnabled) {
        super(PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION, aDeviceConfiguration, aEnabled);
        mProxyConfiguration = aProxyConfiguration;
    }
    
    public SetProxyConfigurationAction(DeviceConfiguration aDeviceConfiguration, ProxyConfiguration aProxyConfiguration, String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled);
        mProxyConfiguration = aProxyConfiguration;
    }
    
    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        
        // getProxyConfiguration() must be non-null here; isValid returns FALSE in the null case,
        // before the configuration's own check is reached.
        getProxyConfiguration().generateXML(aDeviceVersion, aContentHandler);
    }

    @Override
    @Transient
    public Boolean isValid() {
        // Delegates to the configuration's own isValid, so an attached but incomplete
        // configuration also makes the action invalid.
        if(getProxyConfiguration() != null) {
            return getProxyConfiguration().isValid();
        } else {
            return Boolean.FALSE;
        }
    }
    
    /**
     * Maps the reference to the proxyConfiguration_id column; several actions may share one
     * configuration.
     */
    @ManyToOne
    @JoinColumn(name="proxyConfiguration_id")
    public ProxyConfiguration getProxyConfiguration() {
        return mProxyConfiguration;
    }
    
    public void setProxyConfiguration(ProxyConfiguration aProxyConfiguration) {
        mProxyConfiguration = aProxyConfiguration;
    }
}
