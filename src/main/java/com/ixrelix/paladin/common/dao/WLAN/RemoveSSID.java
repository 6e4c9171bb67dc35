/*
 * A persisted entity that names an SSID to remove from a profile, along with how it is removed
 * (Remove or Manual). generateXML writes it as a removeSSID element, and setValue reads the same
 * fields back one key at a time. In both directions the remove type travels as its enum ordinal.
 * The copy constructor clones the name and type onto another profile. RemoveSSIDAction rows point
 * back at it through the removeSSID mapping and are deleted with it.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.RemoveSSIDAction;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
		@NamedQuery(name = "RemoveSSID.findById", query = "from RemoveSSID removeSSID where removeSSID.id = :id"),
		@NamedQuery(name = "RemoveSSID.findAll", query = "from RemoveSSID removeSSID") })
public class RemoveSSID extends AbstractEntity {
	private static final long serialVersionUID = 1191568640970272127L;
	private Integer mId = null;
	private String mName = null;
	private REMOVETYPE mRemoveType = REMOVETYPE.Remove;
	private Profile mProfile = null;
	private Set <RemoveSSIDAction> mRemoveSSIDActions = new LinkedHashSet<RemoveSSIDAction> ();

	
	// Constant order is part of the XML format, because the ordinal is written out and setValue
	// indexes values() with it: Remove is 0 and Manual is 1. Reordering or inserting constants
	// changes the meaning of stored documents.
	public enum REMOVETYPE
	{
		Remove,
		Manual
	}

	public RemoveSSID() {
	}

	public RemoveSSID(String name, REMOVETYPE removeType) {
		mName = name;
		mRemoveType = removeType;
	}

	// Only the name and remove type are copied. The id stays null, so saving creates a new row,
	// and the action set starts empty. With a null source, only the profile is set and the type
	// keeps its default of Remove.
	public RemoveSSID(RemoveSSID removeSSID, Profile profile) {
		if (removeSSID != null) {
			setName(removeSSID.getName());
			setRemoveType(removeSSID.getRemoveType());
		}

		setProfile(profile);
	}

	@Transient
	public void generateXML(String p_version, ContentHandler handler)
			throws SAXException {
		AttributesImpl atts = new AttributesImpl();

		// Produces removeSSID containing name and removeType children, and leaves out a child
		// whose field is null. The p_version argument does not change the output.
		handler.startElement("", "", "removeSSID", atts);

		atts.clear();
		if (getName() != null) {
			atts.clear();
			handler.startElement("", "", "name", atts);
			handler.characters(getName().toCharArray(), 0, getName().toCharArray().length);
			handler.endElement("", "", "name");
		}

		if (getRemoveType() != null) {
			atts.clear();
			handler.startElement("", "", "removeType", atts);
			// The ordinal is written as decimal text, so Manual becomes "1".
			handler.characters(String.valueOf(getRemoveType().ordinal()).toCharArray(), 0,
					String.valueOf(getRemoveType().ordinal()).toCharArray().length);
			handler.endElement("", "", "removeType");
		}

		handler.endElement("", "", "removeSSID");
	}

	@Transient
	public void setValue(String key, String value) {
		if (key.equals("name")) {
			setName(value);
		} else if (key.equals("removeType")) {
			// A non-numeric value makes Integer.valueOf throw NumberFormatException. A number
			// outside 0..1, such as "2", throws ArrayIndexOutOfBoundsException. Keys other than
			// name and removeType are ignored.
			setRemoveType(REMOVETYPE.values()[Integer.valueOf(value)]);
		}
	}

	@Transient
	public Boolean isValid() {
		return true;
	}

	// The database assigns the identity value on insert, so it is null until the entity is
	// persisted.
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	@JoinColumn(name = "profile_id")
	@ManyToOne
	public Profile getProfile() {
		return mProfile;
	}

	// Deleting this entity cascades to its actions, and orphanRemoval also deletes any action that
	// is taken out of this set once the change is flushed.
	@OneToMany(cascade = { CascadeType.REMOVE }, mappedBy = "removeSSID", orphanRemoval = true)
	public Set<RemoveSSIDAction> getRemoveSSIDActions() {
		return mRemoveSSIDActions;
	}

	public REMOVETYPE getRemoveType() {
		return mRemoveType;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setProfile(Profile profile) {
		mProfile = profile;
	}

	public void setRemoveSSIDActions(Set<RemoveSSIDAction> removeSSIDActions) {
		mRemoveSSIDActions = removeSSIDActions;
	}

	public void setRemoveType(REMOVETYPE removeType) {
		mRemoveType = removeType;
	}

}
