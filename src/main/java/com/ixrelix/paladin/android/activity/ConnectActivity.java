/*
 * Decides when launched whether a Wi-Fi connection attempt is needed, and if so steers the device
 * onto networks named by the current device configuration and reports the outcome as an activity
 * result. onCreate either finishes at once with a code from canAttemptConnection, or calls _init,
 * which collects the target SSIDs, registers the WLANStatus receiver and starts a ConnectTask that
 * re-prioritises and enables saved networks in the background. The receiver judges each Wi-Fi
 * broadcast only while mConnecting is true, and posts a message code to the handler field, which
 * sets the result and finishes, or on code 100 adds fallback open SSIDs and runs a second
 * ConnectTask. A 60-second Timer cancels the attempt through _cancelTasks if no outcome arrives.
 * mConnecting, mConnectingType, mTimer, mProgressDialog and supplicantErrorMessage are shared by
 * the task, the receiver, the timer and the handler.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.AddWLANAction;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.PaladinXML.CONNECT_TYPE;
import com.ixrelix.paladin.common.dao.FailureConnectSSIDRemediationAction;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Results set for the caller: 101 on success, 100 on failure, 105 on cancel, or the nonzero code
 * from canAttemptConnection when no attempt is made.
 */
public class ConnectActivity extends Activity {

    private final static String TAG = "ConnectActivity";

    /**
     * Created anew in each ConnectTask.onPreExecute and cancelled whenever an outcome is reached;
     * if it fires first, StopTasks runs _cancelTasks on the timer's own thread.
     */
    private Timer mTimer;
    private ProgressDialog mProgressDialog;

    /**
     * Unquoted names of the configuration's ADDWLAN SSIDs that are already saved on the device;
     * this is the match set for the ONBOARDING type in _findConfiguration.
     */
    private List<String> configuredSSIDs = new ArrayList<>();
    private WifiManager mWifiManager;
    private MyKeyStore mMyKeyStore = MyKeyStore.getInstance();

    /**
     * Set by the receiver on each broadcast to the unquoted SSID of the current network id, or
     * "<unknown ssid>" when none matches, so it is never empty once a broadcast has been handled.
     */
    private String mConnectingSSID = null;
    /**
     * Gate for WLANStatus: broadcasts are acted on only while true. It becomes true only in
     * onPostExecute when _connect succeeded, and _dismissProgressDialog and _cancelTasks clear it.
     */
    private boolean mConnecting = false;
    private ConnectTask mConnectTask = null;
    private WLANStatus mWLANStatus = null;
    /**
     * Fallback SSIDs from a FAILURECONNECTSSID remediation; _init overwrites it for each such
     * remediation that has SSIDs, so the last one wins. It is the match set for the OPEN type.
     */
    private String[] onFailureSSIDs = null;

    private PaladinContext mPaladinContext;

    /**
     * Assigned in ConnectTask.doInBackground on the worker thread; until then it is null, and
     * every branch that picks a message code from it sends nothing while it is null.
     */
    private CONNECT_TYPE mConnectingType = null;
    /**
     * Filled by _findSupplicantErrorMessage and written to the "Connect Preference" preferences by
     * the handler when the activity finishes with result 100.
     */
    private String supplicantErrorMessage = null;

    /**
     * One builder is kept and reconfigured by each showDialog call; alertDialog holds only the
     * most recently created dialog, which onDestroy dismisses.
     */
    private android.app.AlertDialog.Builder adb = null;
    private android.app.AlertDialog alertDialog = null;

    /**
     * Read from the launching intent; a non-empty list means no connection is attempted here and
     * the list is handed back with the result.
     */
    ArrayList<WifiNetworkSuggestion> suggestionList = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarColor().setStatusBarColor(getWindow(), ConnectActivity.this);
        setContentView(R.layout.connect);
        // The activity window stays hidden; the user sees only the progress and warning dialogs.
        setVisible(false);
        ConnectActivity.this.setTitle(getString(R.string.activity_connect_new));

        adb = new android.app.AlertDialog.Builder(this);
        // Created up front so onDestroy always has a dialog to dismiss, even when showDialog was
        // never called.
        alertDialog = adb.create();

        try {
            mPaladinContext = PaladinContext.getInstance();
            // If this throws, the error is only logged and suggestionList stays null, so
            // canAttemptConnection skips the suggestion branch.
            suggestionList = getIntent().getParcelableArrayListExtra("wifiSuggestionList");
        } catch (Exception e) {
            PaladinLog.e(TAG, e);
        }

        int connectionStatus = canAttemptConnection();
        PaladinLog.d(TAG,"canAttemptConnection :"+connectionStatus);
        // Zero means an attempt should be made; any other value ends the activity immediately with
        // that code as the result.
        if(connectionStatus != 0) {
            // For 102 and 110 the suggestion list goes back to the caller inside the result
            // intent; the device-configured flag is left untouched.
            if( connectionStatus == 102 ||  connectionStatus == 110){
                setResult(connectionStatus, new Intent().putParcelableArrayListExtra("wifiSuggestionList", suggestionList));
            } else {
                // The remaining nonzero codes (103 and 104, from the Hotspot 2.0 checks) mark the
                // device as configured, recording the current configuration id.
                setDeviceConfiguredFlag(true);
                setResult(connectionStatus);
            }
            PaladinLog.i(TAG, "Android 10 plus device, skipping connection action");
            PaladinLog.d(TAG,"setting result to " + connectionStatus);
            finish();
        }else {
            _init();
        }
    }


    /**
     * Runs on the ConnectTask worker thread. It acts only when the match set for the type is
     * non-empty, though the two lists checked do not depend on the type; returns true whenever no
     * exception occurs, even if nothing was changed, and rethrows any exception so doInBackground
     * can send the failure message.
     */
    private Boolean _connect(CONNECT_TYPE type) {
        PaladinLog.d(TAG, "_connect() invoked");

        try {
            if (configuredSSIDs != null && configuredSSIDs.size() > 0) {
                // Drops the current association before priorities are rewritten, so the
                // enableNetwork calls that follow start a fresh connection choice.
                _getWifiManager().disconnect();
                modifyPriorityOfNonConfiguredNetworks(type);
                modifyPriorityOfConfiguredNetworks(type);
            } else if(getOnFailureSSIDs() != null && getOnFailureSSIDs().length > 0) {
                _getWifiManager().disconnect();
                modifyPriorityOfNonConfiguredNetworks(type);
                modifyPriorityOfConfiguredNetworks(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return true;
    }

    /**
     * Pushes every saved network that is not in the match set for the type down to priority 0,
     * saving after each change, so only the target networks keep high priorities.
     */
    private void modifyPriorityOfNonConfiguredNetworks(CONNECT_TYPE type) {
        PaladinLog.d(TAG,"Setting priority of non Configured SSIDs to 0");
        List<WifiConfiguration> allWifiConfigurations = _getWifiManager().getConfiguredNetworks();
        for (WifiConfiguration tempConfig : allWifiConfigurations) {
            if (!_findConfiguration(tempConfig.SSID,type)) {

                // Above API 25 the whole fetched configuration is written back; on older levels a
                // blank configuration carrying only the network id and the new priority is sent,
                // so no other field of the saved network is re-submitted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    tempConfig.priority = 0;
                    _getWifiManager().updateNetwork(tempConfig);
                } else {
                    WifiConfiguration backwardCompatibleWifiConfiguration = new WifiConfiguration();
                    backwardCompatibleWifiConfiguration.networkId = tempConfig.networkId;
                    backwardCompatibleWifiConfiguration.priority = 0;
                    _getWifiManager().updateNetwork(backwardCompatibleWifiConfiguration);
                }
                _getWifiManager().saveConfiguration();
                PaladinLog.d(TAG, "SSID : " + tempConfig.SSID + " || network id : " + tempConfig.networkId);
            }
        }
    }

    /**
     * Below API level Q, raises each matching network's priority by getBasePriority; on every
     * level it then enables the matching networks from highest priority down. Returns the last
     * matching configuration seen in the enable loop, or in the priority loop if none matched
     * there; _connect ignores the return value.
     */
    private WifiConfiguration modifyPriorityOfConfiguredNetworks(CONNECT_TYPE type) {
        WifiConfiguration targetWifiConfig = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            PaladinLog.d(TAG, "Setting priority to Configured SSIDs");
            List<WifiConfiguration> allWifiConfigurations = _getWifiManager().getConfiguredNetworks();
            Iterator<WifiConfiguration> iterWifiConfigurations = allWifiConfigurations.iterator();
            // Computed once before the loop, so networks raised earlier in the loop do not raise
            // the base for later ones.
            int basePriority = getBasePriority();
            PaladinLog.d(TAG, "Base Priority:" + basePriority);
            while (iterWifiConfigurations.hasNext()) {

                WifiConfiguration tempConfig = iterWifiConfigurations.next();
                if (_findConfiguration(tempConfig.SSID, type)) {
                    // Example: base 100000 and a saved priority of 25 give 100025; networks that
                    // do not match were set to 0 just before, so every target now outranks them.
                    int newPriority = tempConfig.priority + basePriority;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        tempConfig.priority = newPriority;
                        _getWifiManager().updateNetwork(tempConfig);
                    } else {
                        WifiConfiguration backwardCompatibleWifiConfiguration = new WifiConfiguration();
                        backwardCompatibleWifiConfiguration.networkId = tempConfig.networkId;
                        backwardCompatibleWifiConfiguration.priority = newPriority;
                        _getWifiManager().updateNetwork(backwardCompatibleWifiConfiguration);
                        // On old API levels the blank configuration replaces tempConfig, so the
                        // value returned carries only the network id and the new priority.
                        tempConfig = backwardCompatibleWifiConfiguration;
                    }
                    _getWifiManager().saveConfiguration();
                    targetWifiConfig = tempConfig;
                }
            }
        }

        // Re-read after the updates so the sort below sees the priorities just written.
        List<WifiConfiguration> allConfigNetworks = _getWifiManager().getConfiguredNetworks();
        if (allConfigNetworks != null && !allConfigNetworks.isEmpty()) {
            // Sorts by priority, highest first; equal priorities compare as 0 and keep the order
            // returned by the system.
            Collections.sort(allConfigNetworks, new Comparator<WifiConfiguration>() {
                public int compare(WifiConfiguration o1, WifiConfiguration o2) {
                    if (o1.priority > o2.priority)
                        return -1;
                    else if (o1.priority == o2.priority)
                        return 0;
                    else
                        return 1;
                }
            });

            Boolean initialLoop = true;
            for (WifiConfiguration existingConfig : allConfigNetworks) {
                if (_findConfiguration(existingConfig.SSID, type)) {
                    // The highest-priority match is enabled with disableOthers set to true, which
                    // disables every other saved network; the later matches are then re-enabled
                    // with false, so all targets stay eligible and the system picks among them.
                    if (initialLoop) {
                        PaladinLog.d(TAG, "Enabling initial network [" + " SSID : " + existingConfig.SSID + ", Network ID : " + existingConfig.networkId + ", Priority : " +
                                existingConfig.priority + " ]");
                        _getWifiManager().enableNetwork(existingConfig.networkId, true);
                        initialLoop = false;
                    } else {
                        PaladinLog.d(TAG, "Enabling network [" + " SSID : " + existingConfig.SSID + ", Network ID : " + existingConfig.networkId + ", Priority : " +
                                existingConfig.priority + " ]");
                        _getWifiManager().enableNetwork(existingConfig.networkId, false);
                    }
                    targetWifiConfig = existingConfig;
                }
            }
        }

        // Stored SSID credential info in the shared context is cleared after every
        // re-prioritisation pass.
        if (mPaladinContext.getSsidCredentialsInfo() != null && !mPaladinContext.getSsidCredentialsInfo().isEmpty()) {
            mPaladinContext.getSsidCredentialsInfo().clear();
        }
        return targetWifiConfig;
    }

    /**
     * Returns the larger of 100000 and the highest priority of any saved network. Example: saved
     * priorities 5 and 100020 give 100020; saved priorities 0 and 40 give 100000.
     */
    private int getBasePriority(){
        int basePriority = 100000;
        List<WifiConfiguration> allWifiConfigurations = _getWifiManager().getConfiguredNetworks();
        for (WifiConfiguration tempConfig : allWifiConfigurations) {
            if(tempConfig.priority > basePriority) {
                basePriority = tempConfig.priority;
            }
        }
        return basePriority;
    }

    private void _init() {
        PaladinLog.d(TAG, "_init()");
        try {
            // Saved SSIDs come back wrapped in double quotes, which is why the configuration names
            // are quoted below before being compared.
            List<WifiConfiguration> configuredNetworks = _getWifiManager().getConfiguredNetworks();
            List<String> configuredNetworkList = new ArrayList<>();
            if (configuredNetworks != null) {
                for (WifiConfiguration configuration : configuredNetworks) {
                    configuredNetworkList.add(configuration.SSID);
                }
            }

            DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
            if (deviceConfiguration != null) {
                if (deviceConfiguration.getActions() != null) {
                    for (Action action : deviceConfiguration.getActions()) {
                        if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                            AddWLANAction addWLANAction = new AddWLANAction((com.ixrelix.paladin.common.dao.action.AddWLANAction) action);
                            if (addWLANAction.getWLANProfile().getSSIDs() != null) {
                                for (SSID ssid : addWLANAction.getWLANProfile().getSSIDs()) {
                                    String tempSSID = new String("\"" + ssid.getName() + "\"");
                                    // Only configuration SSIDs already saved on the device are
                                    // kept, and they are stored without quotes, the form
                                    // _findConfiguration compares against.
                                    if (configuredNetworkList.contains(tempSSID)) {
                                        configuredSSIDs.add(ssid.getName());
                                    }
                                }
                            }
                        } else if (action.getType().equals(PaladinXML.ACTION_TYPE.CONNECT)) {
                            if (action.getRemediationActions() != null) {
                                for (RemediationAction remediationAction : action.getRemediationActions()) {
                                    if (remediationAction.getType().equals(RemediationAction.REMEDIATIONACTION_TYPE.FAILURECONNECTSSID)) {
                                        FailureConnectSSIDRemediationAction failureConnectSSIDRemediationAction = (FailureConnectSSIDRemediationAction) remediationAction;
                                        if(failureConnectSSIDRemediationAction.getSSIDs().size() > 0) {
                                            // The array is sized to the list so toArray fills it
                                            // in place.
                                            String[] ssids = new String[failureConnectSSIDRemediationAction.getSSIDs().size()];
                                            setOnFailureSSIDs(failureConnectSSIDRemediationAction.getSSIDs().toArray(ssids));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (configuredSSIDs != null && !configuredSSIDs.isEmpty()) {
                PaladinLog.d(TAG, "Configured SSIDs:" + configuredSSIDs.toString());
            }

            if(getOnFailureSSIDs() != null && getOnFailureSSIDs().length > 0){
                PaladinLog.d(TAG, "On Failure SSIDs:" + Arrays.asList(getOnFailureSSIDs()).toString());
            }

            Handler handler = new Handler();
            PaladinLog.d(TAG, "_init():registering broadcast receiver");
            // Registration is posted to the main thread's queue, so it runs after _init returns
            // and the task has started; broadcasts before mConnecting turns true are ignored
            // anyway.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.EXTRA_WIFI_INFO);
                    intentFilter.addAction(WifiManager.EXTRA_WIFI_STATE);
                    intentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);
                    mWLANStatus = new WLANStatus((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));
                    // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to this
                    // receiver, while system broadcasts such as these Wi-Fi actions are still
                    // delivered.
                    registerReceiver(mWLANStatus, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                }
            });
            PaladinLog.d(TAG, "_init():broadcast receiver started");
            // Type "0" makes the task connect with the ONBOARDING match set.
            mConnectTask = (ConnectTask) new ConnectTask("0").execute();
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.d(TAG, "Connect Failed!!!");
            // Here 100 starts the open-SSID fallback and 1000 finishes with result 100; since
            // mConnectingType is assigned only inside the task, nothing is sent if the failure
            // happened before the task ran.
            if(mConnectingType != null){
                if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)){
                    handler.sendEmptyMessage(100);
                }else {
                    handler.sendEmptyMessage(1000);
                }
            }
        }
    }

    private WifiManager _getWifiManager() {
        if (mWifiManager == null) {
            // Fetched lazily from the application context and cached for the life of the activity.
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE);
        }
        return mWifiManager;
    }

    private void _showProgressDialog(String message) {
        try {
            mProgressDialog = new ProgressDialog(this, SearchCloudActivity.getProgressStyle());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(message);
            // Not cancelable by the user, so the cancel listener below runs only when cancel() is
            // called on the dialog in code; dismiss() does not trigger it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    _cancelTasks();
                    ConnectActivity.this.finish();
                }
            });
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "showProgressDialog", e);
        }
    }

    private void _updateProgressDialog(String message) {
        try {
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "dismissProgressDialog", e);
        }
    }

    /**
     * Besides hiding the dialog, clears mConnecting so the receiver stops acting on broadcasts;
     * callers that need the earlier value must read it first, as _cancelTasks does.
     */
    private void _dismissProgressDialog() {
        try {
            PaladinLog.d(TAG, "_dismissProgressDialog() : setting mConnecting to false");
            mConnecting = false;

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Nulled so a later _updateProgressDialog call finds no dialog and does nothing.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "dismissProgressDialog", e);
        }
    }

    /**
     * The string type selects the attempt: "0" connects to the configured onboarding SSIDs and "1"
     * to the fallback open SSIDs; any other value makes doInBackground return false.
     */
    private class ConnectTask extends CustomAsyncTask<String, Void, Boolean> {

        private String type;

        public ConnectTask(String type){
            this.type = type;
        }
        @Override
        protected void onPreExecute() {
            PaladinLog.d(TAG, "Connect Task : Preexecute");
            mTimer = new Timer();
            // Arms the 60000 ms timeout; it is cancelled by onPostExecute on failure or by the
            // receiver once it reaches an outcome.
            mTimer.schedule(new StopTasks(), 60000);
            // Keeps the receiver idle while the background step rewrites priorities; onPostExecute
            // sets the flag from the step's result.
            mConnecting = false;
            mConnectingSSID = null;
            if(type.equals("0")) {
                _showProgressDialog(getString(R.string.progressdialog_connecting));
            }else{
                _showProgressDialog(getString(R.string.progressdialog_falling_back));
            }
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            PaladinLog.d(TAG, "Connect Task : in execution");
            try {
                if(type.equals("0")){
                    mConnectingType = PaladinXML.CONNECT_TYPE.ONBOARDING;
                    return _connect(mConnectingType);
                }else if(type.equals("1")){
                    mConnectingType = PaladinXML.CONNECT_TYPE.OPEN;
                    return _connect(mConnectingType);
                }

            } catch (Exception e) {
                e.printStackTrace();
                PaladinLog.e(TAG, "ConnectTask failed", e);
                // On an exception the failure message is sent here, and the false return then also
                // makes onPostExecute show the warning dialog.
                if(type.equals("0")) {
                    handler.sendEmptyMessage(100);
                }else if(type.equals("1"))  {
                    handler.sendEmptyMessage(1000);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PaladinLog.d(TAG, "Connect Task - Postexecute");
            PaladinLog.d(TAG, "Received result : " + result);

            // A true result leaves the timer running and hands control to the receiver, which
            // waits for a connection broadcast; false ends the wait at once.
            mConnecting = result;
            if (!mConnecting) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                _dismissProgressDialog();
                showDialog();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancel codes 105 and 1005 both make the handler finish with result 105.
            if(mConnectingType != null){
                if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)){
                    handler.sendEmptyMessage(105);
                }else if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.OPEN)){
                    handler.sendEmptyMessage(1005);
                }
            }
        }
    }

    /**
     * Ends an attempt from either the timeout thread or the progress dialog's cancel listener. It
     * reads mConnecting first because _dismissProgressDialog clears it; when an attempt was in
     * flight, it records a timeout on the configuration and, if reporting is enabled, sends a
     * report. It then sends 100 (start the fallback) or 1000 (finish with failure) according to
     * mConnectingType.
     */
    private void _cancelTasks() {
        try {
            boolean connecting = mConnecting; // _dismissProgressDialog() clears mConnecting
            _dismissProgressDialog();
            if (mConnectTask != null) {
                mConnectTask.cancel(true);
                if (connecting) {
                    DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
                    // If no current configuration exists this throws, and the catch below sends
                    // the cancel code 105 or 1005 instead.
                    deviceConfiguration.setErrorCode(PaladinException.ERROR.CONNECTION_TIMED_OUT);
                    deviceConfiguration.setErrorMessage(null);

                    if(deviceConfiguration.getEnableReporting()){
                        try {
                            Action connectAction = new Action();
                            connectAction.setType(PaladinXML.ACTION_TYPE.CONNECT);
                            connectAction.setErrorCode(PaladinException.GENERAL_ERRORS.CONNECTION_TIMED_OUT.getCode());
                            connectAction.setErrorMsg(null);
                            Set<Action> lisConnectAction = new HashSet<>();
                            lisConnectAction.add(connectAction);
                            deviceConfiguration.setGeneralErrorCode(PaladinException.GENERAL_ERRORS.CONNECTION_FAILED.getCode());
                            deviceConfiguration.setActionForReport(lisConnectAction);
                            String xml = PaladinRequest.buildJSONConfigurationRequest(mPaladinContext.getDevice(), mPaladinContext.getOrganization(),
                                    deviceConfiguration);
                            // The report goes to the configuration's reporting URL when it has
                            // one, otherwise to the context's default report URL.
                            SendTask sendTask = new SendTask(deviceConfiguration.getReportingURL() != null
                                    ? deviceConfiguration.getReportingURL()
                                    : PaladinContext.getInstance().PALADIN_REPORT_URL, xml, null,
                                    null,true);
                            sendTask.execute();
                        }catch (Exception e){
                            PaladinLog.e(TAG, e);
                        }
                    }
                    PaladinLog.d(TAG, "_cancelTasks() : setting mConnecting to false");
                    mConnecting = false;
                }
                // Cleared so a second call does nothing but dismiss the dialog.
                mConnectTask = null;
                if (mConnectingType != null) {
                    if (mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)) {
                        handler.sendEmptyMessage(100);
                    } else if (mConnectingType.equals(PaladinXML.CONNECT_TYPE.OPEN)) {
                        handler.sendEmptyMessage(1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "cancellConnectTask", e);
            // Any failure while cancelling is reported as a user cancel, ending with result 105.
            if (mConnectingType != null) {
                if (mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)) {
                    handler.sendEmptyMessage(105);
                } else if (mConnectingType.equals(PaladinXML.CONNECT_TYPE.OPEN)) {
                    handler.sendEmptyMessage(1005);
                }
            }
        }
    }

    /**
     * Runs logcat once per call, dumping the buffered log (-d) with only wpa_supplicant entries at
     * Info level and above, and scans for the first of three markers: TLS certificate failure, EAP
     * failure or locked keystore. With "XML" it sets the configuration's error code and message;
     * with "JSON" it sets the general code and attaches a CONNECT action holding the specific
     * code. Any other format string reads nothing.
     */
    private void _findSupplicantErrorMessage(DeviceConfiguration deviceConfiguration,String reportFormat) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -v brief wpa_supplicant:I *:S");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;

            if(reportFormat.equals("XML")) {
                // Defaults used when no marker is found: the code stays CONNECTION_FAILED with no
                // message.
                deviceConfiguration.setErrorCode(PaladinException.ERROR.CONNECTION_FAILED);
                deviceConfiguration.setErrorMessage(null);
                while ((line = reader.readLine()) != null) {
                    // A marker must appear after at least one character; brief-format log lines
                    // always begin with a priority and tag prefix, so a marker in the message
                    // still matches.
                    if (line.indexOf("TLS: Certificate verification failed") > 0) {
                        deviceConfiguration.setErrorCode(PaladinException.ERROR.TLS_FAILED);
                        // For TLS failures the message keeps the log text from the marker to the
                        // end of the line.
                        deviceConfiguration.setErrorMessage(line.substring(line.indexOf("TLS: Certificate verification failed")));
                        break;
                    } else if (line.indexOf("CTRL-EVENT-EAP-FAILURE") > 0) {
                        deviceConfiguration.setErrorCode(PaladinException.ERROR.EAP_AUTHENTICATION_FAILED);
                        break;
                    } else if (line.indexOf("RX EAPOL:return ,due to keystore locked") > 0 || line.indexOf("RX EAPOL:return, due to keystore locked") > 0) {
                        deviceConfiguration.setErrorCode(PaladinException.ERROR.CREDENTIALSTORE_LOCKED);
                        break;
                    }
                }
                PaladinLog.e(TAG, "Supplicant Error (" + deviceConfiguration.getErrorCode() + "): " + deviceConfiguration.getErrorMessage());
                supplicantErrorMessage = deviceConfiguration.getErrorMessage();
            }else if(reportFormat.equals("JSON")) {
                deviceConfiguration.setGeneralErrorCode(PaladinException.GENERAL_ERRORS.CONNECTION_FAILED.getCode());
                Action connectAction = new Action();
                connectAction.setType(PaladinXML.ACTION_TYPE.CONNECT);
                while ((line = reader.readLine()) != null) {
                    if (line.indexOf("TLS: Certificate verification failed") > 0) {
                        connectAction.setErrorCode(PaladinException.GENERAL_ERRORS.ENROLLMENT_FAILED.getCode());
                        connectAction.setErrorMsg(line.substring(line.indexOf("TLS: Certificate verification failed")));
                        break;
                    } else if (line.indexOf("CTRL-EVENT-EAP-FAILURE") > 0) {
                        connectAction.setErrorCode(PaladinException.GENERAL_ERRORS.EAP_AUTHENTICATION_FAILED.getCode());
                        break;
                    } else if (line.indexOf("RX EAPOL:return ,due to keystore locked") > 0 || line.indexOf("RX EAPOL:return, due to keystore locked") > 0) {
                        connectAction.setErrorCode(PaladinException.GENERAL_ERRORS.CREDENTIALSTORE_LOCKED.getCode());
                        break;
                    }
                }
                // If no marker changed the action's code and it still equals GENERIC_SUCCESS,
                // UNKNOWN_ERROR is reported so a failure is never reported as success.
                if(connectAction.getErrorCode() == PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS.getCode()){
                    connectAction.setErrorCode(PaladinException.GENERAL_ERRORS.UNKNOWN_ERROR.getCode());
                }
                Set<Action> unenrolledActionSet = new HashSet<>();
                unenrolledActionSet.add(connectAction);
                deviceConfiguration.setActionForReport(unenrolledActionSet);
                PaladinLog.e(TAG, "Supplicant Error (" + deviceConfiguration.getGeneralErrorCode() + "): " + deviceConfiguration.getErrorMessage());
                // The JSON pass does not set an error message, so when the receiver calls the XML
                // pass first, this keeps the message found by that pass.
                supplicantErrorMessage = deviceConfiguration.getErrorMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "_findDetailedErrorMessage", e);
        } finally {
            try {
                if (reader != null){
                    reader.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Strips every double quote from the network name and checks it against configuredSSIDs for
     * ONBOARDING or onFailureSSIDs for OPEN; any other type, or a null name, gives false. Example:
     * "\"Guest\"" becomes Guest and matches a fallback entry Guest. For OPEN, onFailureSSIDs must
     * be non-null; _connectOnFailure checks this before starting a type "1" task.
     */
    private boolean _findConfiguration(final String network, CONNECT_TYPE type) {
        if (network == null) {
            return false;
        }
        String tempSSID = network.replaceAll("\"", "");
        if(type.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)){
            Iterator<String> i = configuredSSIDs.iterator();
            while (i.hasNext()) {
                String tempNetwork = i.next();
                if (tempSSID.equals(tempNetwork)) {
                    return true;
                }
            }
        }else if(type.equals(PaladinXML.CONNECT_TYPE.OPEN)){
            for (String ssid : getOnFailureSSIDs()) {
                if (tempSSID.equals(ssid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Interprets Wi-Fi broadcasts while an attempt is in flight and reduces each one to a result:
     * success sends 101 or 1001, failure 100 or 1000, and anything else is left for a later
     * broadcast or the timeout.
     */
    public class WLANStatus extends BroadcastReceiver {
        private Boolean mResult;
        private Boolean mConnected;
        private ConnectivityManager mConnectivityManager;

        public WLANStatus(ConnectivityManager connectivityManager) {
            mConnectivityManager = connectivityManager;
        }

        public void onReceive(android.content.Context context, Intent intent) {
            try {
                PaladinLog.d(TAG, "onReceive() : Broadcast receiver : state changed, received notification");
                // Both flags are reset for every broadcast, so a result is only acted on from the
                // broadcast that produced it.
                mConnected = false;
                mResult = false;

                NetworkInfo.State wifiState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(_getWifiManager().getConnectionInfo().getSupplicantState());
                mConnectingSSID = "<unknown ssid>";
                // The network id is -1 when no network is associated; then no lookup is done and
                // the SSID stays "<unknown ssid>".
                int newConnectionNetworkId = _getWifiManager().getConnectionInfo().getNetworkId();
                PaladinLog.d(TAG, "NetworkId of current connection: " + newConnectionNetworkId);
                if(newConnectionNetworkId > -1 && _getWifiManager() != null && _getWifiManager().getConfiguredNetworks() != null) {
                    List<WifiConfiguration> myAvailableWifiNetworks = _getWifiManager().getConfiguredNetworks();
                    for (WifiConfiguration configuredNetwork : myAvailableWifiNetworks) {
                        if (configuredNetwork.networkId == newConnectionNetworkId && configuredNetwork.SSID != null) {
                            mConnectingSSID = configuredNetwork.SSID.replaceAll("\"", "");
                            PaladinLog.d(TAG, "mconnecting SSID: " + mConnectingSSID);
                            break;
                        }
                    }
                }
                PaladinLog.d(TAG, "onReceive() : mConnecting:" + mConnecting);
                if (mConnecting) {
                    mConnected = false;
                    if(intent.getAction() != null) {
                        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                            PaladinLog.d(TAG, "WifiManager.WIFI_STATE_CHANGED_ACTION");
                        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                            PaladinLog.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION");
                        } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                            PaladinLog.d(TAG, "WifiManager.SUPPLICANT_STATE_CHANGED_ACTION");
                        } else if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                            PaladinLog.d(TAG, "WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION");
                        }
                    }
                    SupplicantState supplicantState = _getWifiManager().getConnectionInfo().getSupplicantState();
                    String extraWifiInfo = null;
                    try {
                        extraWifiInfo = (String) (Object) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    }catch (Exception e){
                        PaladinLog.d(TAG, "Unable to get Extra Wifi Info");
                    }
                    PaladinLog.d(TAG, "NETWORKSTATE: " + wifiState);
                    PaladinLog.d(TAG, "NETWORKID: " + newConnectionNetworkId);
                    PaladinLog.d(TAG, "SUPPLICANTSTATE: " + supplicantState);
                    PaladinLog.d(TAG, "SSID: " + mConnectingSSID);
                    PaladinLog.d(TAG, "DETAILED: " + detailedState);
                    // The supplicant error and Wi-Fi state extras are logged as -5 when the
                    // broadcast does not carry them.
                    PaladinLog.d(TAG, "EXTRA_SUPPLICANT_ERROR: " + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -5));
                    PaladinLog.d(TAG, "EXTRA_WIFI_INFO: " + extraWifiInfo);
                    PaladinLog.d(TAG, "EXTRA_WIFI_STATE: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -5));

                    // A disconnect counts as a result only when the supplicant reports an
                    // authentication error; other disconnects are ignored and the attempt keeps
                    // waiting.
                    if (detailedState.equals(NetworkInfo.DetailedState.DISCONNECTED)) {
                        DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
                        int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -5);
                        if (mConnectingSSID != null && mConnectingSSID.length() > 0 && mConnectingType != null) {
                            if(error == WifiManager.ERROR_AUTHENTICATING){
                                if (deviceConfiguration != null) {
                                    PaladinLog.e(TAG, "Cloud not connect to configured network");
                                    if (deviceConfiguration.getEnableReporting()) {
                                        _findSupplicantErrorMessage(deviceConfiguration, "XML");
                                        _findSupplicantErrorMessage(deviceConfiguration, "JSON");
                                    }
                                    // mResult is set while mConnected stays false, so the code
                                    // below sends the failure message, 100 (start the fallback) or
                                    // 1000 (finish with result 100).
                                    mResult = true;
                                    showDialog();
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                    _dismissProgressDialog();
                                }
                            }
                        }
                    } else if ((supplicantState != null && supplicantState.equals(SupplicantState.COMPLETED) &&
                            detailedState != null && detailedState.equals(NetworkInfo.DetailedState.OBTAINING_IPADDR)) ||
                            wifiState.equals(NetworkInfo.State.CONNECTED)) {

                        // When the supplicant has finished but the address is still being
                        // obtained, the broadcast is ignored until an IPv4 address exists, so
                        // success is not reported before the device has one.
                        if (supplicantState != null && supplicantState.equals(SupplicantState.COMPLETED) &&
                                detailedState != null && detailedState.equals(NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
                            PaladinLog.d(TAG, "Checking IPAddress [ Supplicant State : Connected, Detailed State : Obtaining IPAddress ]");
                            String ipAddress = getIpAddress();
                            PaladinLog.d(TAG, "IPAddress :" + ipAddress);
                            if (ipAddress == null) {
                                return;
                            }
                        }

                        DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
                        if (mConnectingSSID != null && mConnectingSSID.length() > 0 && mConnectingType != null) {
                            // The joined network must belong to the match set for the current
                            // type; joining any other network counts as a failure and collects the
                            // supplicant error for the report.
                            if (deviceConfiguration != null && _findConfiguration(mConnectingSSID, mConnectingType)) {
                                PaladinLog.d(TAG, "Connected to SSID :" + mConnectingSSID);
                                String ipAddress = getIpAddress();
                                PaladinLog.d(TAG, "IPAddress :" + ipAddress);
                                // The IPv4 address found is stored on the configuration.
                                deviceConfiguration.setIPAddress(ipAddress);
                                mConnected = true;
                                mResult = true;
                                Toast.makeText(ConnectActivity.this, getString(R.string.message_joined), Toast.LENGTH_SHORT).show();
                            } else {
                                PaladinLog.d(TAG, "Connected to Non Configured SSID :" + mConnectingSSID);
                                if (deviceConfiguration != null) {
                                    if (deviceConfiguration.getEnableReporting()) {
                                        _findSupplicantErrorMessage(deviceConfiguration, "XML");
                                        _findSupplicantErrorMessage(deviceConfiguration, "JSON");
                                    }
                                }
                                mResult = true;
                                showDialog();
                            }
                        }
                        // Reached for any connected result; stopping the timer and dismissing the
                        // dialog also clears mConnecting, so later broadcasts are ignored.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        _dismissProgressDialog();
                    }
                    if (mResult) {
                        if (mConnected) {
                            if(mConnectingType != null){
                                if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)){
                                    handler.sendEmptyMessage(101);
                                }else if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.OPEN)){
                                    handler.sendEmptyMessage(1001);
                                }
                            }

                        } else {
                            if(mConnectingType != null){
                                if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.ONBOARDING)){
                                    handler.sendEmptyMessage(100);
                                }else if(mConnectingType.equals(PaladinXML.CONNECT_TYPE.OPEN)){
                                    handler.sendEmptyMessage(1000);
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds each fallback SSID as an open network and, 3000 ms later, starts a type "1"
     * ConnectTask. Throws when no fallback SSIDs were configured, which the handler's case 100
     * turns into a final result of 100.
     */
    public void _connectOnFailure() throws Exception{
        if(getOnFailureSSIDs() == null){
            throw new Exception();
        }else{
            for(int i =0; i < getOnFailureSSIDs().length; i++){
                _configureSSIDs(getOnFailureSSIDs()[i],i);
            }
            // Created on the calling thread, which here is the main thread handling message 100,
            // so the task starts from the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConnectTask = (ConnectTask) new ConnectTask("1").execute();
                }
            }, 3000);
        }
    }

    /**
     * Saves an open network (no key management) for the SSID, in the disabled state, with priority
     * 100000 minus ten per index. Example: indexes 0, 1 and 2 give 100000, 99990 and 99980, so
     * earlier entries in the list rank higher. Below API level Q, _connect later adds the base
     * priority, keeping the same gaps: 200000, 199990, 199980.
     */
    public void _configureSSIDs(String ssid,int index){
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = new String("\"" + ssid + "\"");
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
        int basePriority = 100000;
        wifiConfiguration.priority = basePriority - (index*10);

        // addNetwork returns -1 when the network cannot be added; that is only logged, and the
        // fallback task still runs.
        int networkId = _getWifiManager().addNetwork(wifiConfiguration);
        _getWifiManager().saveConfiguration();
        if (networkId == -1) {
            PaladinLog.d(TAG, "Adding openSSID configuration failed, SSID: " + ssid);
        } else {
            PaladinLog.d(TAG, "Adding openSSID configuration succeded, SSID: " + ssid);
        }

    }

    /**
     * Created with the activity on the main thread, so messages from the timer thread, the task
     * and the receiver are all handled on the main thread. Every code except 101 marks the device
     * as not configured; codes not listed in the switch are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            SharedPreferences prefs = getSharedPreferences("Connect Preference", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if (msg != null) {
                if (msg.what == 101) {
                    setDeviceConfiguredFlag(true);
                } else {
                    setDeviceConfiguredFlag(false);
                }

                switch (msg.what) {
                    case 105:
                    case 1005:
                        // Both cancel codes end the activity with result 105.
                        setResult(105);
                        PaladinLog.d(TAG,"Connection failure setting result to 105 (user cancelled)");
                        finish();
                        break;
                    case 101:
                        SharedPreferences preference = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor configEditor = preference.edit();

                        // Counts successful connections across launches in the shared
                        // configuration preferences.
                        int connection_Count = preference.getInt("ConnectionCount", 0);
                        configEditor.putInt("ConnectionCount", (connection_Count + 1));
                        configEditor.apply();
                        setResult(101);
                        PaladinLog.d(TAG,"Connection success setting result to 101");
                        finish();
                        break;
                    case 100:
                        try {
                            // Code 100 is the onboarding failure: it tries the open-SSID fallback,
                            // and only when that cannot start saves the supplicant error and
                            // finishes with 100.
                            _connectOnFailure();
                        } catch (Exception e) {
                            PaladinLog.e(TAG,"Could not connect to openSSID",e);
                            editor.putString("supplicantErrorMessage",supplicantErrorMessage);
                            editor.commit();
                            setResult(100);
                            finish();
                        }
                        break;
                    case 1000:
                        // 1000 means the fallback also failed; the supplicant error is saved
                        // synchronously with commit before finishing with result 100.
                        editor.putString("supplicantErrorMessage",supplicantErrorMessage);
                        editor.commit();
                        setResult(100);
                        PaladinLog.d(TAG,"Connection failure setting result to 101");
                        finish();
                        break;
                    case 1001:
                        // 1001, a successful join to a fallback open SSID, also finishes with
                        // result 100.
                        editor.putString("supplicantErrorMessage",supplicantErrorMessage);
                        editor.commit();
                        setResult(100);
                        PaladinLog.d(TAG,"Connection failed for Onboading SSID, Success for OpenSSID setting result to 101 (which is connection failed)");
                        finish();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Runs on the Timer's background thread once the 60000 ms delay passes, unless the timer was
     * cancelled first.
     */
    class StopTasks extends TimerTask {
        public void run() {
            PaladinLog.w(TAG, "timeout, canceling dialog");
            _cancelTasks();
        }
    }

    /**
     * Stores whether the device is configured and, only on success, the current configuration id.
     * If the configuration is missing, getId throws and nothing is saved, because apply is never
     * reached.
     */
    private void setDeviceConfiguredFlag(Boolean success) {
        try {
            SharedPreferences preference = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("isDeviceConfigured", success);
            if(success) {
                editor.putInt("deviceConfigurationId",mPaladinContext.getCurrentDeviceConfiguration().getId());
            }
            editor.apply();
        } catch (Exception e) {
            PaladinLog.d(TAG, "Error updating ConfigurationPreferences", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismisses the most recent warning dialog so its window is not left attached to the
            // destroyed activity.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The receiver is assigned only when the posted registration ran, so the null check covers
        // an activity that finished before that.
        if (mWLANStatus != null) {
            unregisterReceiver(mWLANStatus);
        }
    }

    /**
     * Reconfigures the shared builder and shows a new non-cancelable warning; the OK button has no
     * listener, so it only closes the dialog.
     */
    private void showDialog() {
        adb.setTitle("Warning!");
        TextView view = new TextView(this);
        view.setText(getString(R.string.message_couldnotconnect));
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        adb.setView(view);
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setCancelable(false);
        adb.setPositiveButton(getResources().getString(R.string.button_ok), null);
        alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Walks every network interface and returns the last non-loopback IPv4 address found, which
     * need not belong to the Wi-Fi interface. Returns null when no such address exists or
     * enumeration throws.
     */
    public static String getIpAddress() {
        try {
            String ipAddress = null;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            ipAddress = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
            return ipAddress;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false as soon as any ADDWLAN action's profile has no Hotspot 2.0 part; returns true
     * otherwise, including when there is no configuration, no action list or no ADDWLAN action at
     * all.
     */
    private boolean isOnlyHotSpotTwoConfigured() {
        DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        if (deviceConfiguration != null) {
            if (deviceConfiguration.getActions() != null) {
                for (Action action : deviceConfiguration.getActions()) {
                    if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                        com.ixrelix.paladin.common.dao.action.AddWLANAction addWLANAction = (com.ixrelix.paladin.common.dao.action.AddWLANAction) action;
                        if (addWLANAction.getWLANProfile().getHotspotTwo() == null) {
                            return false;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 when a connection attempt should be made. A non-empty suggestion list gives 110 on
     * API level Q exactly while the device is already on one of the configured networks, otherwise
     * 102. Without suggestions, a Hotspot 2.0-only configuration gives 103 up to API level P or
     * when location permission is granted, otherwise 104.
     */
    private int canAttemptConnection(){
        if(suggestionList != null && suggestionList.size() > 0){
            if(isDeviceConnectedWithSecureSSID() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                return 110;
            }else {
                return 102;
            }
        }

        if(isOnlyHotSpotTwoConfigured()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || PaladinPermissions.checkLocationPermissions(this)) {
                return 103;
            } else {
                return 104;
            }
        }
        return 0;
    }

    /**
     * Compares the current SSID, without quotes, to each ADDWLAN profile's SSID names, or to the
     * Hotspot 2.0 home provider's friendly name when the profile lists no SSIDs. Any exception
     * gives false.
     */
    private boolean isDeviceConnectedWithSecureSSID(){
        try {
            String currentSSID = _getWifiManager().getConnectionInfo().getSSID().replaceAll("\"","");
            PaladinLog.d(TAG, "CurrentSSID : "+currentSSID);
            DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
            if (deviceConfiguration != null) {
                if (deviceConfiguration.getActions() != null) {
                    for (Action action : deviceConfiguration.getActions()) {
                        if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                            AddWLANAction addWLANAction = new AddWLANAction((com.ixrelix.paladin.common.dao.action.AddWLANAction) action);

                            if (addWLANAction.getWLANProfile().getSSIDs() != null && addWLANAction.getWLANProfile().getSSIDs().size() > 0) {
                                for (SSID ssid : addWLANAction.getWLANProfile().getSSIDs()) {
                                    if(currentSSID.equals(ssid.getName())){
                                        return true;
                                    }
                                }
                            } else if (addWLANAction.getWLANProfile().getHotspotTwo() != null) {
                                if(currentSSID.equals(addWLANAction.getWLANProfile().getHotspotTwo().getHomeSP().getFriendlyName())){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception exception){
            PaladinLog.e(TAG,"Exception : "+exception.getMessage());
        }
        return false;
    }

    public String[] getOnFailureSSIDs() {
        return onFailureSSIDs;
    }

    public void setOnFailureSSIDs(String[] onFailureSSIDs) {
        this.onFailureSSIDs = onFailureSSIDs;
    }
}
