/*
 * Runs in the background and, on a fixed timer, refreshes the device data held in the shared
 * PaladinContext. When the device is online, it sends an XML ping to the server and parses the
 * reply. If the reply has no error and device admin is active, it launches ConfigurationActivity
 * once for each configuration the server queued. onCreate prepares the managers and SAX parser,
 * onStartCommand starts the timer once, and onDestroy cancels it; the latest reply is kept in
 * mXMLResponse between steps of a tick.
 */
package com.ixrelix.paladin.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.ixrelix.paladin.android.MyBroadCastReceiver;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.android.activity.ManageActivity;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MainService extends Service {

  private final String TAG = this.getClass().getName();
  /**
   * 15 × 1000 = 15000 ms, so a tick runs every 15 seconds.
   */
  private static final long UPDATE_INTERVAL = 15 * 1000;
  private PaladinContext mContext;
  private Timer mTimer;
  private LocationManager mLocationManager;
  private WifiManager mWifiManager;
  private TelephonyManager mTelephonyManager;
  private MyBroadCastReceiver mBroadCastReceiver;
  private XMLReader mXMLReader;
  private XMLClientHandler mXMLClientHandler;
  private XMLCloudResponse mXMLResponse;
  private DevicePolicyManager mDevicePolicyManager;
  private ActivityManager mActivityManager;
  private PackageManager mPackageManager;

  public void onCreate() {
    super.onCreate();
    _init();
  }

  /**
   * The order matters: the Device must be set on the context before _gather uses it, and the XML
   * reader must exist before any ping parses a reply.
   */
  private void _init() {
    try {
      mContext = PaladinContext.getInstance();
      mContext.setDevice(new Device());
      mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
      mPackageManager = getPackageManager();
      mTimer = null;
      mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      _initXML();
      _initWIFI();
      _gather();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void _initWIFI() {
    PaladinLog.d("IxreLix Wi-Fi", "_initWIFI()");
    mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  private void _initXML() {
    PaladinLog.d("IxreLix Wi-Fi", "_initXML()");
    try {
      // A single reader and handler pair is reused by every ping for parsing.
      mXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      mXMLClientHandler = new XMLClientHandler();
      mXMLReader.setContentHandler(mXMLClientHandler);
      try {
        // Disables external entity resolution; parsers that do not support these features throw,
        // and that case is ignored.
        mXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        mXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
        // parser does not support these features
      }
    } catch (ParserConfigurationException e) {
      PaladinLog.e(TAG, "onCreate()::" + e.toString());
    } catch (org.xml.sax.SAXException e) {
      PaladinLog.e(TAG, "onCreate()::" + e.toString());
    }
  }

  private void _initLocationListener() {
    PaladinLog.d("IxreLix Wi-Fi", "_initLocationListener()");
    try {
      LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
          _onLocationChanged(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
          return;
        }

        public void onProviderEnabled(String provider) {
          return;
        }

        public void onProviderDisabled(String provider) {
          return;
        }
      };
      // A minimum time of 0 and a minimum distance of 0 ask for every network-provider location
      // update.
      mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    } catch (Exception e) {
      PaladinLog.e(TAG, "_initLocationListener::" + e.toString());
    }
  }

  private void _run() {
    try {
      _gather();
      _ping();
      // _manage runs only after a ping that produced a reply without an error; a null reply
      // (offline or failed) skips both branches.
      if (null != mXMLResponse && null == mXMLResponse.getError()) {
        _manage();
      } else if (null != mXMLResponse && null != mXMLResponse.getError()) {
        PaladinLog.e(TAG, mXMLResponse.getError());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void _gather() throws PaladinException {
    PaladinLog.d("IxreLix Wi-Fi", "gather()");
    mContext.getDevice().gather(this, mActivityManager);
  }

  private void _ping() {
    PaladinLog.d("IxreLix Wi-Fi", "report()");
    // Cleared first, so a failed or offline ping leaves null and the previous tick's reply is
    // never processed again.
    mXMLResponse = null;
    if (!_isOnline()) {
      PaladinLog.d("IxreLix Wi-Fi", "not online");
      return;
    }
    try {
      String XMLRequest = PaladinRequest.buildXMLPingRequest(mContext.getDevice());
      PaladinLog.d("IxreLix Wi-Fi", "XMLRequest: " + XMLRequest);
      String XMLResponseString = new String(PaladinRequest.sendXMLRequest(PaladinContext.getInstance().PALADIN_SERVER_URL, XMLRequest, null, null, true));
      mXMLResponse = PaladinRequest.parseXMLResponse(mXMLReader, mXMLClientHandler, XMLResponseString);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void _manage() {
    PaladinLog.d("IxreLix Wi-Fi", "_manage()");
    ComponentName mDeviceAdmin = new ComponentName(MainService.this, ManageActivity.MyDeviceAdminReceiver.class);
    // Configurations are applied only while the app is an active device administrator; otherwise
    // the whole queue is skipped for this tick.
    if (!mDevicePolicyManager.isAdminActive(mDeviceAdmin)) {
      PaladinLog.w(TAG, "DeviceAdmin not activated yet.");
      return;
    }
    try {
      for (DeviceConfiguration configuration : mXMLResponse.getConfigurationQueue()) {
        Intent intent = new Intent(MainService.this, ConfigurationActivity.class);
        intent.putExtra("device", mContext.getDevice());
        intent.putExtra("configuration", configuration);
        // NEW_TASK is required when starting an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void _manageWLAN() {
    PaladinLog.d("IxreLix Wi-Fi", "_manageWLAN()");
  }

  private void _manageApplications() {
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Only activities that match MAIN plus LAUNCHER are returned, so apps without a launcher entry
    // are not listed.
    List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);
    // Log the label of every launchable application
    Iterator<ResolveInfo> iterator = pkgAppsList.iterator();
    while (iterator.hasNext()) {
      ResolveInfo resolveInfo = iterator.next();
      PaladinLog.i("Installed Applications", resolveInfo.activityInfo.applicationInfo.loadLabel(mPackageManager).toString());
    }
  }

  private void _deleteApplication(String packageName) {
    Intent mApplicationDeleteIntent = new Intent(Intent.ACTION_DELETE);
    mApplicationDeleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A package: URI with ACTION_DELETE opens the system uninstall prompt for that package.
    mApplicationDeleteIntent.setData(Uri.fromParts("package", packageName, null));
    startActivity(mApplicationDeleteIntent);
  }

  private void _onLocationChanged(Location location) {
    PaladinLog.d("IxreLix Wi-Fi", location.toString());
  }

  /**
   * Returns false when there is no ConnectivityManager, no active network, a network that is not
   * connected, or a SecurityException.
   */
  private boolean _isOnline() {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      if (null != connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
      }
    } catch (SecurityException e) {
      PaladinLog.e(TAG, "_isOnline()::" + e.toString());
    }
    return false;
  }

  public void onDestroy() {
    super.onDestroy();
    if (null != mTimer)
      mTimer.cancel();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStart(intent, startId);
    // The null check keeps repeated start commands from creating extra timers.
    if (null == mTimer) {
      mTimer = new Timer();
      // The initial delay of 0 runs the first tick right away on the Timer's own thread; with
      // fixed-rate scheduling, a tick that overruns is followed by catch-up runs.
      mTimer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          _run();
        }
      }, 0, UPDATE_INTERVAL);
    }
    // Not sticky: if the system kills the service, it is not recreated until another start command
    // arrives.
    return START_NOT_STICKY;
  }

  /**
   * Returning null means clients cannot bind; the service works only through start commands.
   */
  public IBinder onBind(Intent intent) {
    return null;
  }
}
