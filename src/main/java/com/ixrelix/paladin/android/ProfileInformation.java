/*
 * Carries a profile's name, short description, integer config id and uid between Android
 * components as a Parcelable. writeToParcel writes the four fields in a fixed order, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that order.
 */
package com.ixrelix.paladin.android;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileInformation implements Parcelable {

	private String shortDescription;
	private String name;
	private Integer configId;
	private String uid;

	public ProfileInformation(String name, String shortDescription, Integer configId, String uid) {
		super();
		setName(name);
		setShortDescription(shortDescription);
		setConfigId(configId);
		setUid(uid);
	}

	public ProfileInformation() {
	}

	public ProfileInformation(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public String toString() {
		// For example, name "Home" and description "Wi-Fi" give "Home  Wi-Fi"; a null field prints
		// as "null".
		return name + "  " + shortDescription;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, or every later value
	 * shifts.
	 */
	private void readFromParcel(Parcel in) {
		name = in.readString();
		shortDescription = in.readString();
		configId = in.readInt();
		uid = in.readString();
	}

	/* Parcelable.Creator */
	public static final Parcelable.Creator<ProfileInformation> CREATOR = new Parcelable.Creator<ProfileInformation>() {

		public ProfileInformation createFromParcel(Parcel in) {
			return new ProfileInformation(in);
		}

		public ProfileInformation[] newArray(int size) {
			return new ProfileInformation[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getShortDescription());
		// The Integer is unboxed here, so configId must be non-null before parceling.
		dest.writeInt(getConfigId());
		dest.writeString(getUid());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Integer getConfigId() {
		return configId;
	}

	public String getName() {
		return name;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getUid() {
		return uid;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
