/*
 * Runs one device configuration step by step, driving the current configuration's policies and
 * then its actions through a Handler that handles one item per message 2. An action either
 * finishes at once, and the loop posts the next step, or it starts another activity, and
 * onActivityResult stores what that activity returned and resumes the loop. When both iterators
 * are empty, the collected WifiConfiguration objects go to WifiManager. On Android Q and later a
 * ConnectAction may also run with the gathered network suggestions. The code then sends a success
 * report and finishes with RESULT_OK. The current policy, the current action, the device and the
 * configuration are held in the PaladinContext singleton. The Wi-Fi suggestion list is shared with
 * the action classes through that context. Reports are JSON strings sent asynchronously by
 * SendTask.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.AddCertificateAction;
import com.ixrelix.paladin.android.action.AddWLANAction;
import com.ixrelix.paladin.android.action.BackupAction;
import com.ixrelix.paladin.android.action.CameraAction;
import com.ixrelix.paladin.android.action.ConnectAction;
import com.ixrelix.paladin.android.action.CredentialsAction;
import com.ixrelix.paladin.android.action.EnableWLANAction;
import com.ixrelix.paladin.android.action.RemoveSSIDAction;
import com.ixrelix.paladin.android.action.SetProxyConfigurationAction;
import com.ixrelix.paladin.android.device.DeviceMatchHandler;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.dao.device.Adapter;
import com.ixrelix.paladin.common.dao.device.Attribute;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.policy.Policy;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller gets one of these results: RESULT_OK when every step completes, RESULT_CANCELED from
 * the Cancel button, the error code given to actionFailed with an errorMessage extra, or a result
 * code passed on unchanged from a child activity.
 */
public class ConfigurationActivity extends Activity {
    private static final String TAG = "ConfigurationActivity";
    Map<String, CredentialsAction> mCredentialsActivityMap = new HashMap<String, CredentialsAction>();
    private PaladinContext mPaladinContext = null;
    /**
     * Set only when the current configuration carries a global customization. onCreate reads it
     * only to choose the welcome text.
     */
    private GlobalCustomization mGlobalCustomization = null;
    private Button mBackButton;
    private Button mContinueButton;
    /**
     * Used by the LOCKSCREEN and WIPEDATA actions.
     */
    private DevicePolicyManager mDevicePolicyManager;
    /**
     * The handler keeps its place in both iterators between messages, so each message 2 moves
     * forward by exactly one policy or action. Every policy is used up before the first action is
     * read.
     */
    private Iterator<Action> mActionIterator;
    private Iterator<Policy> mPolicyIterator;
    /**
     * Filled by onActivityResult when an ADDWLAN child activity returns a WifiConfiguration extra.
     * doConfigure hands these to WifiManager.
     */
    ArrayList<WifiConfiguration> wifiConfigurationList = new ArrayList<>();
    /**
     * This list is passed to the context in _init and handed to ConnectAction.run. Because it is
     * final, the context and this activity always hold the same list object.
     */
    final ArrayList<WifiNetworkSuggestion> wifiSuggestionsList = new ArrayList<WifiNetworkSuggestion>();
    /**
     * Becomes true once a CONNECT action has run. The end of the loop then skips its own default
     * ConnectAction and reports success directly.
     */
    private Boolean connectActionConfig = false;

    /**
     * Message 0 or 1 ends the activity, and message 2 runs one step. actionNext posts a message
     * instead of calling back in, so each step runs on a fresh pass of the main looper. A long run
     * of actions that finish at once therefore never makes the call stack deeper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                // actionDone sets RESULT_OK before it sends message 0, so finishing here returns
                // that result.
                if (msg.what == 0 || msg.what == 1) {
                    PaladinLog.d(TAG, "DONE (" + msg.what + ")");
                    finish();
                } else {
                    if (msg.what == 2) {
                        PaladinLog.d(TAG, "NEXT");
                        try {
                            if (mPolicyIterator.hasNext()) {
                                Policy policy = null;
                                mPaladinContext.setCurrentPolicy(mPolicyIterator
                                        .next());
                                policy = mPaladinContext.getCurrentPolicy();
                                PaladinLog.d(TAG, "handleConfigurations::"
                                        + policy.getType().toString());
                                switch (policy.getType()) {
                                    case APPLICATION:
                                        break;
                                    default:
                                        break;
                                }
                                // Nothing runs for a policy at this point: the loop records the
                                // policy in the context and moves straight on.
                                actionNext();
                            } else if (mActionIterator.hasNext()) {
                                mPaladinContext.setCurrentAction(mActionIterator
                                        .next());
                                Action action = mPaladinContext
                                        .getCurrentAction();
                                PaladinLog.d(TAG, "current action:"
                                        + action.getType());
                                // An action whose device matches do not fit this device skips to
                                // the else branch below and is passed over without running.
                                Boolean isApplicable = DeviceMatchHandler
                                        .handleDeviceMatches(
                                                mPaladinContext.getDevice(),
                                                action.getDeviceMatches());
                                PaladinLog.d(TAG, "[ action:" + action.getType()
                                        + ", isApplicable :" + isApplicable
                                        + " ]");
                                if (isApplicable) {
                                    if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.CREDENTIALS)) {
                                        // The data object is wrapped in the Android
                                        // CredentialsAction and put back into the context.
                                        // onActivityResult can then cast the current action to
                                        // CredentialsAction and read its credentials and user
                                        // details.
                                        CredentialsAction curAction = new CredentialsAction(
                                                (com.ixrelix.paladin.common.dao.action.CredentialsAction) action);
                                        mPaladinContext
                                                .setCurrentAction(curAction);
                                        // When run returns false, no next message is posted here.
                                        // The loop continues only when an activity result arrives
                                        // or something else calls actionNext. The other run-based
                                        // branches below follow the same rule.
                                        if (curAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.LOCKSCREEN)) {
                                        mDevicePolicyManager.lockNow();
                                        actionNext();
                                    } else if (action.getType()
                                            .equals(PaladinXML.ACTION_TYPE.SETNEWPASSWORD)) {
                                        // Opens the system screen for setting a new password with
                                        // request code 0. The loop resumes in onActivityResult:
                                        // RESULT_OK moves on, and a plain cancel fails with code
                                        // 1.
                                        Intent setNewPasswordIntent = new Intent(
                                                DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                                        startActivityForResult(
                                                setNewPasswordIntent, 0);
                                    } else if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.WIPEDATA)) {
                                        // Wipes the device with no extra wipe flags.
                                        mDevicePolicyManager.wipeData(0);
                                        actionNext();
                                    } else if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.REPORT)) {
                                        // The IP address is refreshed just before the report is
                                        // built. A failure here is only logged, so the report is
                                        // still sent without a fresh address.
                                        try {
                                            if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
                                                mPaladinContext.getCurrentDeviceConfiguration().setIPAddress(mPaladinContext.getIPAddress("Device Report"));
                                            }
                                        } catch (Exception e) {
                                            PaladinLog.d(TAG, "Failed to get IPAddress for Device Report", e);
                                        }
                                        // Builds the deviceReport JSON from the device, the
                                        // organization and the configuration. The send below runs
                                        // in the background, and the loop moves on without waiting
                                        // for it.
                                        String jsonData = _buildJSONReportRequest(
                                                mPaladinContext.getDevice(),
                                                mPaladinContext
                                                        .getOrganization(),
                                                mPaladinContext
                                                        .getCurrentDeviceConfiguration());
                                        // Uses the configuration's reporting URL when it is not
                                        // null, and the context's default report URL otherwise.
                                        // The other report sends in this class choose their URL
                                        // the same way.
                                        SendTask sendTask = new SendTask((PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() != null) ? PaladinContext.getInstance().getCurrentDeviceConfiguration()
                                                .getReportingURL()
                                                : PaladinContext.getInstance().PALADIN_REPORT_URL, jsonData,
                                                null, null, true
                                        );
                                        sendTask.execute();
                                        actionNext();
                                    } else if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.ADDCERTIFICATE)) {
                                        AddCertificateAction addCertificateAction = new AddCertificateAction(
                                                (com.ixrelix.paladin.common.dao.action.AddCertificateAction) action);
                                        if (addCertificateAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action
                                            .getType()
                                            .equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                                        // An ADDWLAN child activity may return either a
                                        // WifiConfiguration or a WifiNetworkSuggestion.
                                        // onActivityResult files these into wifiConfigurationList
                                        // or wifiSuggestionsList for later use.
                                        AddWLANAction addWLANAction = new AddWLANAction(
                                                (com.ixrelix.paladin.common.dao.action.AddWLANAction) action);
                                        if (addWLANAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action
                                            .getType()
                                            .equals(PaladinXML.ACTION_TYPE.BACKUP)) {
                                        BackupAction backupAction = new BackupAction(
                                                (com.ixrelix.paladin.common.dao.action.BackupAction) action);
                                        if (backupAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action
                                            .getType()
                                            .equals(PaladinXML.ACTION_TYPE.CAMERA)) {
                                        CameraAction cameraAction = new CameraAction(
                                                (com.ixrelix.paladin.common.dao.action.CameraAction) action);
                                        if (cameraAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action.getType().equals(
                                            PaladinXML.ACTION_TYPE.ENABLEWLAN)) {
                                        EnableWLANAction enableWLANAction = new EnableWLANAction(
                                                (com.ixrelix.paladin.common.dao.action.EnableWLANAction) action);
                                        if (enableWLANAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action
                                            .getType()
                                            .equals(PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION)) {
                                        SetProxyConfigurationAction setProxyConfigurationAction = new SetProxyConfigurationAction(
                                                (com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction) action);
                                        if (setProxyConfigurationAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action.getType().equals(PaladinXML.ACTION_TYPE.REMOVESSID)) {
                                        RemoveSSIDAction removeSSIDAction = new RemoveSSIDAction(
                                                (com.ixrelix.paladin.common.dao.action.RemoveSSIDAction) action);
                                        if (removeSSIDAction.run(
                                                ConfigurationActivity.this,
                                                mPaladinContext.getDevice()))
                                            actionNext();
                                    } else if (action.getType().equals(PaladinXML.ACTION_TYPE.CONNECT)) {
                                        // The flag is set before anything else so the end of the
                                        // loop knows a connect has already happened. doConfigure
                                        // runs first so that saved WifiConfiguration entries are
                                        // added before the connect attempt.
                                        setConnectActionConfig(true);
                                        doConfigure();
                                        ConnectAction connectAction = new ConnectAction(
                                                (com.ixrelix.paladin.common.dao.action.ConnectAction) action
                                        );
                                        // Only suggestions gathered by ADDWLAN actions that came
                                        // earlier in the list are seen here. A CONNECT placed
                                        // before an ADDWLAN would run without that network.
                                        boolean currentActionBool = connectAction.run(ConfigurationActivity.this, wifiSuggestionsList);
                                        if (currentActionBool)
                                            actionNext();
                                    } else {
                                        // Action types not handled above are logged and skipped,
                                        // so they never stop the run.
                                        PaladinLog.d(TAG,
                                                "handleConfigurations::unknown Action["
                                                        + action.getType() + "]");
                                        actionNext();
                                    }
                                } else {
                                    actionNext();
                                }
                            } else {
                                // Clearing both values leaves nothing stale in the context for
                                // code that runs after the loop.
                                mPaladinContext.setCurrentPolicy(null);
                                mPaladinContext.setCurrentAction(null);
                                doConfigure();
                                // On Q and later with no explicit CONNECT, a default ConnectAction
                                // runs with every collected suggestion. That branch sends no
                                // success report and does not call actionDone, so finishing is
                                // left to what happens after the ConnectAction runs.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (!isConnectActionConfig()) {
                                        final ConnectAction connectAction = new ConnectAction();
                                        connectAction.run(ConfigurationActivity.this, wifiSuggestionsList);
                                    } else {
                                        configurationSuccessReport();
                                        actionDone();
                                    }
                                } else {
                                    configurationSuccessReport();
                                    actionDone();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown by a step ends the whole run with result code 2
                            // and the exception's message.
                            e.printStackTrace();
                            actionFailed(2, e.getMessage());
                        }
                    }
                }
            }
        }
    };

    /**
     * Sets up the window, then reads the configuration. It either shows a welcome screen and waits
     * for Continue, or starts the step loop at once. Any exception finishes the activity without
     * setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PaladinLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        StatusBarColor statusBarColor = new StatusBarColor();
        statusBarColor.setStatusBarColor(getWindow(), this);
        // Android 8.0 (O) and later leave the orientation to the system, and older versions are
        // fixed to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            // Must run first, because it sets mPaladinContext and the iterators that every later
            // line uses.
            _init();
            String desc = null;
            if (mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization() != null) {
                mGlobalCustomization = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization();
            }
            // Checking if showWelcomeScreen is enabled to show the welcome screen
            if (mGlobalCustomization != null && Boolean.parseBoolean(mGlobalCustomization.getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.SHOWWELCOMESCREEN.toString()))) {
                // The customization's SHOWWELCOMESCREEN string for the device language goes
                // through Boolean.parseBoolean, so only a case-insensitive "true" counts as on,
                // and null or any other text counts as off. When it is on, the localized
                // description is used. Otherwise the configuration's own welcome flag and
                // description decide.
                desc = mGlobalCustomization.getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.DEVICECONFIG_DESCRIPTION.toString());
            } else if (mPaladinContext.getCurrentDeviceConfiguration().getShowWelcomeScreen()) {
                desc = mPaladinContext.getCurrentDeviceConfiguration().getDescription();
            }

            // A description means the welcome screen is shown and the loop waits for Continue.
            // Without one, the first step is posted right away.
            if (desc != null) {
                _layout(desc);
            } else {
                actionNext();
            }
            // Deletes the file named after the configuration with the suffix "_cacerts.pem" from
            // the app's private storage. A missing file makes deleteFile return false, and any
            // exception is only printed, so neither stops the configuration.
            try {
                // deleting copied CA cert after ConfigureActivity is created
                deleteFile(mPaladinContext.getCurrentDeviceConfiguration().getName() + "_cacerts.pem");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaladinLog.e(TAG, e.toString());
            this.finish();
        }
    }

    /**
     * Takes the context singleton, the device policy service and iterators over the current
     * configuration's actions and policies, then registers the shared suggestion list. If any of
     * this throws, actionFailed(2, "internal") finishes the activity, and no exception is thrown
     * to the caller.
     */
    private void _init() throws PaladinException {
        try {
            mPaladinContext = PaladinContext.getInstance();
            mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            mActionIterator = mPaladinContext
                    .getCurrentDeviceConfiguration().getActions().iterator();
            mPolicyIterator = mPaladinContext
                    .getCurrentDeviceConfiguration().getPolicies().iterator();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 (Q) and later this suggestion priority is stored in the context
                // before any action runs.
                mPaladinContext.setWifiSuggestionPriority(100000);
            }
            // AddWLANAction adds the network suggestions of its profile to this list
            mPaladinContext.setWifiSuggestionsList(wifiSuggestionsList);
        } catch (Exception e) {
            e.printStackTrace();
            actionFailed(2, "internal");
        }
    }

    /**
     * Inflates the welcome layout with the given text. Continue hides the panel and starts the
     * loop, and Cancel returns RESULT_CANCELED. If the layout cannot be set up, the activity
     * finishes with result 2.
     */
    private void _layout(String description) throws PaladinException {
        try {
            setContentView(R.layout.configure);
            // A null description shows a single space, so the text view is blank and not left with
            // its layout default.
            if (description != null) {
                TextView desc = (TextView) findViewById(R.id.text_view_configuration_description);
                desc.setText(description);
            } else {
                TextView desc = (TextView) findViewById(R.id.text_view_configuration_description);
                desc.setText(" ");
            }
            mContinueButton = (Button) findViewById(R.id.button_ok);
            mContinueButton.setText(R.string.button_continue);
            mContinueButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The panel is hidden and the activity is not finished, because the
                        // activity must stay alive to receive handler messages and child activity
                        // results.
                        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_device_configure);
                        layout.setVisibility(View.GONE);
                        actionNext();
                    } catch (Exception e) {
                        PaladinLog
                                .e(TAG, e.getMessage());

                    }
                }
            });

            mBackButton = (Button) findViewById(R.id.button_cancel);
            mBackButton.setText(R.string.button_cancel);
            mBackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        } catch (Exception e) {
            PaladinLog.e(TAG, "onCreate()::" + e.getMessage());
            e.printStackTrace();
            setResult(2);
            finish();
        }
    }

    /**
     * Gets the configuration Dao Object.
     */
    public DeviceConfiguration getConfiguration() {
        // Valid only after onCreate has run _init, because that is where mPaladinContext is set.
        return mPaladinContext.getCurrentDeviceConfiguration();
    }

    /**
     * Handles results from every child activity, mostly by result code. RESULT_OK stores what the
     * current action's activity produced and moves on. RESULT_CANCELED either ends as success or
     * fails. Code 111 means TLS enrollment succeeded. Code 310 is passed up as a detailed error.
     * Code 130 reopens the credentials screen. All other codes are passed through or turned into
     * failures. Any exception ends the run with code 2.
     */
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // The handling depends on which action is current, and that action is still the
                // one that started the child activity.
                if (mPaladinContext.getCurrentAction().getType().equals(PaladinXML.ACTION_TYPE.CREDENTIALS)) {
                    CredentialsAction action = (CredentialsAction) mPaladinContext.getCurrentAction();
                    // Records the credentials action under its credentials UUID. A later action
                    // with the same UUID replaces the earlier entry.
                    PaladinContext.getInstance().getCredentialsMap().put(action.getCredentials().getUuid(), action);
                    String userDescription = action.getUserDescription();
                    // A device report is sent only when the user entered a non-empty description,
                    // after that description and the identity are copied onto the device.
                    if (userDescription != null && userDescription.length() > 0) {
                        if (mPaladinContext.getDevice() != null) {
                            mPaladinContext.getDevice().setUserDescription(userDescription);
                            mPaladinContext.getDevice().setIdentity(action.getUserIdentity());
                        }
                        try {
                            if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
                                mPaladinContext.getCurrentDeviceConfiguration().setIPAddress(mPaladinContext.getIPAddress("Device Report with UD"));
                            }
                        } catch (Exception e) {
                            PaladinLog.d(TAG, "Failed to get IPAddress for Device Report with UD");
                            e.printStackTrace();
                        }
                        String jsonData = _buildJSONReportRequest(
                                mPaladinContext.getDevice(),
                                mPaladinContext.getOrganization(),
                                mPaladinContext.getCurrentDeviceConfiguration()
                        );
                        SendTask sendTask = new SendTask((PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() != null) ? PaladinContext.getInstance().getCurrentDeviceConfiguration()
                                .getReportingURL()
                                : PaladinContext.getInstance().PALADIN_REPORT_URL, jsonData,
                                null, null, true
                        );
                        sendTask.execute();
                    }
                } else if (mPaladinContext.getCurrentAction().getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)){
                    if (data != null){
                        // A WifiConfiguration extra is kept for doConfigure. Otherwise a
                        // suggestion extra is added to the shared list and the list is registered
                        // with the context again.
                        if (data.getExtras().get("samsungWifiConfig") != null){
                            wifiConfigurationList.add((WifiConfiguration) data.getExtras().get("samsungWifiConfig"));
                        } else if (data.getExtras().get("wifiSuggestion") != null) {
                            wifiSuggestionsList.add((WifiNetworkSuggestion) data.getExtras().get("wifiSuggestion"));
                            mPaladinContext.setWifiSuggestionsList(wifiSuggestionsList);
                        }
                    }
                } else if (mPaladinContext.getCurrentAction().getType().equals(PaladinXML.ACTION_TYPE.CAMERA)) {
                    // A fresh CameraAction handles the returned picture intent for the current
                    // device.
                    new CameraAction((com.ixrelix.paladin.common.dao.action.CameraAction) mPaladinContext.getCurrentAction())
                            .pictureTaken(this, mPaladinContext.getDevice(), data);
                }
                // Every RESULT_OK moves the loop forward, whatever the action type.
                actionNext();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel that carries a "moreOptions" extra ends the whole run as a success with
                // RESULT_OK. A cancel without it fails with code 1.
                if (data != null && data.getExtras().get("moreOptions") != null) {
                    actionDone();
                } else {
                    actionFailed(1, "user cancelled");
                }
            } else if (resultCode == 111) {
                // TLS enrollment successful
                PaladinLog.e(TAG, "TLS enrollment successful");

                //send proper Report message if reporting is enabled
                if (mPaladinContext.getCurrentDeviceConfiguration().getEnableReporting()) {
                    // When reporting is on, the report's action set is replaced with one
                    // CREDENTIALS action marked ENROLLMENT_SUCCESS, and the general code is set to
                    // GENERIC_SUCCESS.
                    try {
                        Action action = new Action();
                        action.setType(PaladinXML.ACTION_TYPE.CREDENTIALS);
                        action.setErrorCode(PaladinException.GENERAL_ERRORS.ENROLLMENT_SUCCESS.getCode());
                        action.setErrorMsg("TLS enrollment successful");

                        Set<Action> s = new HashSet<Action>();
                        s.add(action);

                        mPaladinContext.getCurrentDeviceConfiguration().setGeneralErrorCode(PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS.getCode());
                        mPaladinContext.getCurrentDeviceConfiguration().setActionForReport(s);

                        String UPN = null;
                        // The UPN and the user description come only from the Android
                        // CredentialsAction wrapper. With any other action the UPN stays null.
                        if (mPaladinContext.getCurrentAction() instanceof CredentialsAction) {
                            CredentialsAction credentialsAction = (CredentialsAction) mPaladinContext.getCurrentAction();
                            UPN = credentialsAction.getUPN();
                            String user = credentialsAction.getUserDescription();
                            if (mPaladinContext.getDevice() != null) {
                                mPaladinContext.getDevice().setUserDescription(user);
                            }
                        }

                        try {
                            if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
                                mPaladinContext.getCurrentDeviceConfiguration().setIPAddress(mPaladinContext.getIPAddress("Enrollment Success"));
                            }
                        } catch (Exception e) {
                            PaladinLog.d(TAG, "Failed to get IPAddress for Enrollment Success");
                            e.printStackTrace();
                        }

                        // Uses the configuration request builder with the UPN, not the
                        // deviceReport format built by _buildJSONReportRequest.
                        String jsonData = PaladinRequest.buildJSONConfigurationRequest(
                                mPaladinContext.getDevice(),
                                mPaladinContext.getOrganization(),
                                mPaladinContext.getCurrentDeviceConfiguration(), UPN);

                        SendTask sendTask = new SendTask((PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() != null) ? PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL()
                                : PaladinContext.getInstance().PALADIN_REPORT_URL, jsonData,
                                null, null, true
                                                );
                        sendTask.execute();

                    } catch (Exception e) {
                        // A failed report is only logged, so the enrollment still counts and the
                        // loop continues below.
                        PaladinLog.e(TAG, "Error while sending JSON request - TLS Enrollment Success");

                        e.printStackTrace();
                    }
                }

                // Records the credentials as the RESULT_OK branch does, then moves on to the next
                // step.
                if (mPaladinContext.getCurrentAction().getType().equals(PaladinXML.ACTION_TYPE.CREDENTIALS)) {
                    CredentialsAction action = (CredentialsAction) mPaladinContext.getCurrentAction();
                    PaladinContext.getInstance().getCredentialsMap().put(action.getCredentials().getUuid(), action);
                }
                actionNext();
            } else if (resultCode == 310) {
                // pass the detailed error back to the caller
                Intent i = new Intent().putExtra("detailedError", 310);
                i.putExtra("errorCode", 3);
                // The caller sees result 130, while the 310 that arrived here travels in the
                // detailedError extra along with errorCode 3.
                setResult(130, i);
                finish();
            } else if (resultCode == 130) {
                // start the credentials activity again
                Intent i = new Intent(this, CredentialsActivity.class);
                // Request code 0 is reused, and the current action in the context does not change.
                // The relaunched screen's result therefore comes back through this method and is
                // handled as the same CREDENTIALS step.
                startActivityForResult(i, 0);
            } else if (data != null && data.getExtras() != null && (data.getExtras().getString("previousActivity", "").equals("WifiSuggestionActivity") || data.getExtras().getParcelableArrayList("wifiSuggestionList") != null)) {
                // A result marked as coming from WifiSuggestionActivity, or one carrying a
                // wifiSuggestionList, is passed to the caller unchanged with its own code and
                // data. The "" default keeps getString from returning null when the key is absent.
                setResult(resultCode, data);
                finish();
            } else if (data != null) {
                // Any other code that comes with data fails the run with that code and the
                // errorMessage extra.
                actionFailed(resultCode, data.getExtras().getString("errorMessage"));
            } else {
                // A result with no data passes its code up and ends the activity.
                setResult(resultCode);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception anywhere above, such as a wrong cast or missing extras, fails the run
            // with code 2.
            actionFailed(2, "internal");
        }
    }

    /**
     * The result is set before message 0 is posted, so finish on the handler pass returns
     * RESULT_OK.
     */
    public void actionDone() {
        setResult(Activity.RESULT_OK);
        handler.sendEmptyMessage(0);
    }

    /**
     * Finishes at once instead of going through the handler, with the error code as the result and
     * the message in the errorMessage extra.
     */
    public void actionFailed(Integer errorCode, String errorMessage) {
        Intent data = new Intent().putExtra("errorMessage", errorMessage);
        setResult(errorCode, data);
        finish();
    }

    public void actionNext() {
        // Only queues the step and returns. The next policy or action runs on a later pass of the
        // main looper.
        handler.sendEmptyMessage(2);
    }

    /**
     * Builds a "deviceReport" JSON text with "device", "ipAddress", "configInfo" and, when
     * enabled, "identity" keys. A null device produces an empty "device" object. Any JSONException
     * becomes PaladinException("JSONERROR").
     */
    private static String _buildJSONReportRequest(
            Device device, Organization organization,
            DeviceConfiguration deviceConfiguration) throws PaladinException {
        JSONObject json = new JSONObject();

        try {
            json.put("type", "deviceReport");
            json.put("source", "device");

            JSONObject jsonInner = new JSONObject();

            if (device != null) {
                jsonInner.put("clientId", device.getDeviceId());
                jsonInner.put("applicationFriendlyName", "JoinNow for Android");
                jsonInner.put(
                        "applicationVersion",
                        device.getApplicationVersionName());
                jsonInner.put("buildModel", device.getBuildModel());
                jsonInner.put("operatingSystem", "Android");
                jsonInner.put("osVersion", device.getOSVersion());
                jsonInner.put(
                        "osVersionFriendlyName",
                        device.getOSVersionFriendlyName());
                jsonInner.put("osBuild", device.getBuildVersion());
                jsonInner.put("osArchitecture", device.getOSArchitecture());
                jsonInner.put("deviceName", device.getDeviceName());

                JSONObject jsonSP = new JSONObject();
                // Service pack strings are parsed as integers, and a null string becomes 0: "2"
                // gives 2. A non-numeric string throws NumberFormatException, which the
                // JSONException handler below does not catch.
                jsonSP.put("major", (device.getServicePackMajor() != null) ? Integer
                        .parseInt(device.getServicePackMajor()) : 0);
                jsonSP.put("minor", (device.getServicePackMinor() != null) ? Integer
                        .parseInt(device.getServicePackMinor()) : 0);
                jsonInner.put("osServicePack", jsonSP);

                JSONArray jsonArrayWireless = new JSONArray();
                // Each adapter becomes one entry in the "wireless" array. Its attributes are
                // flattened into a name-to-value object, so two attributes with the same name keep
                // only the later value. The "wired" array is always empty.
                for (Adapter adapter : device.getAdapters()) {
                    JSONObject jsonAdapter = new JSONObject();
                    jsonAdapter.put("macAddress", adapter.getMACAddress());
                    // The adapter name is always sent as an empty string.
                    jsonAdapter.put("name", "");
                    jsonAdapter.put("description", adapter.getDescription());

                    JSONObject jsonInnerInner = new JSONObject();
                    for (Attribute attr : adapter.getAttributes()) {
                        jsonInnerInner.put(attr.getName(), attr.getValue());

                    }
                    jsonAdapter.put("attributes", jsonInnerInner);
                    jsonArrayWireless.put(jsonAdapter);

                }

                JSONArray jsonArrayWired = new JSONArray();

                JSONObject jsonInnerInnerAdapters = new JSONObject();

                jsonInnerInnerAdapters.put("wireless", jsonArrayWireless);
                jsonInnerInnerAdapters.put("wired", jsonArrayWired);

                jsonInner.put("adapters", jsonInnerInnerAdapters);

                jsonInner.put("computerIdentity", device.getComputerIdentity());
                jsonInner.put("domain", organization.getDomainName());
                // userDescription is written only when it is non-null and non-empty.
                if (device.getUserDescription() != null)
                    if (device.getUserDescription().length() > 0)
                        jsonInner.put("userDescription", device.getUserDescription());
            }
            json.put("device", jsonInner);

            // Callers refresh this address on the configuration just before building the report.
            json.put("ipAddress", deviceConfiguration.getIPAddress());

            JSONObject jsonConfigInfo = new JSONObject();
            jsonConfigInfo.put("organizationId", organization.getUID());
            jsonConfigInfo.put("deviceConfigId", deviceConfiguration.getId());
            jsonConfigInfo.put("profileId", deviceConfiguration.getProfileUUID());
            json.put("configInfo", jsonConfigInfo);
            // The identity comes from the first ADDWLAN action with an enterprise profile: its
            // UPN, or its user identity when the UPN is null. Actions later in the list are not
            // checked. If no such action exists, the device identity is used. For example, with a
            // personal profile followed by an enterprise profile whose UPN is null and whose
            // identity is "user1", the result is "user1".
            if (deviceConfiguration.getReportUserIdentity()) {
                String userIdentity = null;
                for (Action action : deviceConfiguration.getActions()) {
                    if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                        com.ixrelix.paladin.common.dao.action.AddWLANAction add = (com.ixrelix.paladin.common.dao.action.AddWLANAction) action;
                        WLANProfile wlanProfile = add.getWLANProfile();
                        if (wlanProfile.getType().equals(WLANProfile.TYPE.Enterprise)) {
                            EnterpriseWLANProfile enterpriseWLANProfile = (EnterpriseWLANProfile) wlanProfile;
                            userIdentity = enterpriseWLANProfile.getUPN();
                            if (userIdentity == null) {
                                userIdentity = enterpriseWLANProfile.getUserIdentity();
                            }
                            break;
                        }
                    }
                }
                // With org.json, putting a null value removes the name, so a null identity leaves
                // the key out.
                json.put("identity", (userIdentity == null) ? device.getIdentity() : userIdentity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("PALADIN::ConfigurationActivity::"
                    + e.getMessage());
            throw new PaladinException("JSONERROR");
        }
        return json.toString();
    }

    /**
     * Adds each WifiConfiguration collected from ADDWLAN results to WifiManager. addNetwork
     * returns the new network id, or -1 when it fails. A failure is logged and the loop moves on
     * to the next entry.
     */
    private void doConfigure() {
        if (wifiConfigurationList.size() != 0) {
            Integer curWifiNetwork = -1;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // With more than one entry, the last one collected is added first: [A, B, C] is added
            // as C, B, A. The reversal changes the list itself, so a second call sees the original
            // order again.
            if (wifiConfigurationList.size() > 1){
                Collections.reverse(wifiConfigurationList);
            }

            for (WifiConfiguration wifiConfig : wifiConfigurationList) {
                curWifiNetwork = wifiManager.addNetwork(wifiConfig);

                if (curWifiNetwork > -1){
                    PaladinLog.d(TAG, "Configured Network: [ SSID : " + wifiConfig.SSID + ", NetworkID : " + curWifiNetwork + " ]");
                    continue;
                }
                PaladinLog.d(TAG, "Configure Network Failed: [ SSID : " + wifiConfig.SSID + " ]");
            }

        }

    }

    /**
     * Replaces the configuration's report actions with a set holding one action of the given type,
     * code and message, and stores the general code. Exceptions are only printed.
     */
    private void setAction(PaladinXML.ACTION_TYPE type, Integer actionErrorCode, PaladinException.GENERAL_ERRORS generalErrorCode, String errorMessage) {
        try {
            Action action = new Action();
            action.setType(type);
            action.setErrorCode(actionErrorCode);
            action.setErrorMsg(errorMessage);

            Set<Action> s = new HashSet<Action>();
            s.add(action);

            mPaladinContext.getCurrentDeviceConfiguration().setActionForReport(s);

            mPaladinContext.getCurrentDeviceConfiguration().setGeneralErrorCode(generalErrorCode.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless a configuration exists and has reporting enabled. It records a NONE
     * action with CONFIGURATION_SUCCESS and GENERIC_SUCCESS, refreshes the IP address and sends
     * the configuration request in the background. Any failure is printed and never stops the
     * actionDone that follows.
     */
    private void configurationSuccessReport() {
        if (mPaladinContext.getCurrentDeviceConfiguration() != null && mPaladinContext.getCurrentDeviceConfiguration().getEnableReporting()) {
            try {
                setAction(PaladinXML.ACTION_TYPE.NONE, PaladinException.GENERAL_ERRORS.CONFIGURATION_SUCCESS.getCode(), PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS, null);

                try {
                    mPaladinContext.getCurrentDeviceConfiguration().setIPAddress(mPaladinContext.getIPAddress("Configuration Success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    PaladinLog.d(TAG, "Failed to get IPAddress for Configuration Success ");
                }

                String jsonData = PaladinRequest.buildJSONConfigurationRequest(
                                mPaladinContext.getDevice(),
                                mPaladinContext.getOrganization(),
                                mPaladinContext.getCurrentDeviceConfiguration()
                );
                SendTask sendTask = new SendTask((PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() != null) ?
                        PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() :
                        PaladinContext.getInstance().PALADIN_REPORT_URL, jsonData,
                        null, null, true
                );
                sendTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read at the end of the loop to decide whether a CONNECT action has already run.
     */
    public Boolean isConnectActionConfig() {
        return connectActionConfig;
    }

    public void setConnectActionConfig(Boolean connectActionConfig) {
        this.connectActionConfig = connectActionConfig;
    }

}
