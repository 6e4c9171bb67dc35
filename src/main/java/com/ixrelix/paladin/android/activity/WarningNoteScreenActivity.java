/*
 * Shows a warning note naming the SSIDs this configuration will add, with a clickable reference
 * link, and waits for the user to confirm. init gathers SSID names from the current device
 * configuration's ADDWLAN actions into the message and turns the tagged link text into a span.
 * childLayout then fills the messaging views and wires the I Understand button, which finishes
 * with RESULT_OK. message and most of the views are inherited from BaseMessagingScreenActivity and
 * are used after baseLayout runs.
 */
package com.ixrelix.paladin.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.BuildClickableMessage;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;

import java.util.Iterator;

public class WarningNoteScreenActivity extends BaseMessagingScreenActivity {
    private static final String TAG = "WarningNoteScreenActivity";
    private WifiManager mWifiManager;
    LinearLayout iUnderstandButton;
    SpannableStringBuilder spannableString = null;
    protected String referenceLink = "";
    private Iterator<Action> mActionIterator;
    private PaladinContext mPaladinContext = null;
    private  String secureSSidCsv = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            baseLayout();
            init();
            childLayout();
        } catch (Exception e) {
            PaladinLog.e(TAG, "error displaying warning note screen UI", e);
        }
    }

    private void init() {
        //Setting google reference link
        referenceLink = "https://issuetracker.google.com/issues/141255963";

        try {
            mWifiManager = _getWifiManager();
            mPaladinContext = PaladinContext.getInstance();
            mActionIterator = mPaladinContext.getCurrentDeviceConfiguration().getActions().iterator();
            // Builds a bracketed list with a leading separator; SSIDs Home and Lab give "[, Home,
            // Lab]", and the bracket and separator are stripped below.
            secureSSidCsv = "[";
            while (mActionIterator.hasNext()) {
                Action action = mActionIterator.next();
                if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                    AddWLANAction iAddWLANAction = (AddWLANAction) action;
                    for (SSID ssid : iAddWLANAction.getWLANProfile().getSSIDs()) {
                        secureSSidCsv += ", " + ssid.getName();
                    }
                }
            }
            secureSSidCsv += "]";
        }catch (Exception iException){
            PaladinLog.e(TAG, "Exception :", iException);
        }
        try {
            PaladinLog.i(TAG, "Secure SSID list : " + secureSSidCsv);
            // Falls back to the string resource when the inherited message is missing or empty.
            if (message == null || message.equals(""))
                message = getString(R.string.message_warning_note_body);
            // More than two characters means at least one SSID was appended, since an empty result
            // is "[]". The placeholder takes the raw list, then "[, " and every "]" in the message
            // are removed, so "[, Home, Lab]" reads "Home, Lab".
            if(secureSSidCsv.length() > 2){
                message = message.replace("${WLAN.ssid}", secureSSidCsv);
                message = message.replace("[, ", "");
                message = message.replace("]","");
            }else{
                // With no SSIDs the placeholder gets a generic phrase instead.
                message = message.replace("${WLAN.ssid}","your organization's");
            }
            Intent googleReferenceLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(referenceLink));
            BuildClickableMessage buildClickableMessage = new BuildClickableMessage();
            // Text between the opening and closing googleReferenceLink tags becomes a link that
            // fires googleReferenceLinkIntent, which views referenceLink.
            spannableString = buildClickableMessage.buildClickableMessageUsingRegEx("\\$\\{googleReferenceLink\\}(\\s*.+?\\s*)\\$\\{/googleReferenceLink\\}", message, "Google Mandates", this, googleReferenceLinkIntent, false, R.color.blue);
        }catch (Exception iException){
            PaladinLog.e(TAG, "Exception :", iException);
        }
    }

    private void childLayout() {

        mTitleTextView.setTextSize(16.0f);
        mTitleTextView.setText(R.string.string_title_warning_note);

        mMessageTextView.setGravity(Gravity.CENTER);
        mMessageTextView.setText(spannableString);
        // LinkMovementMethod is needed for the span in the message to receive clicks.
        mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mFooterTextView = (TextView) findViewById(R.id.textview_footer_BaseMessaging);
        mFooterTextView.setGravity(Gravity.CENTER);
        mFooterTextView.setTextSize(16.0f);
        mFooterTextView.setText(R.string.message_warning_note_footer);
        mFooterTextView.setVisibility(View.VISIBLE);

        //I Understand button setup [------
        iUnderstandButton = (LinearLayout) findViewById(R.id.button_iUnderstand);
        iUnderstandButton.setVisibility(View.VISIBLE);
        // Confirming is the only exit offered on screen, since the back and OK buttons are hidden
        // below.
        iUnderstandButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iView) {
                PaladinLog.i(TAG, "User selected continue");
                setResult(RESULT_OK);
                finish();
            }
        });
        //I Understand button setup ]------

        mBackButton.setVisibility(View.GONE);
        mOKButton.setVisibility(View.GONE);
    }
    /**
     * lazy init for wifi manager
     */
    private WifiManager _getWifiManager() {
        try {
            // Fetched from the application context once and cached; if that throws, the stack
            // trace is printed and the field may still be returned as null.
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
            }
        } catch (Exception iException) {
            iException.printStackTrace();
        }
        return mWifiManager;
    }
}
