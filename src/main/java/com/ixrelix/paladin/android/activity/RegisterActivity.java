/*
 * Android activity whose state is a database helper, a SAX XML reader paired with an XML client
 * handler, and a progress dialog; it overrides no lifecycle methods.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ixrelix.paladin.android.configuration.DatabaseHelper;
import com.ixrelix.paladin.common.xml.XMLClientHandler;

import org.xml.sax.XMLReader;

public class RegisterActivity extends Activity {
	private static final String TAG = "RegisterActivity";

	private DatabaseHelper mDatabaseHelper;
	private XMLReader mXMLReader;
	private XMLClientHandler mXMLCloudHandler;
	private ProgressDialog mProgressDialog;
	

	
}
