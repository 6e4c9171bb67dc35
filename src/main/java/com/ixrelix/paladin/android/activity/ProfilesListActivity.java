/*
 * Shows a list of profiles passed in through the launching intent's extras and returns the one the
 * user taps to the caller as an activity result. onCreate sets the status bar color and builds the
 * custom-title layout with its logo through _layout, then reads the "ProfileInformationList"
 * parcelable list. If the extras or the list are missing or empty, it shows a toast and finishes
 * without setting a result.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.ProfilesArrayAdapter;
import com.ixrelix.paladin.android.ui.UIUtil;

import java.util.List;

public class ProfilesListActivity extends Activity {

	private static final String TAG = "ProfileListActivity";
	private ImageView mImageView;
	private TextView listIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StatusBarColor().setStatusBarColor(getWindow(), this);
		_layout();
		try {
			Intent intent = getIntent();

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The list is a raw List, so each item is cast to Parcelable only when it is
				// clicked.
				final List profileInformationList = bundle.getParcelableArrayList("ProfileInformationList");
				if (profileInformationList != null && profileInformationList.size() > 0) {
					ProfilesArrayAdapter adapter = new ProfilesArrayAdapter(this, R.layout.profile_list_layout, profileInformationList);
					ListView listView = (ListView) findViewById(R.id.profiles_list_view);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// Position i indexes the same list that backs the adapter, so the
							// returned item matches the tapped row. The result carries it under
							// "selectedProfile" with RESULT_OK, and finish returns control to the
							// caller.
							Intent selectedProfileIntent = new Intent();
							Bundle profileInformationBundle = new Bundle();
							profileInformationBundle.putParcelable("selectedProfile", (Parcelable) profileInformationList.get(i));
							selectedProfileIntent.putExtras(profileInformationBundle);
							setResult(RESULT_OK, selectedProfileIntent);
							finish();
						}
					});

					TextView selectionTitle = (TextView) findViewById(R.id.list_selection_header);
					String selectionTitleText = "Please select an option below:";

					selectionTitle.setText(selectionTitleText);
				} else {
					Toast.makeText(this, "Unable to retrieve profile list", Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				Toast.makeText(this, "Unable to retrieve profile list", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void _layout() {
		// requestWindowFeature has to run before setContentView, which in turn has to run before
		// setFeatureInt applies the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.profile_list_layout);

		try {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);
			Bitmap logo = UIUtil.getInstance(getApplicationContext()).getLogo();
			mImageView = (ImageView) findViewById(R.id.header_image);
			listIcon = (TextView) findViewById(R.id.list_icon);

			// When UIUtil has no logo bitmap, the bundled drawable is shown instead.
			if (logo != null) {
				mImageView.setImageBitmap(logo);
			} else {
				mImageView.setImageResource(R.drawable.logo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Error!!!", "Logo not downloaded");
		}
	}
}
