/*
 * Runs a pre-connection step that steers the device's Wi-Fi onto the secure SSIDs named by the
 * current device configuration's ADDWLAN actions, then finishes with a result code for the caller.
 * onCreate first decides through canAttemptConnection whether to try at all. If it does, init
 * collects the SSIDs, registers the WLANStatus receiver and starts ConnectTask, which enables
 * matching saved networks and arms a 60-second timeout. The receiver, the task's failure path and
 * the timeout all end in the handler, which sets result 100 or 101 and finishes. The Boolean
 * mConnecting is shared state: the receiver ignores broadcasts until onPostExecute sets it.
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
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.action.AddWLANAction;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PreConnectActivity extends Activity {

	/**
	 * Log tag used by every PaladinLog call in this activity and its inner classes.
	 */
	private static final String TAG = "PreConnectActivity";

	private PaladinContext mPaladinContext;
	private ProgressDialog mProgressDialog;

	private WifiManager mWifiManager;

	private WLANStatus mWLANStatus = null;

	protected Handler mHandle = new Handler();

	private Timer mTimer = null;
	/**
	 * Set only from ConnectTask's result; while false, WLANStatus.onReceive returns before judging
	 * the connection.
	 */
	private Boolean mConnecting = false;
	/**
	 * Unquoted SSID of the network the device currently reports, refreshed on each broadcast and
	 * checked against secureSSIDs once connected.
	 */
	private String mConnectingSSID = null;

	/**
	 * Names of the SSIDs from the configuration's ADDWLAN profiles, filled by init; both
	 * isSecureSSID overloads match against it.
	 */
	private List<String> secureSSIDs;
	private String connectedSSID;

	private ConnectTask mConnectTask = null;
	protected ImageView mImageView;
	protected TextView itemList;

	/**
	 * Final step of every outcome: what 100 or 101 is depends on setResponseResult, and this
	 * handler turns it into the activity result before finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// On success, a running ConnectionCount in the private "ConfigurationPreferences"
				// file is increased by one, e.g. 3 becomes 4.
				if (msg.what == 100) {
					SharedPreferences sharedPreferences = getApplicationContext()
							.getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("ConnectionCount", (sharedPreferences.getInt("ConnectionCount", 0) + 1));
					editor.apply();
					setResult(100);
					PaladinLog.d(TAG, "PreConnection success");
				} else if (msg.what == 101) {
					setResult(101);
					PaladinLog.d(TAG, "PreConnection failed");
				}
				// Any message, including an unknown code, ends the activity.
				finish();

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StatusBarColor().setStatusBarColor(getWindow(), this);
		try {

			mPaladinContext = PaladinContext.getInstance();

		} catch (Exception ex) {
			PaladinLog.e(TAG, ex);
		}
		layout();
		// 0 means go ahead. Any other value is returned to the caller unchanged, and the activity
		// ends without touching Wi-Fi.
		int connectionAttemptResult = canAttemptConnection();
		PaladinLog.d(TAG, "canAttemptConnection : " + connectionAttemptResult);
		if (connectionAttemptResult != 0) {
			setResult(connectionAttemptResult);
			PaladinLog.i(TAG, "Android 10 plus device, skipping connection action");
			PaladinLog.d(TAG, "setting result to " + connectionAttemptResult);
			finish();
		} else {
			init();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the receiver already unregistered itself after a result, or when registration
		// never ran, so it is not unregistered twice.
		if (mWLANStatus != null) {
			unregisterReceiver(mWLANStatus);
		}
	}

	private void layout() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pre_connect);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);
		// Posted so the header views are looked up after setContentView has inflated the layout. A
		// failure only logs and leaves the default header.
		mHandle.post(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap logo = UIUtil.getInstance(getApplicationContext()).getLogo();

					mImageView = (ImageView) findViewById(R.id.header_image);
					itemList = (TextView) findViewById(R.id.list_icon);
					itemList.setVisibility(View.INVISIBLE);
					// Falls back to the bundled logo drawable when UIUtil has no downloaded logo.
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
		});
	}

	private void init() {

		secureSSIDs = new ArrayList<String>();
		DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
		if (deviceConfiguration != null && deviceConfiguration.getActions() != null) {
			for (Action action : deviceConfiguration.getActions()) {
				// Only ADDWLAN actions contribute; profiles without an SSID list add nothing, so
				// secureSSIDs can stay empty and no saved network will then match.
				if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
					AddWLANAction addWLANAction = new AddWLANAction(
							(com.ixrelix.paladin.common.dao.action.AddWLANAction) action);
					if (addWLANAction.getWLANProfile().getSSIDs() != null) {
						for (SSID ssid : addWLANAction.getWLANProfile().getSSIDs()) {
							secureSSIDs.add(ssid.getName());
						}
					}
				}
			}
		}

		if (secureSSIDs != null && !secureSSIDs.isEmpty()) {
			PaladinLog.d(TAG, "Configured SSIDs:" + secureSSIDs.toString());
		}
		Handler pubHandle = new Handler();
		PaladinLog.d(TAG, "_init():registering broadcast receiver");
		// Registration of the Wi-Fi state receiver is posted to the main looper rather than done
		// inline, and ConnectTask is started right after.
		pubHandle.post(new Runnable() {

			@Override
			public void run() {
				IntentFilter mIntentFilter = new IntentFilter();
				mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
				mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				mIntentFilter.addAction(WifiManager.EXTRA_WIFI_INFO);
				mIntentFilter.addAction(WifiManager.EXTRA_WIFI_STATE);
				mIntentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);

				mWLANStatus = new WLANStatus(
						(ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE));

				registerReceiver(mWLANStatus, mIntentFilter);

			}
		});
		mConnectTask = (ConnectTask) new ConnectTask().execute();
	}

	/**
	 * Called from the Timer thread when the 60-second timeout fires: it hides the dialog, cancels
	 * the task and always reports failure (101).
	 */
	private void _cancelTasks() {
		try {
			_dismissProgressDialog();
			if (mConnectTask != null) {
				mConnectTask.cancel(true);
				if (mConnecting) {
					mConnecting = false;
				}
				mConnectTask = null;
			}

		} catch (Exception ex) {
			PaladinLog.e(TAG, "cancellConnectTask", ex);
		}
		setResponseResult(false);
	}

	/**
	 * Disconnects, then enables every saved network whose SSID is secure in descending priority
	 * order. Returns false only if a WifiManager call throws; finding no match still returns true.
	 */
	private Boolean _connect() {
		try {
			_getWifiManager().disconnect();
			List<WifiConfiguration> configs = _getWifiManager().getConfiguredNetworks();
			if (configs != null && !configs.isEmpty()) {
				Boolean initial = true;
				// Highest priority networks first
				Collections.sort(configs, new Comparator<WifiConfiguration>() {
					public int compare(WifiConfiguration lhs, WifiConfiguration rhs) {
						// Descending order: priorities 5, 1, 3 become 5, 3, 1, with equal
						// priorities keeping their relative order.
						return lhs.priority > rhs.priority ? -1 : (lhs.priority == rhs.priority) ? 0 : 1;
					}
				});
				for (WifiConfiguration config : configs) {
					if (isSecureSSID(config)) {
						// Only the first secure match gets true as the second argument, asking the
						// platform to connect to it. Later matches are just enabled with false.
						if (initial) {
							PaladinLog.d(TAG, "enabling Initial network : " + config.SSID);
							_getWifiManager().enableNetwork(config.networkId, true);
							initial = false;
						} else {
							_getWifiManager().enableNetwork(config.networkId, false);
						}
					}
				}
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "Exception in Pre-Connection", e);
			return false;
		}

		return true;
	}

	private Boolean isSecureSSID(WifiConfiguration config) {
		if (secureSSIDs != null && !secureSSIDs.isEmpty() && config != null) {
			// Saved configurations store plain SSIDs in double quotes, so "\"Corp\"" is compared
			// as Corp.
			return secureSSIDs.contains(config.SSID.replaceAll("\"", ""));
		}
		return false;
	}

	private Boolean isSecureSSID(String connectedSSID) {
		if (secureSSIDs != null && !secureSSIDs.isEmpty() && connectedSSID != null && !connectedSSID.isEmpty()) {
			return secureSSIDs.contains(connectedSSID.replaceAll("\"", ""));
		}
		return false;
	}

	/**
	 * Decides from each Wi-Fi broadcast whether the attempt has ended: mResult says an outcome is
	 * known, mConnected says whether it counts as success.
	 */
	public class WLANStatus extends BroadcastReceiver {
		private Boolean mResult;
		private Boolean mConnected = false;
		private ConnectivityManager mConnectivityManager;

		public WLANStatus(ConnectivityManager manager) {
			this.mConnectivityManager = manager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			PaladinLog.d(TAG, "onReceive() : Broadcast receiver : state changed, received notification");
			try {

				// Both flags are reset for every broadcast, so each verdict comes only from the
				// current state.
				mConnected = false;
				mResult = false;

				NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State state = mWifi.getState();
				DetailedState detailed = WifiInfo.getDetailedStateOf(_getWifiManager().getConnectionInfo().getSupplicantState());
				int netid = _getWifiManager().getConnectionInfo().getNetworkId();

				// A network id of -1 means no current network; otherwise the id is resolved to its
				// SSID through the saved configurations.
				if (netid > -1) {
					for (WifiConfiguration config : _getWifiManager().getConfiguredNetworks()) {
						if (config.networkId == netid) {
							mConnectingSSID = config.SSID.replaceAll("\"", "");
							break;
						}
					}
				}

				if (!mConnecting) {
					return;
				}

				SupplicantState supplicantState = _getWifiManager().getConnectionInfo().getSupplicantState();
				String extra_wifi_info;

				try {
					extra_wifi_info = (String) (Object) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				} catch (Exception e) {
					extra_wifi_info = null;
					PaladinLog.d(TAG, "Unable to get Extra Wifi Info");
				}
				PaladinLog.d(TAG, "NETWORKSTATE: " + state);
				PaladinLog.d(TAG, "NETWORKID: " + netid);
				PaladinLog.d(TAG, "SUPPLICANTSTATE: " + _getWifiManager().getConnectionInfo().getSupplicantState());
				PaladinLog.d(TAG, "SSID: " + mConnectingSSID);
				PaladinLog.d(TAG, "DETAILED: " + detailed);
				PaladinLog.d(TAG, "EXTRA_SUPPLICANT_ERROR: " + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -5));
				PaladinLog.d(TAG, "EXTRA_WIFI_INFO: " + extra_wifi_info);
				PaladinLog.d(TAG, "EXTRA_WIFI_STATE: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -5));

				// While the supplicant has completed but the IP address is still being obtained,
				// success is judged by whether any non-loopback IPv4 address exists. Otherwise the
				// Wi-Fi NetworkInfo state must be CONNECTED.
				if (!detailed.equals(DetailedState.DISCONNECTED)) {
					if (supplicantState != null && supplicantState.equals(SupplicantState.COMPLETED) && detailed != null
							&& detailed.equals(DetailedState.OBTAINING_IPADDR)) {
						PaladinLog.d(TAG, "Checking IPAddress..");
						String mIPAddress = getIpAddress();
						PaladinLog.d(TAG, "IPAddress :" + mIPAddress);
						if (mIPAddress == null) {
							mConnected = false;
						} else {
							mConnected = true;
						}
					} else {
						if (state.equals(State.CONNECTED)) {
							mConnected = true;
						} else {
							mConnected = false;
						}
					}

				} else {
					// When disconnected, only an authentication error on a known SSID ends the
					// attempt, as a failure. Other disconnects keep waiting for more broadcasts or
					// the timeout.
					int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -5);
					if (mConnectingSSID != null && mConnectingSSID.length() > 0 && error == WifiManager.ERROR_AUTHENTICATING) {
						PaladinLog.e(TAG, "Cloud not connect to configured network");
						mResult = true;
						mConnected = false;
					}
					mConnected = false;
				}
				// A connection ends the attempt, but it counts as success only when the joined
				// SSID is one of the configured secure ones.
				if (mConnected) {
					mResult = true;
					mConnected = isSecureSSID(mConnectingSSID);
				}

				// With an outcome known, the timeout is cancelled so it cannot report a second
				// result, and the receiver removes itself.
				if (mResult) {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					dismissProgressWithDelay(mConnected);

					if (mWLANStatus != null) {
						unregisterReceiver(mWLANStatus);
						mWLANStatus = null;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				PaladinLog.e(TAG, "Exception while reconnect", e);
			}
		}
	}

	private class ConnectTask extends CustomAsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The 60-second StopTasks timeout is armed before any work starts, so a stalled
			// connection still ends the activity.
			mTimer = new Timer();
			mTimer.schedule(new StopTasks(), 60000);
			mConnecting = false;
			mConnectingSSID = null;
			_showProgressDialog(PreConnectActivity.this.getString(R.string.progressdialog_connecting));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;

			try {
				result = _connect();
			} catch (Exception ex) {
				ex.printStackTrace();
				PaladinLog.e(TAG, "ConnectTask failed", ex);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On false the receiver never acts, so failure is reported here after the usual
			// 5-second delay.
			mConnecting = result;
			if (!mConnecting) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				dismissProgressWithDelay(false);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	class StopTasks extends TimerTask {
		public void run() {
			PaladinLog.w(TAG, "timeout, canceling dialog");
			_cancelTasks();
		}
	}

	/**
	 * Scans every interface and returns the last non-loopback IPv4 address found, or null if there
	 * is none or enumeration throws.
	 */
	public String getIpAddress() {
		String ipAddr = null;
		try {
			String lastAddr = null;
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						lastAddr = inetAddress.getHostAddress().toString();
					}
				}
			}
			ipAddr = lastAddr;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ipAddr;
	}

	/**
	 * Lazily fetches the WifiManager from the application context and caches it for later calls.
	 */
	private WifiManager _getWifiManager() {
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		}
		return mWifiManager;
	}

	private void _showProgressDialog(String message) {
		try {
			// Indeterminate and not cancelable by the user; it is closed through
			// _dismissProgressDialog.
			mProgressDialog = new ProgressDialog(this, SearchCloudActivity.getProgressStyle());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					_dismissProgressDialog();
					finish();
				}
			});
			mProgressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			PaladinLog.e(TAG, "showProgressDialog", ex);
		}
	}

	private void _dismissProgressDialog() {
		try {
			PaladinLog.d(TAG, "_dismissProgressDialog() : setting mConnecting to false");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, "dismissProgressDialog", e);
		}
	}

	/**
	 * Maps a boolean outcome to handler message 100 (success) or 101 (failure).
	 */
	private void setResponseResult(Boolean mresult) {
		if (mresult) {
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	/**
	 * Keeps the progress dialog up for 5 more seconds before it is closed and the outcome is
	 * reported.
	 */
	private void dismissProgressWithDelay(final Boolean connect) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				_dismissProgressDialog();
				setResponseResult(connect);
			}
		}, 5000);
	}

	/**
	 * Checks whether every configured WLAN profile is a Hotspot2.0 profile.
	 *
	 * @return {@code true} if no WLAN action without Hotspot2.0 is configured, {@code false} otherwise.
	 */
	private boolean isOnlyHotSpotTwoConfigured() {
		// Also returns true when there is no configuration or no ADDWLAN action at all, so
		// canAttemptConnection then skips the connection.
		DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
		if (deviceConfiguration != null && deviceConfiguration.getActions() != null) {
			for (Action action : deviceConfiguration.getActions()) {
				if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
					com.ixrelix.paladin.common.dao.action.AddWLANAction addWLANAction =
							(com.ixrelix.paladin.common.dao.action.AddWLANAction) action;
					if (addWLANAction.getWLANProfile().getHotspotTwo() == null) {
						return false;
					}
				}
			}
			return true;
		}
		return true;
	}

	/**
	 *
	 * @return {@code 0} when a connection may be attempted, otherwise the result code to hand back to the caller
	 */
	private int canAttemptConnection() {
		// Example: API 29 with the app-op allowed gives 102, or 101 if ignored. Below API 29 it
		// gives 0. If only Hotspot 2.0 profiles exist, the result becomes 103, or 104 on API 29
		// and later without location permission.
		int androidVersion = Build.VERSION.SDK_INT;
		int result = (androidVersion >= Build.VERSION_CODES.Q) ? ((doVerifyWifiControlAccess() == AppOpsManager.MODE_IGNORED)
				? 101
				: 102 )
				: 0;
		if (isOnlyHotSpotTwoConfigured()) {
			result = (androidVersion > Build.VERSION_CODES.P)
					? (PaladinPermissions.checkLocationPermissions(this) ? 103
							: 104)
					: 103;
		}
		return result;

	}

	/**
	 *
	 * @return mode of access for control
	 */
	private int doVerifyWifiControlAccess() {
		// Defaults to MODE_IGNORED, so an exception or a pre-API-29 device reads as no Wi-Fi
		// control access.
		int mode = AppOpsManager.MODE_IGNORED;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				// Looks up the app-op mode of the change-Wi-Fi-state operation for this app's uid
				// and package.
				mode = ((AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE))
						.unsafeCheckOp("android:change_wifi_state", getApplicationInfo().uid, getPackageName());
			} catch (Exception ex) {
				PaladinLog.e(TAG, "Exception while fetching Wifi control : " + ex.getMessage());
			}
		}
		PaladinLog.d(TAG, "WifiControlAccess : " + mode);
		return mode;
	}
}
