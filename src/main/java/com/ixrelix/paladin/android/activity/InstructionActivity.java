/*
 * Shows the screen that follows Wi-Fi configuration: it names the secured networks that were set
 * up and the old networks to forget, with texts chosen by Android release and by whether only
 * Hotspot 2.0 profiles were added. onCreate reads the stage and Wi-Fi suggestion data from the
 * launching intent, passes the suggestions to PaladinWifiSuggestion on some releases, inflates the
 * layout and computes the Hotspot-2.0-only flag. Each onResume rebuilds the SSID lists from the
 * current device configuration, picks an InstructionViewType, builds default texts, overlays any
 * locale-specific customization XML and fills the views. The Wi-Fi control app-op is sampled in
 * onPause and onResume and checked again on back press to store a configured flag in shared
 * preferences. One button starts a background task that dumps logcat and composes a feedback email
 * with device details and the log attached.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinWifiSuggestion;
import com.ixrelix.paladin.android.action.RemoveSSIDAction;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.android.xml.instructionActivity.InstructionActivityCustomization;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

/**
 * Keeps no state in the saved-instance bundle; the screen content is recomputed from
 * PaladinContext and the launching intent on every resume.
 */
public class InstructionActivity extends Activity {
	
	private static final String TAG = "InstructionActivity";
	
    /**
     * Created by _showProgressDialog when GatherLogTask starts and set back to null by
     * _dismissProgressDialog, so a non-null value means a dialog was shown and not yet dismissed.
     */
    private ProgressDialog									mProgressDialog;
    
    /**
     * Token that placeHolderReplacer swaps for secureSsidCsv in the SSID titles, both the common
     * one and the Android 9 one.
     */
    public static final String SECURE_SSID_PLACEHOLDER = "${Configured.ssid}";
    /**
     * Token that placeHolderReplacer swaps for removeSsidCsv in the "with remove SSID" steps and
     * tips.
     */
    public static final String FORGET_SSID_PLACEHOLDER = "${Forget.ssid}";
    
    /**
     * Header logo view; looked up inside the runnable that setLayout posts, so it stays null until
     * that runnable has run.
     */
    protected ImageView mImageView;
    protected TextView itemList;
    /**
     * Created while the activity is constructed, so it posts to the looper of the thread that
     * builds the activity.
     */
    protected Handler mHandle = new Handler();
    /**
     * Kept so _cancelTasks can cancel the log task while it is still running.
     */
    GatherLogTask		mGatherLogTask;
    
	/**
	 * Reassigned on every call of updateSecureAndRemoveSSIDList; it is only valid during that
	 * loop.
	 */
	private Iterator<Action>								mActionIterator;
	/**
	 * Filled lazily by _getWifiManager; use that method rather than reading the field.
	 */
	private WifiManager										mWifiManager;
	/**
	 * Set in onCreate; init, isOnlyHotSpotTwoConfigured, setDeviceConfiguredFlag and the mail
	 * builder all call it without a null check.
	 */
	private PaladinContext									mPaladinContext	= null;

    /**
     * Comma-joined names of the networks to forget; the empty string means none, and init tests
     * for "" to choose between the with-remove and without-remove texts.
     */
    private String removeSsidCsv = "";
    /**
     * Comma-joined names of the secured networks or Hotspot 2.0 friendly names; empty when none
     * were found.
     */
    private String secureSsidCsv = "";
	/**
	 * Rebuilt from scratch by updateSecureAndRemoveSSIDList on each resume.
	 */
	List<String> removeSSIDList = new ArrayList<String>();
	/**
	 * Its size picks the singular or plural text in the Android 12 SSID view.
	 */
	List<String> secureSSIDList = new ArrayList<String>();

    /**
     * Starts true, is cleared in onPause when the app-op reads as ignored and is set again in
     * onResume when it reads as allowed; onBackPressed needs both the current check and this flag
     * to be positive.
     */
    private boolean wifiControlAppAccess = true;
    /**
     * Computed once in onCreate after setLayout; every HS20 view type depends on it.
     */
    private boolean isOnlyHotSpot2Configured = false;
	/**
	 * True whenever the intent carries the extra at all; its value is never read.
	 */
	private boolean newApiFailed = false;
    /**
     * Overwritten in onCreate with the stage from the intent; init uses it to choose the success
     * layout or the failure layout.
     */
    public ConfigurationStage mConfigurationStage = ConfigurationStage.CONFIGURATION_SUCCESS;

    /**
     * One value per release band and network kind; getInstructionScreenView picks the band, and
     * isOnlyHotSpot2Configured picks the SSID or the HS20 variant.
     */
    private enum InstructionViewType {
        //Views for AOS 9 and Below
        ANDROID09_AND_BELOW_SSID_VIEW,
        ANDROID09_HS20_VIEW,

        //AOS 10
        ANDROID10_SSID_VIEW,
        ANDROID10_HS20_VIEW,

        //AOS 11
        ANDROID11_SSID_VIEW,
        ANDROID11_HS20_VIEW,

        //AOS 12 and above
        ANDROID12_SSID_VIEW,
        ANDROID12_HS20_VIEW;
    }
	
	/**
	 * Every step runs inside one try block, so a failure is only logged and the activity stays
	 * open with whatever has been set up so far.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PaladinLog.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
        try{
        	mPaladinContext = PaladinContext.getInstance();
            // The stage must be read before onResume runs init, which compares it against the
            // success stages.
            mConfigurationStage = (ConfigurationStage) getIntent().getSerializableExtra("configurationStage");
			newApiFailed = getIntent().hasExtra("WifiApiStatus");
			PaladinLog.d(TAG, "WifiApiStatus : " + newApiFailed);
            // The suggestion list is handed over only on API 29 and 30, on the ColorOS and OnePlus
            // builds that CloudActivity checks for, or when the intent flagged a failed Wi-Fi API.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R || CloudActivity.isColorOs14AndAbove() || CloudActivity.isOneplus12AndAbove() || newApiFailed) {
                PaladinWifiSuggestion instance = PaladinWifiSuggestion.getInstance();
                instance.setSuggestionList(getIntent().getParcelableArrayListExtra("wifiSuggestionList"));
                // Registers the list taken from the intent; the null argument and newApiFailed are
                // passed through unchanged.
                instance.addOrUpdateSuggestionListIntoWifiManager(this, null, newApiFailed);
            }
            // Must come before onResume, because init looks up the views that activity_instruction
            // inflates.
            setLayout();
            // Placed after setLayout and before the first onResume, so getInstructionScreenView
            // sees the flag by the time init runs.
            isOnlyHotSpot2Configured = isOnlyHotSpotTwoConfigured();

        } catch (Exception e) {
        	PaladinLog.e(TAG, "Exception : " + e.getMessage());
        }        
    }

	/**
	 * init runs on every resume, so the texts are rebuilt when the user comes back from Wi-Fi
	 * settings or from the mail app.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // Views that an earlier init made invisible are not made visible again here; only texts
        // and hidden states are set.
        init();

        // Restores the flag after onPause recorded an ignored app-op and the user then allowed
        // Wi-Fi control from settings.
        if(doVerifyWifiControlAccess() == AppOpsManager.MODE_ALLOWED) {
            if (!wifiControlAppAccess) {
                PaladinLog.d(TAG, "Wifi Control Manually Allowed By User");
                wifiControlAppAccess = true;
            }
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Only MODE_IGNORED clears the flag; any other mode leaves it as it was.
        if(doVerifyWifiControlAccess() == AppOpsManager.MODE_IGNORED) {
            PaladinLog.d(TAG, "Wifi Control IGNORED By User");
            wifiControlAppAccess = false;
        }
	}

    /**
     * The call to super comes first, so the activity is already finishing when the preference is
     * written.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //Mark the device configured on Android 11 and below, ColorOS 14 and above or OnePlus 12 and above when Wi-Fi control is allowed.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || CloudActivity.isColorOs14AndAbove() || CloudActivity.isOneplus12AndAbove()) {
            // Both checks are needed: the app-op must be allowed now, and it must not have read as
            // ignored on the last pause without being allowed again on a resume.
            if(doVerifyWifiControlAccess() == AppOpsManager.MODE_ALLOWED && wifiControlAppAccess) {
                setDeviceConfiguredFlag(true);
            }
        }
    }

    /**
     * Inflates the layout, fills the header logo and binds the five buttons; a failure is logged
     * and the remaining steps are skipped.
     */
    private void setLayout() {
		try {
            // The status bar colour is set before setContentView inflates the layout.
            new StatusBarColor().setStatusBarColor(getWindow(), InstructionActivity.this);
			setContentView(R.layout.activity_instruction);

            // The logo lookup is posted to the handler, so it runs on a later turn of the message
            // loop, after setContentView has returned.
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null bitmap from UIUtil falls back to the bundled logo drawable.
                        Bitmap mBitmap = UIUtil.getInstance(getApplicationContext()).getLogo();
                        mImageView = (ImageView) findViewById(R.id.header_image);
                        itemList = (TextView) findViewById(R.id.list_icon);
                        // The list icon is kept hidden on this screen.
                        itemList.setVisibility(View.INVISIBLE);
                        //logo setting.
                        if(mBitmap != null){
                            mImageView.setImageBitmap(mBitmap);
                        } else {
                            mImageView.setImageResource(R.drawable.logo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Error!!!","Logo not downloaded");
                    }
                }
            });

            // The help-guides button is forced visible only on API 28 and above; below that it
            // keeps the visibility the layout gives it, and init may still hide it later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //Help guides button is shown on Android 9 and above
                findViewById(R.id.instruction_button4).setVisibility(View.VISIBLE);
            }

			// One shared listener serves all buttons and tells them apart by view id.
			findViewById(R.id.instruction_button1).setOnClickListener(buttonOnClickListener);
			findViewById(R.id.instruction_button2).setOnClickListener(buttonOnClickListener);
			findViewById(R.id.instruction_button3).setOnClickListener(buttonOnClickListener);
            findViewById(R.id.instruction_button4).setOnClickListener(buttonOnClickListener);
			findViewById(R.id.instruction_button5).setOnClickListener(buttonOnClickListener);
		}
		catch (Exception e) {
			PaladinLog.e(TAG,"Exception : ", e);
		}
	}

	/**
	 * The order of the tests matters: API 28 and below and API 29 are matched first, so
	 * newApiFailed and the OEM checks only affect API 30 and above. For example, API 33 with
	 * newApiFailed set gets ANDROID11_SSID_VIEW, while API 29 with it set still gets
	 * ANDROID10_SSID_VIEW.
	 */
	private InstructionViewType getInstructionScreenView() throws PaladinException{
	    InstructionViewType instructionViewType;
	    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
	        //Android 9 and Below
			instructionViewType = (isOnlyHotSpot2Configured ?
                                InstructionViewType.ANDROID09_HS20_VIEW :
					            InstructionViewType.ANDROID09_AND_BELOW_SSID_VIEW);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            //Android 10
            instructionViewType = (isOnlyHotSpot2Configured ?
                                InstructionViewType.ANDROID10_HS20_VIEW :
				                InstructionViewType.ANDROID10_SSID_VIEW);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R || newApiFailed || CloudActivity.isColorOs14AndAbove() || CloudActivity.isOneplus12AndAbove()) {
            //Android 11, ColorOS 14 and above, OnePlus 12 and above or failed new Wi-Fi API
            instructionViewType = (isOnlyHotSpot2Configured ?
                                InstructionViewType.ANDROID11_HS20_VIEW :
					            InstructionViewType.ANDROID11_SSID_VIEW);
        } else {
            //Android 12 and Above
            instructionViewType = (isOnlyHotSpot2Configured ?
                                InstructionViewType.ANDROID12_HS20_VIEW :
					            InstructionViewType.ANDROID12_SSID_VIEW);
        }

		// Never null, because every branch assigns a value.
		return instructionViewType;
	}
	
	/**
	 * Rebuilds the lists, picks the view type, builds the texts and fills the layout; any
	 * exception is logged and leaves the screen partly filled.
	 */
	private void init() {
		try {
			// Must run before the view texts are built, because the placeholders are replaced with
			// the csv strings this call produces.
			updateSecureAndRemoveSSIDList();
			PaladinLog.i(TAG, "Remove SSID list : "+ removeSsidCsv);
			PaladinLog.i(TAG, "Secure SSID list : "+ secureSsidCsv);

			// Reads isOnlyHotSpot2Configured and newApiFailed, both set in onCreate.
			InstructionViewType ssidViewType = getInstructionScreenView();

			// The defaults depend on the view type, since only the chosen type's nested sections
			// get filled; the customization XML is then parsed on top of them.
			InstructionActivityCustomization defaults = getDefaults(ssidViewType);

			// Locale.getLanguage returns the language code, such as "en", and that code is the key
			// used for the customization lookup.
			String countryIsoCode = Locale.getDefault().getLanguage();
            // Requires a current device configuration; without one this call throws, and the outer
            // catch logs it before any view is filled.
            GlobalCustomization globalCustomization = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization();
            String instructionPageCustomization = globalCustomization == null ? null : globalCustomization.
                    getStringFromLocale(countryIsoCode, PaladinXML.STRING_TYPE.SUCCESS_PAGE_CUSTOMIZATIONS.toString());
            // if customization present then parse xml into the defaults object
            if(instructionPageCustomization!=null && !instructionPageCustomization.isEmpty()) {
                try {
                    // The regex matches a literal backslash followed by n, so a customization
                    // typed as "Step 1\nStep 2" becomes two lines split by the platform line
                    // separator.
                    String replacedXmlContent = instructionPageCustomization.replaceAll("\\\\n", Objects.requireNonNull(System.getProperty("line.separator")));
                    XmlPullParser pullParser= Xml.newPullParser();
                    // Namespaces are turned off, so tag names are matched as plain local names.
                    pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    pullParser.setInput(new ByteArrayInputStream(replacedXmlContent.getBytes(StandardCharsets.UTF_8)), null);
                    // nextTag moves to the first start tag, which is where parseXml expects to
                    // begin.
                    pullParser.nextTag();
                    // Writes the parsed values into defaults; if parsing throws, the exception is
                    // logged and defaults are used as parseXml left them.
                    InstructionActivityCustomization.parseXml(pullParser, defaults);

                } catch (Exception e) {
                    PaladinLog.e(TAG, "Exception while parsing customization xml: ", e);
                }
            }

            // These four stages use layout 1; every other stage falls through to layout 2 below.
            if(mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS) ||
                    mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2) ||
					mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION) ||
                    mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI)) {

				//In success flow we will use layout 1
                findViewById(R.id.instruction_layout1).setVisibility(View.VISIBLE);
                findViewById(R.id.instruction_layout2).setVisibility(View.GONE);

                // Android 9 and below with only Hotspot 2.0 profiles: the hotspot title is used
                // and no secure-SSID placeholder is replaced.
                if(ssidViewType == InstructionViewType.ANDROID09_HS20_VIEW){
					//TITLE Text..
                    ((TextView)findViewById(R.id.instruction_textview1)).setText(defaults.getTitles().getHotSpotTitle());
					//Description
					((TextView)findViewById(R.id.instruction_textview2)).setText(defaults.getDescription());
					//Steps to Configure
					((TextView)findViewById(R.id.instruction_textview4)).setText(
							(!removeSsidCsv.equals("") ?
							 placeHolderReplacer(defaults.getConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
							 defaults.getConnectionSteps().getWithoutRemoveSSID()));

					// The layout params object is changed in place to centre the steps text, since
					// the image beside it is hidden.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

                    //Tip
                    ((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getTip());

                    if(!defaults.getButtons().isHelpGuides()){
                        findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
                    }
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID10_SSID_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(
							placeHolderReplacer(defaults.getTitles().getSsidTitle(), SECURE_SSID_PLACEHOLDER, secureSsidCsv));
					//Description
					((TextView)findViewById(R.id.instruction_textview2)).setText(defaults.getDescription());

					// While the alert is required, the Android 10 specific steps and the image of
					// the Wi-Fi control request are shown; otherwise the common steps are shown
					// and the image is hidden.
					if(isSuggestionAlertRequired()) {
						//Steps to Configure with Wi-Fi control permission
						((TextView)findViewById(R.id.instruction_textview4)).setText(
								(!removeSsidCsv.equals("") ?
								 placeHolderReplacer(defaults.getConnectionSteps().getAndroid10ConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
								 defaults.getConnectionSteps().getAndroid10ConnectionSteps().getWithoutRemoveSSID()));

						ImageView imageView = (ImageView) findViewById(R.id.instruction_imageView);
						imageView.setBackgroundResource(R.drawable.android10_wifi_control_request);
						imageView.setContentDescription(getString(R.string.android10_wifi_permission_image));
					} else {
						//Steps to Configure
						((TextView)findViewById(R.id.instruction_textview4)).setText(
								(!removeSsidCsv.equals("") ?
								 placeHolderReplacer(defaults.getConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
								 defaults.getConnectionSteps().getWithoutRemoveSSID()));

						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
						layoutParams.gravity = Gravity.CENTER;

						//Image View
						findViewById(R.id.instruction_imageView).setVisibility(View.GONE);
					}

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID10_HS20_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(defaults.getTitles().getHotSpotTitle());
					//Description
					((TextView)findViewById(R.id.instruction_textview2)).setText(defaults.getDescription());
					//Steps to Configure
					((TextView)findViewById(R.id.instruction_textview4)).setText(
							(!removeSsidCsv.equals("") ?
							 placeHolderReplacer(defaults.getConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
							 defaults.getConnectionSteps().getWithoutRemoveSSID()));

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID11_SSID_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(
							placeHolderReplacer(defaults.getTitles().getSsidTitle(), SECURE_SSID_PLACEHOLDER, secureSsidCsv));
					//Description
					((TextView)findViewById(R.id.instruction_textview2)).setText(defaults.getDescription());
					//Steps to Configure
					((TextView)findViewById(R.id.instruction_textview4)).setText(
							(!removeSsidCsv.equals("") ?
							 placeHolderReplacer(defaults.getConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
							 defaults.getConnectionSteps().getWithoutRemoveSSID()));

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID11_HS20_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(defaults.getTitles().getHotSpotTitle());
					//Description
					((TextView)findViewById(R.id.instruction_textview2)).setText(defaults.getDescription());
					//Steps to Configure
					((TextView)findViewById(R.id.instruction_textview4)).setText(
							(!removeSsidCsv.equals("") ?
							 placeHolderReplacer(defaults.getConnectionSteps().getWithRemoveSSID(), FORGET_SSID_PLACEHOLDER, removeSsidCsv) :
							 defaults.getConnectionSteps().getWithoutRemoveSSID()));

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID12_SSID_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(
							placeHolderReplacer(defaults.getTitles().getSsidTitle(), SECURE_SSID_PLACEHOLDER, secureSsidCsv));
					//Description
					findViewById(R.id.instruction_textview2).setVisibility(View.INVISIBLE);

					if(secureSSIDList.size() == 1) {
						((TextView)findViewById(R.id.instruction_textview3)).setText(R.string.instruction_textview14);
					} else {
						((TextView)findViewById(R.id.instruction_textview3)).setText(R.string.instruction_textview15);
					}

					//Steps to Configure
					findViewById(R.id.instruction_textview4).setVisibility(View.INVISIBLE);

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getAndroid12AndAboveTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				} else if(ssidViewType == InstructionViewType.ANDROID12_HS20_VIEW){
					//TITLE Text..
					((TextView)findViewById(R.id.instruction_textview1)).setText(defaults.getTitles().getHotSpotTitle());
					//Description
					findViewById(R.id.instruction_textview2).setVisibility(View.INVISIBLE);
					findViewById(R.id.instruction_textview3).setVisibility(View.INVISIBLE);
					//Steps to Configure
					((TextView)findViewById(R.id.instruction_textview4)).setText(R.string.instruction_textview17);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.instruction_textview4).getLayoutParams();
					layoutParams.gravity = Gravity.CENTER;

					//Image View
					findViewById(R.id.instruction_imageView).setVisibility(View.GONE);

					//Buttons
					if(!defaults.getButtons().isWifiSettings()){
						findViewById(R.id.instruction_button1).setVisibility(View.INVISIBLE);
					}

					//Tip
					((TextView)findViewById(R.id.instruction_textview6)).setText(defaults.getTips().getAndroid12AndAboveTips().getTip());

					if(!defaults.getButtons().isHelpGuides()){
						findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
					}
					if(!defaults.getButtons().isEmailUs()){
						findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
					}
				}


			} else {
				//If we are in failure case then we should use layout2
			    findViewById(R.id.instruction_layout1).setVisibility(View.GONE);
				findViewById(R.id.instruction_layout2).setVisibility(View.VISIBLE);
                
                //android 9 and below
                if(ssidViewType == InstructionViewType.ANDROID09_AND_BELOW_SSID_VIEW){
                    //Text 1.
                    TextView text1View = (TextView)findViewById(R.id.instruction_textview1);
                    String ssidTitle;
                    // The Android 9 specific title comes from defaults, which getDefaults sets
                    // only for this view type.
                    String secureSsidTitle = defaults.getTitles().getAndroid9AndBelowTitles().getSsidTitle();
                    ssidTitle = placeHolderReplacer(secureSsidTitle, SECURE_SSID_PLACEHOLDER, secureSsidCsv);
                    text1View.setText(ssidTitle);
                    //Text 8
                    TextView tip = (TextView)findViewById(R.id.instruction_textview8);

                    // The tip that mentions networks to forget is chosen only when removeSsidCsv
                    // is non-empty, and that tip gets the remove list spliced in.
                    String connectSsid = "";
                    if(!removeSsidCsv.equals("")) {
                        connectSsid = placeHolderReplacer(defaults.getTips().getAndroid9AndBelowTips().getWithRemoveSSIDTip(),
                                FORGET_SSID_PLACEHOLDER, removeSsidCsv);
                    } else {
                        connectSsid = defaults.getTips().getAndroid9AndBelowTips().getWithOutRemoveSSIDTip();
                    }
                    tip.setText(connectSsid);

                    // In layout 2 the Wi-Fi settings button is button2 and button3 is the rate-us
                    // button.
                    if(!defaults.getButtons().isWifiSettings()){
                        findViewById(R.id.instruction_button2).setVisibility(View.INVISIBLE);
                    }
                    if(!defaults.getButtons().getAndroid9AndBelowButtons().isRateUs()){
                        findViewById(R.id.instruction_button3).setVisibility(View.INVISIBLE);
                    }
                    if(!defaults.getButtons().isHelpGuides()){
                        findViewById(R.id.instruction_button4).setVisibility(View.INVISIBLE);
                    }
                    if(!defaults.getButtons().isEmailUs()){
                        findViewById(R.id.instruction_button5).setVisibility(View.INVISIBLE);
                    }
                }
			}
		} catch (Exception e) {
			PaladinLog.e(TAG,"Exception : ", e);
		}
	}

	/**
	 * String.replace swaps every occurrence literally, with no regex; for a title holding
	 * SECURE_SSID_PLACEHOLDER twice and replaceText "Corp, Guest", both tokens become "Corp,
	 * Guest". A null input throws.
	 */
	private String placeHolderReplacer(String input, String placeHolder, String replaceText){
		return input.replace(placeHolder, replaceText);
	}
	
	/**
	 * The lists and csv strings are cleared before the try block, so after a failure in the loop
	 * the lists may be partly filled while both csv strings stay empty, because the joins come
	 * last.
	 */
	private void updateSecureAndRemoveSSIDList() {
		secureSSIDList.clear();
		removeSSIDList.clear();
		secureSsidCsv = "";
		removeSsidCsv = "";
		try {
			// With no current configuration both lists and strings stay empty.
			if (mPaladinContext.getCurrentDeviceConfiguration() == null) {
				return;
			}
			
			mActionIterator = mPaladinContext.getCurrentDeviceConfiguration().getActions().iterator();
			// When the WifiManager returns null or an empty list, every remove action is listed;
			// otherwise only the names that match a configured network are listed.
			List<WifiConfiguration> configuredNetworks = _getWifiManager().getConfiguredNetworks();
			
			while (mActionIterator.hasNext()) {
				Action action = mActionIterator.next();
				
				if (action.getType().equals(PaladinXML.ACTION_TYPE.REMOVESSID)) {
					// Wraps the common action in the Android RemoveSSIDAction class to read the
					// SSID name.
					String removedSSID = new RemoveSSIDAction((com.ixrelix.paladin.common.dao.action.RemoveSSIDAction) action).getRemoveSSID().getName();
					
					if (configuredNetworks == null || configuredNetworks.isEmpty()) {
						removeSSIDList.add(removedSSID);
						
					} else {
						for (WifiConfiguration configuredNetwork : configuredNetworks) {
							if (removedSSID != null && configuredNetwork.SSID != null) {
								// Configured network SSIDs are usually wrapped in double quotes,
								// so both the quoted and the bare form are compared; removedSSID
								// "Guest" matches a stored "\"Guest\"" as well as "Guest".
								if (configuredNetwork.SSID.equals("\"" + removedSSID + "\"") || configuredNetwork.SSID.equals(removedSSID)) {
									PaladinLog.i(TAG, "Found Remove SSID in Configured List " + "[ " + "NetworkID :" + configuredNetwork.networkId + ", " + "SSID : " + configuredNetwork.SSID + " ]");
									// The break stops after the first match, so each remove action
									// adds its name at most once; two actions with the same name
									// still add it twice.
									removeSSIDList.add(removedSSID);
									break;
								}
							}
						}
					}
				}
				
				// The action's named SSIDs are used when present; only when a profile has none is
				// the Hotspot 2.0 home provider's friendly name used in their place.
				if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
					// Add SSID if secure
					AddWLANAction addWLANAction = (AddWLANAction) action;
					if (addWLANAction.getWLANProfile() != null) {
						if ((addWLANAction.getWLANProfile().getSSIDs() != null) && (addWLANAction.getWLANProfile().getSSIDs().size() > 0)) {
							for (SSID securedSSID : addWLANAction.getWLANProfile().getSSIDs()) {
								secureSSIDList.add(securedSSID.getName());
							}
						} else if ((addWLANAction.getWLANProfile().getHotspotTwo() != null) && (addWLANAction.getWLANProfile().getHotspotTwo().getHomeSP() != null)) {
							secureSSIDList.add(addWLANAction.getWLANProfile().getHotspotTwo().getHomeSP().getFriendlyName());
						}
					}
				}
			}

			if (!secureSSIDList.isEmpty()) {
				// For example, ["Corp", "Guest"] becomes "Corp, Guest"; the strings stay "" when
				// the lists are empty.
				secureSsidCsv = TextUtils.join(", ", secureSSIDList);
			}
			if (!removeSSIDList.isEmpty()) {
				removeSsidCsv = TextUtils.join(", ", removeSSIDList);
			}
		}
		catch (Exception e) {
			PaladinLog.w(TAG, "Error updating remove/secure ssid", e);
		}
	}

	/**
	 * Looks up the service only once; if the lookup throws, this returns null and the caller's own
	 * exception handling takes over.
	 */
	private WifiManager _getWifiManager() {
		try {
			if (mWifiManager == null) {
				mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			}
		}
		catch (Exception ne) {
			ne.printStackTrace();
		}
		return mWifiManager;
	}
	
	private final View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Both ids open system Wi-Fi settings: button1 sits in layout 1 and button2 in layout
			// 2.
			if (view.getId() == R.id.instruction_button1 || view.getId() == R.id.instruction_button2) {
				PaladinLog.d(TAG, "Launching Wi-Fi Settings. . .");
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				
			} else if (view.getId() == R.id.instruction_button3) {
				PaladinLog.d(TAG, "Launching play store app page. . .");
                // Opens the app's own store page through the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixrelix.paladin")));

            } else if (view.getId() == R.id.instruction_button5) {
				PaladinLog.d(TAG, "Launching mail app. . .");

                // Keeps the started task so _cancelTasks can stop it; the progress dialog is shown
                // by its onPreExecute.
                mGatherLogTask = (GatherLogTask) new GatherLogTask().execute();
				
			} else if (view.getId() == R.id.instruction_button4) {
                PaladinLog.d(TAG, "Launching Web Help Guides. . .");
				// Opens the public help guides page in whatever app handles the view intent.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.vendor.example/public/guides/android/")));
			}
		}
	};
    
    /**
     * Writes to the same preference file that isSuggestionAlertRequired reads; a true value also
     * stores the configuration id and clears the suggestion alert.
     */
    private void setDeviceConfiguredFlag(Boolean isDeviceConfigured){
        try {
            SharedPreferences.Editor mSharedPrefsEditor = getApplicationContext().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE).edit();
            mSharedPrefsEditor.putBoolean("isDeviceConfigured",isDeviceConfigured);
            if(isDeviceConfigured) {
                // Needs a current configuration; if reading its id throws, the catch runs before
                // either apply, so nothing is saved.
                mSharedPrefsEditor.putInt("deviceConfigurationId", mPaladinContext.getCurrentDeviceConfiguration().getId());
                //Suggestion alert is no longer needed once the device is configured.
                mSharedPrefsEditor.putBoolean("isSuggestionAlertRequired", false).apply();
                PaladinLog.d(TAG, "Setting "+"isSuggestionAlertRequired"+" : "+false);
            }
            mSharedPrefsEditor.apply();
        } catch (Exception e) {
            PaladinLog.d(TAG, "Error updating ConfigurationPreferences", e);
        }
        
    }
    
    /**
     * Returns an AppOpsManager mode constant; unsafeCheckOp exists only from API 29, which is why
     * older releases keep the default.
     */
    private int doVerifyWifiControlAccess() {
        //Treated as ignored below Android 10 or when the check fails
        int resultCode = AppOpsManager.MODE_IGNORED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                AppOpsManager appOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                // Checks the app-op for this app's uid and package without noting an access.
                resultCode = appOps.unsafeCheckOp("android:change_wifi_state", getApplicationInfo().uid, getPackageName());
            } catch (Exception e) {
                PaladinLog.e(TAG, "Exception while fetching Wifi control : " + e.getMessage());
            }
        }
        
        PaladinLog.d(TAG, "doVerifyWifiControlAccess() : WifiControlAccess : " + resultCode);
        return resultCode;
    }
    
    /**
     * setCancelable(false) blocks the back key and outside taps, so the cancel listener only runs
     * if the dialog is cancelled from code; it then stops the task and closes the activity.
     */
    private void _showProgressDialog(String message) {
        try {
            mProgressDialog = new ProgressDialog(this, SearchCloudActivity.getProgressStyle());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    _cancelTasks();
                    finish();
                }
            });
            mProgressDialog.show();

        }
        catch (Exception ne) {
            ne.printStackTrace();
            PaladinLog.e(TAG, "showProgressDialog", ne);
        }
    }

    /**
     * Setting the field to null after dismissing makes repeated calls do nothing.
     */
    private void _dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        catch (Exception ne) {
            ne.printStackTrace();
            PaladinLog.e(TAG, "dismissProgressDialog", ne);
        }
    }

    /**
     * Dismisses the dialog first and then cancels the log task only while its status is RUNNING;
     * cancel(true) asks for the worker to be interrupted.
     */
    private void _cancelTasks() {
        try {
            _dismissProgressDialog();

            if (mGatherLogTask != null && mGatherLogTask.getStatus() == CustomAsyncTask.Status.RUNNING) {
                mGatherLogTask.cancel(true);
                mGatherLogTask = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            PaladinLog.e(TAG, "cancellConnectTask", exception);
        }
    }

    /**
     * Three phases: onPreExecute shows the dialog, doInBackground collects logcat text off the UI
     * thread, and onPostExecute builds and sends the mail on the UI thread.
     */
    private class GatherLogTask extends CustomAsyncTask<Void, Void, StringBuilder> {

        @Override
        protected void onPreExecute() {
            _showProgressDialog(getString(R.string.progressdialog_searching_for_logs));
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder oHolder = new StringBuilder();
            try {
                // logcat with -d dumps the current buffer and exits, so the read loop below ends;
                // -v time adds a timestamp to each line.
                Process process = Runtime.getRuntime().exec("logcat -d -v time");
                InputStream stdout = process.getInputStream();
                BufferedReader oDataReader = new BufferedReader(new InputStreamReader(stdout, "UTF-8"));

                String oRawlogLine = null;

                while ((oRawlogLine = oDataReader.readLine()) != null) {
                    // Each line gets the app's line separator added; if reading fails, whatever
                    // was read so far is returned, and an empty result is treated as no log.
                    oHolder = oHolder.append(oRawlogLine);
                    oHolder = oHolder.append(PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                }
            }
            catch (Exception oExcp) {
                PaladinLog.e(TAG, "GatherLogTask failed", oExcp);
            }

            return oHolder;
        }

        @Override
        protected void onPostExecute(StringBuilder oHolder) {
            // The mail body is built by inserting at index 0, so it reads in reverse order of the
            // inserts: the issue prompt, organization, device information heading, device id,
            // version code, version name, model, build version, and the kernel line last.
            StringBuilder oMailText = new StringBuilder();
            BufferedReader oDataReader = null;

            try {
                // An empty holder means logcat gave nothing or failed at once; the dialog is
                // closed and a toast is shown instead of a mail.
                if (oHolder == null || oHolder.length() <= 0) {
                    _dismissProgressDialog();
                    PaladinLog.w(TAG, "No log available");
                    Toast.makeText(InstructionActivity.this, getString(R.string.string_could_not_send_logs), Toast.LENGTH_SHORT).show();

                }
                else {
                    Device oDevice = new Device();
                    // Fills the Device object whose getters supply the mail's device lines.
                    oDevice.gather(InstructionActivity.this, null);

                    // Add delimiter for easier reading by support.
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    // Gather Kernel version.
                    try {
                        // /proc/version is tried first; on any exception the os.version property
                        // is used, and if that is empty the output of "uname -r" is used.
                        oDataReader = new BufferedReader(new FileReader("/proc/version"), 256);
                        oMailText.insert(0, "kernel: " + oDataReader.readLine());
                        oDataReader.close();
                    }
                    catch (Exception e) {
                        try {
                        //Read Linux Kernel Information Directly from the java call : fail safe route(secondary approach)
                            String kernelInfo = System.getProperty("os.version");
                            if(kernelInfo == null || kernelInfo.isEmpty()) {
                                //fail safe route in case of failure of secondary approach
                                String command = "uname -r";
                                Process process = Runtime.getRuntime().exec(command);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                                StringBuilder linuxKernel = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    linuxKernel.append(line);
                                }
                                kernelInfo = linuxKernel.toString();
                                // The kernel line is left out entirely when all three sources give
                                // nothing.
                                if(kernelInfo != null && !kernelInfo.isEmpty()) {
                                    oMailText.insert(0, "kernel: " + kernelInfo);
                                }
                            } else {
                                oMailText.insert(0, "kernel: " + System.getProperty("os.version"));
                            }
                        } catch (Exception ne) {
                            PaladinLog.w(TAG, "unable to fetch kernel info");
                        }

                    } finally {
                        // Closes the /proc/version reader if the first attempt opened it.
                        if(oDataReader != null) {
                            oDataReader.close();
                        }
                    }

                    // Linefeed
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "buildVERSION: " + oDevice.getBuildVersion());
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "buildMODEL: " + oDevice.getBuildModel());
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "applicationVersionName: " + oDevice.getApplicationVersionName());
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "applicationVersionCode: " + oDevice.getApplicationVersionCode());
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "deviceId: " + oDevice.getDeviceId());
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, "Your device information:");
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);

                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    // Uses an empty name when no organization is set in the context.
                    oMailText.insert(0, "Your Organization: "+ ((mPaladinContext.getOrganization() != null) ? mPaladinContext.getOrganization().getNormalizedName() : ""));
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, PaladinContext.getInstance().PALADIN_LINE_SEPERATOR);
                    oMailText.insert(0, "Please provide us details regarding your issue:");

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The mail is addressed to the support feedback address with a fixed subject,
                    // and the assembled text goes in the body.
                    emailIntent.setType("plain/text");

                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@vendor.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Feedback and Logs");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, oMailText.toString());

                    try { 
                        // The full log goes into android.log in the cache directory, and the
                        // attachment is a content URI ending in that same file name; if writing
                        // fails, the mail is still sent without an attachment.
                        File tempFile = new File(getCacheDir() + File.separator + "android.log");
                        tempFile.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(tempFile);
                        fOut.write(oHolder.toString().getBytes("UTF-8"));

                        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.ixrelix.paladin.android.emailattach.provider/android.log"));
                    }
                    catch (Exception oExcep) {
                        PaladinLog.e(TAG, oExcep);
                    }

                    // More than one handler opens a chooser; otherwise the intent starts directly
                    // only on API 30 and above when it resolves, and in every other case a toast
                    // is shown. For example, one handler on API 29 gives the toast.
                    if (getPackageManager().queryIntentActivities(emailIntent, 0).size() > 1) {
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && emailIntent.resolveActivity(getPackageManager()) !=null) {
                        startActivity(emailIntent);
                    } else {
                        PaladinLog.w(TAG, "No activity found to handle email intent");
                        Toast.makeText(InstructionActivity.this, getString(R.string.string_could_not_send_logs), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed only after the mail app or chooser has been started.
                    _dismissProgressDialog();
                }
            }
            catch (Exception e) {
                PaladinLog.w(TAG, "Log gather failure", e);
                _dismissProgressDialog();
            }
        }
    }
	
	/**
	 * Sets the common texts and button flags, then only the nested section that belongs to the
	 * given view type; the other nested sections stay as InstructionActivityCustomization's
	 * constructor leaves them.
	 */
	private InstructionActivityCustomization getDefaults(InstructionViewType instructionViewType) {
		InstructionActivityCustomization customization = new InstructionActivityCustomization();

		//Common Default
		customization.getTitles().setHotSpotTitle(getString(R.string.instruction_textview16));
		customization.getTitles().setSsidTitle(getString(R.string.instruction_textview1));

		customization.setDescription(getString(R.string.instruction_textview3));

		customization.getConnectionSteps().setWithRemoveSSID(getString(R.string.instruction_textview7));
		customization.getConnectionSteps().setWithoutRemoveSSID(getString(R.string.instruction_textview8));

		customization.getTips().setTip(getString(R.string.instruction_textview10));

		// All three common buttons default to shown; the customization XML can switch them off.
		customization.getButtons().setWifiSettings(true);
		customization.getButtons().setHelpGuides(true);
		customization.getButtons().setEmailUs(true);


		// Only this view type gets the Android 9 title, tips and rate-us flag that the layout 2
		// branch of init reads.
		if(instructionViewType == InstructionViewType.ANDROID09_AND_BELOW_SSID_VIEW){
			//Settings for Android 9/Below
			customization.getTitles().getAndroid9AndBelowTitles().setSsidTitle(getString(R.string.instruction_textview2));

			customization.getTips().getAndroid9AndBelowTips().setWithRemoveSSIDTip(getString(R.string.instruction_textview11));
			customization.getTips().getAndroid9AndBelowTips().setWithOutRemoveSSIDTip(getString(R.string.instruction_textview12));

			customization.getButtons().getAndroid9AndBelowButtons().setRateUs(true);

		} else if(instructionViewType == InstructionViewType.ANDROID10_SSID_VIEW) {
			//Settings for Android 10
			customization.getConnectionSteps().getAndroid10ConnectionSteps().setWithRemoveSSID(getString(R.string.instruction_textview5));
			customization.getConnectionSteps().getAndroid10ConnectionSteps().setWithoutRemoveSSID(getString(R.string.instruction_textview6));

		} else if(instructionViewType == InstructionViewType.ANDROID12_SSID_VIEW || instructionViewType == InstructionViewType.ANDROID12_HS20_VIEW) {
			//Settings for Android 12 and above
			customization.getTips().getAndroid12AndAboveTips().setTip(getString(R.string.instruction_textview13));
		}

		return customization;
	}

    /**
     * Returns true when there is no configuration or action list, and also when there are no
     * ADDWLAN actions at all; it returns false at the first ADDWLAN profile without a Hotspot 2.0
     * section.
     */
    private boolean isOnlyHotSpotTwoConfigured() {
        DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        if (deviceConfiguration == null || deviceConfiguration.getActions() == null) {
            return true;
        }

        for (Action action: deviceConfiguration.getActions()) {
            if(action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                AddWLANAction addWLANAction = (AddWLANAction) action;
                // Assumes every ADDWLAN action has a profile; a null profile throws here, and
                // onCreate's catch then leaves the flag at false.
                if (addWLANAction.getWLANProfile().getHotspotTwo() == null) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Method to verify if suggestion alert is required for android 10 and above
     * @return true when Wi-Fi control is not allowed or the alert has not been cleared yet
     */
    private boolean isSuggestionAlertRequired() {
        boolean isSuggestionAlertRequired = false;

        // Below API 29 this always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {

                SharedPreferences mSharedPrefs = getApplicationContext().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
                // A missing preference counts as true, so the alert stays required until
                // setDeviceConfiguredFlag(true) stores false, or for as long as Wi-Fi control
                // reads as ignored.
                isSuggestionAlertRequired = (doVerifyWifiControlAccess() == AppOpsManager.MODE_IGNORED) || (mSharedPrefs.getBoolean("isSuggestionAlertRequired", true));

            } catch (Exception e) {
                PaladinLog.e(TAG, "Exception : ",e);
            }
        }

        PaladinLog.d(TAG, "isSuggestionAlertRequired() : isSuggestionAlertRequired : " + isSuggestionAlertRequired);
        return isSuggestionAlertRequired;
    }

}
