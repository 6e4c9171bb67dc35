/*
 * Shows a screen asking the user to allow location access and reports the choice to the calling
 * activity as a result code. onCreate runs init first, which builds the clickable message text,
 * and then _layout, which puts that text into the view and wires the buttons. Tapping allow
 * finishes with RESULT_OK. Tapping deny only reveals an instructions panel, and the continue
 * button inside it finishes with RESULT_CANCELED. Any exception during setup finishes the activity
 * with result code 2.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.BuildClickableMessage;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.error.PaladinException;

public class LocationScreenActivity extends Activity {
	private static final String TAG = "LocationScreenActivity";

	/**
	 * Built by init and shown in the message view by _layout, so it stays null until init has run.
	 */
	SpannableStringBuilder spannableString = null;
	protected TextView mTitleTextView;
	protected TextView mMessageTextView;
	protected TextView itemList;
	LinearLayout allowLocation;
	LinearLayout denyLocation;
	LinearLayout locationRejectInstructions;
	protected Button mContinueButton;
	protected ImageView mImageView;
	protected String message = null;
	protected String referenceLink = "";

	// this is handler for images use
	protected Handler mHandle = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// init must come first: _layout puts spannableString into the message view, and that
			// would be null before init runs.
			init();
			_layout(R.layout.location_screen);
		} catch (Exception e) {
			PaladinLog.e(TAG, "error displaying location screen UI", e);
			// Code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
			// setup failure apart from a user choice.
			setResult(2);
			finish();
		}
	}

	private void _layout(final int layoutid) throws PaladinException {
		try {
			// Android requires window features to be requested before setContentView, or it
			// throws.
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

			setContentView(layoutid);
			// The custom title layout can only be applied after the content view is set.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);
			// The runnable runs on a later pass of this thread's looper, after onCreate returns.
			// Its failures are only logged and never reach the catch block below. mImageView and
			// itemList stay null until it runs.
			mHandle.post(new Runnable() {
				public void run() {
					try {
						final Bitmap bitmap = UIUtil.getInstance(getApplicationContext()).getLogo();
						mImageView = (ImageView) findViewById(R.id.header_image);
						itemList = (TextView) findViewById(R.id.list_icon);
						itemList.setVisibility(View.INVISIBLE);
						// Uses the bundled logo drawable when UIUtil supplies no bitmap.
						if (bitmap != null) {
							mImageView.setImageBitmap(bitmap);
						} else {
							mImageView.setImageResource(R.drawable.logo);
						}
					} catch (Exception e) {
						PaladinLog.e(TAG, "_layout():: Logo setting failed " + e.getMessage());
					}

				}
			});

			mTitleTextView = (TextView) findViewById(R.id.textview_title_BaseMessaging);
			mMessageTextView = (TextView) findViewById(R.id.textview_footer_BaseMessaging);

			mTitleTextView.setTextSize(18);
			mTitleTextView.setText(R.string.string_title_location_required);

			mMessageTextView.setGravity(Gravity.START);
			mMessageTextView.setText(spannableString);
			// Without LinkMovementMethod, the clickable spans in the message would not react to
			// taps.
			mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

			allowLocation = (LinearLayout) findViewById(R.id.button_allow_BaseMessaging);
			denyLocation = (LinearLayout) findViewById(R.id.button_deny_BaseMessaging);
			locationRejectInstructions = (LinearLayout) findViewById(R.id.location_reject_instructions);
			mContinueButton = (Button) findViewById(R.id.button_continue);

			allowLocation.setGravity(Gravity.START);
			allowLocation.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// CONTINUE SELECTED
					PaladinLog.i(TAG, "User selected proceed");
					setResult(RESULT_OK);
					finish();
				}
			});

			// No, DONT PROCEED
			denyLocation.setGravity(Gravity.START);
			// Deny does not finish the activity; the user leaves through the continue button in
			// the revealed panel.
			denyLocation.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					locationRejectInstructions.setVisibility(View.VISIBLE);

				}
			});

			TextView yesTitle = (TextView) findViewById(R.id.tv_yes_title);
			yesTitle.setText(R.string.button_yes_title);
			yesTitle.setTextSize(14);

			TextView noTitle = (TextView) findViewById(R.id.tv_no_title);
			noTitle.setText(R.string.button_no_title);
			noTitle.setTextSize(14);

			mContinueButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// No, DONT PROCEED SELECTED

					PaladinLog.i(TAG, "User selected No for location");
					setResult(RESULT_CANCELED);
					finish();
				}
			});

		} catch (final Exception e) {
			PaladinLog.e(TAG, "_layout()::" + e.getMessage());
			// Only the generic code reaches the caller. The original exception's message is kept
			// in the log alone, and onCreate turns this into result 2.
			throw new PaladinException("INTERNAL");
		}
	}

	private void init() {
		referenceLink = "https://developer.android.com/preview/privacy/camera-connectivity#fine-location-telephony-wifi-bt";
		// This local copy shadows the field. A non-empty message already held in the field is
		// kept, and null or "" falls back to the string resource.
		String message = this.message;
		if (message == null || message.equals("")) {
			this.message = getString(R.string.message_location);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referenceLink));
		// The pattern captures the text between literal ${googleReferenceLink} and
		// ${/googleReferenceLink} markers. The builder receives the message, the clickable-label
		// string, this activity and a view intent for referenceLink.
		spannableString = new BuildClickableMessage().buildClickableMessageUsingRegEx(
				"\\$\\{googleReferenceLink\\}(\\s*.+?\\s*)\\$\\{/googleReferenceLink\\}", this.message,
				getString(R.string.message_clickable_here), this, intent, true, R.color.blue);

	}
}
