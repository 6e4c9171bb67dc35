/*
 * Prompts the user to set a device screen lock, filling the title, message and buttons provided by
 * BaseMessagingScreenActivity. Back finishes with RESULT_CANCELED, and OK opens the system
 * credentials unlock screen. When that screen returns, a MyKeyStore check decides whether to
 * report RESULT_OK and raise ShowResultActivity.LOCK_SET_NOW. Result code 2 marks a failure in
 * building the layout or in that check.
 */
package com.ixrelix.paladin.android.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.error.PaladinException;

public class LockScreenActivity extends BaseMessagingScreenActivity {
	private static final String TAG = "LockScreenActivity";

	private ImageView listIcon;

	private MyKeyStore mMyKeyStore = MyKeyStore.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			baseLayout();
			childLayout();
		} catch (Exception e) {
			PaladinLog.e(TAG, "error displaying lock screen UI", e);
			// Code 2 lets the caller tell a UI failure apart from a user cancel.
			setResult(2);
			finish();
		}
	}

	private boolean isScreenLockEnabled() throws Exception {
		// True only when the keystore test returns NO_ERROR; any exception it throws reaches the
		// caller.
		return mMyKeyStore.test(this) == MyKeyStore.NO_ERROR;
	}

	private void _unlock() {
		Intent intent = new Intent("com.android.credentials.UNLOCK");
		startActivityForResult(intent, 0);
	}

	private void childLayout() throws PaladinException {
		try {

			mTitleTextView.setTextSize(22);
			mTitleTextView.setText(R.string.string_title_screenLock_required);
			mTitleTextView.setTypeface(null, Typeface.BOLD);

			mMessageTextView.setGravity(Gravity.START);

			// message comes from the base class; when it is null or empty, the packaged lock
			// screen text is shown instead.
			if (message != null && !message.isEmpty()) {
				mMessageTextView.setText(message);
			} else {
				mMessageTextView.setText(R.string.message_lockscreen);
			}

			// No, DONT PROCEED
			mBackButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// No, DONT PROCEED SELECTED
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			mOKButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					_unlock();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, "_layout()::" + e.getMessage());
			// Any layout failure is rethrown as a PaladinException, which onCreate turns into
			// result 2.
			throw new PaladinException("INTERNAL");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only a RESULT_CANCELED from the unlock screen leads to the keystore check; if the
			// lock still fails the test, no result is set here and the caller gets the default
			// cancel.
			if (resultCode == RESULT_CANCELED) {
				if (isScreenLockEnabled()) {
					PaladinLog.d(TAG, "Screen lock set now");
					ShowResultActivity.LOCK_SET_NOW = true;
					setResult(RESULT_OK);
				}
			} else {
				setResult(RESULT_CANCELED);
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "Error on activity result", e);
			// A failing keystore check reports 2, the same code as a layout failure.
			setResult(2);
		}
		// Reached on every path, so this screen always closes after the unlock screen returns.
		finish();
	}


}
