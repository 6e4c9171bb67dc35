/*
 * Forwards a redirect URI to CredentialsActivity and then finishes at once, so this activity shows
 * no content of its own.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RedirectUriReceiverActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StatusBarColor().setStatusBarColor(getWindow(), this);
		// A URI string in the "urldata" extra takes precedence over the intent's data URI. Only
		// that path adds FLAG_ACTIVITY_NEW_TASK.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("urldata") != null) {
			Intent credIntent = CredentialsActivity.createResponseHandlingIntent(RedirectUriReceiverActivity.this,
					Uri.parse(getIntent().getExtras().getString("urldata")));
			credIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(credIntent);
		} else {
			startActivity(CredentialsActivity.createResponseHandlingIntent(RedirectUriReceiverActivity.this,
					RedirectUriReceiverActivity.this.getIntent().getData()));
		}
		finish();
	}

}
