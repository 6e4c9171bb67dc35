/*
 * Stores attribute/value string pairs as a JPA entity with a database-generated key. It also
 * declares two named queries: one returns every row, and the other returns the rows whose
 * attribute equals the bound :attribute parameter.
 */
package com.ixrelix.paladin.common.dao.configuration;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
	@NamedQuery(name = "SystemConfiguration.findByAttribute", query = "from SystemConfiguration systemConfiguration where systemConfiguration.attribute = :attribute"),
	@NamedQuery(name = "SystemConfiguration.findAll", query = "from SystemConfiguration")
})
public class SystemConfiguration extends AbstractEntity {
	
	private static final long serialVersionUID = -8495854714747598531L;
	private Integer mId = null;
	private String mAttribute = null;
	private String mValue = null;
	
	public SystemConfiguration() {
		this.mId = null;
		this.mAttribute = null;
		this.mValue = null;
	}

	// Presets only the key, for example to refer to a row that already exists; attribute and value
	// stay null.
	public SystemConfiguration(Integer id) {
		this.mAttribute = null;
		this.mValue = null;
		this.mId = id;
	}
	
	public String getAttribute() {
		return this.mAttribute;
	}

	// The @Id is on this getter, so the persistence provider reads and writes mapped state through
	// the getters and setters rather than the fields. The key stays null until the database
	// assigns one on insert.
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return this.mId;
	}

	public String getValue() {
		return this.mValue;
	}

	public void setAttribute(String mAttribute) {
		this.mAttribute = mAttribute;
	}

	public void setId(Integer mId) {
		this.mId = mId;
	}

	public void setValue(String mValue) {
		this.mValue = mValue;
	}
}
