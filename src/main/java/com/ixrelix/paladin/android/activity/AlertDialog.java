/*
 * Declares an empty class with no fields or methods.
 */
package com.ixrelix.paladin.android.activity;

public class AlertDialog {


}
