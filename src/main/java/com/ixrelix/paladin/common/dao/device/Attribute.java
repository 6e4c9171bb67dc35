/*
 * Stores one name/value string pair that belongs to an Adapter. Its many-to-one adapter property
 * holds the foreign key behind the Adapter's attributes set.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class Attribute extends AbstractEntity {
	
	private static final long serialVersionUID = 4616094227506795664L;
	public static final String TAG = "Attribute";
	private Integer mId = null;
	private String mName = null;
	private String mValue = null;
	private Adapter mAdapter = null;
	
	public Attribute() {
		
	}
	
	public Attribute(Integer id) {
		mId = id;
	}
	
	/**
	 * Only the keys "name" and "value" are recognised; any other key is ignored. The "value"
	 * branch calls the one-argument setValue overload, not this method, so it does not recurse.
	 */
	@Transient
	public void setValue(String attribute, String value) {
		if(attribute.equals("name")) {
			setName(value);
		} else if(attribute.equals("value")) {
			setValue(value);
		}
	}
	
	@ManyToOne
	public Adapter getAdapter() {
		return mAdapter;
	}

	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	/**
	 * This side writes the foreign key, so adding the attribute to the adapter's set alone does
	 * not store the link.
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
