/*
 * Handles a broadcast by building a Device, gathering its details from the context and logging its
 * build model. Any exception raised along the way is printed and logged instead of propagating out
 * of onReceive.
 */
package com.ixrelix.paladin.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.device.Device;

public class BootBroadcastReceiver extends BroadcastReceiver {

  private final String TAG = BootBroadcastReceiver.class.getSimpleName();
  private MyKeyStore mMyKeyStore;

  public BootBroadcastReceiver() {
    mMyKeyStore = MyKeyStore.getInstance();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      PaladinLog.d(TAG, "onReceive()");
      Device device = new Device();
      // Null is passed as the second argument, and the gathered build model is used only in the
      // log line below.
      device.gather(context,null);
      PaladinLog.d(TAG, "checking for unlock: " + device.getBuildModel());
    } catch (Exception e) {
      e.printStackTrace();
      PaladinLog.e(TAG, e.getMessage());
    }
  }
}
