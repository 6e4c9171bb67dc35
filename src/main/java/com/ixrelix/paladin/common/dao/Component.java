/*
 * JPA entity for one component of a given type (driver, product or posture assessment) that owns
 * an ordered set of remediation actions and a flag saying whether the component may be skipped.
 * Annotations sit on the getters, so the provider reads and writes state through the get/set
 * pairs. The remediation actions are the inverse side of the relation; each action's component
 * reference supplies the foreign key. generateXML streams SAX events for the actions through
 * PaladinUtil and then adds an allowSkipping element. Callers must open and close the element that
 * encloses this content.
 */
package com.ixrelix.paladin.common.dao;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * With JOINED inheritance, each subclass entity stores its extra fields in its own table, joined
 * to this one by id.
 */
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "type")
@Entity
public class Component extends AbstractEntity{
	private static final long serialVersionUID = 2583316512328251402L;
    /**
     * A LinkedHashSet keeps insertion order, so iteration follows the order in which actions were
     * added. The three-argument constructor replaces it with the caller's set.
     */
    private Set<RemediationAction> mRemediationActions = new LinkedHashSet<RemediationAction>();
    private Integer mid = null;
    /**
     * Defaults to FALSE, so generateXML writes an allowSkipping element unless this is explicitly
     * set to null.
     */
    private Boolean mAllowSkipping = Boolean.FALSE;
	private COMPONENT_TYPE mType;
	public enum COMPONENT_TYPE { 
		  DRIVER, PRODUCT, POSTURE_ASSESSMENT
		}
	public Component(){
		
	}
	
	public Component(COMPONENT_TYPE type){
		mType = type;
	}
	
	public Component(COMPONENT_TYPE type,Boolean allowSkipping, Set<RemediationAction> remediationActions){
		mType = type;
		mAllowSkipping = allowSkipping;
		mRemediationActions = remediationActions;
	}
	
	/**
	 * Only the name "allowSkipping" is handled, and other names are ignored. The name must not be
	 * null. Boolean.valueOf gives TRUE only for "true" in any letter case, so "yes" or null
	 * becomes FALSE.
	 */
	public void setValue(String name, String value){
		if (name.equals("allowSkipping")){
			this.setAllowSkipping(Boolean.valueOf(value));
		}
	}
		
	@Transient
	public void generateXML(final String version, final Organization organization,final 
			Device device,final String macAddress,ContentHandler hd) throws Exception{	
	    AttributesImpl atts = new AttributesImpl();						
		atts.clear();
		// Actions are written before allowSkipping, which fixes their order in the output.
		PaladinUtil.generateXMLForRemediationActions(version, organization, device, macAddress,hd, mRemediationActions);	
		if (this.getAllowSkipping() != null) {
			// The element text is "true" or "false", and atts stays empty, so the element carries
			// no attributes.
			hd.startElement("", "", "allowSkipping",atts);
			hd.characters(this.getAllowSkipping().toString().toCharArray(), 0,
					this.getAllowSkipping().toString().toCharArray().length);
			hd.endElement("", "", "allowSkipping");
		}
	}
	
	public Boolean getAllowSkipping() {
		return mAllowSkipping;
	}

    /**
     * With IDENTITY generation the id stays null until the database inserts the row.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mid;
	}

	/**
	 * mappedBy makes RemediationAction.getComponent the owner of the link. Adding an action here
	 * without calling setComponent on it leaves its component_id unset. orphanRemoval deletes an
	 * action's row once it is removed from this set.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "component", orphanRemoval = true)
	public Set<RemediationAction> getRemediationActions() {
        return mRemediationActions;
	}
	
	public COMPONENT_TYPE getType(){
		return mType;
	}

	
	public void setAllowSkipping(Boolean allowSkipping) {
		mAllowSkipping = allowSkipping;
	}
	
	public void setId(Integer id) {
		mid = id;
	}

	public void setRemediationActions(Set<RemediationAction> remediationActions) {
        this.mRemediationActions = remediationActions;
	}
	
	public void setType(COMPONENT_TYPE type){
		mType = type;
	}
}
