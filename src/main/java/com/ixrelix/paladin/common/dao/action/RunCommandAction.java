/*
 * A RUNCOMMAND action entity that carries a command string. The command can come from the full
 * constructor, from setCommand, or from setValue under the key "command". XML generation writes
 * the base body, then a command element with the string as text. isValid is TRUE exactly when a
 * command is set.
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
public class RunCommandAction extends Action {

    private static final long serialVersionUID = 7042291884838597435L;
    
    private String mCommand;

    public RunCommandAction() {
        super(PaladinXML.ACTION_TYPE.RUNCOMMAND);
        mCommand = null;
    }
    
    public RunCommandAction(DeviceConfiguration aDeviceConfiguration, String aCommand, String aMinimumVersion, FAILACTION aFailAction, Boolean anEnabled) {
        super(PaladinXML.ACTION_TYPE.RUNCOMMAND, aDeviceConfiguration, aMinimumVersion, aFailAction, anEnabled);
        mCommand = aCommand;
    }

    /**
     * The superclass handles every key first. Only "command" is also copied into mCommand, and
     * aKey must be non-null because equals is called on it.
     */
    @Override
    public void setValue(String aKey, String aValue) {
        super.setValue(aKey, aValue);
        if(aKey.equals("command")) {
            setCommand(aValue);
        }
    }

    @Override
    @Transient
    public void generateXMLBody(String aDeviceVersion, Organization aOrganization, Device aDevice, String aString, ContentHandler aContentHandler) throws Exception {
        super.generateXMLBody(aDeviceVersion, aOrganization, aDevice, aString, aContentHandler);
        AttributesImpl lAtts = new AttributesImpl();
        lAtts.clear();
        
        // A null command omits the element; an empty string still produces an empty command
        // element.
        if(getCommand() != null) {
            aContentHandler.startElement("", "", "command", lAtts);
            // The same character array length is used as the count, so the whole command is
            // written.
            aContentHandler.characters(getCommand().toString().toCharArray(), 0, getCommand().toString().toCharArray().length);
            aContentHandler.endElement("", "", "command");
        }
    }

    @Override
    @Transient
    public Boolean isValid() {
        // Only null is rejected; an empty command string is still reported as valid.
        if(getCommand() != null) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
    
    public String getCommand() {
        return mCommand;
    }
    
    public void setCommand(String aCommand) {
        this.mCommand = aCommand;
    }
}
