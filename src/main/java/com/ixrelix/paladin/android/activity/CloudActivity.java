package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.InAppUpdate;
import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.ProfileInformation;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigFileUtil;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadSharedPreferenceHelper;
import com.ixrelix.paladin.android.download.cloudconfig.provider.StoredConfigProvider;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The screen the app starts in: downloads the cloud configuration through the configured download methods,
 * lets the user choose a profile, runs the checks that the configuration asks for, hands the configuration to
 * ConfigurationActivity, and leads the user to the screen that its result calls for.
 */
public class CloudActivity extends Activity {
    private static final String TAG = "CloudActivity";

    /** SSIDLookupConfigProvider starts SearchCloudActivity for this request code. */
    public static final int SSID_LOOKUP_REQUEST_CODE = 4;
    static final int SEARCH_REQUEST_CODE = 5;
    static final int PROFILES_REQUEST_CODE = 6;
    static final int LOCK_SCREEN_REQUEST_CODE = 7;
    static final int LOCATION_REQUEST_CODE = 8;
    static final int WARNING_NOTE_REQUEST_CODE = 9;
    /** Request codes of ApkUpdateListener's flexible and immediate updates. */
    public static final int FLEXIBLE_UPDATE_REQUEST_CODE = 10;
    public static final int IMMEDIATE_UPDATE_REQUEST_CODE = 11;
    static final int CONFIGURATION_REQUEST_CODE = 12;
    static final int CONFIGURED_REQUEST_CODE = 13;
    static final int RESULT_SCREEN_REQUEST_CODE = 14;
    /** WifiSuggestionActivity's results lead on like ConfigurationActivity's. */
    static final int SUGGESTION_REQUEST_CODE = 15;
    /** The request code of PaladinPermissions.requestLocationPermissions. */
    static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

    private PaladinContext mPaladinContext;
    private DownloadManager mDownloadManager;
    private InAppUpdate mInAppUpdate;
    private XMLCloudResponse mCloudResponse;
    /** The next of the checks that run before ConfigurationActivity. */
    private int mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PaladinLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        new StatusBarColor().setStatusBarColor(getWindow(), this);
        setContentView(R.layout.cloud);
        try {
            mPaladinContext = PaladinContext.getInstance();
            Device device = new Device();
            device.gather(this, (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            mPaladinContext.setDevice(device);
        } catch (Exception e) {
            PaladinLog.e(TAG, "Device information not gathered", e);
        }
        // a URL that MimeTypeHandlerActivity or InstallReferrerReceiver left goes to the providers in the intent
        String url = DownloadSharedPreferenceHelper.getURL(this);
        if (url != null) {
            PaladinLog.d(TAG, "cloud config URL from " + DownloadSharedPreferenceHelper.getActivity(this) + ": " + url);
            getIntent().setData(Uri.parse(url));
            DownloadSharedPreferenceHelper.clearKeys(this);
        }
        mInAppUpdate = new InAppUpdate(this);
        mInAppUpdate.checkForUpdate();
    }

    /**
     * Goes on with the configuration once the app-update check is over: downloads the cloud configuration.
     */
    public void resumeConfigurationAfterApkUpdate() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(this, getIntent());
            mDownloadManager.startDownload();
        }
    }

    /**
     * The result of the download methods; called on the download thread or on the main thread.
     */
    public void configDownloadCallback(final DownloadResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Boolean.TRUE.equals(response.isSuccess())) {
                    configDownloaded(response);
                } else {
                    PaladinLog.d(TAG, "No cloud configuration found, searching by organization");
                    startActivityForResult(new Intent(CloudActivity.this, SearchCloudActivity.class), SEARCH_REQUEST_CODE);
                }
            }
        });
    }

    private void configDownloaded(DownloadResponse response) {
        try {
            FileOutputStream out = openFileOutput(StoredConfigProvider.CLOUD_CONFIG_FILENAME, Context.MODE_PRIVATE);
            try {
                out.write(response.getSignedCloudConfig());
            } finally {
                out.close();
            }
            mCloudResponse = response.getCloudResponse();
            mPaladinContext.setOrganization(mCloudResponse.getOrganization());
            if (response.getCloudConfigDownloadURI() != null) {
                mPaladinContext.setCloudConfigURL(response.getCloudConfigDownloadURI().toString());
            }
            List<DeviceConfiguration> configurations = new ArrayList<DeviceConfiguration>(mCloudResponse.getConfigurationQueue());
            if (configurations.size() > 1) {
                ArrayList<ProfileInformation> profiles = new ArrayList<ProfileInformation>();
                for (DeviceConfiguration configuration : configurations) {
                    GlobalCustomization customization = configuration.getGlobalCustomization();
                    String description = customization != null ? customization.getStringFromLocale(Locale.getDefault().getLanguage(),
                            PaladinXML.STRING_TYPE.DEVICECONFIG_DESCRIPTION.toString()) : null;
                    profiles.add(new ProfileInformation(configuration.getName(), description != null ? description : " ",
                            configuration.getId(), mCloudResponse.getOrganization().getUID()));
                }
                Intent intent = new Intent(this, ProfilesListActivity.class);
                intent.putParcelableArrayListExtra("ProfileInformationList", profiles);
                startActivityForResult(intent, PROFILES_REQUEST_CODE);
            } else {
                configure(configurations.get(0));
            }
        } catch (Exception e) {
            PaladinLog.e(TAG, "Cloud configuration not usable", e);
            finishWith(2);
        }
    }

    private void configure(DeviceConfiguration configuration) {
        PaladinLog.d(TAG, "Configuration: " + configuration.getName());
        configuration.setOrganization(mCloudResponse.getOrganization());
        mPaladinContext.setCurrentDeviceConfiguration(configuration);
        mPaladinContext.getCredentialsMap().clear();
        mCheck = 0;
        nextCheck();
    }

    /**
     * Runs the checks that the configuration asks for, each one at most once, then ConfigurationActivity.
     */
    private void nextCheck() {
        DeviceConfiguration configuration = mPaladinContext.getCurrentDeviceConfiguration();
        switch (mCheck++) {
            case 0:
                if (Boolean.TRUE.equals(configuration.getEnforceScreenLock()) && MyKeyStore.getInstance().test(this) != MyKeyStore.NO_ERROR) {
                    mCheck = 1;
                    startActivityForResult(new Intent(this, LockScreenActivity.class), LOCK_SCREEN_REQUEST_CODE);
                    return;
                }
            case 1:
                if (Boolean.TRUE.equals(configuration.isLocationPermissionConfigured()) && !PaladinPermissions.checkLocationPermissions(this)) {
                    mCheck = 2;
                    startActivityForResult(new Intent(this, LocationScreenActivity.class), LOCATION_REQUEST_CODE);
                    return;
                }
            case 2:
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    mCheck = 3;
                    startActivityForResult(new Intent(this, WarningNoteScreenActivity.class), WARNING_NOTE_REQUEST_CODE);
                    return;
                }
            case 3:
                SharedPreferences preferences = getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
                if (preferences.getBoolean("isDeviceConfigured", false)
                        && preferences.getInt("deviceConfigurationId", -1) == configuration.getId()) {
                    PaladinLog.d(TAG, "Configuration already on the device");
                    mCheck = 4;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        startActivityForResult(new Intent(this, PreConnectActivity.class), CONFIGURED_REQUEST_CODE);
                    } else {
                        startActivityForResult(new Intent(this, GuidanceActivity.class)
                                .putExtra("appOpenedDirectly", preferences.getBoolean("isAppOpenedDirectly", false)), CONFIGURED_REQUEST_CODE);
                    }
                    return;
                }
            default:
                startActivityForResult(new Intent(this, ConfigurationActivity.class), CONFIGURATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            nextCheck();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaladinLog.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
        switch (requestCode) {
            case SSID_LOOKUP_REQUEST_CODE:
            case SEARCH_REQUEST_CODE:
                searchResult(requestCode, resultCode, data);
                break;
            case FLEXIBLE_UPDATE_REQUEST_CODE:
            case IMMEDIATE_UPDATE_REQUEST_CODE:
                if (requestCode == FLEXIBLE_UPDATE_REQUEST_CODE && resultCode == RESULT_OK) {
                    mInAppUpdate.onFlexibleUpdateAccepted();
                } else {
                    resumeConfigurationAfterApkUpdate();
                }
                break;
            case PROFILES_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Integer id = ((ProfileInformation) data.getParcelableExtra("selectedProfile")).getConfigId();
                    for (DeviceConfiguration configuration : mCloudResponse.getConfigurationQueue()) {
                        if (configuration.getId().equals(id)) {
                            configure(configuration);
                        }
                    }
                } else {
                    finishWith(resultCode);
                }
                break;
            case LOCK_SCREEN_REQUEST_CODE:
            case WARNING_NOTE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    nextCheck();
                } else {
                    finishWith(resultCode);
                }
                break;
            case LOCATION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    PaladinPermissions.requestLocationPermissions(this);
                } else {
                    finishWith(resultCode);
                }
                break;
            case CONFIGURED_REQUEST_CODE:
                // PreConnectActivity: 100 connected, 101 not connected, 103/104 as ConnectActivity; GuidanceActivity ends the flow
                if (resultCode == 101) {
                    nextCheck();
                } else if (resultCode == 100) {
                    showResult(ConfigurationSuccessActivity.class, ConfigurationStage.SUBSEQUENT_CONNECTION_SUCCESS, null);
                } else {
                    configurationResult(resultCode, data);
                }
                break;
            case CONFIGURATION_REQUEST_CODE:
            case SUGGESTION_REQUEST_CODE:
                configurationResult(resultCode, data);
                break;
            default:
                finishWith(resultCode);
        }
    }

    private void searchResult(int requestCode, int resultCode, Intent data) {
        String url = DownloadSharedPreferenceHelper.getURL(this);
        DownloadSharedPreferenceHelper.clearKeys(this);
        if (resultCode == RESULT_OK && url != null) {
            mDownloadManager.showOrDismissProgressDialog();
            new ConfigDownloadTask(this, Uri.parse(url), mDownloadManager).execute();
        } else if (resultCode == RESULT_OK && data != null && data.getByteArrayExtra("signedResponse") != null) {
            mDownloadManager.processFinish(ConfigFileUtil.getCloudConfig(new ByteArrayInputStream(data.getByteArrayExtra("signedResponse")), this));
        } else if (requestCode == SSID_LOOKUP_REQUEST_CODE) {
            mDownloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        } else {
            finishWith(RESULT_CANCELED);
        }
    }

    /**
     * Leads the user to the screen that ConfigurationActivity's result calls for.
     */
    private void configurationResult(int resultCode, Intent data) {
        ArrayList<Parcelable> suggestions = data != null ? data.getParcelableArrayListExtra("wifiSuggestionList") : null;
        switch (resultCode) {
            case RESULT_OK:
                showResult(ShowResultActivity.class, null, null);
                break;
            case 100: // ConnectActivity: not connected
                showResult(InstructionActivity.class, ConfigurationStage.SUGGESTIONAPI_CONNECTION_UNKNOWN, null);
                break;
            case 105: // ConnectActivity: cancelled or timed out
                showResult(InstructionActivity.class, ConfigurationStage.SUGGESTIONAPI_CONNECTION_TIMEOUT, null);
                break;
            case 101: // ConnectActivity: connected
                showResult(ConfigurationSuccessActivity.class, ConfigurationStage.INITIAL_CONNECTION_SUCCESS, null);
                break;
            case 102:
            case 110:
                if (suggestions == null) {
                    showResult(GuidanceActivity.class, ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI, null);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !isColorOs14AndAbove() && !isOneplus12AndAbove()) {
                    showResult(SuggestionAlertActivity.class, ConfigurationStage.CONFIGURATION_SUCCESS, suggestions);
                } else {
                    startActivityForResult(new Intent(this, WifiSuggestionActivity.class)
                            .putParcelableArrayListExtra("wifiSuggestionList", suggestions), SUGGESTION_REQUEST_CODE);
                }
                break;
            case 103:
                showResult(ConfigurationSuccessActivity.class, ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2, null);
                break;
            case 104:
                showResult(ConfigurationSuccessActivity.class, ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION, null);
                break;
            case 106: // WifiSuggestionActivity: connected
                if (data == null || !data.getBooleanExtra("skipSuccessReport", false)) {
                    sendReport(PaladinXML.ACTION_TYPE.CONNECT, PaladinException.GENERAL_ERRORS.CONNECTION_SUCCESS, "Connection succeeded");
                }
                if (data != null && data.getBooleanExtra("sendReEnrollReport", false)) {
                    sendReport(PaladinXML.ACTION_TYPE.CREDENTIALS, PaladinException.GENERAL_ERRORS.ENROLLMENT_SUCCESS, "TLS enrollment successful");
                }
                showResult(ConfigurationSuccessActivity.class, ConfigurationStage.INITIAL_CONNECTION_SUCCESS, null);
                break;
            case 107: // WifiSuggestionActivity: configured, connection unknown
            case 108: // WifiSuggestionActivity: configured, not connected in time
                showResult(ConfigurationSuccessActivity.class, ConfigurationStage.CONFIGURATION_SUCCESS, null);
                break;
            case 109: // WifiSuggestionActivity: Wi-Fi control denied, GuidanceActivity shows how to allow it
                showResult(GuidanceActivity.class, ConfigurationStage.CONFIGURATION_SUCCESS, null);
                break;
            case 111:
                showResult(GuidanceActivity.class, ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION, null);
                break;
            case 113:
                showResult(GuidanceActivity.class, ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION, null);
                break;
            default: // RESULT_CANCELED, or an error with its "errorMessage"; 130 with "detailedError"
                String message = data != null ? data.getStringExtra("errorMessage") : null;
                if (message != null || resultCode == 130) {
                    Toast.makeText(this, message != null ? message : getString(R.string.string_failed_to_get_configurations), Toast.LENGTH_LONG).show();
                }
                finishWith(resultCode);
        }
    }

    private void showResult(Class<? extends Activity> screen, ConfigurationStage stage, ArrayList<Parcelable> suggestions) {
        Intent intent = new Intent(this, screen);
        if (stage != null) {
            intent.putExtra("configurationStage", stage);
        }
        if (suggestions != null) {
            intent.putParcelableArrayListExtra("wifiSuggestionList", suggestions);
        }
        startActivityForResult(intent, RESULT_SCREEN_REQUEST_CODE);
    }

    private void sendReport(PaladinXML.ACTION_TYPE type, PaladinException.GENERAL_ERRORS code, String message) {
        try {
            DeviceConfiguration configuration = mPaladinContext.getCurrentDeviceConfiguration();
            if (Boolean.TRUE.equals(configuration.getEnableReporting())) {
                Action action = new Action();
                action.setType(type);
                action.setErrorCode(code.getCode());
                action.setErrorMsg(message);
                Set<Action> actions = new HashSet<Action>();
                actions.add(action);
                configuration.setGeneralErrorCode(PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS.getCode());
                configuration.setActionForReport(actions);
                String report = PaladinRequest.buildJSONConfigurationRequest(mPaladinContext.getDevice(), mPaladinContext.getOrganization(), configuration);
                new SendTask(configuration.getReportingURL() != null ? configuration.getReportingURL() : mPaladinContext.PALADIN_REPORT_URL,
                        report, null, null, true).execute();
            }
        } catch (Exception e) {
            PaladinLog.e(TAG, "Report not sent", e);
        }
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * ColorOS 14 and later (OPPO, realme) do not offer the add-networks dialog: they are led as Android 11.
     */
    public static boolean isColorOs14AndAbove() {
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        return (brand.equals("oppo") || brand.equals("realme")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * OnePlus 12 and later do not offer the add-networks dialog either.
     */
    public static boolean isOneplus12AndAbove() {
        return Build.MANUFACTURER.equalsIgnoreCase("OnePlus") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
