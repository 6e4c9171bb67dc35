/*
 * Models a stored action that installs software on a device, with the install and uninstall
 * details kept in a Software entity that is persisted along with it. setValue fills that entity
 * one key at a time. The XML output nests three parts. generateXMLStart writes the base element
 * and base body, then opens a software element with a pathType attribute. generateXMLBody fills in
 * its children, and generateXMLEnd closes it before the base end. Every constructor passes
 * PREPROMPTACTION.PREPROMPT, except one that takes the prompt action as an argument.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.software.Software;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class InstallSoftwareAction extends Action {

    private static final long serialVersionUID = -2715162170019946418L;

    private Software mSoftware = null;

    public InstallSoftwareAction() {
        super(PaladinXML.ACTION_TYPE.INSTALLSOFTWARE, PREPROMPTACTION.PREPROMPT, true);
        // Starts with an empty Software so that setValue and the XML methods can write to
        // mSoftware straight away; all of them assume it is non-null.
        mSoftware = new Software();
    }

    public InstallSoftwareAction(DeviceConfiguration deviceconfiguration, Software software, String minimumVersion, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.INSTALLSOFTWARE, deviceconfiguration, minimumVersion, failaction, active, PREPROMPTACTION.PREPROMPT, true);
        mSoftware = software;
    }

    public InstallSoftwareAction(DeviceConfiguration deviceconfiguration, Boolean provided, String path, String parameters, String uninstallpath, String uninstallparameters, Boolean removeTemporaryFile,
            Boolean removeSoftwareOnFailure, String message, Boolean allowSkipping, String minimumVersion, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.INSTALLSOFTWARE, deviceconfiguration, minimumVersion, failaction, active, PREPROMPTACTION.PREPROMPT, true);
        // This overload sets the cleanup and skipping flags. The next one takes the prompt action
        // instead and sets only the paths, parameters and message.
        mSoftware = new Software(provided, path, parameters, uninstallpath, uninstallparameters, removeTemporaryFile, removeSoftwareOnFailure, message, allowSkipping);
    }

    public InstallSoftwareAction(DeviceConfiguration deviceconfiguration, Boolean provided, String path, String parameters, String uninstallpath, String uninstallparameters, String minimumVersion,
            Action.FAILACTION failaction, Boolean active, Action.PREPROMPTACTION promptaction, String message) {
        super(PaladinXML.ACTION_TYPE.INSTALLSOFTWARE, deviceconfiguration, minimumVersion, failaction, active, promptaction, true);
        mSoftware = new Software(provided, path, parameters, uninstallpath, uninstallparameters, message);
    }

    @Override
    public void setValue(String key, String value) {
        // Keys are matched exactly and are case-sensitive, so "uninstallpath" is ignored while
        // "uninstallPath" is applied. Boolean fields become true only for a case-insensitive
        // "true".
        super.setValue(key, value);
        if (key.equals("provided")) {
            mSoftware.setProvided(Boolean.valueOf(value));
        } else if (key.equals("path")) {
            mSoftware.setPath(value);
        } else if (key.equals("parameters")) {
            mSoftware.setParameters(value);
        } else if (key.equals("uninstallPath")) {
            mSoftware.setUninstallPath(value);
        } else if (key.equals("uninstallParameters")) {
            mSoftware.setUninstallParameters(value);
        } else if (key.equals("removeTemporaryFile")) {
            mSoftware.setRemoveTemporaryFile(Boolean.valueOf(value));
        } else if (key.equals("removeSoftwareOnFailure")) {
            mSoftware.setRemoveSoftwareOnFailure(Boolean.valueOf(value));
        } else if (key.equals("message")) {
            mSoftware.setMessage(value);
        } else if (key.equals("allowSkipping")) {
            mSoftware.setAllowSkipping(Boolean.valueOf(value));
        }

    }

    @Override
    @Transient
    protected void generateXMLStart(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        super.generateXMLStart(version, organization, device, appversion, hd);
        // The base body is written before the software element opens, because generateXMLBody is
        // overridden to write only the software children.
        super.generateXMLBody(version, organization, device, appversion, hd);
        AttributesImpl attributes = new AttributesImpl();

        attributes.clear();
        // pathType is written as the enum ordinal, so reordering the Software.PathType constants
        // changes the number that clients receive.
        attributes.addAttribute("", "", "pathType", "CDATA", String.valueOf(mSoftware.getPathType().ordinal()));
        hd.startElement("", "", "software", attributes);
    }

    @Override
    @Transient
    public void generateXMLBody(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        AttributesImpl attributes = new AttributesImpl();
        attributes.clear();
        // A plain path is used unless the path type is Via_uploaded_binary; in that case the
        // uploaded binary supplies the value. If the chosen source has a null path, no path
        // element is written at all.
        if (mSoftware.getPath() != null && !getSoftware().getPathType().equals(Software.PathType.Via_uploaded_binary)) {
            hd.startElement("", "", "path", attributes);
            hd.characters(mSoftware.getPath().toString().toCharArray(), 0, mSoftware.getPath().toString().toCharArray().length);
            hd.endElement("", "", "path");
        } else if (getSoftware().getBinaryupload().getPath() != null && getSoftware().getPathType().equals(Software.PathType.Via_uploaded_binary)) {
            // Uploaded binaries are referenced by their real file name.
            hd.startElement("", "", "path", attributes);
            // The presence check looks at the upload's path, but the text written is its real file
            // name.
            hd.characters(getSoftware().getBinaryupload().getRealFileName().toString().toCharArray(), 0, getSoftware().getBinaryupload().getRealFileName().toString().toCharArray().length);
            hd.endElement("", "", "path");
        }

        if (mSoftware.getParameters() != null) {
            hd.startElement("", "", "parameters", attributes);
            hd.characters(mSoftware.getParameters().toString().toCharArray(), 0, mSoftware.getParameters().toString().toCharArray().length);
            hd.endElement("", "", "parameters");
        }

        // uninstallPath, uninstallParameters, message and reboot are always written, and are empty
        // when their value is null. The other children are left out entirely when null.
        hd.startElement("", "", "uninstallPath", attributes);
        if (mSoftware.getUninstallPath() != null) {
            hd.characters(mSoftware.getUninstallPath().toString().toCharArray(), 0, mSoftware.getUninstallPath().toString().toCharArray().length);
        }
        hd.endElement("", "", "uninstallPath");

        hd.startElement("", "", "uninstallParameters", attributes);
        if (mSoftware.getUninstallParameters() != null) {
            hd.characters(mSoftware.getUninstallParameters().toString().toCharArray(), 0, mSoftware.getUninstallParameters().toString().toCharArray().length);
        }
        hd.endElement("", "", "uninstallParameters");

        // The XML element name removeTemporaryFileAfterInstall differs from the setValue key
        // removeTemporaryFile.
        if (mSoftware.getRemoveTemporaryFile() != null) {
            hd.startElement("", "", "removeTemporaryFileAfterInstall", attributes);
            hd.characters(mSoftware.getRemoveTemporaryFile().toString().toCharArray(), 0, mSoftware.getRemoveTemporaryFile().toString().toCharArray().length);
            hd.endElement("", "", "removeTemporaryFileAfterInstall");
        }

        if (mSoftware.getRemoveSoftwareOnFailure() != null) {
            hd.startElement("", "", "removeSoftwareOnFailure", attributes);
            hd.characters(mSoftware.getRemoveSoftwareOnFailure().toString().toCharArray(), 0, mSoftware.getRemoveSoftwareOnFailure().toString().toCharArray().length);
            hd.endElement("", "", "removeSoftwareOnFailure");
        }

        hd.startElement("", "", "message", attributes);
        if (mSoftware.getMessage() != null) {
            hd.characters(mSoftware.getMessage().toString().toCharArray(), 0, mSoftware.getMessage().toString().toCharArray().length);
        }
        hd.endElement("", "", "message");

        hd.startElement("", "", "reboot", attributes);
        // The reboot type is written as its ordinal, so the first constant becomes "0" and the
        // second becomes "1".
        if (mSoftware.getRebootType() != null)
            hd.characters(String.valueOf(mSoftware.getRebootType().ordinal()).toCharArray(), 0, String.valueOf(mSoftware.getRebootType().ordinal()).toCharArray().length);
        hd.endElement("", "", "reboot");

        if (mSoftware.getAllowSkipping() != null) {
            hd.startElement("", "", "allowSkipping", attributes);
            hd.characters(mSoftware.getAllowSkipping().toString().toCharArray(), 0, mSoftware.getAllowSkipping().toString().toCharArray().length);
            hd.endElement("", "", "allowSkipping");
        }

    }

    @Override
    @Transient
    protected void generateXMLEnd(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        // Closes the software element opened in generateXMLStart before the base class closes its
        // own element, which keeps the nesting balanced.
        hd.endElement("", "", "software");
        super.generateXMLEnd(version, organization, device, appversion, hd);
    }

    @Override
    @Transient
    public Boolean isValid() {
        // Only the plain path is checked, so an action that uses an uploaded binary but has a null
        // path counts as invalid.
        return this.mSoftware.getPath() != null;
    }

    @Override
    public String toString() {
        return "mSoftware" + mSoftware;
    }

    /**
     * Cascading all operations means that persisting, merging or removing this action does the
     * same to its Software, even though the mapping is many-to-one.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "software_id")
    public Software getSoftware() {
        return mSoftware;
    }

    public void setSoftware(Software _software) {
        this.mSoftware = _software;
    }

}
