/*
 * Persistent action that bundles other actions and emits them inside one groupAction element.
 * Child actions sit in a JPA one-to-many set whose owning side is a groupAction property on
 * Action, with every operation cascaded. generateXMLBody writes the base Action content and opens
 * groupAction. It then asks each child that passes the active and minimum-version filter to write
 * its own full XML, and closes the element. A group always reports itself valid, whatever its
 * children contain.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class GroupAction extends Action {
    private static final long serialVersionUID = -6604956519400335203L;

    /**
     * The default LinkedHashSet keeps insertion order, so a newly built group writes its children
     * in the order they were added. setActions may swap in any other Set.
     */
    private Set<Action> mActions = new LinkedHashSet<Action>();

    public GroupAction() {
        super(PaladinXML.ACTION_TYPE.GROUPACTION);
    }

    public GroupAction(Certificate certificate) {
        super(PaladinXML.ACTION_TYPE.GROUPACTION);
    }

    public GroupAction(DeviceConfiguration deviceconfiguration, Action.FAILACTION failaction, Boolean active) {
        super(PaladinXML.ACTION_TYPE.GROUPACTION, deviceconfiguration, failaction, active);
    }

    @Override
    @Transient
    public void generateXMLBody(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        super.generateXMLBody(version, organization, device, appversion, hd);

        AttributesImpl attributes = new AttributesImpl();

        attributes.clear();
        hd.startElement("", "", "groupAction", attributes);

        // With no children, an empty groupAction element is still written.
        if (this.getActions().size() > 0) {
            for (Action action : this.getActions()) {
                // Only active actions supported by the requested version are written.
                if ((action.getActive()) && (action.getMinimumVersion() == null || (PaladinUtil.normalisedVersion(action.getMinimumVersion()) <= PaladinUtil.normalisedVersion(version)))) {
                    // A child whose minimum version normalises above the requested version is
                    // skipped. A null minimum places no limit on the version.
                    action.generateXML(version, organization, device, appversion, hd);
                }
            }
        }

        hd.endElement("", "", "groupAction");
    }

    @Override
    @Transient
    public Boolean isValid() {
        // Returns true without looking at the children, so an empty group also counts as valid.
        return true;
    }

    /**
     * Cascade ALL persists, merges and removes children together with the group. orphanRemoval
     * deletes an action dropped from this set when the session flushes.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "groupAction")
    public Set<Action> getActions() {
        return mActions;
    }

    public void setActions(Set<Action> actions) {
        this.mActions = actions;
    }

}
