/*
 * Persistent action holding one Boolean that says whether the wireless LAN should be on. The
 * constructors fill the base Action with a device configuration and an active flag, with or
 * without a fail action, and most of them also set the flag. The flag can also come from a string
 * key/value pair through setValue. When XML is generated, the base class writes its part first and
 * this class then appends an enable element holding true or false.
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
public class EnableWLANAction extends Action {

    private static final long serialVersionUID = 7992537750588579339L;

    /**
     * Defaults to true. The two-argument constructor keeps that default, while the others copy the
     * given value. That value must be non-null when generateXMLBody calls toString on it.
     */
    private Boolean mEnable = true;

    public EnableWLANAction() {
        super(PaladinXML.ACTION_TYPE.ENABLEWLAN);
        mEnable = true;
    }

    public EnableWLANAction(DeviceConfiguration deviceconfiguration, Boolean active) {
        super(PaladinXML.ACTION_TYPE.ENABLEWLAN, deviceconfiguration, active);
    }

    public EnableWLANAction(DeviceConfiguration deviceconfiguration, Boolean enable, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.ENABLEWLAN, deviceconfiguration, failaction, active);
        mEnable = enable;
    }

    public EnableWLANAction(DeviceConfiguration deviceconfiguration, Boolean enabled, Boolean active) {
        super(PaladinXML.ACTION_TYPE.ENABLEWLAN, deviceconfiguration, active);
        mEnable = enabled;
    }

    @Override
    public void setValue(String key, String value) {
        super.setValue(key, value);
        // Only the key "enable" is handled here, after the base class has seen the pair, and key
        // must not be null. For example, "TRUE" gives true, but "on" gives false, since
        // Boolean.valueOf accepts only "true" ignoring case.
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
        // Writes the flag's text, "true" or "false", as the body of the enable element.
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
