/*
 * String constants naming the OS architecture, build model and build version values.
 */
package com.ixrelix.paladin.common.constant;

public class PaladinConstants {
	public static final String OS_ARCHITECHTURE = "OSArchitecture";
	public static final String BUILD_MODEL = "buildModel";
	public static final String BUILD_VERSION = "buildVersion";
}
