/*
 * Carries only the inherited remediation settings, with its own serialization id.
 */
package com.ixrelix.paladin.common.ui;

public class ActionComponentUI extends RemediationActionUI {

	private static final long serialVersionUID = -6956885205453698087L;

}
