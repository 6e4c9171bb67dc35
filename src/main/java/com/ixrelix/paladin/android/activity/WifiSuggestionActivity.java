/*
 * Decides how to bring the device onto the configured Wi-Fi by using Wi-Fi network suggestions,
 * then reports the outcome to its caller as a result code and finishes. onCreate reads the
 * suggestion list from the launching intent and asks canAttemptConnection for a case code, based
 * on location permission, Android version, the current device configuration and the SSID the
 * device is on. Depending on that code it does one of three things: it finishes at once; it adds
 * the suggestions directly; or it shows a dialog whose button opens the Wi-Fi settings, and
 * returning from there (request 500) leads to resumeConfiguration. resumeConfiguration replaces
 * the suggestions in WifiManager and then either waits for a post-connection broadcast or a
 * two-minute StopTasks timeout, or finishes at once when location permission is missing. Every
 * path ends in postConnectionAttempt, which updates the "ConfigurationPreferences" shared
 * preferences, maps the stage to a result code and calls finish.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.action.CredentialsAction;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.error.PaladinException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects the caller to pass the suggestions as the parcelable list extra "wifiSuggestionList" and
 * to read back one of the result codes set in postConnectionAttempt.
 */
public class WifiSuggestionActivity extends Activity {

    private final static String TAG = "WifiSuggestionActivity";
    /**
     * Null means no receiver is registered; onCreate and onStart test this before registering, and
     * onDestroy unregisters it and resets it to null.
     */
    private BroadcastReceiver wifiNetworkSuggestionReceiver = null;
    /**
     * Timeout timer, created only in resumeConfiguration when location permission is held; the
     * broadcast receiver cancels it and sets it back to null.
     */
    private Timer mTimer = null;
    /**
     * Replaced on every _showProgressDialog call and reset to null by _dismissProgressDialog only
     * if the dialog was still showing.
     */
    private ProgressDialog mProgressDialog;
    private PaladinContext mPaladinContext;
    private List<String> secureSSIDs;
    /**
     * Holds the app-op mode for changing Wi-Fi state last read by doConfigure.
     */
    int wifiControl;
    /**
     * Raw SSID from the connection info at broadcast time, so it may still carry the surrounding
     * quotes that WifiManager adds.
     */
    String mConnectedSSIDName = null;
    WifiManager wifiManager = null;
    /**
     * Null when the caller passed no "wifiSuggestionList" extra; null changes both the case chosen
     * in canAttemptConnection and the extras returned on success.
     */
    List<WifiNetworkSuggestion> suggestionList = null;
    /**
     * Set only on the re-enrollment path on versions other than Android 10, and only for
     * certificate-based credentials; postConnectionAttempt reads it on success.
     */
    private boolean sendReEnrollReport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PaladinLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_connect);
        try {
            mPaladinContext = PaladinContext.getInstance();
            wifiManager = _getWifiManager();
            Intent intentRx = getIntent();
            // Stays null if the extra is absent, because getParcelableArrayListExtra returns null
            // then.
            suggestionList = intentRx.getParcelableArrayListExtra("wifiSuggestionList");
            // The receiver is registered only with location permission, because without it no
            // connection broadcast is awaited and resumeConfiguration finishes immediately
            // instead.
            if (wifiNetworkSuggestionReceiver == null && PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)) {
                registerPostConnectionReceiver();
            }
            // Codes are documented on canAttemptConnection; 0 leads to the dialog and settings
            // round trip, the others skip it.
            int canConnect = canAttemptConnection();
            PaladinLog.d(TAG, "canAttemptConnection :" + canConnect);

            if (canConnect == 0) {
                //configure through suggestion API
                doConfigure();
            } else if (canConnect == 1) {
                PaladinLog.d(TAG, "Already Connected with Secure SSID");
                //already connected skip HP2
                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_CONNECTION_SUCCESS, "");
            } else if (canConnect == 2) {
                PaladinLog.d(TAG, "Certificate Re-Enrollment flow");
                // On Android 10 the re-enrollment path only replaces the suggestions and finishes
                // with result 110, without waiting for a connection.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    addOrUpdateSuggestionListIntoWifiManager();
                    postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI, "");
                } else {
                    if(isTLSProfile()) {
                        sendReEnrollReport = true;
                    }
                    PaladinLog.d(TAG, "sendReEnrollReport : " +sendReEnrollReport);
                    // On later versions it goes straight to resumeConfiguration, skipping the
                    // dialog and Wi-Fi settings step that doConfigure would show.
                    resumeConfiguration();
                }
            } else if (canConnect == -1) {
                PaladinLog.d(TAG, "Android10 Passpoint Flow");
                // Android 10 Passpoint-only case: no suggestions are added here, and the result is
                // 103 or 104 depending on location permission.
                if (PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)) {
                    postConnectionAttempt(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2, "");
                } else {
                    postConnectionAttempt(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION, "");
                }

            } else if (canConnect == -2) {
                /*No suggestion list and no location, direct pass case*/
                PaladinLog.d(TAG, "Configuration Succeeded");
                postConnectionAttempt(ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION, "");

            }
        } catch (Exception e) {
            // Exceptions are only logged; on this path nothing sets a result or calls finish.
            PaladinLog.e(TAG, "onCreate()::" + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PaladinLog.d(TAG,"onStart()");

        // Because onStart follows onCreate, the null check stops a second registration; it also
        // registers if location permission became available after onCreate ran.
        if (wifiNetworkSuggestionReceiver == null && PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)) {
            registerPostConnectionReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(wifiNetworkSuggestionReceiver != null) {
            PaladinLog.i(TAG, "UnRegistering Network_Suggestion Receiver to avoid leak");
            // Unregistered on the application context because that is where
            // registerPostConnectionReceiver registered it; unregistering on the activity would
            // not match.
            getApplicationContext().unregisterReceiver(wifiNetworkSuggestionReceiver);
            wifiNetworkSuggestionReceiver = null;
        }
    }

    private void registerPostConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);
        wifiNetworkSuggestionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores null intents and any other action, although the filter only lists the
                // post-connection action.
                if (intent == null || !intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                    return;
                }
                PaladinLog.i(TAG, "Device connected successfully");
                mConnectedSSIDName = _getWifiManager().getConnectionInfo().getSSID();
                PaladinLog.d(TAG, "Connected to SSID :" + mConnectedSSIDName);
                // Cancels the pending StopTasks so a later timeout does not report 108 after this
                // success has been reported.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_CONNECTION_SUCCESS, null);
            }
        };
        PaladinLog.i(TAG, "Registered Network SuggestionReceiver for post connection");
        // Registered on the application context, not the activity, so onDestroy must unregister it
        // explicitly.
        getApplicationContext().registerReceiver(wifiNetworkSuggestionReceiver, intentFilter);
    }

    private void doConfigure() {
        PaladinLog.d(TAG, "doConfigure()");
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            // unsafeCheckOp reads the app-op mode for changing Wi-Fi state for this app's uid
            // without recording an access; the mode decides between showing the dialog and
            // reporting a denial.
            int mode = appOpsMgr.unsafeCheckOp(AppOpsManager.OPSTR_CHANGE_WIFI_STATE, getApplicationInfo().uid, getPackageName());
            wifiControl = mode;
            // Only MODE_ALLOWED and MODE_IGNORED are handled; any other mode leaves the activity
            // open with no dialog and no result.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                String progressMsg="";
                // Without location permission the text says "configuring" rather than
                // "connecting", since no connection event can be observed in that case.
                if(!PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)) {
                    progressMsg += "\n" + getString(R.string.progressdialog_configuring) + "\n\n";
                }else{
                    progressMsg += "\n" + getString(R.string.progressdialog_connecting) + "\n\n";
                }
                progressMsg += getString(R.string.wifiSuggestionApi_forget_ssid);
                // Passing button text makes the dialog show a positive button that opens Wi-Fi
                // settings with request code 500.
                _showProgressDialog(progressMsg, getString(R.string.wifiSuggestionApi_forget_ssid_next));
            } else if (mode == AppOpsManager.MODE_IGNORED) {
                PaladinLog.i(TAG, "WifiControl Access Ignored");
                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_USER_DENIED, "");
            }
        } catch (Exception e) {
            // Failures are logged only; the activity is neither finished nor given a result here.
            PaladinLog.e(TAG, "doConfigure()::" + e.getMessage());
            PaladinLog.e(TAG, "Configure Failed!!!");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "onActivityResult()::" + requestCode + "::" + resultCode);
        // returning from the Wi-Fi settings screen
        if (requestCode == 500) {
            try {
                resumeConfiguration();
            } catch (PaladinException e) {
                PaladinLog.e(TAG, "Exception : " + e.getMessage());
            }
        }
    }

    private void resumeConfiguration() throws PaladinException {
        PaladinLog.d(TAG, "Configuration Resumed");
        String progressMessage;
        // Same preferences file that postConnectionAttempt writes; here it only tracks
        // "isInitialAttempt".
        SharedPreferences settings = this.getApplicationContext().
                getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
        progressMessage = getString(R.string.progressdialog_connecting);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // "isInitialAttempt" defaults to true and is set to false at the end of this method,
            // so on Android 10 only the first call adds the guidance text.
            if (settings.getBoolean("isInitialAttempt", true)) {
                PaladinLog.d(TAG, "isInitialAttempt : " + settings.getBoolean("isInitialAttempt", true));
                progressMessage = "\n" + progressMessage + "\n\n" + getString(R.string.guidance_connect_to_network_body);
            }
        }
        _showProgressDialog(progressMessage, null);
        // Suggestions are pushed before waiting or reporting, so a failure here throws out of the
        // method before any timer starts or preference changes.
        addOrUpdateSuggestionListIntoWifiManager();
        if (PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)) {
            // 120000 ms is two minutes; if no post-connection broadcast arrives by then, StopTasks
            // reports a timeout (108).
            mTimer = new Timer();
            mTimer.schedule(new StopTasks(), 120000);
        } else {

            // Without location permission there is nothing to wait for, so it finishes at once:
            // 113 on a repeat attempt on Android 10, otherwise 107. The flag read here is still
            // the value from before this call, because the write comes after.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !settings.getBoolean("isInitialAttempt", true)) {
                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION, "");
            } else {
                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_CONNECTION_UNKNOWN, "");
            }
        }
        // Written last so the checks above see the previous value; apply persists asynchronously.
        settings.edit().putBoolean("isInitialAttempt", false).apply();
        // The returned list is discarded.
        wifiManager.getScanResults();
    }

    private void addOrUpdateSuggestionListIntoWifiManager() throws PaladinException {
        PaladinLog.d(TAG, "addOrUpdateSuggestionListIntoWifiManager()");
        try {
            // A null list makes this method do nothing, without throwing.
            if (suggestionList != null) {
                List<WifiNetworkSuggestion> oldSuggestionList = new ArrayList<>();
                // From Android 11 the app's current suggestions can be listed, so only those whose
                // SSID or Passpoint friendly name matches a new suggestion are removed. Example:
                // new ["Lab"], existing ["Guest", "Lab"] removes only the existing "Lab" before
                // re-adding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<WifiNetworkSuggestion> existingSuggestions = wifiManager.getNetworkSuggestions();
                    if(existingSuggestions.size()>0){
                        for (WifiNetworkSuggestion newSuggestion : suggestionList) {
                            // A new suggestion's key is its SSID, or failing that the Passpoint
                            // home SP friendly name.
                            String newSSID = "";
                            if (newSuggestion.getSsid() != null) {
                                newSSID = newSuggestion.getSsid();
                            } else {
                                if (newSuggestion.getPasspointConfig() != null) {
                                    if (newSuggestion.getPasspointConfig().getHomeSp() != null) {
                                        newSSID = newSuggestion.getPasspointConfig().getHomeSp().getFriendlyName();
                                    }
                                }
                            }
                            for (WifiNetworkSuggestion oldSuggestion : existingSuggestions) {
                                if (oldSuggestion.getSsid() != null) {
                                    String oldSSID = "";
                                    oldSSID = oldSuggestion.getSsid();
                                    if (newSSID.equals(oldSSID)) {
                                        PaladinLog.d(TAG, "Old SSID Suggestion : " + oldSuggestion.getSsid());
                                        oldSuggestionList.add(oldSuggestion);
                                        // Stops at the first match, so each new suggestion
                                        // contributes at most one existing suggestion to the
                                        // removal list.
                                        break;
                                    }
                                } else {
                                    if (oldSuggestion.getPasspointConfig() != null) {
                                        if (oldSuggestion.getPasspointConfig().getHomeSp() != null) {
                                            String oldSSID = "";
                                            oldSSID = oldSuggestion.getPasspointConfig().getHomeSp().getFriendlyName();
                                            if (newSSID.equals(oldSSID)) {
                                                PaladinLog.d(TAG, "Old Passpoint Suggestion : " + oldSuggestion.getPasspointConfig().getHomeSp().getFriendlyName());
                                                oldSuggestionList.add(oldSuggestion);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // If nothing matched, or there were no existing suggestions, the new list
                    // itself is used for the removal.
                    if(oldSuggestionList.size() ==0){
                        oldSuggestionList = suggestionList;
                    }
                }else{
                    // Before Android 11 the existing suggestions are not queried, so the new list
                    // itself is removed before being added again.
                    oldSuggestionList = suggestionList;
                }
                // Remove runs before add; both status codes are only logged through
                // getSuggestionStatus and do not change the flow.
                int status = wifiManager.removeNetworkSuggestions(oldSuggestionList);
                getSuggestionStatus(status);
                status = wifiManager.addNetworkSuggestions(suggestionList);
                getSuggestionStatus(status);
            }
        } catch (Exception e) {
            PaladinLog.e(TAG, "Exception while add/update Suggestion in WifiManager");
            // Any failure, including a null WifiManager, becomes PaladinException("INTERNAL") and
            // the original message is not kept.
            throw new PaladinException("INTERNAL");
        }
    }

    /**
     * Maps a WifiManager suggestion status code to a label, logs it and returns it; the shown
     * callers ignore the return value.
     */
    protected String getSuggestionStatus(int suggestionStatusCode) {
        String statusCodeName;
        if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            statusCodeName = "Successfully configured";
        } else if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            statusCodeName = "Duplicate configuration";
        } else if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP) {
            statusCodeName = "Exceeds max per app";
        } else if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED) {
            statusCodeName = "ERROR_APP_DISALLOWED";
        } else if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL) {
            statusCodeName = "ERROR_INTERNAL";
        } else if (suggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_REMOVE_INVALID) {
            statusCodeName = "Remove ERROR_REMOVE_INVALID";
        } else {
            // Any code not listed above, for example an error code from a newer platform, is
            // labelled "Internal Error".
            statusCodeName = "Internal Error";
        }
        PaladinLog.i(TAG, "SuggestionStatusCode : " + statusCodeName);
        return statusCodeName;
    }


    private void postConnectionAttempt(ConfigurationStage stage, String msg) {
        PaladinLog.d(TAG, "postConnectionAttempt()");

        Intent resultIntent = null;
        resultIntent = new Intent();
        resultIntent.putExtra("previousActivity", TAG);
        try {
            // Preference updates are best effort: an exception, such as a null current device
            // configuration, is logged and the result is still set below.
            SharedPreferences settings = this.getApplicationContext().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isDeviceConfigured", true);
            editor.putInt("deviceConfigurationId", mPaladinContext.getCurrentDeviceConfiguration().getId());
            if (stage.equals(ConfigurationStage.SUGGESTIONAPI_CONNECTION_SUCCESS)) {
                // Counts successful connections only; a stored 2 becomes 3, and a missing key
                // counts as 0, so it becomes 1.
                int connectionCount = settings.getInt("ConnectionCount", 0) + 1;
                editor.putInt("ConnectionCount", connectionCount);
            }
            editor.apply();
        } catch (Exception ex) {
            PaladinLog.d(TAG, "Error updating ConfigurationPreferences", ex);
        }
        _dismissProgressDialog();
        if (stage.equals(ConfigurationStage.SUGGESTIONAPI_CONNECTION_SUCCESS)) {
            Toast.makeText(this, getString(R.string.message_joined), Toast.LENGTH_SHORT).show();
            // With no suggestion list the success result carries "skipSuccessReport"; with a list
            // it carries "sendReEnrollReport" only when that flag was set, and otherwise has no
            // data intent.
            if (suggestionList == null) {
                resultIntent.putExtra("skipSuccessReport", true);
                setResult(106, resultIntent);
            }else {
                if(sendReEnrollReport){
                    resultIntent.putExtra("sendReEnrollReport", true);
                    setResult(106, resultIntent);
                }else{
                    setResult(106);
                }
            }
            PaladinLog.d(TAG, "Connection success setting result to 106");
        } else if (stage.equals(ConfigurationStage.SUGGESTIONAPI_CONNECTION_UNKNOWN)) {
            setResult(107);
            PaladinLog.d(TAG, "Setting result to 107");
            PaladinLog.d(TAG, "Connection Unknown due to no location");
        } else if (stage.equals(ConfigurationStage.SUGGESTIONAPI_CONNECTION_TIMEOUT)) {
            setResult(108);
            PaladinLog.d(TAG, "Connection Timeout, setting result to 108");
        }else if (stage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2)) {
            setResult(103);
            PaladinLog.d(TAG, "Passpoint only config with location, setting result to 103");
        } else if (stage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION)) {
            setResult(104);
            PaladinLog.d(TAG, "Passpoint only config with no location, setting result to 104");
        } else if (stage.equals(ConfigurationStage.SUGGESTIONAPI_USER_DENIED)) {
            setResult(109);
            PaladinLog.d(TAG, "User Denied Wifi Special app access, setting result to 109");
        }else if (stage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI)) {
            setResult(110);
            PaladinLog.d(TAG, "SUGGESTIONAPI_RESTART_WIFI, setting result to 110");
        } else if (stage.equals(ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION)) {
            setResult(111);
            PaladinLog.d(TAG, "Certificate Re-enrollment, setting result to 102");
        } else if (stage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION)) {
            setResult(113);
            PaladinLog.d(TAG, "SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION, setting result to 113");

        }
        // Finishes for every stage, so each call to this method ends the activity.
        finish();
    }

    private void _showProgressDialog(String progressMessage, String cancelbuttontxt) {
        try {
            // Builds a new dialog on every call, with the style taken from SearchCloudActivity; it
            // cannot be cancelled by back or an outside touch, so the button or a later dismiss
            // must close it.
            mProgressDialog = new ProgressDialog(WifiSuggestionActivity.this, SearchCloudActivity.getProgressStyle());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(progressMessage);
            mProgressDialog.setCancelable(false);

            if (cancelbuttontxt != null) {
                mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelbuttontxt,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the dialog before opening Wi-Fi settings; the 500 request
                                // brings control back through onActivityResult to
                                // resumeConfiguration.
                                mProgressDialog.cancel();
                                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(wifiIntent, 500);
                            }
                        });

            }

            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            PaladinLog.e(TAG, "showProgressDialog", ex);
        }
    }

    private void _dismissProgressDialog() {
        try {
            // Only a dialog that is still showing is dismissed and dropped, so calling this twice
            // or with no dialog does nothing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PaladinLog.e(TAG, "dismissProgressDialog", ex);
        }
    }

    public String getIpAddress() {
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ip;
    }

    /**
     * Lazily fetches the Wi-Fi system service from the application context and caches it in the
     * field used elsewhere.
     */
    private WifiManager _getWifiManager() {
        if (wifiManager == null)
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }

    /**
     * Runs on the Timer's background thread, not the main thread; it dismisses the dialog and
     * reports the timeout stage (108), which also finishes the activity.
     */
    class StopTasks extends TimerTask {
        @Override
        public void run() {
            try {
                PaladinLog.w(TAG, "timeout, canceling dialog");
                _dismissProgressDialog();

                postConnectionAttempt(ConfigurationStage.SUGGESTIONAPI_CONNECTION_TIMEOUT, "");


            } catch (Exception ex) {
                PaladinLog.e(TAG, "Timeout Exception : " + ex.getMessage());
            }

        }
    }

    /**
     * Returns true when there is no configuration or no actions, and false as soon as any ADDWLAN
     * action has a profile without a HotspotTwo section; other action types are ignored. Example:
     * actions [CREDENTIALS, ADDWLAN with HotspotTwo] gives true.
     */
    private boolean isOnlyHotSpotTwoConfigured() {
        DeviceConfiguration paladinDeviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        if (paladinDeviceConfiguration == null || paladinDeviceConfiguration.getActions() == null)
            return true;

        for (Action configAction : paladinDeviceConfiguration.getActions()) {
            if (configAction.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                AddWLANAction addWLANAction = (AddWLANAction) configAction;
                if (addWLANAction.getWLANProfile().getHotspotTwo() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /***
     * return -2 for no suggestion list and no location permission
     * return -1 for a Passpoint only configuration on Android 10
     * return 2 Re-enroll certificate (suggestions given and connected to secure SSID)
     * return 1 for already connected to secure SSID
     * return 0 for connection through the suggestion API
     */
    private int canAttemptConnection() {

        // Order decides overlaps: the no-list, no-location case wins first, the Android 10
        // Passpoint-only case next, and only then the current connection. Example: a list given
        // while connected to a configured SSID on Android 11 returns 2, while the same without a
        // list returns 1.
        if(suggestionList ==null && !PaladinPermissions.checkLocationPermissions(WifiSuggestionActivity.this)){
            return -2;
        }else if (isOnlyHotSpotTwoConfigured() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return -1;
        } else if (suggestionList != null && isDeviceConnectedWithSecureSSID()) {
            return 2;
        } else if (isDeviceConnectedWithSecureSSID()) {
            return 1;
        }else{
            return 0;
        }
    }


    private boolean isDeviceConnectedWithSecureSSID() {
        // getSSID wraps a named SSID in quotes, so they are stripped before comparing, for example
        // "\"Lab\"" becomes Lab.
        String connectedSSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
        DeviceConfiguration paladinDeviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        if (paladinDeviceConfiguration == null || paladinDeviceConfiguration.getActions() == null)
            return false;
        for (Action configAction : paladinDeviceConfiguration.getActions()) {
            if (configAction.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                // Wraps the data action in the android-side AddWLANAction before reading its
                // profile.
                com.ixrelix.paladin.android.action.AddWLANAction addWLANAction = new com.ixrelix.paladin.android.action.AddWLANAction((AddWLANAction) configAction);
                // The SSID list is preferred; the Passpoint home SP friendly name is compared only
                // when a profile has no SSIDs.
                if (addWLANAction.getWLANProfile().getSSIDs() != null && addWLANAction.getWLANProfile().getSSIDs().size() > 0) {
                    for (SSID ssid : addWLANAction.getWLANProfile().getSSIDs()) {
                        if (connectedSSID.equals(ssid.getName())) {
                            return true;
                        }
                    }
                } else if (addWLANAction.getWLANProfile().getHotspotTwo() != null) {
                    if (connectedSSID.equals(addWLANAction.getWLANProfile().getHotspotTwo().getHomeSP().getFriendlyName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * True if any CREDENTIALS action has credential type 1 or 2; the loop keeps going after a
     * match and never resets the flag, so one such action is enough.
     */
    private boolean isTLSProfile() {
        DeviceConfiguration paladinDeviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        boolean isTLSProfile = false;
        if (paladinDeviceConfiguration != null && paladinDeviceConfiguration.getActions() != null) {
            for (Action configAction : paladinDeviceConfiguration.getActions()) {
                if (configAction.getType().equals(PaladinXML.ACTION_TYPE.CREDENTIALS)) {
                    CredentialsAction credentialsAction = new CredentialsAction((com.ixrelix.paladin.common.dao.action.CredentialsAction) configAction);
                    int credentialType = credentialsAction.getCredentials().getType();
                    // credential types 1 and 2 are certificate based
                    if (credentialType == 1 || credentialType == 2) {
                        isTLSProfile = true;
                    }
                }
            }
        }

        PaladinLog.d(TAG,"isTLS : "+isTLSProfile);

        return isTLSProfile;
    }
}
