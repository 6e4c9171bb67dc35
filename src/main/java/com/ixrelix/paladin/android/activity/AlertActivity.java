/*
 * Shows a non-cancelable dialog whose message fills in the network names from the networks intent
 * extra. Continue opens the system Wi-Fi settings and finishes with RESULT_OK; Cancel finishes
 * with RESULT_CANCELED. The dialog is kept in a field so it can be dismissed when the activity is
 * destroyed.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinLog;

public class AlertActivity extends Activity {
    private static final String TAG = "AlertActivity";
    private android.app.AlertDialog mAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Display Status Bar Color
        new StatusBarColor().setStatusBarColor(getWindow(), this);

        // This line sits outside the try, so a missing extras bundle throws here and is not
        // caught.
        String networkNames = getIntent().getExtras().getString("networks");
        // requestWindowFeature has to be called before setContentView, so it comes before the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.cloud);


        try {
            String message = getString(R.string.dialog_remove_network);

            final android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this,R.style.AlertDialogStyle);

            LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(R.layout.alert_dialog, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_alert_icon);

            imageView.setImageResource(R.drawable.ic_dialog_alert_black);

            TextView alertTitle = (TextView) view.findViewById(R.id.textView_alert_title);
            alertTitle.setText(getString(R.string.dialog_remove_network_title));

            TextView alertMessage = (TextView) view.findViewById(R.id.textView_alert_content);

            final Button yesButton = (Button) view.findViewById(R.id.button_positive);
            yesButton.setText(R.string.button_continue);

            final Button noButton = (Button) view.findViewById(R.id.button_negative);
            noButton.setText(R.string.button_cancel);

            // Every {NetworkName} placeholder is replaced. A null networks extra makes replace
            // throw; the catch below only logs it, leaving the activity open with no dialog.
            alertMessage.setText(message.replace("{NetworkName}", networkNames));

            alertBuilder.setView(view);
			// Back presses and outside taps cannot dismiss the dialog, so the user has to choose
			// one of the two buttons.
			alertBuilder.setCancelable(false);

			final android.app.AlertDialog alertDialog = alertBuilder.create();
			mAlertDialog = alertDialog;

			yesButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Wi-Fi settings screen is started before this activity finishes.
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					setResult(RESULT_OK);
					alertDialog.dismiss();
					finish();
				}
			});

			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "showAlertDialog", e);
        }


    }

    @Override
    protected void onDestroy() {
        try {
            // The field stays null when building the dialog failed; otherwise the dialog is
            // dismissed along with its activity.
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
