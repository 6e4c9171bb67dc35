/*
 * An empty class with no fields, methods, annotations or behaviour.
 */
package com.ixrelix.paladin.common.dao.user;

public class UserOrganization {

}
