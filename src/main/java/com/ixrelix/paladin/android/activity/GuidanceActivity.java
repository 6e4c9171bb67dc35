/*
 * Shows guidance tips after device configuration: Wi-Fi networks to forget, networks to join by
 * hand, and a request not to delete the app, plus an optional first screen on Android 10 asking
 * the user to allow Wi-Fi control. onCreate reads the configuration stage and direct-open flag
 * from the intent, decides whether that first screen is needed, registers a post-connection
 * receiver when location permission is held, and builds the views; onResume then fills the tip
 * texts through init. The texts come from the shared PaladinContext device configuration: its
 * actions supply the SSID lists, and its global customization may override messages. When the
 * receiver sees a suggested network connect, the activity stores a configured flag in the
 * "ConfigurationPreferences" shared preferences and posts a success report. That preference file
 * is also read to decide whether the Wi-Fi-control screen appears again.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.BuildClickableMessage;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.PaladinPermissions;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.RemoveSSIDAction;
import com.ixrelix.paladin.android.configuration.ConfigurationStage;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GuidanceActivity extends Activity
{
    /**
     * Created during field initialisation on the thread that builds the activity. setLayout uses
     * it to defer logo loading to a later turn of that thread's message loop.
     */
    protected Handler      mHandle   = new Handler();
    protected ImageView    mImageView;
    protected TextView     itemList;
    /**
     * Set in onCreate from the singleton. The current device configuration read through it feeds
     * the SSID lists, the messages, the stored configuration id and the success report.
     */
    private PaladinContext mPaladinContext = null;
    private Button	       mOkButton;
    private Button			mRateUsButton;
    private RelativeLayout layoutFooterMessage;

    /**
     * Tip texts are staged in the String and Spannable fields by init or legacyInit, and only init
     * pushes them into the matching TextViews. A field that a branch does not assign keeps its
     * previous value.
     */
    private TextView			mTip1Title;
    private String				mTip1TitleText;
    private TextView			mTip1Body;
    private SpannableStringBuilder mTip1BodyText;

    private TextView			mTip2Title;
    private String				mTip2TitleText;
    private TextView			mTip2Body;
    private SpannableStringBuilder mTip2BodyText;

    private TextView			mTip3Title;
    private String				mTip3TitleText;
    private TextView			mTip3Body;
    private String				mTip3BodyText;

    private TextView			mTip4Title;
    private String				mTip4TitleText;
    private TextView			mTip4Body;
    private String				mTip4BodyText;

    /**
     * Comma-separated SSID names for the forget and manual-connection tips.
     * updateSecureAndRemoveSSIDList resets them to generic wording before each rebuild.
     */
    private String				removeSSidCsv			= "";
    private String				secureSSidCsv			= "";

    private Button				mWifiSettingsButton;
    private WifiManager			mWifiManager;
    private Iterator<Action>	mActionIterator;

    /**
     * Both placeholders are substituted literally with String.replace, not as regular expressions,
     * in resource and customized messages.
     */
    public static final String FORGET_SSID_PLACEHOLDER	= "${Forget.ssid}";
    public static final String SECURE_SSID_PLACEHOLDER	= "${Configured.ssid}";
    /**
     * Used by getClickableText. For "Open ${wifiManagerLink} Wi-Fi ${/wifiManagerLink} now", group
     * 1 captures " Wi-Fi " with its surrounding spaces, because both \s* sit inside the group and
     * the lazy .+? stops at the first closing tag.
     */
    public static final String	WIFI_MANAGER_REGEX		= "\\$\\{wifiManagerLink\\}(\\s*.+?\\s*)\\$\\{/wifiManagerLink\\}";
    private final static String TAG						= "GuidanceActivity";
    /**
     * SSID named in the success report. The receiver sets it from the current connection info with
     * quotes removed; it is null until then.
     */
    private String				mConnectedSSIDName		= null;
    /**
     * Cleared and refilled on each updateSecureAndRemoveSSIDList call. It can hold the same name
     * twice if two actions name it.
     */
    List<String>				removeSSIDList			= new ArrayList<>();
    List<String>				secureSSIDList			= new ArrayList<>();
    /**
     * Stage passed as an intent extra. When it is null, getGuidanceOrder picks GUIDANCE_ORDER_ONE
     * and showGeneralTips hides the footer.
     */
    ConfigurationStage			mConfigurationStage		= null;
    private LinearLayout		mTipsScreen1;
    private LinearLayout		mTipsScreen2;
    /**
     * Decided once in onCreate and cleared by the Next button. While it is true, init leaves every
     * tip message empty.
     */
    private boolean				isWifiControlTipsRequired = false;
    /**
     * Set by registerPostConnectionReceiver and cleared in onDestroy. The null checks keep
     * onCreate and onStart from registering a second receiver.
     */
    private BroadcastReceiver	wifiNetworkSuggestionReceiver = null;
    private ScrollView mGuidanceBodyScrollView;
    private int wifiControl;
    private ImageView wifiControlImageView;
    /**
     * Display density used to turn dp margins into pixels, e.g. 50 * 2.0 = 100 pixels.
     */
    private  float mscale;
    /**
     * Read from the intent before isWifiControlTipsRequired runs, because that method consults it.
     */
    private  Boolean appOpenedDirectly = false;
    /**
     * Starts true; onPause sets it false whenever the app-op reads MODE_IGNORED, and nothing in
     * this class sets it back. After that, the Next button no longer marks the device configured.
     */
    private  boolean wifiControlAppAccess = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra yields null, which leaves the stage null.
            mConfigurationStage = (ConfigurationStage) getIntent().getSerializableExtra("configurationStage");
            appOpenedDirectly = getIntent().getBooleanExtra("appOpenedDirectly", false);
            mPaladinContext = PaladinContext.getInstance();
            // Must follow the two extra reads, since it depends on appOpenedDirectly, and precede
            // setLayout, which picks the first screen from its result.
            isWifiControlTipsRequired = isWifiControlTipsRequired();
            // The receiver is registered only once location permission is granted. onStart repeats
            // the check, so a permission granted later still leads to registration.
            if(wifiNetworkSuggestionReceiver == null && PaladinPermissions.checkLocationPermissions(this)){
                registerPostConnectionReceiver();
            }
            // Any exception here is only logged, and views not yet bound stay null.
            setLayout();
        } catch (PaladinException e) {
            e.printStackTrace();
            PaladinLog.e(TAG, "Exception : " + e.getMessage());
        } catch(Exception e){
            PaladinLog.e(TAG, "Exception : " + e.getMessage());
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        PaladinLog.d(TAG,"onStart()");
        // Runs on every start. The null check prevents a second registration when onCreate already
        // registered the receiver.
        if(wifiNetworkSuggestionReceiver == null && PaladinPermissions.checkLocationPermissions(this)){
            registerPostConnectionReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(wifiNetworkSuggestionReceiver != null){
            PaladinLog.i(TAG, "UnRegistering Network_Suggestion Receiver to avoid leak");
            // The receiver was registered on the application context, so it is unregistered there
            // too.
            getApplicationContext().unregisterReceiver(wifiNetworkSuggestionReceiver);
            wifiNetworkSuggestionReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tip text is rebuilt on every resume, so the forget list is recomputed against the
        // currently configured networks, for example after the user returns from Wi-Fi settings.
        init();
        // Only logs. This fires when an earlier pause saw the access ignored and it is now
        // allowed; wifiControlAppAccess stays false.
        if(doVerifyWifiControlAccess() == AppOpsManager.MODE_ALLOWED && !wifiControlAppAccess){
            PaladinLog.d(TAG,"Wifi Control Manually Allowed By User");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below API 29, doVerifyWifiControlAccess always returns MODE_IGNORED, so there every
        // pause clears wifiControlAppAccess.
        if(doVerifyWifiControlAccess() == AppOpsManager.MODE_IGNORED){
            PaladinLog.d(TAG,"Wifi Control IGNORED By User");
            wifiControlAppAccess = false;
        }
    }

    /**
     * Initiate textViews values
     */
    private void init()
    {
        // The messages default to empty, so while the Wi-Fi-control screen is required the tips
        // receive blank bodies.
        String removeSSIDMessage = "";
        String doNotDeleteMessage = "";
        String secureSSIDMessage = "";
        // SSID lists and placeholders are computed only when the control screen is not required.
        // Example: removeSSidCsv "Setup, Guest" turns "Forget ${Forget.ssid}" into "Forget Setup,
        // Guest".
        if (isWifiControlTipsRequired == false) {
            updateSecureAndRemoveSSIDList();
            PaladinLog.i(TAG, "Remove SSID list : " + removeSSidCsv);
            PaladinLog.i(TAG, "Secure SSID list : " + secureSSidCsv);
            // Customized don't-delete text is looked up for the device language code, e.g. "fr".
            // It falls back to the resource string when null or empty.
            if (mPaladinContext.getCurrentDeviceConfiguration() != null && mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization() != null) {
                doNotDeleteMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.DONOT_DELETE_APP_MESSAGE.toString());
            }
            removeSSIDMessage = getString(R.string.guidance_forget_ssid_body);
            if (doNotDeleteMessage == null || doNotDeleteMessage.equals("")) {
                doNotDeleteMessage = getString(R.string.guidance_dont_delete_body);
            }
            removeSSIDMessage = placeHolderReplacer(removeSSIDMessage, FORGET_SSID_PLACEHOLDER, removeSSidCsv);
            secureSSIDMessage = getString(R.string.guidance_manual_connection_body);
            secureSSIDMessage = placeHolderReplacer(secureSSIDMessage, SECURE_SSID_PLACEHOLDER, secureSSidCsv);
        }
        // ORDER_TWO differs only by adding the fourth tip, the Wi-Fi restart tip, and making its
        // views visible. In ORDER_ONE the tip 4 fields and view visibility are left as they were.
        GuidanceOrderType guidanceOrder = getGuidanceOrder();
        switch (guidanceOrder) {
            case GUIDANCE_ORDER_ONE:
                mTip1TitleText = getString(R.string.guidance_forget_ssid_title);
                // Plain spannables are used here, so no link span is added, unlike the
                // getClickableText path in legacyInit.
                mTip1BodyText = new SpannableStringBuilder(removeSSIDMessage);
                mTip2TitleText = getString(R.string.guidance_manual_connection_title);
                mTip2BodyText = new SpannableStringBuilder(secureSSIDMessage);
                mTip3TitleText = getString(R.string.guidance_dont_delete_title);
                mTip3BodyText = doNotDeleteMessage;
                break;
            case GUIDANCE_ORDER_TWO:
                mTip1TitleText = getString(R.string.guidance_forget_ssid_title);
                mTip1BodyText = new SpannableStringBuilder(removeSSIDMessage);
                mTip2TitleText = getString(R.string.guidance_manual_connection_title);
                mTip2BodyText = new SpannableStringBuilder(secureSSIDMessage);
                mTip3TitleText = getString(R.string.guidance_dont_delete_title);
                mTip3BodyText = doNotDeleteMessage;

                mTip4TitleText = getString(R.string.guidance_wifi_restart_title);
                mTip4BodyText = getString(R.string.guidance_wifi_restart_body);
                mTip4Title.setVisibility(View.VISIBLE);
                mTip4Body.setVisibility(View.VISIBLE);
                break;
        }

        // Skips the update when the title views were never bound, e.g. when setLayout did not
        // complete in onCreate.
        if (mTip1Title != null && mTip2Title != null && mTip3Title != null && mTip4Title != null) {
            mTip1Title.setText(mTip1TitleText);
            mTip1Body.setText(mTip1BodyText);
            mTip2Title.setText(mTip2TitleText);
            mTip2Body.setText(mTip2BodyText);
            mTip3Title.setText(mTip3TitleText);
            mTip3Body.setText(mTip3BodyText);
            mTip4Title.setText(mTip4TitleText);
            mTip4Body.setText(mTip4BodyText);
        }
    }

    /**
     * Selects which tip set init shows; getGuidanceOrder maps the configuration stage to a value.
     */
    public enum GuidanceOrderType
    {
        GUIDANCE_ORDER_ONE,
        GUIDANCE_ORDER_TWO
    }

    /**
     * Example: stage SUGGESTIONAPI_RESTART_WIFI gives ORDER_TWO.
     * SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION, any other stage, or null gives ORDER_ONE.
     */
    public GuidanceOrderType getGuidanceOrder(){
        GuidanceOrderType guidanceOrder = GuidanceOrderType.GUIDANCE_ORDER_ONE;
        if(mConfigurationStage != null)
            if (mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI))
               guidanceOrder = GuidanceOrderType.GUIDANCE_ORDER_TWO;
        return guidanceOrder;
    }
    /**
     * Builds numbered tip texts from customized messages with resource fallbacks, then overrides
     * them according to the configuration stage. It only stages fields and never calls setText.
     * Any exception is logged and leaves the fields assigned up to that point.
     */
    private void legacyInit() {
        try{
            updateSecureAndRemoveSSIDList();
            PaladinLog.i(TAG, "Remove SSID list : " + removeSSidCsv);
            PaladinLog.i(TAG,"Secure SSID list : " + secureSSidCsv);
            String removeSSIDMessage = null;
            String doNotDeleteMessage = null;
            String enableLocation = null;
            String secureSSIDMessage = null;
            if (mPaladinContext.getCurrentDeviceConfiguration() != null) {
                // Unlike init, this does not null-check the global customization; a null one
                // throws here and lands in the catch below.
                removeSSIDMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.REMOVESSIDSTEPS_MESSAGE.toString());
                doNotDeleteMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.DONOT_DELETE_APP_MESSAGE.toString());
                enableLocation = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.GUIDANCE_MESSAGE_LOCATION.toString());
            }

            // Only the resource fallback gets its placeholder substituted here. A customized
            // message keeps its placeholder until the replace chain below.
            if(removeSSIDMessage == null || removeSSIDMessage.equals("")){
                removeSSIDMessage = getString(R.string.guidance_forget_ssid_body);
                removeSSIDMessage = placeHolderReplacer(removeSSIDMessage, FORGET_SSID_PLACEHOLDER, removeSSidCsv);
            }

            // Both "(csv)" and the forget placeholder become the remove list, then any "[, " and
            // "]" left in the text are deleted. For example, "Forget (csv)" with "Setup" becomes
            // "Forget Setup".
            removeSSIDMessage = removeSSIDMessage
                    .replace("(csv)", removeSSidCsv)
                    .replace("${Forget.ssid}", removeSSidCsv)
                    .replace("[, ", "").replace("]", "");
            mTip1TitleText = "1. " + placeHolderReplacer(getString(R.string.guidance_forget_ssid_title),FORGET_SSID_PLACEHOLDER, removeSSidCsv);
            mTip1BodyText = getClickableText(removeSSIDMessage);

            mTip2TitleText = "2. " + getString(R.string.guidance_dont_delete_title);
            if (doNotDeleteMessage == null || doNotDeleteMessage.equals("")){
                doNotDeleteMessage = getString(R.string.guidance_dont_delete_body);
            }
            mTip2BodyText = new SpannableStringBuilder(doNotDeleteMessage);


            // From API 29 onward, tip 3 defaults to the location hint. Below that, tip 3 keeps
            // whatever its fields already held.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                mTip3TitleText = "3. " + getString(R.string.guidance_enable_location_title);

                if (enableLocation == null || enableLocation.equals("")) {
                    enableLocation = getString(R.string.guidance_enable_location_body);
                }
                mTip3BodyText = enableLocation;
            }

            if(mConfigurationStage != null) {
                // These four success stages replace tip 3 with the don't-delete text and then
                // rearrange tips 1 and 2.
                if (mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS) ||
                        mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION) ||
                        mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2) ||
                        mConfigurationStage.equals(ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION)) {
                    mTip3TitleText = "3. " + getString(R.string.guidance_dont_delete_title);
                    if (doNotDeleteMessage == null || doNotDeleteMessage.equals("")) {
                        doNotDeleteMessage = getString(R.string.guidance_dont_delete_body);
                    }
                    mTip3BodyText = doNotDeleteMessage;

                    if (mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS)) {
                        // From API 30, only two tips remain and tip 3 is blanked. Before that, tip
                        // 1 asks the user to connect and the forget tip moves to second place.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            mTip1TitleText = "1. " + placeHolderReplacer(getString(R.string.guidance_forget_ssid_title), FORGET_SSID_PLACEHOLDER, removeSSidCsv);
                            mTip1BodyText = getClickableText(removeSSIDMessage);

                            mTip2TitleText = "2. " + getString(R.string.guidance_dont_delete_title);
                            mTip2BodyText = new SpannableStringBuilder(doNotDeleteMessage);

                            mTip3TitleText = "";
                            mTip3BodyText = "";

                        } else {
                            mTip1TitleText = "1. " + getString(R.string.guidance_connect_to_network_title);
                            mTip1BodyText = new SpannableStringBuilder(getString(R.string.guidance_connect_to_network_body));

                            mTip2TitleText = "2. " + placeHolderReplacer(getString(R.string.guidance_forget_ssid_title), FORGET_SSID_PLACEHOLDER, removeSSidCsv);
                            mTip2BodyText = getClickableText(removeSSIDMessage);
                        }
                    } else if (mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2_NO_LOCATION) ||
                            mConfigurationStage.equals(ConfigurationStage.CONFIGURATION_SUCCESS_SKIPPING_HP2) ||
                            mConfigurationStage.equals(ConfigurationStage.SUGGESTION_API_DIRECT_OPEN_NO_LOCATION)) {
                        // For the SKIPPING_HP2 and NO_LOCATION stages, tip 2 lists the secure SSID
                        // names for a manual connection, made clickable like the forget tip.
                        mTip1TitleText = "1. " + placeHolderReplacer(getString(R.string.guidance_forget_ssid_title),FORGET_SSID_PLACEHOLDER, removeSSidCsv);
                        mTip1BodyText = getClickableText(removeSSIDMessage);

                        mTip2TitleText = "2. " + getString(R.string.guidance_manual_connection_title);
                        secureSSIDMessage = getString(R.string.guidance_manual_connection_body);
                        mTip2BodyText = getClickableText(placeHolderReplacer(secureSSIDMessage, SECURE_SSID_PLACEHOLDER, secureSSidCsv));

                    }
                }
                // Checked independently of the success block above. The restart stages overwrite
                // tip 1 with the restart text as clickable text, and the NO_LOCATION variant also
                // blanks tip 3.
                if (mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI) || mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION)) {
                    removeSSIDMessage = getString(R.string.wifiSuggestionApi_wifi_restart);

                    mTip1TitleText = "1. " + getString(R.string.guidance_connect_to_network_title);
                    mTip1BodyText = getClickableText(removeSSIDMessage);

                    if(mConfigurationStage.equals(ConfigurationStage.SUGGESTIONAPI_RESTART_WIFI_NO_LOCATION)){
                        mTip3TitleText = "";
                        mTip3BodyText =  "";
                    }

                }
            }
        }catch(Exception e){
            PaladinLog.w(TAG,"Error in init() ",e);
        }
    }

    /**
     * Initiate xml layout/views
     */
    private void setLayout() {

        new StatusBarColor().setStatusBarColor(getWindow(), GuidanceActivity.this);
        // Android requires the custom title feature to be requested before setContentView;
        // setFeatureInt must come after it to install the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_guidance);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);

        // The logo lookup runs later on the handler's thread. A null bitmap falls back to the
        // bundled logo, and any exception is only logged.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bmp = UIUtil.getInstance(getApplicationContext()).getLogo();
                    mImageView = (ImageView) findViewById(R.id.header_image);
                    itemList = (TextView) findViewById(R.id.list_icon);
                    itemList.setVisibility(View.INVISIBLE);

                    if (bmp != null) {
                        mImageView.setImageBitmap(bmp);
                    }else{
                        mImageView.setImageResource(R.drawable.logo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Error!!!", "Logo not downloaded");
                }
            }
        });
        mTipsScreen1 = (LinearLayout) findViewById(R.id.layout_tips_screen1);
        mTipsScreen2 = (LinearLayout) findViewById(R.id.layout_tips_screen2);

        mTip1Title = (TextView) findViewById(R.id.tv_title_1);
        mTip1Body = (TextView) findViewById(R.id.tv_body_1);
        // The link movement method lets clickable spans respond to taps in bodies 1 and 2. Bodies
        // 3 and 4 only ever get plain text.
        mTip1Body.setMovementMethod(LinkMovementMethod.getInstance());

        mTip2Title = (TextView) findViewById(R.id.tv_title_2);
        mTip2Body = (TextView) findViewById(R.id.tv_body_2);
        mTip2Body.setMovementMethod(LinkMovementMethod.getInstance());

        mTip3Title = (TextView) findViewById(R.id.tv_title_3);
        mTip3Body = (TextView) findViewById(R.id.tv_body_3);

        mTip4Title = (TextView) findViewById(R.id.tv_title_4);
        mTip4Body = (TextView) findViewById(R.id.tv_body_4);

        mOkButton = (Button)findViewById(R.id.button_ok);
        mOkButton.setTypeface(Typeface.DEFAULT_BOLD);

        layoutFooterMessage = (RelativeLayout) findViewById(R.id.layout_footer_message);
        mRateUsButton = (Button) findViewById(R.id.button_cancel);
        mGuidanceBodyScrollView = (ScrollView) findViewById(R.id.guidance_body);
        // The params are kept in a field so both tip screens can change the bottom margin;
        // ALIGN_PARENT_TOP pins the scroll view's top.
        guidanceBodyScrollViewparams = (RelativeLayout.LayoutParams)mGuidanceBodyScrollView.getLayoutParams();
        guidanceBodyScrollViewparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mscale = getApplicationContext().getResources().getDisplayMetrics().density;

        // The first screen shown depends on the flag computed in onCreate.
        if(isWifiControlTipsRequired){
            showAllowWifiControlTips();
        }else{
            showGeneralTips();
        }
    }
    /**
     * Shared by showAllowWifiControlTips and showGeneralTips; it is only valid after setLayout
     * assigns it.
     */
    RelativeLayout.LayoutParams guidanceBodyScrollViewparams;
    /**
     * Applies only on API 29 exactly. Tips show when the Wi-Fi-control app-op is ignored, or when
     * the activity was not opened directly and "isSuggestionAlertRequired" (default true) is still
     * set. Any other API level, or any exception, yields false.
     */
    private  boolean isWifiControlTipsRequired(){
        boolean showTips = false;
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            try {
                wifiControl = doVerifyWifiControlAccess();
                SharedPreferences suggestionPreferenceDetail = getApplicationContext().getSharedPreferences("ConfigurationPreferences", MODE_PRIVATE);
                if(wifiControl == AppOpsManager.MODE_IGNORED){
                    showTips = true;
                }else{
                    // setDeviceConfiguredFlag(true) writes false to this key. After a
                    // configuration is marked, only an ignored app-op brings the screen back.
                    if(!appOpenedDirectly && suggestionPreferenceDetail.getBoolean("isSuggestionAlertRequired", true)){
                        showTips = true;
                    }
                }
            }catch (Exception e){
                PaladinLog.e(TAG, "Exception : " + e.getMessage());
            }
        }
        PaladinLog.d(TAG,"isWifiControlTipsRequired : "+showTips);
        return showTips;
    }

    /**
     * Shows screen 1, hides the footer and the rate-us button, and reuses the OK button as a Next
     * button.
     */
    private void showAllowWifiControlTips() {
        mTipsScreen2.setVisibility(View.GONE);
        mTipsScreen1.setVisibility(View.VISIBLE);
        layoutFooterMessage.setVisibility(View.GONE);
        mRateUsButton.setVisibility(View.GONE);

        // The restart-Wi-Fi panel and its settings button appear only on API 29.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            LinearLayout ll = (LinearLayout) findViewById(R.id.layout_screen1_restart_wifi);
            ll.setVisibility(View.VISIBLE);
            mWifiSettingsButton = (Button) findViewById(R.id.button_screen1_wifi_settings);
            mWifiSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                }
            });

        }
        // Sets a 50 dp bottom margin, e.g. density 3.0 gives 150 pixels.
        guidanceBodyScrollViewparams.setMargins(0,0,0,(int) (50*mscale));
        mGuidanceBodyScrollView.setLayoutParams(guidanceBodyScrollViewparams);

        wifiControlImageView = (ImageView) findViewById(R.id.imageView_wifi_control);

        // A localized image is chosen by the two-letter language code; any other code gets the
        // English image.
        switch (Locale.getDefault().getLanguage()) {
            case "fr":
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_french);
                break;
            case "es":
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_spanish);
                break;
            case "de":
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_german);
                break;
            case "it":
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_italian);
                break;
            case "nl":
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_dutch);
                break;
            default:
                wifiControlImageView.setBackgroundResource(R.drawable.allow_wifi_control_english);
        }
        mOkButton.setText(R.string.button_next);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the device configured only when the app-op is allowed now and was never
                // seen ignored on a pause.
                if(doVerifyWifiControlAccess() == AppOpsManager.MODE_ALLOWED && wifiControlAppAccess)
                    setDeviceConfiguredFlag(true);
                // The flag must be cleared before init runs, otherwise init would stage blank
                // tips.
                isWifiControlTipsRequired =false;
                mTipsScreen1.setVisibility(View.GONE);
                mTipsScreen2.setVisibility(View.VISIBLE);
                layoutFooterMessage.setVisibility(View.VISIBLE);
                showGeneralTips();
                init();
            }
        });

    }
    /**
     * Sets a 110 dp margin (e.g. 110 * 2.0 = 220 pixels), wires the buttons, and sets footer and
     * rate-us visibility from the stage. When reached from Next, it rebinds the OK button's
     * listener from advancing to finishing.
     */
    private void showGeneralTips() {
        guidanceBodyScrollViewparams.setMargins(0,0,0,(int) (110*mscale));
        mGuidanceBodyScrollView.setLayoutParams(guidanceBodyScrollViewparams);

        mWifiSettingsButton = (Button) findViewById(R.id.button_wifi_settings);
        mWifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
            }
        });

        mOkButton.setText(R.string.button_done);
        mOkButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        mRateUsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the app's store listing through the market scheme, then closes the
                // guidance.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixrelix.paladin")));
                finish();
            }
        });
        // Without a stage, the footer message is hidden.
        if(mConfigurationStage == null){
            layoutFooterMessage.setVisibility(View.GONE);
        }
        // Only INITIAL_CONNECTION_SUCCESS keeps the rate-us button. Otherwise that button is
        // hidden and OK is centred, using params built from its current ones.
        if(mConfigurationStage != null && mConfigurationStage.equals(ConfigurationStage.INITIAL_CONNECTION_SUCCESS)){
            mRateUsButton.setText(R.string.button_rateus);
        }else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mOkButton.getLayoutParams());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mOkButton.setLayoutParams(layoutParams);
            mRateUsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily caches the Wi-Fi manager from the application context. If the lookup throws, it
     * returns null or an earlier cached value.
     */
    private WifiManager _getWifiManager() {
        try {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWifiManager;
    }

    /**
     * Rebuilds both SSID lists from the configuration's actions and joins them into the CSV
     * fields. The generic defaults remain when there is no configuration, when a list ends up
     * empty, or when an exception interrupts the loop, because joining happens only after it.
     */
    private void updateSecureAndRemoveSSIDList(){

        secureSSIDList.clear();
        removeSSIDList.clear();

        secureSSidCsv = "configured";
        removeSSidCsv = "onboarding SSID";
        try{
            if(mPaladinContext.getCurrentDeviceConfiguration() == null){
                return;
            }
            mActionIterator = mPaladinContext.getCurrentDeviceConfiguration().getActions().iterator();
            // A null or empty result means every REMOVESSID name is listed without checking
            // whether it is configured.
            List<WifiConfiguration> mWifiManagerConfiguredNetworks = _getWifiManager().getConfiguredNetworks();
            while (mActionIterator.hasNext()) {

                Action action = mActionIterator.next();

                if (action.getType().equals(PaladinXML.ACTION_TYPE.REMOVESSID)) {
                    // The Android-side RemoveSSIDAction is built from the common DAO action and
                    // supplies the SSID name.
                    RemoveSSIDAction removeSSIDAction = new RemoveSSIDAction((com.ixrelix.paladin.common.dao.action.RemoveSSIDAction) action);
                    String onBoardingSSID = removeSSIDAction.getRemoveSSID().getName();
                    if(mWifiManagerConfiguredNetworks != null && !mWifiManagerConfiguredNetworks.isEmpty()) {
                        for (WifiConfiguration configuredNetworks : mWifiManagerConfiguredNetworks) {
                            // Configured SSIDs are usually stored in double quotes, so both forms
                            // match: onboarding "Setup" matches a stored "\"Setup\"" or "Setup".
                            // At most one entry is added per action.
                            if (onBoardingSSID != null && configuredNetworks.SSID != null && (configuredNetworks.SSID.equals("\"" + onBoardingSSID + "\"") || configuredNetworks.SSID.equals(onBoardingSSID))) {
                                PaladinLog.i(TAG, "Found Remove SSID in Configured List [ NetworkID :" + configuredNetworks.networkId + ", SSID : " + configuredNetworks.SSID + " ]");
                                removeSSIDList.add(onBoardingSSID);
                                break;
                            }
                        }
                    }else {
                        removeSSIDList.add(onBoardingSSID);
                    }
                }

                if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
                    // Each SSID name in the profile is added. A profile with no SSIDs contributes
                    // its HotspotTwo HomeSP friendly name instead, when both are present.
                    if(((AddWLANAction) action).getWLANProfile() != null) {
                        if (((AddWLANAction) action).getWLANProfile() != null && ((AddWLANAction) action).getWLANProfile().getSSIDs() != null && ((AddWLANAction) action).getWLANProfile().getSSIDs().size() > 0)
                            for (SSID ssid : ((AddWLANAction) action).getWLANProfile().getSSIDs()) {
                                secureSSIDList.add(ssid.getName());
                            }
                        else {
                            if ((((AddWLANAction) action).getWLANProfile().getHotspotTwo() != null)
                                    && (((AddWLANAction) action).getWLANProfile().getHotspotTwo().getHomeSP() != null)) {
                                secureSSIDList.add(((AddWLANAction) action).getWLANProfile().getHotspotTwo().getHomeSP().getFriendlyName());
                            }
                        }
                    }
                }
            }

            if(!secureSSIDList.isEmpty()) {
                // For example, ["Corp", "Corp-5G"] becomes "Corp, Corp-5G". The replaces then drop
                // any "[, " or "]" substring from the joined text.
                secureSSidCsv = TextUtils.join(", ", secureSSIDList);
                secureSSidCsv = secureSSidCsv.replace("[, ", "").replace("]", "");
            }

            if(!removeSSIDList.isEmpty()) {
                removeSSidCsv = TextUtils.join(", ",removeSSIDList);
                removeSSidCsv = removeSSidCsv.replace("[, ","").replace("]","");
            }
        } catch (Exception ex){
            PaladinLog.w(TAG,"Error updating remove/secure ssid",ex);
        }
    }

    /**
     * Replaces every literal occurrence. For example, ("Forget ${Forget.ssid}",
     * FORGET_SSID_PLACEHOLDER, "Setup") gives "Forget Setup".
     */
    private String placeHolderReplacer(String message, String placeHolder, String value){
        return message.replace(placeHolder, value);
    }

    /**
     * Hands the message to BuildClickableMessage together with WIFI_MANAGER_REGEX, the
     * message_clickable_here string, this activity, a Wi-Fi settings intent, a true flag and the
     * blue colour. The result becomes a tip body.
     */
    private SpannableStringBuilder getClickableText(String message){
        BuildClickableMessage clickableMessage = new BuildClickableMessage();
        return clickableMessage.buildClickableMessageUsingRegEx(WIFI_MANAGER_REGEX,message,getString(R.string.message_clickable_here),this,new Intent(Settings.ACTION_WIFI_SETTINGS),true, R.color.blue);

    }

    /**
     * Returns the HomeSP friendly name from the first ADDWLAN action whose profile has HotspotTwo
     * with a HomeSP. Returns an empty string when there is none or no configuration.
     */
    private String getConfiguredPassPointName(){
        DeviceConfiguration deviceConfiguration = mPaladinContext.getCurrentDeviceConfiguration();
        if(deviceConfiguration != null && deviceConfiguration.getActions() != null ){
            for(Action action : deviceConfiguration.getActions()){
                if(action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)){
                    WLANProfile wlanProfile = ((AddWLANAction)action).getWLANProfile();
                    if (wlanProfile.getHotspotTwo() != null && wlanProfile.getHotspotTwo().getHomeSP() != null){
                        return wlanProfile.getHotspotTwo().getHomeSP().getFriendlyName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Registers on the application context. The callback ignores other actions, reads the
     * connected SSID, marks the device configured, and then sends the success report.
     */
    private void registerPostConnectionReceiver(){
        IntentFilter intentFilter = new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);
        wifiNetworkSuggestionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || !intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                    return;
                }
                PaladinLog.i(TAG,"Device connected successfully");
                // getSSID returns the name wrapped in quotes, e.g. "\"Corp\"" becomes "Corp".
                mConnectedSSIDName = _getWifiManager().getConnectionInfo().getSSID().replaceAll("\"","");
                PaladinLog.d(TAG,"Connected to SSID :"+mConnectedSSIDName);
                setDeviceConfiguredFlag(true);
                sendSuccessReport();
            }
        };
        PaladinLog.i(TAG, "Registered Network SuggestionReceiver for post connection");
        getApplicationContext().registerReceiver(wifiNetworkSuggestionReceiver, intentFilter);
    }

    /**
     * The IP address is stored on the configuration even when reporting is off. With reporting on,
     * a single CONNECT action with success codes is attached and the JSON request is handed to a
     * SendTask. Failures are only logged.
     */
    private void sendSuccessReport() {
        DeviceConfiguration config = mPaladinContext.getCurrentDeviceConfiguration();
        if (config != null) {
            String IPAddress = getIpAddress();
            PaladinLog.d(TAG,"IPAddress :"+IPAddress);
            config.setIPAddress(IPAddress);
            if (config.getEnableReporting()) {
                try {
                    Action action = new Action();
                    action.setType(PaladinXML.ACTION_TYPE.CONNECT);
                    action.setErrorCode(PaladinException.GENERAL_ERRORS.CONNECTION_SUCCESS.getCode());
                    config.setGeneralErrorCode(PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS.getCode());
                    config.setErrorCode(PaladinException.ERROR.NO_ERROR);
                    // Produces text such as Connection to "Corp" succeeded; the same text goes to
                    // both the configuration and the action.
                    config.setErrorMessage("Connection to \"" + mConnectedSSIDName + "\" succeeded");
                    action.setErrorMsg("Connection to \"" + mConnectedSSIDName + "\" succeeded");
                    Set<Action> actionSet = new HashSet<>();
                    actionSet.add(action);
                    config.setActionForReport(actionSet);
                    String result = PaladinRequest.buildJSONConfigurationRequest(mPaladinContext.getDevice(), mPaladinContext.getOrganization(), config);
                    // Falls back to PaladinContext's PALADIN_REPORT_URL when the configuration has
                    // no reporting URL.
                    SendTask task = new SendTask(config.getReportingURL() != null ? config.getReportingURL() : PaladinContext.getInstance().PALADIN_REPORT_URL, result, null, null, true);
                    task.execute();
                } catch (Exception e) {
                    PaladinLog.d(TAG, "Exception while success reporting: " + e);
                }
            }
        }
    }

    /**
     * Returns a non-loopback IPv4 address, or null when none exists or the enumeration throws.
     */
    public String getIpAddress() {
        String IPAddress = null;
        try {
            // Only published once every interface was scanned without error
            String lastAddress = null;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            lastAddress = inetAddress.getHostAddress().toString();
                        }
                    }
            }
            IPAddress = lastAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return IPAddress;
    }

    /**
     * Writes "isDeviceConfigured". When true, it also writes the current configuration id and sets
     * "isSuggestionAlertRequired" to false, which isWifiControlTipsRequired reads. A null
     * configuration throws before apply, so nothing from that call is saved and the catch only
     * logs.
     */
    private void setDeviceConfiguredFlag(Boolean isConfigured){
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ConfigurationPreferences",  MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isDeviceConfigured", isConfigured);
            if(isConfigured){
                editor.putInt("deviceConfigurationId", mPaladinContext.getCurrentDeviceConfiguration().getId());
                editor.putBoolean("isSuggestionAlertRequired", false).apply();
                PaladinLog.d(TAG,"Setting isSuggestionAlertRequired : false");
            }
            editor.apply();
        }catch(Exception e){
            PaladinLog.d(TAG,"Error updating ConfigurationPreferences",e);
        }
    }

    /**
     * Returns the app-op mode for changing the Wi-Fi state; MODE_IGNORED when it cannot be read.
     */
    private int doVerifyWifiControlAccess(){

        // Returned unchanged below API 29 and when the lookup throws.
        int mWifiApprovalStatus = AppOpsManager.MODE_IGNORED;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                AppOpsManager appOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                // Checks the Wi-Fi state app-op for this app's uid and package. Callers compare
                // only against MODE_ALLOWED and MODE_IGNORED, so any other mode counts as neither.
                mWifiApprovalStatus =  appOps.unsafeCheckOp("android:change_wifi_state",getApplicationInfo().uid,getPackageName());
            }catch (Exception e){
                PaladinLog.e(TAG, "Exception while fetching Wifi control : " + e.getMessage());
            }
        }

        PaladinLog.d(TAG,"WifiControlAccess : "+ mWifiApprovalStatus);
        return mWifiApprovalStatus;
    }
}
