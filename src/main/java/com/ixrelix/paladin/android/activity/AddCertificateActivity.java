/*
 * Installs a certificate passed in the launching intent into the system credential store, going
 * through the unlock screen first when the key store check reports an error. Request code 1 comes
 * back from unlocking and, on success, leads to the install request; request code 0 comes back
 * from the installer and ends the activity. Any exception while reading the extra or launching is
 * logged, and the activity finishes without setting a result.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.certificate.Certificate;

public class AddCertificateActivity extends Activity {
	private static final String TAG = "AddCertificateActivity";
	private Certificate mCertificate;
	private MyKeyStore mMyKeyStore = MyKeyStore.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Display Status Bar Color
		new StatusBarColor().setStatusBarColor(getWindow(),this);

		try {
			mCertificate = (Certificate) getIntent().getExtras().get("Certificate");
			// The activity shows no screen of its own; it only launches other activities.
			setVisible(false);

			if (this.mMyKeyStore.test(this) != MyKeyStore.NO_ERROR) {
				PaladinLog.d(TAG,"needs unlock");
				startActivityForResult(new Intent(AddCertificateActivity.this,
						UnlockActivity.class), 1);
			}
			else {
				Intent installIntent = new Intent("android.credentials.SYSTEM_INSTALL");
				// The extra name joins the prefix with the certificate's common name, so a common
				// name of Root gives the key CACERT_Root.
				installIntent.putExtra("CACERT_"+mCertificate.getCommonName(),
						mCertificate.getBytes());
				startActivityForResult(installIntent, 0);
			}
		}
		catch(Exception ex) {
			PaladinLog.e(TAG,"certificate add failure",ex);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 0) {
				// a cancelled result from the installer is reported as success
				if (resultCode == RESULT_CANCELED)
					setResult(RESULT_OK);
				else
					setResult(RESULT_CANCELED);
				finish();
			} else if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					Intent installIntent = new Intent("android.credentials.SYSTEM_INSTALL");
					installIntent.putExtra("CACERT_"+mCertificate.getCommonName(),
							mCertificate.getBytes());
					startActivityForResult(installIntent, 0);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		} catch (Exception ex) {
			PaladinLog.e(TAG, "onActivityResult", ex);
			finish();
		}
	}
}
