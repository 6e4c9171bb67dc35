/*
 * Shows the outcome of a Wi-Fi configuration run and offers follow-up actions. _layout runs once
 * from onCreate. If the connected network can be read, it shows that network's name. Otherwise it
 * lists the SSIDs from ADDWLAN actions as manual connection steps. _layout also decides whether to
 * show the rate button from stored preferences, and collects REMOVESSID names into forgetSSIDList.
 * Each onResume, which follows onCreate, uses that list to show instructions for forgetting
 * networks that are still configured. Done may send a manual-connection report, opens a localized
 * URL, clears the shared current device configuration and returns result 112.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.BuildClickableMessage;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.RemoveSSIDAction;
import com.ixrelix.paladin.common.PaladinXML.ACTION_TYPE;
import com.ixrelix.paladin.common.PaladinXML.STRING_TYPE;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.error.PaladinException.ERROR;
import com.ixrelix.paladin.common.error.PaladinException.GENERAL_ERRORS;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ShowResultActivity extends Activity {
    private static final String TAG = "ShowResultActivity";
    private PaladinContext mPaladinContext = null;
    private ImageView mImageView;
    private TextView mSucceededNetworkTextView;
    private TextView mManualConnectionStepsTextView;
    private TextView mWarningNoteTextView;
    private TextView mTitleTextView;
    private TextView mForgetSSIDStepsTextView;
    private Button mRateButton;
    private Button mCancelButton;
    private WifiManager mWifiManager;
    /**
     * Reused for the two separate passes over the configuration's actions in _layout, so each pass
     * takes a fresh iterator first.
     */
    private Iterator<Action> mActionIterator;
    /**
     * Built in onResume as "[" plus one ", name" per match plus "]", so a length above 2 means at
     * least one SSID was added.
     */
    private String forgetSsidCsv = "";
    private String forgetSsidSteps = "";
    private String manualConnectionSteps = "";
    /**
     * Same bracketed form as forgetSsidCsv, built from ADDWLAN SSIDs; for example, SSIDs A and B
     * give "[, A, B]".
     */
    private String secureSSidCsv = "";
    /**
     * Static and public, so it is shared across instances; when true, the rate button is hidden
     * and Done is centered.
     */
    public static boolean LOCK_SET_NOW = false;
    /**
     * Name of the private preferences file that holds the "rated" flag and the "version" string
     * saved on rating.
     */
    private static final String PREFS_RATE_APP = "RateApp";
    /**
     * Holds the last clickable message built; if building throws, the text view is given whatever
     * this held before, which may be null.
     */
    SpannableStringBuilder sString = null;
    /**
     * Filled in _layout only when forget steps are enabled on Android O or later, and read in
     * every onResume; nothing clears it.
     */
    List<String> forgetSSIDList = new ArrayList<>();

    /**
     * Link-styled span, blue and without underline; its own onClick does nothing, so callers
     * override it to give the link an action.
     */
    public class MakeTextLinkable extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(getResources().getColor(R.color.blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }
    /**
     * Marks the range from startPos to startPos plus length as a link that opens Wi-Fi settings,
     * and returns the same builder it was given, now changed.
     */
    public SpannableStringBuilder makeTextSpannable(SpannableStringBuilder spannable, int startPos, int length)
    {
        spannable.setSpan(new MakeTextLinkable() {
        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }, startPos, startPos + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour and the no-title feature are applied before _layout calls
        // setContentView, because requestWindowFeature must come before content is set.
        StatusBarColor statusBarColor = new StatusBarColor();
        statusBarColor.setStatusBarColor(getWindow(), ShowResultActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
// Initialize the objects and build the layout
        try {
            // _init must run first, because _layout reads mPaladinContext; any exception escaping
            // either call closes the activity.
            _init();
            _layout();
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, e.toString());
            finish();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch outside the window makes the activity visible; returning true consumes every
        // touch event this method receives.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            setVisible(true);
        }
        return true;
    }
/*
 * Initialize the objects
 */
    private void _init() throws PaladinException
    {
        // finish() only schedules closing, so after a failure here onCreate still goes on to
        // _layout.
        try {
            mWifiManager = _getWifiManager();
            mPaladinContext = PaladinContext
                    .getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Builds the whole screen; any exception inside sets result 2 and finishes.
     */
    private void _layout() throws PaladinException {

        try {
            // The layout must be set before any findViewById call below, or those lookups return
            // null.
            setContentView(R.layout.showresult);

            mTitleTextView = (TextView) findViewById(R.id.text_view_showresult_succeeded_header);
            mSucceededNetworkTextView = (TextView) findViewById(R.id.text_view_showresult_succeeded_network);
            mManualConnectionStepsTextView = (TextView) findViewById(R.id.text_view_showresult_manual_connection_step);
            // LinkMovementMethod lets the clickable spans in these views react to taps; both step
            // views stay hidden until content is set.
            mManualConnectionStepsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mManualConnectionStepsTextView.setVisibility(View.GONE);
            mForgetSSIDStepsTextView = (TextView) findViewById(R.id.text_view_showresult_forget_onboard_ssid);
            mForgetSSIDStepsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mForgetSSIDStepsTextView.setVisibility(View.GONE);
            mWarningNoteTextView = (TextView) findViewById(R.id.text_view_showresult_warning_note);
            mWarningNoteTextView.setText(getString(R.string.message_show_result_warnning_note));
            mWarningNoteTextView.setVisibility(View.GONE);

        // The connected SSID is shown up to Android P, or when location permission is granted; on
        // newer systems without it, the code falls back to listing the profile's SSIDs as manual
        // steps.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ||
                PaladinPermissions.checkLocationPermissions(ShowResultActivity.this)) {
            //Show SSID
            float sizePix;
            float scale;
            scale = getApplicationContext().getResources().getDisplayMetrics().density;
            // Converts 180 dp to pixels, with +0.5 rounding on the int cast: at density 2.0 this
            // is 360.5, which gives 360 px.
            sizePix = 180 * scale + 0.5f;

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) sizePix,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            param.setMargins(5, 10, 0, 15);
            mTitleTextView.setLayoutParams(param);
            mTitleTextView.setText(R.string.message_show_result_succeeded_header);
            List<WifiConfiguration> list = _getWifiManager().getConfiguredNetworks();
            WifiConfiguration wifiConfiguration = null;
            for (WifiConfiguration configuredNetwork : list) {
                // Picks the saved network whose id matches the current connection; if none
                // matches, the network text is left unchanged.
                if (configuredNetwork.networkId == _getWifiManager().getConnectionInfo().getNetworkId()) {
                    wifiConfiguration = configuredNetwork;
                    break;
                }
            }
            if (wifiConfiguration != null) {
                // Saved SSIDs may be wrapped in quotes; for example, "\"Home\"" is shown as Home.
                mSucceededNetworkTextView.setText(wifiConfiguration.SSID.replaceAll("\"", ""));
            }
        }
        else{
            mTitleTextView.setText(R.string.message_show_result_configuration_header);
            mTitleTextView.setTypeface(null,Typeface.BOLD);
            mSucceededNetworkTextView.setVisibility(View.GONE);
            //Show SSID
            mActionIterator = mPaladinContext.getCurrentDeviceConfiguration().getActions().iterator();
            // Starts the bracketed list, so "[]" (length 2) means no ADDWLAN SSIDs were found.
            secureSSidCsv = "[";
            while (mActionIterator.hasNext()) {
                Action action = mActionIterator.next();

                if (action.getType().equals(ACTION_TYPE.ADDWLAN)) {
                    AddWLANAction addWLAN = (AddWLANAction) action;
                    Iterator<SSID> ssidIterator = addWLAN.getWLANProfile().getSSIDs()
                            .iterator();

                    while (ssidIterator.hasNext()) {
                        SSID ssid = ssidIterator
                                .next();
                        secureSSidCsv = secureSSidCsv + ", " + ssid.getName();
                    }
                }
            }
            secureSSidCsv = secureSSidCsv + "]";
            PaladinLog.i(TAG, "SSID list : " + secureSSidCsv);
            if(secureSSidCsv.length() > 2)
            {
                // The field starts empty, so on this first use the text always comes from the
                // string resource.
                if(manualConnectionSteps == null || manualConnectionSteps.equals("")) {
                    manualConnectionSteps = getString(R.string.message_show_result_manual_connection_steps);
                }
                // After the placeholder is filled, the markers are stripped: "Join ${WLAN.ssid}"
                // becomes "Join [, A, B]" and then "Join A, B". Every "]" in the text is removed,
                // not only the closing marker.
                manualConnectionSteps = manualConnectionSteps.replace("${WLAN.ssid}", secureSSidCsv);
                manualConnectionSteps = manualConnectionSteps.replace("[, ", "");
                manualConnectionSteps = manualConnectionSteps.replace("]", "");

                    try {
                        // The pattern lazily matches text wrapped in ${wifiManagerLink} and
                        // ${/wifiManagerLink} tags; the Wi-Fi settings intent and the blue colour
                        // are passed to the builder.
                        sString =  new BuildClickableMessage().buildClickableMessageUsingRegEx("\\$\\{wifiManagerLink\\}(\\s*.+?\\s*)\\$\\{/wifiManagerLink\\}",manualConnectionSteps,getString(R.string.message_clickable_here),this,new Intent(Settings.ACTION_WIFI_SETTINGS),false,R.color.blue);
                    } catch(Exception e){
                        PaladinLog.e(TAG,"Exception while making 'here' as linkable : " +e);
                    }
                    mManualConnectionStepsTextView.setText(sString);
                    mManualConnectionStepsTextView.setVisibility(View.VISIBLE);
            }


        }
            String versionName;
            PackageInfo pInfo;
            Boolean rated = false;
            // Fails with an exception if the package is not found; the outer catch then sets
            // result 2.
            pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);


            // read stored rate information
            SharedPreferences rateInfo = getSharedPreferences(PREFS_RATE_APP, MODE_PRIVATE);
            Boolean appRated = rateInfo.getBoolean("rated", false);
            String lastVersion = rateInfo.getString("version", null);
            versionName = pInfo.versionName;
            // Keeps only the major version: "3.2.1" gives 3. A non-numeric major part throws,
            // which is handled by the outer catch.
            int curVersion = Integer.parseInt(versionName.split("\\.")[0]);

            mRateButton = (Button) findViewById(R.id.button_ok);
            mRateButton.setText(R.string.button_rateapp);
            // A stored rating only hides the button while the current major version is not newer;
            // for example, a rating saved at "3.1" still hides it on 3.x but not on 4.0.
            if(appRated){
                if(lastVersion!= null && curVersion <= Integer.parseInt(lastVersion.split("\\.")[0]) )
                rated = true;
            }
            else{
                // When the app was never rated, the button is still hidden on Android Q or later
                // without location permission, the same case in which manual steps were shown.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PaladinPermissions.checkLocationPermissions(ShowResultActivity.this) )
                    rated = true;
                else
                    rated = false;
            }
            // Collects REMOVESSID names for onResume; this needs both Android O or later and the
            // configuration's forget-steps switch.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mPaladinContext.getCurrentDeviceConfiguration().getEnableForgetSSIDSteps())
            {
                mActionIterator = mPaladinContext.getCurrentDeviceConfiguration().getActions().iterator();
                while (mActionIterator.hasNext())
                {
                    Action action = mActionIterator.next();

                    if (action.getType().equals(ACTION_TYPE.REMOVESSID))
                    {
                        // Wraps the common action in the Android-side RemoveSSIDAction to read the
                        // SSID to remove.
                        RemoveSSIDAction removeSSIDAction = new RemoveSSIDAction((com.ixrelix.paladin.common.dao.action.RemoveSSIDAction) action);
                        forgetSSIDList.add(removeSSIDAction.getRemoveSSID().getName());
                    }
                }
            }

            if(LOCK_SET_NOW || rated)
            {
                // INVISIBLE keeps the button's space in the layout, which is why Done is
                // re-centered below under the same condition.
                mRateButton.setVisibility(View.INVISIBLE);
            }


            // Saves the rating with the current version, then opens the store page and closes. If
            // starting the store activity throws, the rating is already saved and the activity
            // stays open.
            mRateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String versionName = "";
                    PackageInfo pInfo;
                    try {
                        pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = pInfo.versionName;

                        // save rate information in shared preference
                        SharedPreferences rateInfo = getApplicationContext().getSharedPreferences(
                                PREFS_RATE_APP, MODE_PRIVATE);
                        SharedPreferences.Editor editor = rateInfo.edit();
                        editor.putBoolean("rated", true);
                        editor.putString("version", versionName);
                        // commit writes synchronously, so the flag is stored before the store is
                        // opened.
                        editor.commit();

                        Uri uri = Uri.parse("market://details?id=com.ixrelix.paladin");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                        finish();

                    }catch (Exception e) {
                        PaladinLog.e(TAG, e.getMessage());
                    }
                }
            });
            mCancelButton = (Button) findViewById(R.id.button_cancel);
            mCancelButton.setText(R.string.button_done);
            if(LOCK_SET_NOW || rated)
            {
                // Copies the existing parameters so that only the centering rule is added.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mCancelButton.getLayoutParams());

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mCancelButton.setLayoutParams(layoutParams);
            }
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only in the manual-connection case, Android Q or later without location
                    // permission, is a success report built here, and only if reporting is
                    // enabled.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PaladinPermissions.checkLocationPermissions(ShowResultActivity.this)) {
                        //Define a Configuration object
                        DeviceConfiguration deviceConfiguration = mPaladinContext
                                .getCurrentDeviceConfiguration();
                        String ipAddress = ConnectActivity.getIpAddress();
                        PaladinLog.d(TAG, "IPAddress :" + ipAddress);
                        // The address is stored in the configuration before the report is
                        // serialized from it.
                        deviceConfiguration.setIPAddress(ipAddress);
                        if (deviceConfiguration.getEnableReporting()) {
//Got through the full configuration - we can set no error and indicate we are going to send a report
                            deviceConfiguration.setErrorCode(ERROR.NO_ERROR);
                            deviceConfiguration.setErrorMessage("Manual Connection");
                            try {
                                Action action = new Action();
                                action.setType(ACTION_TYPE.CONNECT);
                                action.setErrorCode(GENERAL_ERRORS.CONNECTION_SUCCESS.getCode());
                                action.setErrorMsg("Manual Connection");
                                deviceConfiguration.setGeneralErrorCode(GENERAL_ERRORS.GENERIC_SUCCESS.getCode());
                                // The report carries just this one synthetic CONNECT action,
                                // marked as a successful connection.
                                Set<Action> actionForReport = new HashSet<Action>();
                                actionForReport.add(action);
                                deviceConfiguration.setActionForReport(actionForReport);
                                String reportContent = PaladinRequest
                                        .buildJSONConfigurationRequest(mPaladinContext
                                                        .getDevice(),
                                                mPaladinContext.getOrganization(),
                                                deviceConfiguration);
//Call asynchronous task to send report
                                SendTask sendReportTask;
                                // Uses the configuration's reporting URL when it has one, and the
                                // default PALADIN_REPORT_URL otherwise.
                                if (deviceConfiguration.getReportingURL() != null) {
                                    sendReportTask = new SendTask(deviceConfiguration.getReportingURL(),
                                            reportContent, null, null, true);
                                } else {
                                    sendReportTask = new SendTask(
                                            PaladinContext.getInstance().PALADIN_REPORT_URL,
                                            reportContent, null, null, true);
                                }
                                // Sent asynchronously, so Done does not wait for the report.
                                sendReportTask.execute();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                    }
                     try {
                        String confUrl = null;
                         GlobalCustomization globalCustomization = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization();
                        if (globalCustomization !=null){
                           // Looks up a CONNECTEDURL string for the device's language in the
                           // global customization; a null result skips opening a page.
                           confUrl = globalCustomization.getStringFromLocale(Locale.getDefault().getLanguage(), STRING_TYPE.CONNECTEDURL.toString());

                        }
                        if (confUrl != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(confUrl)));
                        }
                           // Cleared only after the report has been built from it; if opening the
                           // URL throws, this line is skipped and the configuration stays set.
                           mPaladinContext.setCurrentDeviceConfiguration(null);

                    } catch (Exception e) {
                        PaladinLog.e(TAG, e.getMessage());
                    }
                    // Result 112 marks a normal Done, in contrast to result 2 for a failure in
                    // _layout.
                    setResult(112);
                    finish();
                }
            });

        } catch (Exception e) {
            PaladinLog.e(TAG, "onCreate()::" + e.getMessage());
            e.printStackTrace();
            setResult(2); // Error Occurred
            finish();
        }
    }

    /**
     * Runs on every resume, so returning from Wi-Fi settings after forgetting networks rebuilds or
     * hides the forget instructions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                if(!forgetSSIDList.isEmpty())
                {

                    // If the system returns no list, the previous instruction text and visibility
                    // are left as they were.
                    List<WifiConfiguration> list = _getWifiManager().getConfiguredNetworks();
                    if(list  != null)
                    {
                       // The list is rebuilt from "[" on each resume, so names matched on an
                       // earlier resume do not pile up.
                       forgetSsidCsv = "[";
                        for(String removeSsid : forgetSSIDList)
                        {
                            for (WifiConfiguration wifiConfiguration : list)
                            {
                                PaladinLog.i(TAG, "Found Configured Network [ NetworkID :" + wifiConfiguration.networkId + ", SSID : " + wifiConfiguration.SSID + " ]");
                                if(removeSsid !=null && wifiConfiguration.SSID !=null)
                                {
                                    // Accepts both the quoted and the bare form of the saved SSID.
                                    // break stops after the first match, so each entry in
                                    // forgetSSIDList is added at most once, although a duplicate
                                    // entry is added again.
                                    if(wifiConfiguration.SSID.equals("\"" + removeSsid + "\"") || wifiConfiguration.SSID.equals(removeSsid))
                                    {
                                        PaladinLog.i(TAG, "Found Remove SSID in Configured List [ NetworkID :" + wifiConfiguration.networkId + ", SSID : " + wifiConfiguration.SSID + " ]");
                                        forgetSsidCsv = forgetSsidCsv + ", "+ removeSsid;
                                        break;
                                    }
                                }
                            }
                        }
                        forgetSsidCsv = forgetSsidCsv + "]";
                        if(forgetSsidCsv.length() > 2)
                        {
                        GlobalCustomization globalCustomization = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization();
                        // Customized text for the device's language takes precedence; a null or
                        // empty value falls back to the string resource.
                        forgetSsidSteps = globalCustomization == null ? null : globalCustomization.
                                getStringFromLocale(Locale.getDefault().getLanguage(), STRING_TYPE.REMOVESSIDSTEPS_MESSAGE.toString());

                        if (forgetSsidSteps == null || forgetSsidSteps.equals("")) {
                            forgetSsidSteps = getString(R.string.message_show_result_forget_ssid_steps);
                        }
                            // Both placeholder styles, "(csv)" and "${Forget.ssid}", are filled,
                            // and then the markers are stripped the same way as in the manual
                            // steps.
                            forgetSsidSteps = forgetSsidSteps.replace("(csv)", forgetSsidCsv);
                            forgetSsidSteps = forgetSsidSteps.replace("${Forget.ssid}", forgetSsidCsv);
                            forgetSsidSteps = forgetSsidSteps.replace("[, ", "");
                            forgetSsidSteps = forgetSsidSteps.replace("]", "");
                            try {
                                // Uses the same link pattern and Wi-Fi settings target as the
                                // manual connection steps.
                                sString = new BuildClickableMessage().buildClickableMessageUsingRegEx("\\$\\{wifiManagerLink\\}(\\s*.+?\\s*)\\$\\{/wifiManagerLink\\}",forgetSsidSteps,getString(R.string.message_clickable_here), this, new Intent(Settings.ACTION_WIFI_SETTINGS),false,R.color.blue);
                            } catch (Exception e) {
                                PaladinLog.e(TAG, "Exception while making 'here' as linkable : " + e);
                            }
                            mForgetSSIDStepsTextView.setText(sString);
                            mForgetSSIDStepsTextView.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            PaladinLog.i(TAG, "Remove SSID not found in Configured SSID" );
                            // Hides instructions shown on an earlier resume once none of the SSIDs
                            // are configured any more.
                            mForgetSSIDStepsTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            PaladinLog.e(TAG,"Exception while building Remove SSID instructions : " +e);
        }

    }

// Get the wifi manager instance

    private WifiManager _getWifiManager() {
        // Fetches the Wi-Fi service lazily from the application context and caches it; if the
        // lookup fails, the cached value, which may be null, is returned.
        try {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWifiManager;
    }

    /**
     * Results from started activities are ignored; the superclass is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

}
