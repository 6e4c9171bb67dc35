/*
 * Pushes a pending list of Wi-Fi network suggestions into the system WifiManager. It first removes
 * matching earlier suggestions, then either adds the list directly or hands it to the system
 * add-networks settings screen. One shared instance holds the pending list. setSuggestionList must
 * fill that list before addOrUpdateSuggestionListIntoWifiManager is called, and that call does
 * nothing while the list is null.
 */
package com.ixrelix.paladin.android;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.ixrelix.paladin.android.activity.CloudActivity;
import com.ixrelix.paladin.android.activity.SuggestionAlertActivity;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.ArrayList;
import java.util.List;

public class PaladinWifiSuggestion {

    private static final String TAG = "PaladinWifiSuggestion";
    /**
     * Lazily created by getInstance; every caller shares it and therefore the same pending list.
     */
    private static PaladinWifiSuggestion paladinWifiSuggestion = null;

    private WifiManager mWifiManager;
    /**
     * Pending suggestions, cleared only after a direct add, so on the settings-screen path the
     * list stays set for a later call.
     */
    ArrayList<WifiNetworkSuggestion> suggestionList = null;

    private PaladinWifiSuggestion() {

    }

    public static PaladinWifiSuggestion getInstance(){
        if(paladinWifiSuggestion == null){
            paladinWifiSuggestion = new PaladinWifiSuggestion();
        }
        return paladinWifiSuggestion;
    }

    /**
     * requestCode goes to startActivityForResult on the settings path, and useOldApi true forces
     * the direct add. Any exception, including a failed cast or a null WifiManager, is logged and
     * rethrown as PaladinException.
     */
    public void addOrUpdateSuggestionListIntoWifiManager(Context context, Integer requestCode , Boolean useOldApi) throws PaladinException {

        try {
            if (suggestionList != null) {
                List<WifiNetworkSuggestion> tempSuggestionList = new ArrayList<>();
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Reading existing suggestions needs API level R, hence the version check;
                    // below R the whole pending list is removed instead.
                    List<WifiNetworkSuggestion> wifiNetworkSuggestionList = _getWifiManager(context).getNetworkSuggestions();
                    PaladinLog.d(TAG,"Device has "+wifiNetworkSuggestionList.size() + " old Suggestion");
                    if (wifiNetworkSuggestionList.size() > 0) {
                        for(WifiNetworkSuggestion suggestion: suggestionList){
                            // A suggestion's match key is its SSID, else its Passpoint home
                            // friendly name, else the empty string.
                            String ssid = "";
                            if(suggestion.getSsid() != null){
                                ssid = suggestion.getSsid();
                            }else if(suggestion.getPasspointConfig() != null && suggestion.getPasspointConfig().getHomeSp() != null){
                                ssid = suggestion.getPasspointConfig().getHomeSp().getFriendlyName();
                            }

                            // Only the first old suggestion with the same key is collected.
                            // Example: pending [SSID Home, Passpoint Op] against old [SSID Home]
                            // collects just the old Home entry, so nothing named Op is removed.
                            for (WifiNetworkSuggestion oldSuggestion : wifiNetworkSuggestionList) {
                                if(oldSuggestion.getSsid() != null){
                                    if(ssid.equals(oldSuggestion.getSsid())){
                                        PaladinLog.d(TAG,"Old SSID Suggestion : "+oldSuggestion.getSsid());
                                        tempSuggestionList.add(oldSuggestion);
                                        break;
						    }
                                }else{
                                    if(oldSuggestion.getPasspointConfig() != null && oldSuggestion.getPasspointConfig().getHomeSp() != null){
                                        if(ssid.equals(oldSuggestion.getPasspointConfig().getHomeSp().getFriendlyName())){
                                            PaladinLog.d(TAG,"Old Passpoint Suggestion : "+oldSuggestion.getPasspointConfig().getHomeSp().getFriendlyName());
                                            tempSuggestionList.add(oldSuggestion);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With no matches, the pending list itself is passed to removal.
                    if(tempSuggestionList.size() == 0){
                        tempSuggestionList = suggestionList;
                    }
                }else{
                    tempSuggestionList = suggestionList;
                }
                // The removal status is only logged, so a failed removal does not stop the add
                // step below.
                int statusCode = _getWifiManager(context).removeNetworkSuggestions(tempSuggestionList);
                getSuggestionStatus(statusCode);

                // The settings path needs an SDK above R, both device checks false and useOldApi
                // false. There the context must be a SuggestionAlertActivity, and the outcome
                // arrives through its activity result under requestCode.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !CloudActivity.isColorOs14AndAbove() && !CloudActivity.isOneplus12AndAbove() && !useOldApi) {
                    PaladinLog.d(TAG,"Applying NewApi...");
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, suggestionList);
                    Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
                    intent.putExtras(bundle);
                    ((SuggestionAlertActivity) context).startActivityForResult(intent, requestCode);
                }else{
                    PaladinLog.d(TAG,"Applying OldApi...");
                    // Direct path: suggestions are added without the settings screen, and the
                    // pending list is cleared afterward.
                    statusCode = _getWifiManager(context).addNetworkSuggestions(suggestionList);
                    getSuggestionStatus(statusCode);
                    suggestionList = null;
                }

                // A scan is requested after either path, and its boolean result is only logged.
                PaladinLog.d(TAG, "StartScan : " + _getWifiManager(context).startScan());
            }
        }catch(Exception e){
            PaladinLog.e(TAG,"Exception while add/update Suggestion in WifiManager", e);
            throw new PaladinException("NewApi Failed while add Or Update SuggestionList");
        }

    }

    /**
     * Fetched from the application context once and cached; if the lookup throws, the error is
     * logged and the cached value, possibly null, is returned.
     */
    private WifiManager _getWifiManager(Context context) {

        try {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
        }catch(Exception e){
            PaladinLog.e(TAG,"Error getting wifi manager", e);
        }
		return mWifiManager;
    }


    protected String getSuggestionStatus(int statusCode){
        // Codes not matched below keep this default label; the chosen label is logged and
        // returned.
        String suggestionStatus = "Internal Error";
        if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            suggestionStatus = "Successfully configured";
        }else if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            suggestionStatus = "Duplicate configuration";
        }else if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP) {
            suggestionStatus = "Exceeds max per app";
        }else if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_APP_DISALLOWED) {
            suggestionStatus = "ERROR_APP_DISALLOWED";
        }else if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL) {
            suggestionStatus = "ERROR_INTERNAL";
        }else if(statusCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_REMOVE_INVALID) {
            suggestionStatus = "Remove ERROR_REMOVE_INVALID";
        }

        PaladinLog.i(TAG, "SuggestionStatusCode : "+suggestionStatus);
        return suggestionStatus;

    }

    public void setSuggestionList(ArrayList<WifiNetworkSuggestion> suggestionList) {
        this.suggestionList = suggestionList;
    }
}
