/*
 * Asks the user to unlock device credential storage and reports whether the MyKeyStore check
 * passes afterwards. The Continue button launches the platform unlock action, and onActivityResult
 * re-tests the keystore and finishes with RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

public class UnlockActivity extends Activity {

	private static final String TAG = "UnlockActivity";
	private MyKeyStore mMyKeyStore = null;

	//IMAGE [--------------
	private ImageView mImageView;
	//IMAGE ]--------------

	public UnlockActivity() {
		// Taken at construction so onActivityResult can re-test the keystore.
		mMyKeyStore = MyKeyStore.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//STATUS BAR[-----
		StatusBarColor statusBarColor = new StatusBarColor();
		statusBarColor.setStatusBarColor(getWindow(),this);
		//STATUS BAR]-----
		try {
			_init();
			_layout();
		} catch (Exception iException) {
			iException.printStackTrace();
			PaladinLog.e(TAG, iException.toString());
			// Any setup failure closes the screen without setting a result, so the caller gets the
			// default RESULT_CANCELED.
			finish();
		}
	}

	private void _init() throws PaladinException {
		PaladinLog.d(TAG, "needs unlock");
	}

	private void _layout() throws PaladinException {
		try {
			setContentView(R.layout.unlock);
			Button iButtonok = (Button) findViewById(R.id.button_ok);
			iButtonok.setText(R.string.button_continue);

			Button iButtonCancel = (Button)findViewById(R.id.button_cancel);
			// Only Continue is offered; with the cancel button hidden, back is the only other
			// exit.
			iButtonCancel.setVisibility(View.INVISIBLE);

			iButtonok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {

						Intent iintent = new Intent("com.android.credentials.UNLOCK");
						// Request code 1 is never checked in onActivityResult; every returning
						// result is handled the same way.
						startActivityForResult(iintent, 1);

					} catch (Exception iException) {
						PaladinLog.e(TAG, iException.getMessage());
					}
				}
			});

		} catch (Exception iException) {
			PaladinLog.e(TAG, "onCreate()::" + iException.getMessage());
			iException.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only a RESULT_CANCELED return leads to the keystore re-test; any other code ends with
		// RESULT_CANCELED, and both paths finish.
		if(resultCode == RESULT_CANCELED) {
			// re-check the keystore state after the unlock screen returns
			if(this.mMyKeyStore.test(this) == MyKeyStore.NO_ERROR) {
				setResult(RESULT_OK);
			}
			else{
				PaladinLog.d(TAG, "still needs unlock");
				setResult(RESULT_CANCELED);
			}
		}
		else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
