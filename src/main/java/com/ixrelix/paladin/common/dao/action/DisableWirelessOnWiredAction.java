/*
 * Persistent action that carries one on/off flag, named enable, for turning wireless off while a
 * wired link is in use. The flag is set by a constructor, by setEnable or from a key/value pair
 * through setValue. generateXMLBody writes the base Action content first and then appends the flag
 * as an enable element.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class DisableWirelessOnWiredAction extends Action {
    private static final long serialVersionUID = -2552129824459313655L;

    /**
     * Defaults to true, so the no-argument constructor yields an enabled action. It must be
     * non-null by the time generateXMLBody runs, because that method calls toString on it.
     */
    private Boolean mEnable = true;

    public DisableWirelessOnWiredAction() {
        super(PaladinXML.ACTION_TYPE.DISABLEWIRELESSONWIRED);
    }

    public DisableWirelessOnWiredAction(DeviceConfiguration deviceconfiguration, Boolean enable, String message, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.DISABLEWIRELESSONWIRED, deviceconfiguration, failaction, active);
        mEnable = enable;
    }

    @Override
    public void setValue(String key, String value) {
        super.setValue(key, value);
        // The base class sees every pair first. Boolean.valueOf gives true only for "true" in any
        // letter case, so "yes", "1" or null all set the flag to false.
        if (key.equals("enable")) {
            this.setEnable(Boolean.valueOf(value));
        }
    }

    @Override
    @Transient
    public void generateXMLBody(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        super.generateXMLBody(version, organization, device, appversion, hd);

        AttributesImpl attributes = new AttributesImpl();

        attributes.clear();
        hd.startElement("", "", "enable", attributes);
        // The element text is "true" or "false", passed as the whole character array from offset
        // 0.
        hd.characters(this.mEnable.toString().toCharArray(), 0, this.mEnable.toString().toCharArray().length);
        hd.endElement("", "", "enable");
    }

    public Boolean getEnable() {
        return mEnable;
    }

    public void setEnable(Boolean enable) {
        this.mEnable = enable;
    }

}
