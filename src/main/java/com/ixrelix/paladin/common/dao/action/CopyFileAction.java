/*
 * Models a stored action that copies a file from a source path to a destination path, with an
 * optional overwrite flag, and writes it as XML through a SAX ContentHandler. The fields are set
 * either by the full constructor or one key at a time through setValue. generateXMLBody writes
 * them as child elements after the base class body, and isValid only requires both paths.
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
public class CopyFileAction extends Action {
    private static final long serialVersionUID = 8610155356462567720L;

    private String mSource = null;
    private String mDestination = null;
    /**
     * Defaults to false for the no-argument constructor, but the full constructor can set it to
     * null; in that case no overwrite element is written.
     */
    private Boolean mOverwrite = false;

    public CopyFileAction() {
        super(PaladinXML.ACTION_TYPE.COPYFILE, true);
    }

    public CopyFileAction(DeviceConfiguration deviceconfiguration, String source, String destination, Boolean overwrite, String minimumVersion, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.COPYFILE, deviceconfiguration, minimumVersion, failaction, active, true);
        mSource = source;
        mDestination = destination;
        mOverwrite = overwrite;
    }

    @Override
    public void setValue(String key, String value) {
        // The base class sees every key first, and keys not matched here are ignored.
        // Boolean.valueOf gives true only for a case-insensitive "true", so "yes" or "1" becomes
        // false.
        super.setValue(key, value);
        if (key.equals("source")) {
            this.setSource(value);
        } else if (key.equals("destination")) {
            this.setDestination(value);
        } else if (key.equals("overwrite")) {
            this.setOverwrite(Boolean.valueOf(value));
        }
    }

    @Override
    @Transient
    public void generateXMLBody(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        super.generateXMLBody(version, organization, device, appversion, hd);

        AttributesImpl attributes = new AttributesImpl();

        // One empty attribute set is shared by all three elements, so none of them carries
        // attributes.
        attributes.clear();

        // Each child element is written only when its value is non-null, so a missing value drops
        // the whole element rather than writing an empty tag.
        if (this.getSource() != null) {
            hd.startElement("", "", "source", attributes);
            hd.characters(this.getSource().toString().toCharArray(), 0, this.getSource().toString().toCharArray().length);
            hd.endElement("", "", "source");
        }

        if (this.getDestination() != null) {
            hd.startElement("", "", "destination", attributes);
            hd.characters(this.getDestination().toString().toCharArray(), 0, this.getDestination().toString().toCharArray().length);
            hd.endElement("", "", "destination");
        }

        if (this.getOverwrite() != null) {
            hd.startElement("", "", "overwrite", attributes);
            hd.characters(this.getOverwrite().toString().toCharArray(), 0, this.getOverwrite().toString().toCharArray().length);
            hd.endElement("", "", "overwrite");
        }
    }

    @Override
    @Transient
    public Boolean isValid() {
        // Overwrite is not checked because it has a default and is optional in the output.
        return this.getSource() != null && this.getDestination() != null;
    }

    public String getDestination() {
        return mDestination;
    }

    public Boolean getOverwrite() {
        return mOverwrite;
    }

    public String getSource() {
        return mSource;
    }

    public void setDestination(String destination) {
        this.mDestination = destination;
    }

    public void setOverwrite(Boolean overwrite) {
        this.mOverwrite = overwrite;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

}
