/*
 * Shows the final screen of a configuration or connection flow, chosen by the "configurationStage"
 * intent extra and, on Android 10 and later, an optional "wifiSuggestionList" extra. _layout
 * builds the views for the current stage and wires the Next button. While suggestionList is
 * non-null, a click hands the suggestions to WifiManager instead of leaving the screen. On Android
 * 11 and later this opens the system add-networks screen, whose result comes back through
 * onActivityResult; that method switches the stage, clears the list and calls _layout again. Once
 * the list is null, Next starts GuidanceActivity (except for SUBSEQUENT_CONNECTION_SUCCESS) and
 * finishes with RESULT_OK.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.BuildClickableMessage;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfigurationSuccessActivity extends Activity {

	/**
	 * Created with the activity, so its posted Runnables run on the main thread after the current
	 * callback returns.
	 */
	protected Handler mHandle = new Handler();
	private static final String TAG = "ConfigSuccessActivity";
	protected String message = null;
	protected ImageView mImageView;
	protected TextView itemList;
	TextView mNiceTitleTextView;
	TextView mSuccessMessageTextView;
	TextView mConfigurationTopTipsTextView;
	TextView mButtonNextTextView;
	LinearLayout mConfigurationDone;
	LinearLayout mConfigurationTips;
	TextView mConfigurationDone2TextView;
	LinearLayout mNextButton;
	/**
	 * Overwritten in onCreate by the intent extra. If the extra is missing the field becomes null,
	 * the first equals call in _layout throws, and onCreate finishes with result 2.
	 */
	public ConfigurationStage mConfigurationStage = ConfigurationStage.CONFIGURATION_SUCCESS;

	ImageView mSuggestionAlertImage;
	LinearLayout mSuggestionRequestAlertLayout;
	TextView mGuidanceConnectToNetworkText;
	TextView mGuidanceConnectToNetworkTextTop;

	private WifiManager mWifiManager;

	private PaladinContext mPaladinContext = null;

	/**
	 * A non-null list is what sends a Next click down the suggestion path and keeps the activity
	 * open. It is cleared after a direct add on Android 10, or after the add-networks result on
	 * Android 11 and later.
	 */
	ArrayList<WifiNetworkSuggestion> suggestionList = null;
	private int wifiControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The custom title feature must be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		try {
			mConfigurationStage = (ConfigurationStage) getIntent().getSerializableExtra("configurationStage");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// Only read from Android 10, the API level where WifiNetworkSuggestion exists. On
				// older devices the list stays null and the suggestion path is never taken.
				suggestionList = getIntent().getParcelableArrayListExtra("wifiSuggestionList");
			}
			_layout();
		} catch (Exception e) {
			PaladinLog.e(TAG, "error displaying configuration screen UI", e);
			// Result 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
			// that the screen itself failed.
			setResult(2);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 500 is the request code used when addOrUpdateSuggestionListIntoWifiManager starts the
		// add-networks screen.
		if (requestCode == 500 && resultCode == RESULT_OK) {
			try {
				if (data != null && data.hasExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST")) {
					// The extra holds one result per submitted network and the flag is rewritten
					// for each one, so the last success or failure in the list decides it.
					// ALREADY_EXISTS leaves the stored flag as it was.
					for (Integer networksResult : data.getIntegerArrayListExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST")) {
						if (networksResult == Settings.ADD_WIFI_RESULT_SUCCESS) {
							PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Configuration saved or modified");
							setDeviceConfiguredFlag(true);
						} else if (networksResult == Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED) {
							PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Invalid configuration");
							setDeviceConfiguredFlag(false);
						} else if (networksResult == Settings.ADD_WIFI_RESULT_ALREADY_EXISTS) {
							PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Configuration existed on device, nothing changed");
						}
					}
				}
				// The new stage routes _layout to the connection-success branch. Clearing the list
				// makes the next Next click go to guidance and finish instead of submitting the
				// suggestions again.
				mConfigurationStage = ConfigurationStage.SUGGESTIONAPI_ACTION_WIFI_ADD_NETWORKS;
				suggestionList = null;
				_layout();
			} catch (Exception exception) {
				PaladinLog.e(TAG, "Exception while receiving result", exception);
			}

		}
	}

	/**
	 * Called again after the add-networks result, so every view reference is re-fetched from a
	 * fresh content view. Any failure is rethrown as PaladinException("INTERNAL"), which onCreate
	 * turns into result 2.
	 */
	private void _layout() throws PaladinException {
		try {
			setContentView(R.layout.configuration_success_screen);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);

			// The logo is set in a later main-thread pass. A failure there is only logged and does
			// not abort the layout.
			mHandle.post(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap logo = UIUtil.getInstance(getApplicationContext()).getLogo();
						mImageView = (ImageView) findViewById(R.id.header_image);
						itemList = (TextView) findViewById(R.id.list_icon);
						itemList.setVisibility(View.INVISIBLE);
						if (logo != null) {
							mImageView.setImageBitmap(logo);
						} else {
							mImageView.setImageResource(R.drawable.logo);
						}
					} catch (Exception e) {
						PaladinLog.e(TAG, "_layout():: Logo setting failed " + e.getMessage());
					}

				}
			});

			mNiceTitleTextView = (TextView) findViewById(R.id.textview_title_message);
			mSuccessMessageTextView = (TextView) findViewById(R.id.textview_success_message);
			mConfigurationTopTipsTextView = (TextView) findViewById(R.id.textview_configuration_top_tips);
			mButtonNextTextView = (TextView) findViewById(R.id.button_next_text);
			mConfigurationDone = (LinearLayout) findViewById(R.id.layout_configuration_done_message);
			mConfigurationDone2TextView = (TextView) findViewById(R.id.textview_configuration_done_2);
			mConfigurationTips = (LinearLayout) findViewById(R.id.layout_configuration_top_tips);
			mSuggestionRequestAlertLayout = (LinearLayout) findViewById(R.id.layout_suggestion_request_alert);
			// Hidden by default; only the enrollment branch below can show it.
			mSuggestionRequestAlertLayout.setVisibility(View.GONE);
			mNextButton = (LinearLayout) findViewById(R.id.button_next);
			mGuidanceConnectToNetworkText = (TextView) findViewById(R.id.guidance_connect_to_network_body_2);
			mGuidanceConnectToNetworkTextTop = (TextView) findViewById(R.id.guidance_connect_to_network_body);

			mConfigurationTips.setVisibility(View.GONE);

			mPaladinContext = PaladinContext.getInstance();

			// Connection outcomes show the success message with the connected SSID substituted.
			if (mConfigurationStage.equals(ConfigurationStage.SUBSEQUENT_CONNECTION_SUCCESS) || mConfigurationStage.equals(ConfigurationStage.INITIAL_CONNECTION_SUCCESS)
					|| mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_ACTION_WIFI_ADD_NETWORKS)) {

				String successMessage = null;

				try {
					if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
						successMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.CONNECTION_SUCCESS_MESSAGE.toString());
						// For example, a configured text "Connected to ${ssid}" while joined to
						// "Office" becomes "Connected to Office", because getConnectedSSIDName
						// strips the quotes. A null text throws here and is caught, so the default
						// string below is used.
						successMessage = successMessage.replace("${ssid}", getConnectedSSIDName());
					}
				} catch (Exception e) {
					PaladinLog.e(TAG, "Exception while fetching connection success message", e);
				}
				if (successMessage == null || successMessage.isEmpty()) {
					successMessage = getString(R.string.string_successfully_connected).replace("${ssid}", getConnectedSSIDName());
				}
				mSuccessMessageTextView.setText(successMessage);
				// Only for a repeat connection: the tips, with a clickable link to
				// GuidanceActivity, replace the done message, and the button reads Done.
				if (mConfigurationStage.equals(ConfigurationStage.SUBSEQUENT_CONNECTION_SUCCESS)) {
					Intent startGuidanceIntent = new Intent(ConfigurationSuccessActivity.this, GuidanceActivity.class);
					startGuidanceIntent.putExtra("configurationStage", this.mConfigurationStage);
					// The pattern captures the text between ${guidancePage} and ${/guidancePage}.
					// The reluctant .+? stops at the first closing marker.
					SpannableStringBuilder topTipsStringBuilder = new BuildClickableMessage().buildClickableMessageUsingRegEx("\\$\\{guidancePage\\}"
							+ "(\\s*.+?\\s*)" + "\\$\\{/guidancePage\\}", getString(R.string.string_configuration_done_top_tips), getString(R.string.message_clickable_here),
							ConfigurationSuccessActivity.this, startGuidanceIntent, true, R.color.blue);
					// Without LinkMovementMethod the clickable span would show but not react to
					// taps.
					mConfigurationTopTipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
					mConfigurationTopTipsTextView.setText(topTipsStringBuilder);

					mButtonNextTextView.setText(R.string.button_done);
					mConfigurationDone.setVisibility(View.GONE);
					mConfigurationTips.setVisibility(View.VISIBLE);
				}
			}

			else if (mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS) || mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2)
					|| mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION) || mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI)
					|| mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION) || mConfigurationStage.equals(ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION)) {
				String successMessage = null;
				try {
					if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
						successMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.ENROLLMENT_SUCCESS_MESSAGE.toString());
					}
				} catch (Exception e) {
					PaladinLog.e(TAG, "Exception while fetching enrollment success message", e);
				}
				if (successMessage == null || successMessage.isEmpty()) {
					successMessage = getString(R.string.string_successfully_enrolled);
				}

				mSuccessMessageTextView.setText(successMessage);

				// The same preference file that setDeviceConfiguredFlag writes.
				SharedPreferences settings = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && suggestionList != null) {
					mConfigurationDone2TextView.setText(getString(R.string.string_configuration_done_message3));
					wifiControl = doVerifyWifiControlAccess();
					// The alert shows when the app's CHANGE_WIFI_STATE op is ignored, or when
					// isSuggestionAlertRequired is true. That key defaults to true when absent, so
					// the alert appears unless false was stored.
					if (wifiControl == AppOpsManager.MODE_IGNORED || settings.getBoolean("isSuggestionAlertRequired", true)) {
						PaladinLog.d(TAG, "isSuggestionAlertRequired : true");
						mNiceTitleTextView.setVisibility(View.GONE);
						mSuccessMessageTextView.setVisibility(View.GONE);
						mSuggestionRequestAlertLayout.setVisibility(View.VISIBLE);
						mSuggestionAlertImage = (ImageView) findViewById(R.id.suggestion_alert_ImageView);
						// Android 11 uses one image for all languages. Android 10 uses a
						// per-language image plus the extra guidance text. Any later level falls
						// to the last branch.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
							mSuggestionAlertImage.setBackgroundResource(R.drawable.android12_save_network_english);
						} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
							mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request);
							mGuidanceConnectToNetworkText.setVisibility(View.VISIBLE);
							mGuidanceConnectToNetworkTextTop.setText(R.string.guidance_connect_to_network_body_1);
							// Matches ISO 639 language codes such as "de" from
							// Locale.getLanguage(); any other language gets the English image.
							switch (Locale.getDefault().getLanguage()) {
							case ("it"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_italian);
								break;
							case ("fr"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_french);
								break;
							case ("nl"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_dutch);
								break;
							case ("de"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_german);
								break;
							case ("es"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_spanish);
								break;
							default:
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android10_wifi_control_request_english);
								break;
							}
						} else {
							switch (Locale.getDefault().getLanguage()) {
							case ("it"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_italian);
								break;
							case ("fr"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_french);
								break;
							case ("nl"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_dutch);
								break;
							case ("de"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_german);
								break;
							case ("es"):
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_spanish);
								break;
							default:
								mSuggestionAlertImage.setBackgroundResource(R.drawable.android11_wifi_control_request_english);
								break;
							}
						}
					}
				}
			}	

			mNextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On Android 10 this call adds the suggestions and nulls suggestionList, so
					// the checks below continue in the same click. On Android 11 and later the
					// list stays set until onActivityResult, so the activity stays open.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && suggestionList != null) {
						addOrUpdateSuggestionListIntoWifiManager();
					}
					// A repeat connection already offered guidance through the tips link, so it
					// finishes without starting GuidanceActivity.
					if (!mConfigurationStage.equals(ConfigurationStage.SUBSEQUENT_CONNECTION_SUCCESS) && (suggestionList == null)) {
						Intent startGuide = new Intent(ConfigurationSuccessActivity.this, GuidanceActivity.class);
						startGuide.putExtra("configurationStage", mConfigurationStage);
						startActivity(startGuide);
					}
					if (suggestionList == null) {
						setResult(RESULT_OK);
						ConfigurationSuccessActivity.this.finish();
					}
				}
			});

		} catch (Exception e) {
			PaladinLog.e(TAG, "_layout()::" + e.getMessage());
			throw new PaladinException("INTERNAL");
		}
	}

	/**
	 * Re-submits the suggestions by first removing any existing ones that match them, then adding
	 * the new list. Errors are logged and swallowed, so a failed click leaves suggestionList and
	 * the screen unchanged.
	 */
	private void addOrUpdateSuggestionListIntoWifiManager() {
		PaladinLog.d(TAG, "addOrUpdateSuggestionListIntoWifiManager()");
		try {
			if (suggestionList != null) {
				List<WifiNetworkSuggestion> list = new ArrayList<WifiNetworkSuggestion>();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					List<WifiNetworkSuggestion> networkSuggestions = _getWifiManager().getNetworkSuggestions();
					// Existing and new suggestions are matched by SSID, or by the Passpoint home
					// provider's friendly name when there is no SSID. A new suggestion with
					// neither is compared as "".
					if (networkSuggestions.size() > 0) {
						for (WifiNetworkSuggestion newSuggestion : suggestionList) {
							String newSuggestionSSID = "";
							if (newSuggestion.getSsid() != null) {
								newSuggestionSSID = newSuggestion.getSsid();
							} else if (newSuggestion.getPasspointConfig() != null && newSuggestion.getPasspointConfig().getHomeSp() != null) {
								newSuggestionSSID = newSuggestion.getPasspointConfig().getHomeSp().getFriendlyName();
							}
							for (WifiNetworkSuggestion suggestion : networkSuggestions) {
								if (suggestion.getSsid() != null) {
									if (newSuggestionSSID.equals(suggestion.getSsid())) {
										PaladinLog.d(TAG, "Old SSID Suggestion : " + suggestion.getSsid());
										list.add(suggestion);
										break;
									}
								} else if (suggestion.getPasspointConfig() != null && suggestion.getPasspointConfig().getHomeSp() != null) {
									if (newSuggestionSSID.equals(suggestion.getPasspointConfig().getHomeSp().getFriendlyName())) {
										PaladinLog.d(TAG, "Old Passpoint Suggestion : " + suggestion.getPasspointConfig().getHomeSp().getFriendlyName());
										list.add(suggestion);
										break;
									}
								}
							}
						}
					}
					// If nothing matched, or there were no existing suggestions, the new list
					// itself is removed, so the later add starts from a clean state.
					if (list.size() == 0) {
						list = suggestionList;
					}
				} else {
					list = suggestionList;
				}
				// The removal status is only logged; a failed removal does not stop the add.
				int status = _getWifiManager().removeNetworkSuggestions(list);
				getSuggestionStatus(status);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					Bundle bundle = new Bundle();
					// On Android 11 and later the system Settings screen asks the user to save the
					// networks, and its result returns to onActivityResult under request code 500.
					bundle.putParcelableArrayList("android.provider.extra.WIFI_NETWORK_LIST", suggestionList);
					Intent intent = new Intent("android.settings.WIFI_ADD_NETWORKS");
					intent.putExtras(bundle);
					ConfigurationSuccessActivity.this.startActivityForResult(intent, 500);
				} else {
					// Android 10 adds the suggestions directly. Clearing the list lets the same
					// click go on to guidance and finish.
					int addStatus = _getWifiManager().addNetworkSuggestions(suggestionList);
					getSuggestionStatus(addStatus);
					suggestionList = null;
				}
				// The scan result is only logged.
				boolean scanStarted = _getWifiManager().startScan();
				PaladinLog.d(TAG, "StartScan : " + scanStarted);
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "Exception while add/update Suggestion in WifiManager", e);
		}
	}

	/**
	 * Turns a WifiManager suggestion status into a log label and returns it. Any code not listed,
	 * for example an unknown future status, becomes "Internal Error".
	 */
	protected String getSuggestionStatus(int addSuggestionStatusCode) {
		String statusCodeName = null;

		if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
			statusCodeName = "Successfully configured";
		} else if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
			statusCodeName = "Duplicate configuration";
		} else if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP) {
			statusCodeName = "Exceeds max per app";
		} else if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED) {
			statusCodeName = "ERROR_APP_DISALLOWED";
		} else if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL) {
			statusCodeName = "ERROR_INTERNAL";
		} else if (addSuggestionStatusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_REMOVE_INVALID) {
			statusCodeName = "Remove ERROR_REMOVE_INVALID";
		} else {
			statusCodeName = "Internal Error";
		}
		PaladinLog.i(TAG, "SuggestionStatusCode : " + statusCodeName);
		return statusCodeName;
	}

	/**
	 * From Android 10 the SSID comes from the current connection info. Below that, the configured
	 * network whose networkId matches the current connection is used. Quotes are stripped, and ""
	 * is returned when nothing matches.
	 */
	private String getConnectedSSIDName() {
		String connectedSSIDName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			connectedSSIDName = _getWifiManager().getConnectionInfo().getSSID().replaceAll("\"", "");
		} else {
			List<WifiConfiguration> list = _getWifiManager().getConfiguredNetworks();
			for (WifiConfiguration configuredNetwork : list) {
				if (configuredNetwork.networkId == _getWifiManager().getConnectionInfo().getNetworkId()) {
					connectedSSIDName = configuredNetwork.SSID.replaceAll("\"", "");
					break;
				}
			}
		}
		return connectedSSIDName;
	}

	/**
	 * Creates the WifiManager on first use and caches it. Returns null if the lookup throws, so
	 * callers then fail with a NullPointerException at the call site.
	 */
	private WifiManager _getWifiManager() {
		try {
			if (mWifiManager == null) {
				mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "Error getting wifi manager", e);
		}

		return mWifiManager;
	}

	/**
	 * Returns the Passpoint home provider friendly name from the first ADDWLAN action, or "" when
	 * there is no configuration or no such action.
	 */
	@SuppressWarnings("unused")
	private String getConfiguredPassPointName() {
		DeviceConfiguration mDeviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
		if (mDeviceConfiguration != null && mDeviceConfiguration.getActions() != null) {
			for (Action action : mDeviceConfiguration.getActions()) {
				if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
					AddWLANAction addWlanAction = (AddWLANAction) action;
					return addWlanAction.getWLANProfile().getHotspotTwo().getHomeSP().getFriendlyName();
				}
			}
		}
		return "";
	}

	/**
	 * Returns the app-op mode for changing Wi-Fi state. Below Android 10, or when the check
	 * throws, it reports MODE_IGNORED, which makes _layout show the suggestion alert.
	 */
	private int doVerifyWifiControlAccess() {
		int controlAccess = AppOpsManager.MODE_IGNORED;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				AppOpsManager mAppOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
				controlAccess = mAppOps.unsafeCheckOp(AppOpsManager.OPSTR_CHANGE_WIFI_STATE, getApplicationInfo().uid, getPackageName());
			} catch (Exception e) {
				PaladinLog.e(TAG, "Exception while fetching Wifi control : " + e.getMessage());
				controlAccess = AppOpsManager.MODE_IGNORED;
			}
		}
		PaladinLog.d(TAG, "WifiControlAccess : " + controlAccess);
		return controlAccess;
	}

	/**
	 * Records whether the device counts as configured. On success it also stores the current
	 * configuration id and sets isSuggestionAlertRequired to true. Failures, including a null
	 * current configuration, are only logged.
	 */
	private void setDeviceConfiguredFlag(Boolean isConfigured) {
		try {
			SharedPreferences settings = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isDeviceConfigured", isConfigured);
			if (isConfigured) {
				editor.putInt("deviceConfigurationId", mPaladinContext.getCurrentDeviceConfiguration().getId());
				editor.putBoolean("isSuggestionAlertRequired", true).apply();
				PaladinLog.d(TAG, "Setting isSuggestionAlertRequired : true");
			}
			editor.apply();
		} catch (Exception e) {
			PaladinLog.d(TAG, "Error updating ConfigurationPreferences", e);
		}
	}
}
