/*
 * Shows a prompt before Wi-Fi network suggestions are added, then hands the suggestions to the
 * system in batches and forwards to InstructionActivity. onResume splits the intent's
 * "wifiSuggestionList" extra into batches of at most five. On newer releases each Next click
 * passes one batch to PaladinWifiSuggestion, and each result returning through onActivityResult
 * starts the following batch until none remain. wifiSuggestionsLists and wifiSuggestionsListsIndex
 * carry the progress between these callbacks, and outcomes are written to the
 * "ConfigurationPreferences" shared preferences. On API 30, and on builds flagged by
 * CloudActivity.isColorOs14AndAbove or isOneplus12AndAbove, Next skips batching and opens
 * InstructionActivity directly.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinWifiSuggestion;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.ArrayList;

public class SuggestionAlertActivity extends Activity {
    private static final String TAG = "SuggestionAlertActivity";
    /**
     * Created along with the activity, so it posts to the thread that constructs it; setLayout
     * uses it to defer the logo lookup.
     */
    protected Handler mHandle = new Handler();
    protected ImageView mImageView;
    protected TextView itemList;
    private WifiManager mWifiManager;
    private PaladinContext mPaladinContext = null;
    /**
     * Request code for the add-network flow; onActivityResult tells this result apart from
     * InstructionActivity's by comparing against it, so the two codes must differ.
     */
    Integer ADD_NETWORK_REQUEST_CODE = 0;
    Integer INSTRUCT_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Batches built by generateSuggestionList; stays null until onResume finds a non-empty extra,
     * and a null here stops any batch from being sent.
     */
    ArrayList<ArrayList<WifiNetworkSuggestion>> wifiSuggestionsLists = null;
    /**
     * 1-based position, counted from the end of wifiSuggestionsLists, of the next batch to send;
     * with 3 batches, 1 selects index 2, 3 selects index 0, and 4 means all were sent.
     */
    int wifiSuggestionsListsIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If getInstance throws, setLayout is skipped and mPaladinContext stays null.
            mPaladinContext = PaladinContext.getInstance();
            setLayout();
        } catch (PaladinException iException) {
            PaladinLog.e(TAG, "Exception : " + iException);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PaladinLog.d(TAG, "OnResume");
        // Batches are built only once per instance, so a later resume (for example after the
        // system add-network screen returns) keeps the current index instead of starting over at
        // the first batch.
        if(wifiSuggestionsLists == null) {
            ArrayList<WifiNetworkSuggestion> wifiSuggestionsList = getIntent().getParcelableArrayListExtra("wifiSuggestionList");
            wifiSuggestionsLists = generateSuggestionList(wifiSuggestionsList);
            wifiSuggestionsListsIndex = 1;
        }
    }

    /**
     * Initialize suggestion alert screen before configuration.
     */
    private void setLayout() {
        try {
            StatusBarColor statusBarColor = new StatusBarColor();
            statusBarColor.setStatusBarColor(getWindow(), this);
            setContentView(R.layout.activity_suggestion_alert);

            // The logo lookup is posted rather than run inline, so it happens after setContentView
            // and this method return; any failure only logs and leaves the layout's own image.
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UIUtil uiUtil = UIUtil.getInstance(getApplicationContext());
                        Bitmap bm = uiUtil.getLogo();
                        mImageView = findViewById(R.id.header_image);
                        itemList = findViewById(R.id.list_icon);
                        itemList.setVisibility(View.INVISIBLE);
                        if (bm != null) {
                            mImageView.setImageBitmap(bm);
                        } else {
                            mImageView.setImageResource(R.drawable.logo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Error!!!", "Logo not downloaded");
                    }
                }
            });
            // These are the same conditions under which Next opens InstructionActivity instead of
            // adding suggestions: one permission image and heading1 are shown, while other
            // releases also show the save-network image and the second text.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R || CloudActivity.isColorOs14AndAbove()||CloudActivity.isOneplus12AndAbove()) {
                ImageView wifiControlImageView = findViewById(R.id.suggestionalert_ImageView1);
                TextView textView2 = findViewById(R.id.suggestionalert_textview2);
                textView2.setVisibility(View.GONE);
                TextView textView1 = findViewById(R.id.suggestionalert_textview1);
                textView1.setText(R.string.suggestion_alert_heading1);
                wifiControlImageView.setBackgroundResource(R.drawable.android11_wifi_control_request);
                wifiControlImageView.setContentDescription(getString(R.string.android11_wifi_permission_image));
            } else {
                ImageView wifiControlImageView = findViewById(R.id.suggestionalert_ImageView2);
                ImageView saveNetworkImageView = findViewById(R.id.suggestionalert_ImageView1);
                TextView textView2 = findViewById(R.id.suggestionalert_textview2);
                textView2.setVisibility(View.VISIBLE);
                TextView textView1 = findViewById(R.id.suggestionalert_textview1);
                textView1.setText(R.string.suggestion_alert_heading2);
                wifiControlImageView.setBackgroundResource(R.drawable.android11_wifi_control_request);
                saveNetworkImageView.setBackgroundResource(R.drawable.android12_save_network);
                wifiControlImageView.setContentDescription(getString(R.string.android11_wifi_permission_image));
                saveNetworkImageView.setContentDescription(getString(R.string.android12_wifi_permission_image));
            }
            findViewById(R.id.suggestionalert_button1).setOnClickListener(buttonOnClickListener);
            findViewById(R.id.suggestionalert_button2).setOnClickListener(buttonOnClickListener);

        } catch (Exception iException) {
            PaladinLog.e(TAG, "_layout()::", iException);
        }
    }

    /**
     * handles the button click action which maps to the id
     */
    private final View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View iView) {
            if (iView.getId() == R.id.suggestionalert_button1) {
                PaladinLog.d(TAG, "Next Button Clicked");
                try {
                    // Newer than API 30 and not a flagged build: send the next batch only while
                    // batches remain, otherwise the click does nothing; every other case goes to
                    // InstructionActivity with the original intent extras.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !CloudActivity.isColorOs14AndAbove()&&!CloudActivity.isOneplus12AndAbove()) {
                        if (wifiSuggestionsLists != null && wifiSuggestionsListsIndex <= wifiSuggestionsLists.size()) {
                            addWifiSuggestionNetworks(wifiSuggestionsLists);
                        }
                    } else {
                        startActivityForResult(getIntent().setClass(SuggestionAlertActivity.this, InstructionActivity.class), INSTRUCT_ACTIVITY_REQUEST_CODE);
                    }
                }catch (PaladinException e){
                    PaladinLog.e(TAG, "Exception in Next Button Clicked");
                    Intent intent = getIntent();
                    intent.setClass(SuggestionAlertActivity.this, InstructionActivity.class);
                    intent.putExtra("WifiApiStatus", "newApi Failed");
                    startActivityForResult(intent, INSTRUCT_ACTIVITY_REQUEST_CODE);
                }
            } else if (iView.getId() == R.id.suggestionalert_button2) {
                PaladinLog.d(TAG, "Done button clicked");
                // Done reports RESULT_CANCELED with isAddNetworkCanceled, which the caller can
                // tell apart from a back press carrying isBackButtonPressed.
                Intent iIntent = new Intent();
                iIntent.putExtra("isAddNetworkCanceled",true);
                setResult(RESULT_CANCELED, iIntent);
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        PaladinLog.d(TAG, "Back button clicked. . .");
        // Clears isDeviceConfigured before leaving; the false path writes no configuration id.
        setDeviceConfiguredFlag(false);
        Intent iIntent = new Intent().putExtra("isBackButtonPressed",true);
        setResult(RESULT_CANCELED, iIntent);
        super.onBackPressed();
    }

    /**
     * handle the callback from the intent
     * when calling startActivityForResult()
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        PaladinLog.d(TAG, "onActivityResult()::" + requestCode + "::"
                + resultCode);
        // Restores the navigation bar that addWifiSuggestionNetworks may have hidden on API 33 and
        // above, whatever the request code.
        showNavigationBar();
        if (requestCode == ADD_NETWORK_REQUEST_CODE) {
            boolean success = false;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Inspecting the result for ACTION_WIFI_ADD_NETWORKS from bundle
                    if (data != null && data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
                        ArrayList<Integer> resultList = data.getIntegerArrayListExtra(
                                Settings.EXTRA_WIFI_NETWORK_RESULT_LIST);
                        // success becomes true once any entry is not ADD_OR_UPDATE_FAILED; results
                        // [FAILED, ALREADY_EXISTS] give true without setting isConfigurationSaved,
                        // while [FAILED] alone leaves it false.
                        for (Integer result : resultList) {
                            if (result == Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED) {
                                PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Invalid configuration");
                                continue;
                            }
                            if (result == Settings.ADD_WIFI_RESULT_SUCCESS) {
                                PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Configuration saved or modified");
                                setConfigurationSavedFlag(true);
                            } else if (result == Settings.ADD_WIFI_RESULT_ALREADY_EXISTS) {
                                PaladinLog.i(TAG, "Result of ACTION_WIFI_ADD_NETWORKS : Configuration existed on device, nothing changed");
                            }
                            success = true;
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    PaladinLog.d(TAG, "User Denied, Add Network");
                    // Undoes the increment made by addWifiSuggestionNetworks, so Retry (the
                    // relabelled Next button) resends the same batch; the Done button is shown as
                    // the way out.
                    wifiSuggestionsListsIndex -= 1;
                    Button okButton = findViewById(R.id.suggestionalert_button2);
                    okButton.setVisibility(View.VISIBLE);

                    Button nextButton = findViewById(R.id.suggestionalert_button1);
                    nextButton.setText(R.string.button_retry);

                    TextView textView1 = findViewById(R.id.suggestionalert_textview1);
                    textView1.setText(R.string.suggestion_alert_heading3);
                }
                // Written on every add-network result: false on cancel, when no result list came
                // back, or when every entry failed.
                setDeviceConfiguredFlag(success);
                if(success == true) {
                    // Chains to the next batch while any remain; after the last one the same
                    // intent goes on to InstructionActivity with CONFIGURATION_SUCCESS.
                    if (wifiSuggestionsLists != null && wifiSuggestionsListsIndex <= wifiSuggestionsLists.size()) {
                        addWifiSuggestionNetworks(wifiSuggestionsLists);
                    } else {
                        Intent instructionIntent = getIntent().setClass(SuggestionAlertActivity.this, InstructionActivity.class);
                        startActivityForResult(instructionIntent.putExtra("configurationStage", ConfigurationStage.CONFIGURATION_SUCCESS), INSTRUCT_ACTIVITY_REQUEST_CODE);
                    }
                }
            } catch (Exception iException) {
                PaladinLog.e(TAG, "Exception while receiving result", iException);
            }
        } else if(requestCode == INSTRUCT_ACTIVITY_REQUEST_CODE){
            // InstructionActivity's data is passed straight back to this activity's caller as
            // RESULT_OK, whatever result code it returned.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Update ConfigurationPreferences
     */
    private void setDeviceConfiguredFlag(Boolean iValue) {
        try {
            // If reading the current configuration id throws, control reaches the catch before any
            // apply, so isDeviceConfigured is not saved either.
            SharedPreferences iSharedPreferences = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
            SharedPreferences.Editor iEditor = iSharedPreferences.edit();
            iEditor.putBoolean("isDeviceConfigured", iValue);
            if (iValue){
                iEditor.putInt("deviceConfigurationId", mPaladinContext.getCurrentDeviceConfiguration().getId());
                iEditor.putBoolean("isSuggestionAlertRequired", true).apply();
                PaladinLog.d(TAG, "Setting isSuggestionAlertRequired : true");
            }
            iEditor.apply();
        } catch (Exception iException) {
            PaladinLog.d(TAG, "Error updating ConfigurationPreferences", iException);
        }
    }

    /**
     * start the configuration
     */
    private void addWifiSuggestionNetworks(ArrayList<ArrayList<WifiNetworkSuggestion>> wifiSuggestionList) throws PaladinException {
        try {
            PaladinWifiSuggestion paladinWifiSuggestion = PaladinWifiSuggestion.getInstance();
            // Reads batch size - index and then advances the index, so batches go out from last to
            // first; 12 suggestions batched as [5,5,2] send the batch of 2 first.
            paladinWifiSuggestion.setSuggestionList(wifiSuggestionList.get(wifiSuggestionList.size()-wifiSuggestionsListsIndex++));
            // The navigation bar is hidden only above API 32 while the system dialog is up;
            // onActivityResult shows it again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                hideNavigationBar();
            }
            // Passes ADD_NETWORK_REQUEST_CODE, the code onActivityResult checks to handle this
            // batch's outcome.
            paladinWifiSuggestion.addOrUpdateSuggestionListIntoWifiManager(this, ADD_NETWORK_REQUEST_CODE,false);
        } catch (Exception iException) {
            PaladinLog.e(TAG, "Exception while configure", iException);
            // Rethrown so onClick can fall back to InstructionActivity; when called from
            // onActivityResult the exception is caught there and only logged.
            throw iException;
        }
    }

    /**
     * split the suggestions into batches of at most 5 suggestions each
     */
    private ArrayList<ArrayList<WifiNetworkSuggestion>> generateSuggestionList(ArrayList<WifiNetworkSuggestion> wifiSuggestionList){
        // Returns null rather than an empty list for a missing or empty extra; callers check for
        // null.
        if(wifiSuggestionList == null || wifiSuggestionList.size() == 0){
            return null;
        }
        ArrayList<ArrayList<WifiNetworkSuggestion>> wifiSuggestionsLists = new ArrayList<>();
        ArrayList<WifiNetworkSuggestion> wifiSuggestionsList = new ArrayList<>();
        int counter = 0;
        for(WifiNetworkSuggestion wifiNetworkSuggestion : wifiSuggestionList){
            // counter is the size of the open batch; once it holds 5, the next item stores a copy
            // and starts a new batch at 1. For 12 items, item 6 closes batch one, item 11 closes
            // batch two, and items 11 and 12 remain.
            if(counter < 5){
                wifiSuggestionsList.add(wifiNetworkSuggestion);
                counter++;
            } else {
                // A copy is stored because the working list is cleared and refilled right after.
                wifiSuggestionsLists.add(new ArrayList(wifiSuggestionsList));
                wifiSuggestionsList.clear();
                wifiSuggestionsList.add(wifiNetworkSuggestion);
                counter = 1;
            }
        }
        // Adds the final batch, partial or full; the working list itself is stored since it is not
        // reused. Exactly 5 items give a single batch.
        if(wifiSuggestionsList.size() != 0) {
            wifiSuggestionsLists.add(wifiSuggestionsList);
        }

        return wifiSuggestionsLists;
    }

    /**
     * hide navigation bar
     */
    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode with navigation and status bars hidden; setSystemUiVisibility
        // replaces the whole flag set.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //Hide navbar
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
    /**
     * show navigation bar
     */
    private void showNavigationBar() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_VISIBLE replaces every flag set by hideNavigationBar.
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
    }
    /**
     * Update ConfigurationPreferences
     */
    private void setConfigurationSavedFlag(Boolean iValue) {
        try {
            SharedPreferences iSharedPreferences = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
            SharedPreferences.Editor iEditor = iSharedPreferences.edit();
            // Set only from onActivityResult when an entry reports ADD_WIFI_RESULT_SUCCESS;
            // nothing in the shown code writes false.
            iEditor.putBoolean("isConfigurationSaved", iValue);
            iEditor.apply();
        } catch (Exception iException) {
            PaladinLog.d(TAG, "Error updating ConfigurationPreferences", iException);
        }
    }
}
