/*
 * Collects a username, password, optional domain, re-entered password and user description on a
 * screen whose labels, hints and field visibility come from action-level and global customization
 * strings, then either finishes with a result code or starts certificate work. The continue
 * handler validates the input (matching passwords, regex rewrite or identity format, mandatory
 * description, Wi-Fi enabled) and picks a path: PreAuthTask posts a JSON pre-authentication
 * request, EnrollTask requests a client certificate over JSON or SCEP, or doOauth opens a browser
 * sign-in whose redirect comes back through onNewIntent and onResume. PreAuthTask hands off to
 * EnrollTask on success, and EnrollTask stores the issued certificate and key, sets them on the
 * CredentialsAction and finishes with RESULT_TLS_OK. Activity fields carry state between these
 * steps: mTLSEnrollment, mKeyPair, mReuseClientCertificateInfo, the mPreauth values and the
 * transaction id kept in shared preferences.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.KeyChain;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsSession;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.SendTask;
import com.ixrelix.paladin.android.action.CredentialsAction;
import com.ixrelix.paladin.android.configuration.DBhelper;
import com.ixrelix.paladin.android.service.BrowserFallback;
import com.ixrelix.paladin.android.tls.CertificateKeyStoreHandler;
import com.ixrelix.paladin.android.tls.CertificateReuseService;
import com.ixrelix.paladin.android.tls.ClientCertificateInfo;
import com.ixrelix.paladin.android.tls.util.CredentialsUtil;
import com.ixrelix.paladin.android.tls.util.DeviceUtil;
import com.ixrelix.paladin.android.tls.util.X509Util;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.Base64;
import com.ixrelix.paladin.common.CertificatePinningManager;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.PublicKeyManager;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.Customization;
import com.ixrelix.paladin.common.dao.WLAN.OAuthTLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PSKCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PreAuth;
import com.ixrelix.paladin.common.dao.WLAN.TLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jscep.client.Client;
import org.jscep.client.ClientException;
import org.jscep.client.DefaultCallbackHandler;
import org.jscep.client.EnrollmentResponse;
import org.jscep.client.verification.ConsoleCertificateVerifier;
import org.jscep.transaction.TransactionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.ExtensionsGenerator;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * CredentialsActivity collects the user's credentials (username and password
 * or passphrase) and performs client certificate enrollment based on them.
 * 
 * The CredentialsAction is taken from PaladinContext; for TLS enrollment the
 * resulting certificate and private key are handed back through the
 * CredentialsAction.
 */

public class CredentialsActivity extends Activity {

	private static final String TAG = "CredentialsActivity";
	/**
	 * onActivityResult tests this keystore after the unlock screen returns, and asks the user to
	 * retry or give up while the test still fails.
	 */
	private MyKeyStore myKeyStore = MyKeyStore.getInstance();
	private PreAuthTask mPreAuthTask;
	private EnrollTask mEnrollTask;
	private EditText mUsernameEditText;
	private EditText mDomainEditText;
	private EditText mPasswordEditText;
	private EditText mRePasswordEditText;
	private EditText mUserDescriptionEditText;
	private CheckBox mShowPasswordCheckBox;
	/**
	 * Set by authenticateUsingSCEP or authenticateUsingJSONNew before they send a request.
	 * EnrollTask.doInBackground reads its private key once the request returns, so the key is
	 * always the one whose public half went into the CSR.
	 */
	private KeyPair mKeyPair;
	/**
	 * Read once in onCreate from the CredentialsAction. Type values 1 and 2 select the certificate
	 * enrollment paths; type 3 allows the password to be used as a shared key when a user
	 * description field is shown.
	 */
	private Credentials mCredentials;
	private CredentialsAction mCredentialsAction;
	private PaladinContext mPaladinContext = null;
	/**
	 * Created on the main thread, so the runnable posted to it runs on the UI thread after
	 * onCreate returns.
	 */
	private Handler mHandle = new Handler();
	private ImageView mImageView;
	private TextView itemList;
	private TextView mCredentialDecription;
	private ProgressDialog mProgressDialog;
	private CertificateKeyStoreHandler mCertificateKeyStoreHandler;
	private CertificateReuseService mCertificateReuseService;
	/**
	 * Existing client certificates for the identity, filled by the JSON enrollment path. A
	 * non-empty list turns the request into a renewal: the first entry's private key signs the
	 * server challenge, and every entry is sent for revocation.
	 */
	private List<ClientCertificateInfo> mClientCertificateInfoList = null;
	/**
	 * Non-null only when a reuse check found a suitable stored certificate. EnrollTask built with
	 * skipEnroll true takes the certificate and private key from here instead of enrolling again.
	 */
	private ClientCertificateInfo mReuseClientCertificateInfo = null;
	/**
	 * Global customization from the current device configuration. Most lookups below consult it
	 * only after the action-level mCustomization gives no non-empty string.
	 */
	private GlobalCustomization mGlobalCustomization = null;
	private Customization mCustomization = null;
	/**
	 * Opens the sign-in URL built in doOauth.
	 */
	private BrowserFallback mBrowserFallback;

	static {
		// Registers the SpongyCastle provider once per class load, so the "SC" provider name used
		// by the RSA key-pair generators below resolves.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Builds the form and its listeners from the current CredentialsAction. Any exception during
	 * setup finishes the activity with RESULT_CANCELED. After setup, OAuth credentials whose
	 * customization sets the show-user-description value to true get an automatic continue click.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		PaladinLog.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		new StatusBarColor().setStatusBarColor(getWindow(), this);
		// The DB helper has to exist before the keystore handler, which takes it as a dependency;
		// the reuse service in turn wraps that handler.
		mDBhelper = new DBhelper(CredentialsActivity.this);
		// Cached in mWifiManager and later used to check whether Wi-Fi is enabled before the
		// activity finishes or starts a network task.
		this.mWifiManager = _getWifiManager();
		this.mCertificateKeyStoreHandler = new CertificateKeyStoreHandler(
				CredentialsActivity.this, mDBhelper);
		this.mCertificateReuseService = new CertificateReuseService(
				mCertificateKeyStoreHandler);
		this.mBrowserFallback = new BrowserFallback();
		// The two preference values decide whether the "give me more options" button is shown. It
		// appears only when the device was configured before, under the same configuration id that
		// is current now.
		SharedPreferences configurationPreferences = getSharedPreferences(
				"ConfigurationPreferences",
				Context.MODE_PRIVATE);
		mDeviceAlreadyConfigured = configurationPreferences.getBoolean(
				"isDeviceConfigured", false);
		// Holds -1 when the preference was never written.
		mPreviousDeviceConfigId = configurationPreferences.getInt(
				"deviceConfigurationId", -1);
		try {
			this.mPaladinContext = PaladinContext.getInstance();
			// Throws ClassCastException if the current action is not a CredentialsAction. The
			// outer catch then cancels the activity.
			mCredentialsAction = (CredentialsAction) mPaladinContext
					.getCurrentAction();
			mCredentials = mCredentialsAction.getCredentials();
			// get the TLSEnrollment parameters if the credential type is
			// (OAuth) TLS enrollment

			if (mCredentials.getType().intValue() == 1
					|| mCredentials.getType().intValue() == 2) {
				if (mCredentials instanceof TLSEnrollmentCredentials) {
					mTLSEnrollment = ((TLSEnrollmentCredentials) mCredentials)
							.getTLSEnrollment();
				} else if (mCredentials instanceof OAuthTLSEnrollmentCredentials) {
					mTLSEnrollment = ((OAuthTLSEnrollmentCredentials) mCredentials)
							.getTLSEnrollment();
				}
			}

			// The layout must be set before any findViewById call below, and before the posted
			// runnable runs.
			setContentView(R.layout.addwlanenterprise);

			// Header logo set-up is posted rather than run inline. It uses the downloaded logo
			// from UIUtil when one exists and the bundled drawable otherwise, and it hides the
			// list icon. A failure is only logged.
			mHandle.post(new Runnable() {
				@Override
				public void run() {
					try {
						UIUtil sUtil = UIUtil
								.getInstance(getApplicationContext());
						Bitmap logoBitmap = sUtil.getLogo();
						mImageView = (ImageView) findViewById(R.id.header_image);
						if (itemList == null) {
							itemList = (TextView) findViewById(R.id.list_icon);

						}
						itemList.setVisibility(View.INVISIBLE);

						if (logoBitmap != null) {
							mImageView.setImageBitmap(logoBitmap);
						} else {
							mImageView.setImageResource(R.drawable.logo);
						}
					} catch (Exception e) {
						e.printStackTrace();
						PaladinLog.d(TAG, "logo not Downloaded !!!");
					}
				}
			});
			mShowPasswordCheckBox = (CheckBox) findViewById(R.id.checkbox_showpassword);
			mCredentialDecription = (TextView) findViewById(R.id.textview_description);

			// Action-level customization. When present, its strings take precedence over global
			// ones in every lookup below.
			if (mCredentialsAction.getCustomization() != null) {
				mCustomization = mCredentialsAction.getCustomization();
			}

			if (mPaladinContext.getCurrentDeviceConfiguration()
					.getGlobalCustomization() != null) {
				mGlobalCustomization = mPaladinContext
						.getCurrentDeviceConfiguration()
						.getGlobalCustomization();
			}

			// Setting the client description
			String clientDescription = null;
			// Description precedence: the action string in the device language, then the action
			// string in English when isDefaultCustomizationRequired allows it, then the global
			// string, then the credentials' own description. If all are empty, the layout text
			// stays.
			if (mCustomization != null) {
				clientDescription = mCustomization.getStringFromLocale(
						Locale.getDefault().getLanguage(),
						PaladinXML.STRING_TYPE.CLIENTDESCRPTION.toString());
				if (isDefaultCustomizationRequired(clientDescription)) {
					clientDescription = mCustomization.getStringFromLocale(
							"en", PaladinXML.STRING_TYPE.CLIENTDESCRPTION.toString());
				}
			}

			String clientDescriptionGlobal = null;
			if (mGlobalCustomization != null) {
				clientDescriptionGlobal = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.CLIENTDESCRPTION.toString());
			}
			if (clientDescription != null && clientDescription.length() > 0) {
				mCredentialDecription.setText(clientDescription);
			} else if (clientDescriptionGlobal != null
					&& clientDescriptionGlobal.length() > 0) {
				mCredentialDecription.setText(clientDescriptionGlobal);
			} else if (mCredentialsAction.getCredentials().getDescription() != null
					&& mCredentialsAction.getCredentials().getDescription()
							.length() > 0) {
				TextView tv = (TextView) findViewById(R.id.textview_description);
				tv.setText(mCredentialsAction.getCredentials()
						.getDescription());
			}
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_wlanenterprise);

			// t1 receives the username label text. The PSK and OAuth branches hide it together
			// with the username field.
			TextView t1 = new TextView(this);
			ViewGroup.LayoutParams layParamsForT1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			t1.setLayoutParams(layParamsForT1);

			// Label text precedence: action customization (with English retry), global
			// customization, the credentials' alternate username string, then the string resource.
			String alternateUserNameCustString = null;
			if (mCustomization != null){
			alternateUserNameCustString = mCustomization.getStringFromLocale(
					Locale.getDefault().getLanguage(),
					PaladinXML.STRING_TYPE.ALTERNATE_USER_NAME.toString());
				if(isDefaultCustomizationRequired(alternateUserNameCustString))
				{
					alternateUserNameCustString = mCustomization.getStringFromLocale(
							"en",
							PaladinXML.STRING_TYPE.ALTERNATE_USER_NAME.toString());
				}
			}
			String alternateUserNameString = null;
			if (mGlobalCustomization != null)
				alternateUserNameString = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.ALTERNATE_USER_NAME.toString());
			if (alternateUserNameCustString != null
					&& alternateUserNameCustString.length() > 0)
				t1.setText(alternateUserNameCustString);
			else if (alternateUserNameString != null
					&& alternateUserNameString.length() > 0)
				t1.setText(alternateUserNameString);
			else if (mCredentialsAction.getCredentials()
					.getAlternateUsernameString() != null
					&& mCredentialsAction.getCredentials()
							.getAlternateUsernameString().length() > 0)
				t1.setText(mCredentialsAction.getCredentials()
						.getAlternateUsernameString());
			else
				t1.setText(R.string.string_username);

			// One parameter object is shared by the username, domain, password, re-password and
			// description fields. The 25 dp top margin is converted to pixels, so a density of 2.0
			// gives a 50 px margin.
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layParam.setMargins(0, (int) (25 * getResources()
					.getDisplayMetrics().density), 0, 0);

			mUsernameEditText = (EditText) findViewById(R.id.edittext_username);
			mUsernameEditText.setLayoutParams(layParam);

			// Suppresses keyboard suggestions for the identity field.
			mUsernameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mUsernameEditText.setSingleLine();
			mUsernameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mUsernameEditText.setBackgroundResource(R.drawable.edittext_border);
			mUsernameEditText.setVisibility(View.VISIBLE);

			// The hint follows the same precedence as the label text above, ending in the hint
			// resource instead of the label resource.
			if (alternateUserNameCustString != null
					&& alternateUserNameCustString.length() > 0)
				mUsernameEditText.setHint(alternateUserNameCustString);
			else if (alternateUserNameString != null
					&& alternateUserNameString.length() > 0)
				mUsernameEditText.setHint(alternateUserNameString);
			else if (mCredentialsAction.getCredentials()
					.getAlternateUsernameString() != null
					&& mCredentialsAction.getCredentials()
							.getAlternateUsernameString().length() > 0)
				mUsernameEditText.setHint(mCredentialsAction.getCredentials()
						.getAlternateUsernameString());
			else
				mUsernameEditText.setHint(getString(R.string.hint_username));

			// Disables the domain field while the username contains "@", because the continue
			// handler appends a domain only to identities without "@". The watcher acts only when
			// the credentials show the domain, and in that case the domain field is always created
			// below, so mDomainEditText is not null.
			mUsernameEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (mUsernameEditText != null
							&& mUsernameEditText.getText().length() > 0) {
						if (!mCredentialsAction.getCredentials()
								.getHideDomain()) {
							if (mUsernameEditText.getText().toString()
									.indexOf("@") > -1) {
								mDomainEditText.setEnabled(false);
							} else {
								mDomainEditText.setEnabled(true);
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});

			// The hide/show-domain strings are parsed with Boolean.parseBoolean, which returns
			// true only for "true" in any case. A value such as "no" therefore counts as false and
			// shows the domain.
			String hideShowDomainCustomizationString = null;
			if (mCustomization != null) {
				hideShowDomainCustomizationString = mCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.HIDE_SHOW_DOMAIN.toString());
			}
			String hideShowDomainGlobalCustomizationString = null;
			if (mGlobalCustomization != null) {
				hideShowDomainGlobalCustomizationString = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.HIDE_SHOW_DOMAIN.toString());
			}
			Boolean hideShowDomainCustomizationBoolean = null;
			Boolean hideShowDomainGlobalCustomizationBoolean = null;
			if (hideShowDomainCustomizationString != null) {
				hideShowDomainCustomizationBoolean = Boolean
						.parseBoolean(hideShowDomainCustomizationString);
			}
			if (hideShowDomainGlobalCustomizationString != null) {
				hideShowDomainGlobalCustomizationBoolean = Boolean
						.parseBoolean(hideShowDomainGlobalCustomizationString);
			}

			// only display domain when required
			if ((hideShowDomainCustomizationBoolean != null && !hideShowDomainCustomizationBoolean)
					|| (hideShowDomainGlobalCustomizationBoolean != null && !hideShowDomainGlobalCustomizationBoolean)
					|| !mCredentialsAction.getCredentials().getHideDomain()) {

				TextView t2 = new TextView(this);
				ViewGroup.LayoutParams layParamsForT2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				t2.setLayoutParams(layParamsForT2);

				String domainTextCustString = null;
				if (mCustomization != null){
					domainTextCustString = mCustomization.getStringFromLocale(
							Locale.getDefault().getLanguage(),
							PaladinXML.STRING_TYPE.DOMAIN_TEXT.toString());
					if(isDefaultCustomizationRequired(domainTextCustString))
					{
						domainTextCustString = mCustomization.getStringFromLocale(
								"en",
								PaladinXML.STRING_TYPE.DOMAIN_TEXT.toString());
					}
				}
				if (domainTextCustString != null
						&& domainTextCustString.length() > 0)
					t2.setText(domainTextCustString);
				else if (mCredentialsAction.getCredentials()
						.getAlternateDomainString() != null
						&& mCredentialsAction.getCredentials()
								.getAlternateDomainString().length() > 0)
					t2.setText(mCredentialsAction.getCredentials()
							.getAlternateDomainString());
				else
					t2.setText(R.string.string_domain);

				// The domain field is not in the layout XML. It is created here and appended at
				// the end of the form layout, so mDomainEditText stays null whenever this block is
				// skipped.
				mDomainEditText = new EditText(this);

				mDomainEditText.setLayoutParams(layParam);

				mDomainEditText.setSingleLine();
				mDomainEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				mDomainEditText.setBackgroundResource(R.drawable.edittext_border);

				// Pre-fills the field with the action's user domain, which the user can edit or
				// replace with an "@" identity.
				if (mCredentialsAction.getUserDomain() != null && mCredentialsAction.getUserDomain().length() > 0) {
					mDomainEditText.setText(mCredentialsAction.getUserDomain());
				}
				layout.addView(mDomainEditText);
			}

			TextView t3 = new TextView(this);
			ViewGroup.LayoutParams layParamsForT3 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			t3.setLayoutParams(layParamsForT3);

			// Password label text precedence: action customization (with English retry), global
			// customization, the credentials' alternate password string, then the string resource.
			String alternatePwdCustString = null;
			if (mCustomization != null){
				alternatePwdCustString = mCustomization.getStringFromLocale(
						Locale.getDefault().getLanguage(),
						PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
				if(isDefaultCustomizationRequired(alternatePwdCustString))
				{
					alternatePwdCustString = mCustomization.getStringFromLocale(
							"en",
							PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
				}
			}
			String alternatePwdString = null;
			if (mGlobalCustomization != null)
				alternatePwdString = mGlobalCustomization.getStringFromLocale(
						Locale.getDefault().getLanguage(),
						PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
			if (alternatePwdCustString != null
					&& alternatePwdCustString.length() > 0)
				t3.setText(alternatePwdCustString);
			else if (alternatePwdString != null
					&& alternatePwdString.length() > 0)
				t3.setText(alternatePwdString);
			else if (mCredentialsAction.getCredentials()
					.getAlternatePasswordString() != null
					&& mCredentialsAction.getCredentials()
							.getAlternatePasswordString().length() > 0)
				t3.setText(mCredentialsAction.getCredentials()
						.getAlternatePasswordString());
			else
				t3.setText(R.string.string_password);

			// Password field from the layout. Masking is set with a transformation method so the
			// show-password checkbox can toggle it.
			mPasswordEditText = (EditText) findViewById(R.id.edittext_password);
			mPasswordEditText.setLayoutParams(layParam);
			mPasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			mPasswordEditText.setSingleLine();
			mPasswordEditText
					.setTransformationMethod(new PasswordTransformationMethod());
			mPasswordEditText.setBackgroundResource(R.drawable.edittext_border);
			mPasswordEditText.setVisibility(View.VISIBLE);

			// This first IME choice reads only the credentials flag. It is overridden below when
			// the re-password or description field is shown, so that the keyboard action moves
			// focus on.
			if (!mCredentialsAction.getCredentials().getHideRePassword()) {
				mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}

			// The hint uses the same ALTERNATE_PASSWORD key and precedence as the label.
			String alternatePwdHintCustString = null;
			if (mCustomization != null){
				alternatePwdHintCustString = mCustomization.getStringFromLocale(
						Locale.getDefault().getLanguage(),
						PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
				if(isDefaultCustomizationRequired(alternatePwdHintCustString))
				{
					alternatePwdHintCustString = mCustomization.getStringFromLocale(
							"en",
							PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
				}
			}
			String alternatePwdHintString = null;
			if (mGlobalCustomization != null)
				alternatePwdHintString = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.ALTERNATE_PASSWORD.toString());
			if (alternatePwdHintCustString != null
					&& alternatePwdHintCustString.length() > 0)
				mPasswordEditText.setHint(alternatePwdHintCustString);
			else if (alternatePwdHintString != null
					&& alternatePwdHintString.length() > 0)
				mPasswordEditText.setHint(alternatePwdHintString);
			else if (mCredentialsAction.getCredentials()
					.getAlternatePasswordString() != null
					&& mCredentialsAction.getCredentials()
							.getAlternatePasswordString().length() > 0)
				mPasswordEditText.setHint(mCredentialsAction.getCredentials()
						.getAlternatePasswordString());
			else
				mPasswordEditText.setHint(getString(R.string.hint_password));

			// Unlike the continue handler, this lookup reads only the device language, with no
			// English retry.
			String reEnterPasswordCheckboxCustString = null;
			if (mCustomization != null)
				reEnterPasswordCheckboxCustString = mCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD_CHECKBOX
										.toString());
			String reEnterPasswordCheckboxString = null;
			if (mGlobalCustomization != null)
				reEnterPasswordCheckboxString = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD_CHECKBOX
										.toString());
			// Parsed the same way as the domain flags: only "true", in any case, gives true; any
			// other non-null text gives false.
			Boolean reEnterPasswordCheckboxCustomizationBoolean = null;
			Boolean reEnterPasswordCheckboxGlobalBoolean = null;
			if (reEnterPasswordCheckboxCustString != null) {
				reEnterPasswordCheckboxCustomizationBoolean = Boolean
						.parseBoolean(reEnterPasswordCheckboxCustString);
			}
			if (reEnterPasswordCheckboxString != null) {
				reEnterPasswordCheckboxGlobalBoolean = Boolean
						.parseBoolean(reEnterPasswordCheckboxString);
			}

			// only display re-enter password when required
			TextView t4 = null;
			// The re-password field is shown under the same rule as the domain. When the block is
			// skipped, mRePasswordEditText and t4 both stay null, and later code checks the field
			// before touching either.
			if ((reEnterPasswordCheckboxCustomizationBoolean != null && !reEnterPasswordCheckboxCustomizationBoolean)
					|| (reEnterPasswordCheckboxGlobalBoolean != null && !reEnterPasswordCheckboxGlobalBoolean)
					|| !mCredentialsAction.getCredentials().getHideRePassword()) {

				// With a second password field below, the first one's keyboard action has to move
				// focus instead of finishing input.
				mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

				t4 = new TextView(this);
				ViewGroup.LayoutParams layParamsForT4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				t4.setLayoutParams(layParamsForT4);

				// Re-password label precedence: action customization (with English retry), global
				// customization, the credentials' alternate re-password string, then the string
				// resource.
				String alternateRePasswordCustString = null;
				if (mCustomization != null){
					alternateRePasswordCustString = mCustomization
							.getStringFromLocale(Locale.getDefault()
									.getLanguage(),
									PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD.toString());
					if(isDefaultCustomizationRequired(alternateRePasswordCustString))
					{
						alternateRePasswordCustString = mCustomization.getStringFromLocale(
								"en",
								PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD.toString());
					}
				}
				String alternateRePasswordString = null;
				if (mGlobalCustomization != null)
					alternateRePasswordString = mGlobalCustomization
							.getStringFromLocale(Locale.getDefault()
									.getLanguage(), PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD
									.toString());
				if (alternateRePasswordCustString != null
						&& alternateRePasswordCustString.length() > 0)
					t4.setText(alternateRePasswordCustString);
				else if (alternateRePasswordString != null
						&& alternateRePasswordString.length() > 0)
					t4.setText(alternateRePasswordString);
				else if (mCredentialsAction.getCredentials()
						.getAlternateRePasswordString() != null
						&& mCredentialsAction.getCredentials()
								.getAlternateRePasswordString().length() > 0)
					t4.setText(mCredentialsAction.getCredentials()
							.getAlternateRePasswordString());
				else
					t4.setText(R.string.string_repassword);

				// The re-password field is the last input when no user description is shown, so it
				// ends input with IME_ACTION_DONE.
				mRePasswordEditText = (EditText) findViewById(R.id.edittext_repassword);
				mRePasswordEditText.setLayoutParams(layParam);
				mRePasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				mRePasswordEditText.setSingleLine();
				mRePasswordEditText
						.setTransformationMethod(new PasswordTransformationMethod());
				mRePasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mRePasswordEditText
						.setBackgroundResource(R.drawable.edittext_border);
				mRePasswordEditText.setVisibility(View.VISIBLE);

				// The hint follows the same precedence as the re-password label.
				String alternateRePasswordHintCustString = null;
				if (mCustomization != null){
					alternateRePasswordHintCustString = mCustomization
							.getStringFromLocale(Locale.getDefault()
									.getLanguage(),PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD.toString());
					if(isDefaultCustomizationRequired(alternateRePasswordHintCustString))
					{
						alternateRePasswordHintCustString = mCustomization.getStringFromLocale(
								"en",
								PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD.toString());
					}
				}
				String alternateRePasswordHintString = null;
				if (mGlobalCustomization != null)
					alternateRePasswordHintString = mGlobalCustomization
							.getStringFromLocale(Locale.getDefault()
									.getLanguage(), PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD
									.toString());
				if (alternateRePasswordHintCustString != null
						&& alternateRePasswordHintCustString.length() > 0)
					mRePasswordEditText
							.setHint(alternateRePasswordHintCustString);
				else if (alternateRePasswordHintString != null
						&& alternateRePasswordHintString.length() > 0)
					mRePasswordEditText.setHint(alternateRePasswordHintString);
				else if (mCredentialsAction.getCredentials()
						.getAlternateRePasswordString() != null
						&& mCredentialsAction.getCredentials()
								.getAlternateRePasswordString().length() > 0)
					mRePasswordEditText.setHint(mCredentialsAction
							.getCredentials()
							.getAlternateRePasswordString());
				else
					mRePasswordEditText
							.setHint(getString(R.string.hint_repassword));
			}

			// Toggles masking on both password fields. The selection is saved and restored because
			// replacing the transformation method resets the cursor. The re-password field is
			// touched only when the credentials show it, which guarantees it was created.
			mShowPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mShowPasswordCheckBox.isChecked()) {
						int startSelection = mPasswordEditText
								.getSelectionStart();
						int endSelection = mPasswordEditText.getSelectionEnd();
						mPasswordEditText.setTransformationMethod(null);
						mPasswordEditText.setSelection(startSelection,
								endSelection);

						if (!mCredentialsAction.getCredentials().getHideRePassword()) {
							mRePasswordEditText.setTransformationMethod(null);
						}
					} else {
						int startSelection = mPasswordEditText
								.getSelectionStart();
						int endSelection = mPasswordEditText.getSelectionEnd();
						mPasswordEditText
								.setTransformationMethod(new PasswordTransformationMethod());
						mPasswordEditText.setSelection(startSelection,
								endSelection);
						if (!mCredentialsAction.getCredentials().getHideRePassword()) {

							mRePasswordEditText
									.setTransformationMethod(new PasswordTransformationMethod());
						}
					}
				}
			});

			// Stored in a field because the PSK branch and the auto-continue check at the end of
			// onCreate read it again. Any exception, including a missing action customization,
			// leaves it null.
			try {
				showUserDescription = mCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.SHOW_USER_DESCRIPTION.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The description field appears only for the exact lowercase string "false", unlike
			// the parseBoolean checks elsewhere. The end of onCreate uses the opposite value,
			// "true", to auto-continue.
			if(showUserDescription != null && showUserDescription.equals("false"))
			{
				// The description field becomes the last input, so both password fields switch
				// their keyboard action to "next".
				if(mPasswordEditText != null)
				{
					mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
				if(mRePasswordEditText != null)
				{
					mRePasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
				TextView t5 = new TextView(this);
				ViewGroup.LayoutParams layParamsForT5 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				t5.setLayoutParams(layParamsForT5);
				String userDescriptionCustomizationString = null;
				if (mCustomization != null) {
					userDescriptionCustomizationString = mCustomization
							.getStringFromLocale(Locale.getDefault().getLanguage(),
									PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
					if(isDefaultCustomizationRequired(userDescriptionCustomizationString))
					{
						userDescriptionCustomizationString = mCustomization.getStringFromLocale(
								"en",
								PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
					}
				}
				String userDescriptionGlobalCustomizationString = null;
				if (mGlobalCustomization != null) {
					userDescriptionGlobalCustomizationString = mGlobalCustomization
							.getStringFromLocale(Locale.getDefault().getLanguage(),
									PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
				}

				// Label precedence: action customization (with English retry), global
				// customization, then the string resource. The credentials object offers no
				// fallback here.
				if (userDescriptionCustomizationString != null
						&& userDescriptionCustomizationString.length() > 0)
					t5.setText(userDescriptionCustomizationString);
				else if (userDescriptionGlobalCustomizationString != null
						&& userDescriptionGlobalCustomizationString.length() > 0)
					t5.setText(userDescriptionGlobalCustomizationString);
				else
					t5.setText(R.string.string_userdescription);

				// Only this block makes mUserDescriptionEditText non-null. Several later checks
				// use that as the sign that a description is collected.
				mUserDescriptionEditText = (EditText) findViewById(R.id.edittext_user_desc);
				mUserDescriptionEditText.setLayoutParams(layParam);

				mUserDescriptionEditText.setSingleLine();
				mUserDescriptionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mUserDescriptionEditText.setBackgroundResource(R.drawable.edittext_border);
				mUserDescriptionEditText.setVisibility(View.VISIBLE);

				// The hint uses the same USER_DESCRIPTION key and precedence as the label.
				String userDescriptionCustomizationStringHint = null;
				if (mCustomization != null) {
					userDescriptionCustomizationStringHint = mCustomization
							.getStringFromLocale(Locale.getDefault().getLanguage(),
									PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
					if(isDefaultCustomizationRequired(userDescriptionCustomizationStringHint))
					{
						userDescriptionCustomizationStringHint = mCustomization.getStringFromLocale(
								"en",
								PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
					}
				}
				String userDescriptionGlobalCustomizationStringHint = null;
				if (mGlobalCustomization != null) {
					userDescriptionGlobalCustomizationStringHint = mGlobalCustomization
							.getStringFromLocale(Locale.getDefault().getLanguage(),
									PaladinXML.STRING_TYPE.USER_DESCRIPTION.toString());
				}

				if (userDescriptionCustomizationStringHint != null
						&& userDescriptionCustomizationStringHint.length() > 0)
					mUserDescriptionEditText
							.setHint(userDescriptionCustomizationStringHint);
				else if (userDescriptionGlobalCustomizationStringHint != null
						&& userDescriptionGlobalCustomizationStringHint.length() > 0)
					mUserDescriptionEditText
							.setHint(userDescriptionGlobalCustomizationStringHint);
				else
					mUserDescriptionEditText
							.setHint(getString(R.string.hint_userdescription));
				
			}


			// Checkbox text comes from the action (with English retry) or the global
			// customization. Otherwise the layout text stays.
			String showPasswordTextCustString = null;
			if (mCustomization != null){
				showPasswordTextCustString = mCustomization.getStringFromLocale(
						Locale.getDefault().getLanguage(),
						PaladinXML.STRING_TYPE.SHOWPASSOWORD_TEXT.toString());
				if(isDefaultCustomizationRequired(showPasswordTextCustString))
				{
					showPasswordTextCustString = mCustomization.getStringFromLocale(
							"en",
							PaladinXML.STRING_TYPE.SHOWPASSOWORD_TEXT.toString());
				}
			}
			String showPasswordTextGlobalString = null;
			if (mGlobalCustomization != null)
				showPasswordTextGlobalString = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.SHOWPASSOWORD_TEXT.toString());

			// The hide-show-password flags use the same parseBoolean rule as the domain flags.
			String hidePasswordStringCustomizationValue = null;
			if (mCustomization != null) {
				hidePasswordStringCustomizationValue = mCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.HIDE_SHOW_PASSWORD.toString());
			}
			String hidePasswordStringGlobalCustomizationValue = null;
			if (mGlobalCustomization != null) {
				hidePasswordStringGlobalCustomizationValue = mGlobalCustomization
						.getStringFromLocale(Locale.getDefault().getLanguage(),
								PaladinXML.STRING_TYPE.HIDE_SHOW_PASSWORD.toString());
			}

			Boolean hidePasswordBooleanCustomizationValue = null;
			Boolean hidePasswordBooleanGlobalCustomizationValue = null;
			if (hidePasswordStringCustomizationValue != null) {
				hidePasswordBooleanCustomizationValue = Boolean
						.parseBoolean(hidePasswordStringCustomizationValue);
			}
			if (hidePasswordStringGlobalCustomizationValue != null) {
				hidePasswordBooleanGlobalCustomizationValue = Boolean
						.parseBoolean(hidePasswordStringGlobalCustomizationValue);
			}

			if (showPasswordTextCustString != null
					&& showPasswordTextCustString.length() > 0)
				mShowPasswordCheckBox.setText(showPasswordTextCustString);
			else if (showPasswordTextGlobalString != null
					&& showPasswordTextGlobalString.length() > 0)
				mShowPasswordCheckBox.setText(showPasswordTextGlobalString);

			// Adding check for password only based on the customized
			// value of hide_show_password
			if (hidePasswordBooleanCustomizationValue != null && hidePasswordBooleanCustomizationValue == true) {
				mShowPasswordCheckBox.setVisibility(View.INVISIBLE);
			} else if (hidePasswordBooleanGlobalCustomizationValue != null && hidePasswordBooleanGlobalCustomizationValue == true) {
				mShowPasswordCheckBox.setVisibility(View.INVISIBLE);
			} else if (!mCredentialsAction.getCredentials().getHideRePassword()) {
				mShowPasswordCheckBox.setVisibility(View.INVISIBLE);
			}

			// Both buttons are looked up inside the credentials sub-layout. The cancel button is
			// relabelled to offer more options and returns RESULT_CANCELED with the moreOptions
			// extra.
			Button cancelButton = (Button) (findViewById(R.id.layout_credentials))
					.findViewById(R.id.button_cancel);
			continueButton = (Button) (findViewById(R.id.layout_credentials))
					.findViewById(R.id.button_ok);
			continueButton.setText(R.string.button_continue);
			cancelButton.setText(R.string.button_give_me_more_options);

			// The result area starts hidden. It is used only to show the Wi-Fi adapter warning.
			LinearLayout showResultLayout = (LinearLayout) findViewById(R.id.layout_showresult);
			TextView showResultFailedTextView = (TextView) findViewById(R.id.text_view_showresult_failed);
			showResultLayout.setVisibility(View.INVISIBLE);

			// PSK credentials copy their shared key to the action immediately, so a path that
			// finishes without input still carries it.
			if (mCredentialsAction.getCredentials() instanceof PSKCredentials) {
				PSKCredentials pskCred = (PSKCredentials) mCredentialsAction
						.getCredentials();
				mCredentialsAction.setSharedKey(pskCred.getSharedKey());
				// Without a prompt and without a description field, nothing needs typing. The
				// activity finishes with RESULT_OK at once when Wi-Fi is enabled; otherwise it
				// shows the warning and waits for the continue click.
				if (!pskCred.getPrompt()) {
					hideFieldsForPSK(t3, t1, t4);
					if (mUserDescriptionEditText == null) {
						if (mCredentialDecription != null) {
							mCredentialDecription.setVisibility(View.INVISIBLE);
						}
						// Each failed Wi-Fi check increments WLANAdapterStateCount. The warning is
						// shown only when the count is exactly 1, so it appears once.
						if (mWifiManager != null) {
							try {
								if (mWifiManager.isWifiEnabled()) {
									setResult(RESULT_OK);
									finish();
								} else {
									WLANAdapterAvailable = false;
									WLANAdapterStateCount++;
								}
							} catch (Exception e) {
								WLANAdapterAvailable = false;
								WLANAdapterStateCount++;
								e.printStackTrace();
							}
						} else {
							WLANAdapterAvailable = false;
							WLANAdapterStateCount++;
						}

						if (!WLANAdapterAvailable
								&& WLANAdapterStateCount == 1) {
							// Makes the next continue click finish with RESULT_OK without reading
							// any field, even if Wi-Fi is still off.
							adapterCheckForPSKPreconfigured = true;
							String warningMessage = getString(R.string.adapter_warning_message);

							// Any exception here, such as a missing global customization, keeps
							// the default warning text.
							try {
								warningMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.ADAPTER_WARNING_MESSAGE.toString());
							} catch (Exception e) {
							}
							showResultFailedTextView.setText(warningMessage);
							showResultLayout.setVisibility(View.VISIBLE);
						}
					}

				} else {
					if (mPasswordEditText != null) {
						mPasswordEditText.setVisibility(View.VISIBLE);
						mPasswordEditText.setHint(getString(R.string.hint_psk));
						if(showUserDescription != null && showUserDescription.equals("false"))
						{
							mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						}
						t3.setVisibility(View.INVISIBLE);
					}

					if (mUsernameEditText != null) {
						mUsernameEditText.setVisibility(View.INVISIBLE);
						t1.setVisibility(View.INVISIBLE);

					}

					// t4 is non-null whenever mRePasswordEditText is, because both are created in
					// the same block.
					if (mRePasswordEditText != null) {
						mRePasswordEditText.setVisibility(View.INVISIBLE);
						t4.setVisibility(View.INVISIBLE);

					}
				}
			} else if (mCredentialsAction.getCredentials() instanceof OAuthTLSEnrollmentCredentials) {
				if (mPasswordEditText != null) {
					mPasswordEditText.setVisibility(View.INVISIBLE);
					t3.setVisibility(View.INVISIBLE);
				}
				if (mUsernameEditText != null) {
					mUsernameEditText.setVisibility(View.INVISIBLE);
					t1.setVisibility(View.INVISIBLE);
				}
				if (mRePasswordEditText != null) {
					mRePasswordEditText.setVisibility(View.INVISIBLE);
					t4.setVisibility(View.INVISIBLE);
				}
				if (mShowPasswordCheckBox != null) {
					mShowPasswordCheckBox.setVisibility(View.INVISIBLE);
				}
				if (mCredentialDecription != null) {
					mCredentialDecription.setTextSize(14);
					mCredentialDecription.setTypeface(Typeface.DEFAULT);
				}
				continueButton.setText(R.string.button_next);
				continueButton.setContentDescription(getString(R.string.button_next));
			}

			// Reads and checks the input, then finishes or starts a task. Every early return
			// leaves the activity open for another attempt. Any exception finishes it with the
			// CONFIGURATION_FAILED ordinal as the result code.
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set only by the PSK branch without prompt, after the Wi-Fi warning was
					// shown. The click then just accepts.
					if (!adapterCheckForPSKPreconfigured) {
						try {
							String username = mUsernameEditText.getText()
									.toString();
							String password = mPasswordEditText.getText()
									.toString();
							String rePassword = null;
							Boolean repasswordRequired = false;

							// Unlike onCreate, this lookup retries the action string in English
							// before falling back to the global one.
							String showRepasswordCustString = null, showRepasswordGlobalString = null;
							if (mCustomization != null) {
								showRepasswordCustString = mCustomization
										.getStringFromLocale(Locale
												.getDefault().getLanguage(),
												PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD_CHECKBOX
														.toString());
								if(isDefaultCustomizationRequired(showRepasswordCustString))
								{
									showRepasswordCustString = mCustomization.getStringFromLocale(
											"en",
											PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD_CHECKBOX.toString());
								}
							}

							if (mGlobalCustomization != null)
								showRepasswordGlobalString = mGlobalCustomization
										.getStringFromLocale(Locale
												.getDefault().getLanguage(),
												PaladinXML.STRING_TYPE.RE_ENTER_PASSWORD_CHECKBOX
														.toString());
							Boolean showRepasswordCustmizationBoolean = null;
							Boolean showRepasswordGlobalBoolean = null;
							
							if(showRepasswordCustString != null)
							{
								showRepasswordCustmizationBoolean = Boolean.parseBoolean(showRepasswordCustString);	
							}
							if(showRepasswordGlobalString != null)
							{
								showRepasswordGlobalBoolean = Boolean.parseBoolean(showRepasswordGlobalString);	
							}

							String hideShowDomainCustomizationString = null;
							if (mCustomization != null) {
								hideShowDomainCustomizationString = mCustomization
										.getStringFromLocale(Locale.getDefault()
												.getLanguage(), PaladinXML.STRING_TYPE.HIDE_SHOW_DOMAIN
												.toString());
							}
							String hideShowDomainGlobalCustomizationString = null;
							if (mGlobalCustomization != null) {
								hideShowDomainGlobalCustomizationString = mGlobalCustomization
										.getStringFromLocale(Locale.getDefault()
												.getLanguage(), PaladinXML.STRING_TYPE.HIDE_SHOW_DOMAIN
												.toString());
							}
							Boolean hideShowDomainCustomizationBoolean = null;
							Boolean hideShowDomainGlobalCustomizationBoolean = null;
							if (hideShowDomainCustomizationString != null) {
								hideShowDomainCustomizationBoolean = Boolean
										.parseBoolean(hideShowDomainCustomizationString);
							}
							if (hideShowDomainGlobalCustomizationString != null) {
								hideShowDomainGlobalCustomizationBoolean = Boolean
										.parseBoolean(hideShowDomainGlobalCustomizationString);
							}

							// Password and re-enter password: the action-level setting
							// takes precedence over the global one
							if (showRepasswordCustmizationBoolean != null) {
								if (showRepasswordCustmizationBoolean == false || !mCredentialsAction.getCredentials().getHideRePassword()) {
									repasswordRequired = true;
									rePassword = mRePasswordEditText.getText()
											.toString();
								}
							} else if ((showRepasswordGlobalBoolean != null && showRepasswordGlobalBoolean == false) || !mCredentialsAction.getCredentials().getHideRePassword()) {
									repasswordRequired = true;
									rePassword = mRePasswordEditText.getText()
											.toString();
							}

							// A mismatch is reported only when both username and password are
							// non-empty. Other incomplete input goes to the else branch below.
							if (username.length() > 0 && password.length() > 0) {
								if (repasswordRequired
										&& (rePassword == null || !password
												.equals(rePassword))) {
									Toast.makeText(CredentialsActivity.this,
											getString(R.string.string_password_mismatch),
											Toast.LENGTH_LONG).show();
									return;
								}
							}

							// The main path needs a non-empty username and password. Unless the
							// credentials hide the re-password, it also needs a matching non-empty
							// re-password. Customization-forced mismatches were already rejected
							// above.
							if (username.length() > 0 && password.length() > 0
									&& (mCredentialsAction.getCredentials().getHideRePassword() || (rePassword != null && rePassword.length() > 0))
									&& (mCredentialsAction.getCredentials().getHideRePassword() || password.equals(rePassword))) {

								// Error text precedence for a rejected identity: action
								// customization (with English retry), global customization, then
								// the built-in invalid-format string.
								String usernameFormatMessage = null;
								if (mCustomization != null) {
									usernameFormatMessage = mCustomization
											.getStringFromLocale(Locale.getDefault()
													.getLanguage(), PaladinXML.STRING_TYPE.USERNAME_FORMAT
													.toString());
									if (isDefaultCustomizationRequired(usernameFormatMessage)) {
										usernameFormatMessage = mCustomization.getStringFromLocale(
												"en",
												PaladinXML.STRING_TYPE.USERNAME_FORMAT.toString());
									}
								}
								if (mGlobalCustomization != null
										&& (usernameFormatMessage == null || usernameFormatMessage.isEmpty())) {
									usernameFormatMessage = mGlobalCustomization
											.getStringFromLocale(Locale.getDefault()
													.getLanguage(), PaladinXML.STRING_TYPE.USERNAME_FORMAT
													.toString());
								}
								if (usernameFormatMessage == null || usernameFormatMessage.isEmpty()) {
									usernameFormatMessage = getString(R.string.string_invalid_identityformat);
								}

								// In regex mode the identity is checked and rewritten, and the
								// domain and identity-format checks below are skipped. Match and
								// replace texts are stored Base64-encoded and decoded before use.
								Boolean useRegex = mCredentialsAction.getCredentials().getUseRegex();
								if (useRegex != null && useRegex) {
									PaladinLog.d(TAG, "Use Regex:" + useRegex);
									String matchText = mCredentialsAction.getCredentials().getMatchText();
									String replaceText = mCredentialsAction.getCredentials().getReplaceText();
									if (matchText != null && !matchText.isEmpty()) {
										String matchPattern = new String(Base64.decode(matchText, Base64.DEFAULT));
										PaladinLog.d(TAG, "Match Text:".concat(matchPattern));
										Matcher matcher = Pattern.compile(matchPattern).matcher(username);
										// matches() requires the whole identity to match, not just
										// a part of it.
										if (!matcher.matches()) {
											Toast.makeText(CredentialsActivity.this,
													usernameFormatMessage,
													Toast.LENGTH_LONG).show();
											return;
										}
										if (replaceText != null && !replaceText.isEmpty()) {
											String replacePattern = new String(Base64.decode(replaceText, Base64.DEFAULT));
											PaladinLog.d(TAG, "Replace Text:".concat(replacePattern));
											// substitute the back references \1..\n with the matched groups
											if (matcher.groupCount() > 0) {
												for (int i = 1; i <= matcher.groupCount(); i++) {
													if (replacePattern.indexOf("\\" + i) != -1) {
														String group = matcher.group(i) != null ? matcher.group(i) : "";
														replacePattern = replacePattern.replace("\\" + i, group);
														username = replacePattern;
													}
												}
												username = username.replace("\\\\", "\\");
											}
											PaladinLog.d(TAG, "Replaced Identity:" + username);
										}
									}
								} else {
									// Without regex mode, a domain is added only to identities
									// lacking "@". It comes from the domain field when that field
									// is shown, otherwise from the credentials' user domain, so
									// "alice" with domain "corp" becomes "alice@corp".
									String domain = null;
									if (username.indexOf("@") == -1) {
										if (((hideShowDomainCustomizationBoolean != null && !hideShowDomainCustomizationBoolean)
												|| (hideShowDomainGlobalCustomizationBoolean != null && !hideShowDomainGlobalCustomizationBoolean)
												|| !mCredentialsAction.getCredentials().getHideDomain())
												&& mDomainEditText != null) {
											domain = mDomainEditText.getText().toString();
										} else if (mCredentialsAction.getCredentials().getUserDomain() != null
												&& mCredentialsAction.getCredentials().getUserDomain().length() > 0) {
											domain = mCredentialsAction.getCredentials().getUserDomain();
										}
									}
									if (domain != null && domain.length() > 0) {
										username = username + "@" + domain;
									}
									// The identity format uses find(), so it passes if the pattern
									// matches anywhere in the identity. This differs from the
									// whole-string check in regex mode.
									if (mCredentialsAction.getCredentials().getIdentityFormat() != null
											&& !Pattern.compile(mCredentialsAction.getCredentials().getIdentityFormat())
													.matcher(username).find()) {
										Toast.makeText(CredentialsActivity.this,
												usernameFormatMessage,
												Toast.LENGTH_LONG).show();
										return;
									}
								}

								String userDescription = null;

								// A description is validated and stored only when its field
								// exists. Otherwise userDescription stays null and is passed on as
								// null.
								if (mUserDescriptionEditText != null) {
									userDescription = mUserDescriptionEditText
											.getText().toString();

									if (!mandateUserDescriptionCheck(userDescription)) {
										return;
									}

									mCredentialsAction.setUserDescription(userDescription);
								}

								// Saved because PreAuthTask.onPostExecute starts enrollment with
								// these values, not with the task's own parameters.
								mPreauthIdentity = username;
								mPreauthPassword = password;
								mPreauthUserDescription = userDescription;

								// Checks Wi-Fi again. The warning stops the click only when the
								// failure count is exactly 1; a second click with Wi-Fi still off
								// raises the count to 2 and continues.
								if (mWifiManager != null) {
									try {
										if (mWifiManager.isWifiEnabled()) {
											WLANAdapterAvailable = true;
										} else {
											WLANAdapterAvailable = false;
											WLANAdapterStateCount++;
										}
									} catch (Exception e) {
										WLANAdapterAvailable = false;
										WLANAdapterStateCount++;
										e.printStackTrace();
									}
								} else {
									WLANAdapterAvailable = false;
									WLANAdapterStateCount++;
								}

								if (!WLANAdapterAvailable
										&& WLANAdapterStateCount == 1) {
									String warningMessage = getString(R.string.adapter_warning_message);

									try {
										warningMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.ADAPTER_WARNING_MESSAGE.toString());
									} catch (Exception e) {
									}

									showResultFailedTextView.setText(warningMessage);
									showResultLayout.setVisibility(View.VISIBLE);
									return;
								}

								// With pre-authentication enabled, a reuse check may run first.
								// PreAuthTask then verifies the credentials, and its skipEnroll
								// flag tells the later EnrollTask to install the reused
								// certificate instead of enrolling.
								PreAuth preAuth = mCredentialsAction.getPreAuth();
								if (preAuth != null && mCredentialsAction.getPreAuth().isPreAuthEnabled()) {
									Boolean reuseCertificate = false;
									if (mTLSEnrollment != null
											&& mTLSEnrollment.getAllowExistingCertificateReuse() != null
											&& mTLSEnrollment.getAllowExistingCertificateReuse()) {
										PaladinLog.d(TAG, "Invoking Reuse certificate check");
										mReuseClientCertificateInfo = mCertificateReuseService
												.reUseCertificate(
														username,
														mTLSEnrollment.getMinimalRemainingValidity(),
														mTLSEnrollment.getCheckForRevocation(),
														mTLSEnrollment.getCACertificates());
										PaladinLog.d(TAG, "Reuse Certificate check result:"
												+ (mReuseClientCertificateInfo == null ? "false" : "true"));
										if (mReuseClientCertificateInfo != null) {
											reuseCertificate = true;
										}
									}
									mPreAuthTask = (PreAuthTask) new PreAuthTask(reuseCertificate)
											.execute(new String[] { username, password });
									return;
								}

								// Type 1 with an enrollment URL and no enabled pre-authentication.
								// A reusable certificate goes through PreAuthTask(true); otherwise
								// EnrollTask requests a new certificate with the identity,
								// password and description.
								if (mCredentials.getType().intValue() == 1
										&& mTLSEnrollment != null
										&& mTLSEnrollment.getURL() != null
										&& mTLSEnrollment.getURL().length() > 0) {
									if (mTLSEnrollment.getAllowExistingCertificateReuse() != null
											&& mTLSEnrollment.getAllowExistingCertificateReuse()) {
										PaladinLog.d(TAG, "Invoking Reuse certificate check");
										mReuseClientCertificateInfo = mCertificateReuseService
												.reUseCertificate(
														username,
														mTLSEnrollment.getMinimalRemainingValidity(),
														mTLSEnrollment.getCheckForRevocation(),
														mTLSEnrollment.getCACertificates());
										PaladinLog.d(TAG, "Reuse Certificate check result:"
												+ (mReuseClientCertificateInfo == null ? "false" : "true"));
										if (mReuseClientCertificateInfo != null) {
											mPreAuthTask = (PreAuthTask) new PreAuthTask(true)
													.execute(new String[] { username, password });
											return;
										}
										mEnrollTask = (EnrollTask) new EnrollTask(false)
												.execute(new String[] { username, password, userDescription });
										return;
									}
									mEnrollTask = (EnrollTask) new EnrollTask(false)
											.execute(new String[] { username, password, userDescription });
									return;
								}

								// Any other credentials are just stored on the action. Execution
								// then falls through to finish with RESULT_OK.
								mCredentialsAction.setUserIdentity(username);
								mCredentialsAction.setUserPassword(password);
							} else {
								if (mWifiManager != null) {
									try {
										if (mWifiManager.isWifiEnabled()) {
											WLANAdapterAvailable = true;
										} else {
											WLANAdapterAvailable = false;
											WLANAdapterStateCount++;
										}
									} catch (Exception e) {
										WLANAdapterAvailable = false;
										WLANAdapterStateCount++;
										e.printStackTrace();
									}
								} else {
									WLANAdapterAvailable = false;
									WLANAdapterStateCount++;
								}

								if (!WLANAdapterAvailable
										&& WLANAdapterStateCount == 1) {
									String warningMessage = getString(R.string.adapter_warning_message);
									try {
										warningMessage = mPaladinContext.getCurrentDeviceConfiguration().getGlobalCustomization().getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.ADAPTER_WARNING_MESSAGE.toString());
									} catch (Exception e) {
									}
									showResultFailedTextView.setText(warningMessage);
									showResultLayout.setVisibility(View.VISIBLE);
									return;
								}

								String userDescription = null;

								if (mUserDescriptionEditText != null) {
									userDescription = mUserDescriptionEditText
											.getText().toString();

									if (!mandateUserDescriptionCheck(userDescription)) {
										return;
									}

									mCredentialsAction
											.setUserDescription(userDescription);
								}

								// Outside type 3 with a shown description, only OAuth enrollment
								// (type 2 with a URL) is accepted. It starts the browser sign-in;
								// everything else gets an invalid-entry toast and stays open.
								if (mCredentialsAction.getCredentials()
										.getType().intValue() != 3
										|| mUserDescriptionEditText == null) {
									if (mCredentials.getType().intValue() == 2
											&& mTLSEnrollment != null
											&& mTLSEnrollment.getURL() != null
											&& mTLSEnrollment.getURL().length() > 0) {
										mPreauthUserDescription = userDescription;
										doOauth();
										return;
									}
									Toast.makeText(CredentialsActivity.this,
											getString(R.string.invalid_entry),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Type 3 with a description field stores a non-empty password as
								// the shared key before finishing.
								if (StringUtils.isNotEmpty(password)) {
									mCredentialsAction
											.setSharedKey(password);
								}
								setResult(RESULT_OK);
								finish();
							}
							setResult(RESULT_OK);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(CredentialsActivity.this,
									"Failed requesting credentials",
									Toast.LENGTH_SHORT).show();
							// The enum ordinal is used as the activity result code, so the caller
							// has to decode it the same way.
							setResult(PaladinException.ERROR.CONFIGURATION_FAILED.ordinal());
							finish();
						}
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}

				// Opens a custom-tabs session on mClient whose callback only forwards navigation
				// events to the default handler.
				private CustomTabsSession getSession() {
					return mClient
							.newSession(new CustomTabsCallback() {
								@Override
								public void onNavigationEvent(int navigationEvent,
										Bundle extras) {
									super.onNavigationEvent(navigationEvent, extras);
								}
							});
				}

				/**
				 * Doing the oauth redirection on the click of the continue button
				 */
				private void doOauth() {
					String URL = null;	
					OAuthTLSEnrollmentCredentials oAuthTLSEnrollmentCred = (OAuthTLSEnrollmentCredentials) mCredentialsAction.getCredentials();
					URL = oAuthTLSEnrollmentCred.getTLSEnrollment().getWebssourl();
					// websso handling
					if (URL != null) {
						PaladinLog.d(TAG, "Websso : URL:" + URL + ", launching browser..");
						transactionId = UUID.randomUUID().toString();

						// saving the transactionId to shared preferences
						saveTransactionId();

						String webssoUrl1 = oAuthTLSEnrollmentCred.getTLSEnrollment().getWebssourl();
						// replacing the placeholder in the url with the newly
						// created transactionId.
						String webssoUrl2 = webssoUrl1.replace("%TRANSACTIONID%", transactionId);

						String webssoUrl = webssoUrl2;
						// the native redirect URI is replaced by the custom redirect URI
						if (webssoUrl2.contains(NATIVE_REDIRECT_URI)){
							webssoUrl = webssoUrl2.replace(NATIVE_REDIRECT_URI, CUSTOM_REDIRECT_URI);
						}
						// checked in onResume()
						mWEBSSO_INVOKED = true;

						// Sending the context and Uri to the BrowserFallback
						mBrowserFallback.openUri(CredentialsActivity.this,
								Uri.parse(webssoUrl));
					}
				}

				// Only the action-level customization can make the description mandatory.
				// Boolean.valueOf is true only for "true" in any case, and null gives false. A
				// mandatory description consisting only of spaces is rejected with a toast.
				public boolean mandateUserDescriptionCheck(String userDescription){

					Boolean mandateUserDescription = false;

					if (mCustomization != null) {
						String mandateUserDescriptionCustomizationString = mCustomization
								.getStringFromLocale(Locale.getDefault().getLanguage(),
										PaladinXML.STRING_TYPE.MANDATE_USER_DESCRIPTION
												.toString());

						mandateUserDescription = Boolean.valueOf(mandateUserDescriptionCustomizationString);
					}

					if(mandateUserDescription)
					{
						if(userDescription == null || userDescription.trim().equals(""))
						{
							Toast.makeText(CredentialsActivity.this, getString(R.string.string_userdescription_required), Toast.LENGTH_LONG).show();
							return false;
						}
					}
					return true;

				}
			});

			// Shows "give me more options" only when the device was configured before under the
			// configuration that is current now. Otherwise the layout's default visibility
			// applies.
			if (mDeviceAlreadyConfigured
					&& mPreviousDeviceConfigId == mPaladinContext
							.getCurrentDeviceConfiguration().getId().intValue()) {
				cancelButton.setVisibility(View.VISIBLE);
			}

			// Returns RESULT_CANCELED with moreOptions set, so the caller can offer other
			// configuration choices.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("moreOptions", true);
					setResult(RESULT_CANCELED, returnIntent);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, e.toString());
			setResult(RESULT_CANCELED);
			finish();
		}

		// Runs after setup even if setup failed, hence the null check on the button. For OAuth
		// credentials with a show-user-description value of "true", the continue handler runs at
		// once and no input is awaited.
		if (mCustomization != null
				&& Boolean.parseBoolean(showUserDescription)
				&& mCredentials instanceof OAuthTLSEnrollmentCredentials) {
			if (continueButton != null) {
				continueButton.performClick();
			}
		}
	}

	/**
	 * Handles the sign-in redirect. It acts only when the current intent carries WEBSSO_COMPLETED
	 * and this instance launched the sign-in, and it clears the flag first so a later resume does
	 * not enroll twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Checking for the redirected url after getting the authorization code
		// after the WEBSSO operation.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(WEBSSO_COMPLETED)
				&& mWEBSSO_INVOKED == true) {
			PaladinLog.d(TAG, "WEBSSO redirection successful");
			mWEBSSO_INVOKED = false;
			// Created before the code is checked so it can be marked cancelled. A cancelled task
			// returns false at once, and onPostExecute then finishes with RESULT_CANCELED.
			mEnrollTask = new EnrollTask(false);
			String authorizationCode = "";
			// Getting the final URL of the redirection
			Uri uri = this.getIntent().getData();
			// The authorization code is accepted only when the state parameter equals the stored
			// transaction id. A mismatch leaves the code empty and logs both values.
			if (uri != null && uri.toString().contains("state=")
					&& uri.toString().contains("code")) {
				String state = uri.getQueryParameter("state");
				if (state != null && state.equals(getTransactionId())) {
					authorizationCode = uri.getQueryParameter("code");
				} else {
					PaladinLog
							.e(TAG,
									"state does not match the transaction id sent in the websso url");
					PaladinLog.d(TAG, "state received in the redirect url :" + state);
					PaladinLog.d(TAG, "transaction id created in application :" + transactionId);
				}
			}
			if (authorizationCode == null) {
				authorizationCode = "";
			}
			if (authorizationCode.isEmpty()) {
				if (uri.toString().contains("access_denied")) {
					PaladinLog
							.e(TAG, "WEBSSO Authentication Failed [ ACCESS_DENIED ]");
				} else {

					PaladinLog
							.e(TAG,
									"WEBSSO Authentication Failed [ unable to fetch authorization code from URI :"
											+ uri + " ]");

				}
				mEnrollTask.setTaskCancelled(true);
			}

			// The reuse check uses an empty identity because the OAuth flow has no username. The
			// authorization code takes the password's place as the second task parameter, and the
			// saved description is passed as the third.
			if (mTLSEnrollment != null
					&& mTLSEnrollment
							.getAllowExistingCertificateReuse() != null
					&& mTLSEnrollment.getAllowExistingCertificateReuse()) {
				PaladinLog.d(TAG, "Invoking Reuse certificate check");
				mReuseClientCertificateInfo = mCertificateReuseService
						.reUseCertificate(
								"",
								mTLSEnrollment.getMinimalRemainingValidity(),
								mTLSEnrollment.getCheckForRevocation(),
								mTLSEnrollment.getCACertificates());
				PaladinLog
						.d(TAG,
								"Reuse Certificate check result:"
										+ (mReuseClientCertificateInfo != null ? "true"
												: "false"));
				if (mReuseClientCertificateInfo != null) {
					mPreAuthTask = (PreAuthTask) new PreAuthTask(true).execute(new String[] {
							"", authorizationCode, mPreauthUserDescription });
				} else {
					mEnrollTask.execute(new String[] {
							"", authorizationCode, mPreauthUserDescription});
				}
			} else {
				mEnrollTask.execute(new String[] {
						"", authorizationCode, mPreauthUserDescription  });
			}

		}

	}

	/**
	 * With SINGLE_TOP the redirect intent arrives here instead of starting a new instance.
	 * setIntent makes onResume, which runs next, read the redirect rather than the original launch
	 * intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/*
	 * Hides the username, password and re-enter password fields with their
	 * labels, and the show password checkbox
	 */
	public void hideFieldsForPSK(TextView t3, TextView t1, TextView t4) {
		if (mPasswordEditText != null) {
			mPasswordEditText.setVisibility(View.INVISIBLE);
			t3.setVisibility(View.INVISIBLE);
		}
		if (mUsernameEditText != null) {
			mUsernameEditText.setVisibility(View.INVISIBLE);
			t1.setVisibility(View.INVISIBLE);
		}
		if (mRePasswordEditText != null) {
			mRePasswordEditText.setVisibility(View.INVISIBLE);
			t4.setVisibility(View.INVISIBLE);
		}
		if (mShowPasswordCheckBox != null) {
			mShowPasswordCheckBox.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * PreAuthTask authenticates the identity of the user with the enrollment
	 * server prior to going through certificate enrollment
	 * 
	 * @see Credentials, TLSEnrollment
	 * 
	 */
	private class PreAuthTask extends CustomAsyncTask<String, Void, Boolean> {
		/**
		 * Passed on to the EnrollTask started after a successful pre-authentication. True means a
		 * reused certificate is installed instead of a new one being requested.
		 */
		private Boolean skipEnroll = false;

		public PreAuthTask(Boolean skipEnroll) {
			this.skipEnroll = skipEnroll;
		}

		@Override
		protected void onPreExecute() {
			_showProgressDialog(getString(R.string.progressdialog_authenticating));
		}

		/**
		 * params[0] is the identity, or "" on the OAuth path, and params[1] is the password or
		 * authorization code. Returns true only when the server answers with error 0. Any failure
		 * before a response arrives returns false without sending a report.
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = false;
			InputStream inputStream = null;
			try {
				String userName = params[0];
				String password = params[1];
				String URL = null;

				// Uses the pre-auth URL whenever a PreAuth object exists, even a disabled one. The
				// enrollment URL is used only when there is none.
				if (mCredentialsAction.getPreAuth() != null) {
					URL = mCredentialsAction.getPreAuth().getPreAuthURL();
				} else if (mTLSEnrollment != null) {
					URL = mTLSEnrollment.getURL();
				}

				X509Certificate pinnedCertificate = null;
				Certificate serverCertificate = mCredentialsAction.getPinningCertificate();
				// Pinning applies only to https URLs with a pinning certificate configured. A
				// certificate that fails to parse leaves pinning off, and the request then goes
				// through the default HTTP client.
				if(serverCertificate != null && URL.toLowerCase().startsWith("https")) {
					CertificateFactory certificateFactory;
					try {
						certificateFactory = CertificateFactory.getInstance("X.509");
						ByteArrayInputStream bs = new ByteArrayInputStream(serverCertificate.getBytes());
						pinnedCertificate = (X509Certificate) certificateFactory.generateCertificate(bs);
					} catch (CertificateException e1) {
						e1.printStackTrace();
					}
				}

				//create trust manager and ssl socket factory
				javax.net.ssl.TrustManager[] trustManagerArray = null;
				SSLContext sslContext = null;	
				HttpClient httpClient = null;
				HttpPost httppost = null;
				URL postUrl = null;
				HttpsURLConnection urlConnection = null;

				boolean publicKeyPinning = false;
				boolean sslEnabled = false;

				if(pinnedCertificate != null){
					sslEnabled = true; 
					// The pinned value is the DER-encoded public key read as a positive BigInteger
					// and printed in lowercase hex without leading zeros; bytes 0x30 0x82 become
					// "3082". A non-RSA key fails the cast, ending the task with false.
					RSAPublicKey pinnedKey = (RSAPublicKey) pinnedCertificate.getPublicKey();
					byte[] encodedPublicKey = pinnedKey.getEncoded();
					BigInteger bi = new BigInteger(1, encodedPublicKey);
					final String pinnedKeyHashValue = bi.toString(16);

					// Any pinning type other than the PUBLICKEYPINNING ordinal uses certificate
					// pinning: a one-entry BKS keystore holding the pinned certificate under the
					// identity as alias.
					Integer pinningType  = Integer.parseInt(mCredentialsAction.getPinningType().toString());

					if(pinningType.equals(com.ixrelix.paladin.common.dao.action.CredentialsAction.PINNINGTYPE.PUBLICKEYPINNING.ordinal()))
						publicKeyPinning = true;

					if(publicKeyPinning){
						PaladinLog.d(TAG, "Preauth SSL validation through public key pinning");
						trustManagerArray = new javax.net.ssl.TrustManager[] { new PublicKeyManager(new String(pinnedKeyHashValue)) };
					}
					else{
						try {
							KeyStore pinnedCACertKeyStore = KeyStore.getInstance("BKS");
							pinnedCACertKeyStore.load(null, null); 
							X509Certificate[] chain = new X509Certificate[1];
							chain[0] = pinnedCertificate;
							pinnedCACertKeyStore.setCertificateEntry(params[0], chain[0]);

							PaladinLog.d(TAG, "Preauth SSL validation through Certificate pinning");
							trustManagerArray = new javax.net.ssl.TrustManager[] { new CertificatePinningManager(pinnedCACertKeyStore) };
						} catch (KeyStoreException e) {
							e.printStackTrace();
							throw new PaladinException("Certificate Key Store Issue");
						}
					}

					// The TLS context gets only the pinning trust managers. Passing null key
					// managers means no client certificate is presented.
					sslContext = SSLContext.getInstance("TLS");
				}else{
					// Without a pinned certificate, plain and https URLs alike go through the
					// Apache client with its default trust.
					httpClient = new DefaultHttpClient();		
					httppost = new HttpPost(URL);
				}

				if(sslEnabled){
					try {
						sslContext.init(null,trustManagerArray, null);
					} catch (KeyManagementException e) {
						e.printStackTrace();
						throw new PaladinException("KEY MANAGEMENT ISSUE");
					}
					postUrl = new URL(URL);
					urlConnection = (HttpsURLConnection) postUrl.openConnection();
				}

				JSONObject jsonObj = new JSONObject();

				// The challenge is the JSON object {"type":0,"value":<password>} Base64-encoded,
				// so the password never appears as a plain field of the request.
				JSONObject jsonChallengeRequest = new JSONObject();

				jsonChallengeRequest.put("type", 0);
				jsonChallengeRequest.put("value", password);

				String base64ChallengeString = "";

				base64ChallengeString = Base64.encodeToString(jsonChallengeRequest.toString().getBytes(), Base64.DEFAULT);

				String identity = userName;

				// Pre-authentication always uses protocol version 1.3
				String version = "1.3";

				JSONArray jsonArray = new JSONArray();

				jsonObj.put("version", version);
				jsonObj.put("type", "enroll");
				jsonObj.put("identity", identity);
				jsonObj.put("challenge", base64ChallengeString);
				jsonObj.put("deviceAttributes", DeviceUtil.getDeviceAttributes(mPaladinContext, version, params[0], mPreauthUserDescription));
				// Pre-authentication asks for no certificate, so the request list is empty.
				jsonObj.put("certificateRequests", jsonArray);
				
				// The profile id is sent only when the current configuration has a non-empty one.
				JSONObject configInfo = new JSONObject();
				configInfo.put("organizationId", mPaladinContext.getOrganization().getUID());
				configInfo.put("deviceConfigId", mPaladinContext.getCurrentDeviceConfiguration().getId());
				if(mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID() != null && !mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID().isEmpty()){
					configInfo.put("profileId", mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID());
				}
				jsonObj.put("configInfo", configInfo);
				StringEntity jsonEntity = new StringEntity(jsonObj.toString(), "UTF-8");
				Log.d(TAG, "Sending Json request for Preauth");
				Log.d(TAG, jsonEntity.toString());

				// Timeouts are 10 s for reads and 15 s for connecting. The writer is closed before
				// the response is read. An HTTP error status makes getInputStream throw, which
				// lands in the catch below.
				if(sslEnabled){
					urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
					urlConnection.setReadTimeout(10000 /* milliseconds */);
					urlConnection.setConnectTimeout(15000 /* milliseconds */);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Accept","application/json"); 
					urlConnection.setRequestProperty("Content-type","application/json");
					OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
					writer.write(jsonObj.toString());
					writer.flush();
					writer.close();
					inputStream=urlConnection.getInputStream();
				}else{
					httppost.setEntity(jsonEntity);
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");
					HttpResponse response = httpClient.execute(httppost);
					inputStream = response.getEntity().getContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Error Sending Json request for Preauth");
				return result;
			}

			try {
				String jsonResult = convertInputStreamToString(inputStream);
				Log.d(TAG, "Received Json response for Preauth");
				Log.d(TAG, jsonResult);
				JSONObject jsonObj = new JSONObject(jsonResult);
				// The error field must be a JSON integer; other types throw and are reported as
				// UNKNOWN_ERROR. A non-zero error is combined as error * 100 + detailedError, so
				// error 2 with detail 10 reports 210.
				int number = (Integer) jsonObj.get("error");
				if (number != 0) {
					int detailedError = Integer.parseInt(jsonObj.get("detailedError").toString());
					int resultCode =  (number * 100 + detailedError);
					sendPreAuthReport(PaladinXML.ACTION_TYPE.CREDENTIALS, resultCode, PaladinException.GENERAL_ERRORS.PREAUTH_FAILED, "Error in PreAuth response", params[0]);
					return result; 
				}

			} catch (Exception e) {
				Log.i(TAG, "Error Parsing Json response for Preauth", e);
				sendPreAuthReport(PaladinXML.ACTION_TYPE.CREDENTIALS, PaladinException.GENERAL_ERRORS.UNKNOWN_ERROR.getCode() , PaladinException.GENERAL_ERRORS.PREAUTH_FAILED, "Error Parsing PreAuth response", params[0]);
				return result;
			}

			// Success is also reported to the server, with the pre-auth success code and the
			// username.
			sendPreAuthReport(PaladinXML.ACTION_TYPE.CREDENTIALS, PaladinException.GENERAL_ERRORS.PREAUTH_SUCCESS.getCode(), PaladinException.GENERAL_ERRORS.GENERIC_SUCCESS, "PreAuth Succeeded", params[0]);
			result = true;
			return result;
		}

		/**
		 * On failure a modal error dialog opens, and its OK button only dismisses it, leaving the
		 * form for another try. On success, certificate types go on to enrollment; other types
		 * store the saved identity and password and finish with RESULT_OK.
		 */
		@Override
		protected void onPostExecute(Boolean passed) {
			_dismissProgressDialog();
			if (!passed) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						CredentialsActivity.this,R.style.AlertDialogStyle);
				View layout = getLayoutInflater().inflate(R.layout.alert_dialog,null);

				ImageView image = (ImageView) layout.findViewById(R.id.image_alert_icon);
				image.setImageResource(R.drawable.ic_dialog_alert_black);
				TextView titleText = (TextView) layout.findViewById(R.id.textView_alert_title);
				titleText.setText("Error!");
				TextView text = (TextView) layout.findViewById(R.id.textView_alert_content);
				text.setText(getString(R.string.invalid_credentials_message));
				final Button okButton = (Button) layout.findViewById(R.id.button_positive);
				Button cancelButton = (Button) layout.findViewById(R.id.button_negative);
				cancelButton.setVisibility(View.INVISIBLE);
				okButton.setText(R.string.button_ok);
				builder.setView(layout);
				builder.setCancelable(false);
				final android.app.AlertDialog alertDialog = builder.create();

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});

				alertDialog.show();
			} else {
				PaladinLog.d(TAG, "Preauth successful.");
				try {
					String username = mPreauthIdentity;
					String password = mPreauthPassword;
					String userDescription = mPreauthUserDescription;

					if ((mCredentials.getType().intValue() == 1
							|| mCredentials.getType().intValue() == 2)
							&& mTLSEnrollment != null
							&& mTLSEnrollment.getURL() != null
							&& mTLSEnrollment.getURL().length() > 0) {
						// mEnrollTask has to be assigned before execute, because
						// setCredentialsActionAttributes writes the common name through this
						// field.
						mEnrollTask = new EnrollTask(skipEnroll);
						mEnrollTask.execute(new String[] { username, password,  userDescription});
					} else {
						mCredentialsAction.setUserIdentity(username);
						mCredentialsAction.setUserPassword(password);
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(CredentialsActivity.this,
							"Failed requesting credentials", Toast.LENGTH_SHORT)
							.show();
					setResult(PaladinException.ERROR.CONFIGURATION_FAILED.ordinal());
					finish();
				}
			}
		}
	}

	/**
	 * EnrollTask sends client certificate enrollment requests (JSON or SCEP)
	 * to a Certificate Authority
	 * 
	 * If the enrollment is successful, the certificate and private key are
	 * stored and set on the CredentialsAction, and the activity finishes.
	 */
	class EnrollTask extends CustomAsyncTask<String, Void, Boolean> {

		final CredentialsActivity credentialsActivity = CredentialsActivity.this;
		/**
		 * The issued or reused certificate. Only a non-null value leads to storing, installing and
		 * finishing.
		 */
		private X509Certificate mCertificate = null;
		/**
		 * Set by setCredentialsActionAttributes through mEnrollTask, and used as the identity when
		 * the enrollment identity is empty.
		 */
		String commonName;
		private String identity = "";
		/**
		 * Both stay -1 unless the server reports an error. detailedError then holds error * 100 +
		 * detail, so error 3 with detail 10 gives 310, which onPostExecute returns as a result
		 * code without a dialog.
		 */
		private int errorCode = -1;
		private int detailedError = -1;
		private boolean taskCancelled = false;
		private Boolean skipEnroll;

		public EnrollTask(Boolean skipEnroll) {
			this.skipEnroll = skipEnroll;
		}

		/**
		 * The message reflects a cancellation set before execute. mPKCS12 is cleared on every run.
		 */
		@Override
		protected void onPreExecute() {
			if (taskCancelled == true)
				_showProgressDialog("Cancelling...");
			else
				_showProgressDialog(getString(R.string.progressdialog_enrolling));

			mPKCS12 = null;
		}

		/**
		 * Returns true only after the certificate has been stored and set on the action and the
		 * activity has finished. Any exception is logged and gives false, with errorCode left as
		 * the server set it.
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			// Check if task was cancelled before actually doing anything
			if (taskCancelled == true) {
				return false;
			}

			try {
				identity = params[0];
				TLSEnrollment tlsEnrollment = ((TLSEnrollmentCredentials) mCredentialsAction
						.getCredentials()).getTLSEnrollment();
				PrivateKey pkForCSR = null;

				PaladinLog.d(TAG, "Enroll Task Invoked");
				PaladinLog.d(TAG, "Skip Enroll:" + skipEnroll);
				if (tlsEnrollment != null) {
					// A reused certificate already sits in the keystore, so only its certificate
					// and key are taken and no request is sent.
					if (skipEnroll) {
						mCertificate = mReuseClientCertificateInfo
								.getCertificate();
						pkForCSR = mReuseClientCertificateInfo.getPrivateKey();
					} else {
						X509Certificate certificate = null;

						EnrollmentResponse enrollmentResponse = null;

						// JSON or SCEP authentication based on protocol used
						if (tlsEnrollment.getProtocol().toString() == "JSON") {
							// Renewal is chosen when client certificates already exist for the
							// identity; otherwise it is a fresh enrollment.
							mClientCertificateInfoList = mCertificateKeyStoreHandler
									.getClientCertificates(params[0]);
							String enrollType = "enroll";
							if (mClientCertificateInfoList != null
									&& !mClientCertificateInfoList.isEmpty()) {
								enrollType = "renew";
							}
							PaladinLog.d(TAG,
									"JSON Enrollment Type:" + enrollType);
							certificate = authenticateUsingJSONNew(enrollType,
									params);
						} else {
							PaladinLog.d(TAG, "Using SCEP for Enrollment");
							enrollmentResponse = authenticateUsingSCEP(params);
						}

						// Read only after the request method returns, because that method
						// generates mKeyPair.
						pkForCSR = mKeyPair.getPrivate();
						if (enrollmentResponse == null) {
							mCertificate = certificate;
						} else { // this case is for ScepServer
							// Only a successful SCEP response is accepted, and its first
							// certificate is used. A pending or failed response returns false.
							if (enrollmentResponse.isSuccess()) {
								// the first returned certificate is used
								mCertificate = (X509Certificate) enrollmentResponse
										.getCertStore().getCertificates(null)
										.iterator().next();

							} else {
								return false;
							}
						}
					}
				}
				// DEPLOY/INSTALL CERTIFICATE
				if (mCertificate != null) {

					// Reused certificates are not stored again. New ones are saved under the
					// identity with the key generated for the CSR.
					if (!skipEnroll)
						mCertificateKeyStoreHandler.storeClientCertificate(
								params[0], mCertificate, pkForCSR);

					// For VPN and browser use, the certificate and key are packed into an
					// in-memory PKCS12 keystore with an empty password, under the certificate's
					// common name, and handed to the system KeyChain installer. A failure here is
					// only logged, and enrollment still succeeds.
					if (tlsEnrollment.getUseForVPNBrowser()) {
						try {
							X509Certificate[] certChain = new X509Certificate[1];
							certChain[0] = mCertificate;
							KeyStore pkcs12KeyStore = KeyStore
									.getInstance("PKCS12");
							pkcs12KeyStore.load(null, null);
							pkcs12KeyStore.setKeyEntry(
									X509Util.getCommonName(mCertificate, true),
									pkForCSR, null, certChain);
							ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
							pkcs12KeyStore.store(byteOutputStream,
									new char[0]);

							byte[] byteArray = byteOutputStream.toByteArray();
							byteOutputStream.close();
							Intent certInstallIntent = KeyChain
									.createInstallIntent();
							certInstallIntent.putExtra("PKCS12", byteArray);
							certInstallIntent.putExtra("name", X509Util
									.getCommonName(mCertificate, true));
							startActivity(certInstallIntent);
						} catch (Exception e) {
							e.printStackTrace();
							PaladinLog
									.w(TAG,
											"Could not install PKCS12 in android system keystore",
											e);
						}
					}

					// Identity and UPN are set first. Then the certificate and key are stored for
					// the WLAN configuration under the credentials' UUID and attached to the
					// action. Finally the activity finishes from here, and onPostExecute repeats
					// the same result for the true return.
					setCredentialsActionAttributes(params[0], mCertificate);

					CredentialsUtil.storeCertificateAndPKForWLANConfiguration(
							CredentialsActivity.this, mCredentialsAction
									.getCredentials().getUuid(),
							mCertificate, pkForCSR);
					mCredentialsAction.setClientCertificateObject(mCertificate);
					mCredentialsAction.setUserPrivateKeyObject(pkForCSR);
					_dismissProgressDialog();
					setResult(RESULT_TLS_OK);
					finish();
					return true;
				}

			} catch (Exception e) {
				PaladinLog.e(TAG, "EnrollTask failed", e);
			}

			return false;
		}

		/**
		 * SCEP enrollment with a self-signed requester certificate. Issuer and subject are both
		 * CN=<identity>, serial 1, signed SHA1withRSA with a fresh RSA key of the configured size.
		 * The CSR carries the password as challengePassword and a critical subjectAltName built
		 * from the device model and build version.
		 */
		private EnrollmentResponse authenticateUsingSCEP(String... params)
				throws NoSuchAlgorithmException, NoSuchProviderException,
				OperatorCreationException, CertificateException,
				PaladinException, IOException, ClientException,
				TransactionException {
			TLSEnrollmentCredentials tlsEnrollmentCredentials = ((TLSEnrollmentCredentials) mCredentialsAction
					.getCredentials());

			URL clientURL = new URL(tlsEnrollmentCredentials.getTLSEnrollment()
					.getURL());

			Client client = new Client(clientURL, new DefaultCallbackHandler(
					new ConsoleCertificateVerifier()));
			client.getCaCapabilities();

			X500Principal issuer = new X500Principal("CN=" + params[0]);
			X500Principal subject = new X500Principal("CN=" + params[0]);
			BigInteger serial = BigInteger.ONE;

			// Progress text goes through the main-thread handler with what 0, because this runs on
			// the task's background thread.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = getString(R.string.progressdialog_generating_key);
			handler.sendMessage(msg);

			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "SC");
			kpg.initialize(tlsEnrollmentCredentials.getTLSEnrollment()
					.getKeySize());
			mKeyPair = kpg.generateKeyPair();
			// The validity runs from one day back to one day ahead: run on the 10th, it starts on
			// the 9th and ends on the 11th.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			Date startDate = cal.getTime();
			cal.add(Calendar.DATE, 2);
			Date endDate = cal.getTime();

			JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(
					issuer, serial, startDate, endDate, subject,
					mKeyPair.getPublic());
			ContentSigner sigGen = new JcaContentSignerBuilder("SHA1withRSA")
					.build(mKeyPair.getPrivate());
			X509CertificateHolder holder = cb.build(sigGen);
			JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
			X509Certificate signCert = converter.getCertificate(holder);

			PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(
					subject, mKeyPair.getPublic());

			DERPrintableString cp = new DERPrintableString(params[1]);
			p10Builder
					.addAttribute(
							PKCSObjectIdentifiers.pkcs_9_at_challengePassword,
							cp);

			// SAN type mapping: dnsName keeps dNSName, url gives uniformResourceIdentifier, and
			// any other value gives rfc822Name.
			int SANType = GeneralName.dNSName;
			switch (tlsEnrollmentCredentials.getTLSEnrollment().getSANType()) {
			case dnsName:
				break;
			case url:
				SANType = GeneralName.uniformResourceIdentifier;
				break;
			default:
				SANType = GeneralName.rfc822Name;
				break;
			}

			GeneralNames subjectAltName = new GeneralNames(new GeneralName(
					SANType, PaladinContext.getInstance().getDevice()
							.getBuildModel()
							+ " "
							+ PaladinContext.getInstance().getDevice()
									.getBuildVersion()));

			ExtensionsGenerator extGen = new ExtensionsGenerator();
			extGen.addExtension(Extension.subjectAlternativeName, true, subjectAltName);
			p10Builder.addAttribute(
					PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
					extGen.generate());
			PKCS10CertificationRequest csr = p10Builder.build(new JcaContentSignerBuilder("SHA1withRSA")
					.build(mKeyPair.getPrivate()));

			msg = new Message();
			msg.what = 0;
			msg.obj = getString(R.string.progressdialog_enrolling);
			handler.sendMessage(msg);

			// Sends the CSR signed with the requester certificate and key. The response may be
			// success, pending or failure, and doInBackground accepts only success.
			EnrollmentResponse enrollmentResponse = client.enrol(signCert,
					mKeyPair.getPrivate(), csr);
			return enrollmentResponse;
		}

		/**
		 * Negotiates a protocol version, optionally runs a challenge round for renewal, then posts
		 * one enroll or renew request with a fresh CSR. Returns the first signed certificate from
		 * a 2xx/3xx response with error 0, and null otherwise. A server error also fills errorCode
		 * and detailedError.
		 */
		private X509Certificate authenticateUsingJSONNew(String enrollType,
				String... params) throws ClientProtocolException, IOException,
				JSONException, PaladinException, OperatorCreationException,
				CertificateException, NoSuchAlgorithmException {
			String version = "1.2";
			TLSEnrollmentCredentials tlsEnrollmentCredentials = ((TLSEnrollmentCredentials) mCredentialsAction
					.getCredentials());
			Certificate csc = mCredentialsAction.getPinningCertificate();
			String URL = tlsEnrollmentCredentials.getTLSEnrollment().getURL();
			InputStream inputStream = null;
			URL postUrl = null;
			HttpsURLConnection urlConnection = null;

			// A null or non-numeric negotiated version makes parseDouble throw, and 1.2 is used
			// instead.
			try {
				version = _negotiateVersionNew(params);
				Double.parseDouble(version);
			} catch (Exception e) {
				e.printStackTrace();
				version = "1.2";
			}

			X509Certificate pinnedCertificate = null;
			// Pinning is set up exactly as in PreAuthTask: public-key pinning by hex value,
			// otherwise a one-entry BKS keystore of the pinned certificate.
			if (csc != null && URL.toLowerCase().startsWith("https")) {
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream bs = new ByteArrayInputStream(
						csc.getBytes());
				pinnedCertificate = (X509Certificate) certificateFactory
						.generateCertificate(bs);
			}

			// create trust manager and ssl socket factory
			javax.net.ssl.TrustManager[] trustManagerArray = null;
			SSLContext sslContext = null;
			HttpClient httpClient = null;
			HttpPost httppost = null;
			Boolean sslEnabled = false;
			Boolean publicKeyPinning = false;

			if (pinnedCertificate != null) {
				sslEnabled = true;
				RSAPublicKey pinnedKey = (RSAPublicKey) pinnedCertificate
						.getPublicKey();
				byte[] encodedPublicKey = pinnedKey.getEncoded();
				BigInteger bi = new BigInteger(1, encodedPublicKey);

				final String pinnedKeyHashValue = bi.toString(16);

				Integer pinningType = Integer.parseInt(mCredentialsAction
						.getPinningType().toString());

				if (pinningType
						.equals(com.ixrelix.paladin.common.dao.action.CredentialsAction.PINNINGTYPE.PUBLICKEYPINNING.ordinal()))
					publicKeyPinning = true;

				if (publicKeyPinning) {
					PaladinLog.d("JSON Authenticator",
							"TLS SSL validation through public key pinning");
					trustManagerArray = new javax.net.ssl.TrustManager[] { new PublicKeyManager(
							new String(pinnedKeyHashValue)) };
				} else {
					try {
						KeyStore pinnedCACertKeyStore = KeyStore
								.getInstance("BKS");
						pinnedCACertKeyStore.load(null, null);
						X509Certificate[] chain = new X509Certificate[1];
						chain[0] = pinnedCertificate;
						pinnedCACertKeyStore.setCertificateEntry(params[0], chain[0]);

						PaladinLog.d("JSON Authenticator",
								"TLS SSL validation through certificate pinning");
						trustManagerArray = new javax.net.ssl.TrustManager[] { new CertificatePinningManager(
								pinnedCACertKeyStore) };
					} catch (KeyStoreException e) {
						e.printStackTrace();
						throw new PaladinException("Certificate Key Store Issue");
					}
				}

				sslContext = SSLContext.getInstance("TLS");
			} else {
				httpClient = new DefaultHttpClient();
				httppost = new HttpPost(
						tlsEnrollmentCredentials.getTLSEnrollment().getURL());
			}

			if (sslEnabled) {
				try {
					sslContext.init(null, trustManagerArray, null);
				} catch (KeyManagementException e) {
					e.printStackTrace();
					throw new PaladinException("KEY MANAGEMENT ISSUE");
				}
				postUrl = new URL(tlsEnrollmentCredentials.getTLSEnrollment()
						.getURL());
				urlConnection = (HttpsURLConnection) postUrl.openConnection();
			}

			// Challenge-request creation
			JSONObject jsonChallengeRequest = null;
			String base64ChallengeString = "";
			String transactionId = null;
			byte[] signatureValue = null;
			byte[] clientNonce = null;
			// Renewal first asks the server for a 64-byte challenge named ClientCert0-Challenge,
			// with an empty identity. The reply supplies the transaction id and the Base64
			// challenge.
			if (enrollType == "renew") {
				try {
					jsonChallengeRequest = new JSONObject();
					jsonChallengeRequest.put("version", version);
					jsonChallengeRequest.put("type", "challengeRequest");
					jsonChallengeRequest.put("identity", "");

					// creating challenges list
					JSONObject challengeObject = new JSONObject();
					challengeObject.put("length", 64);
					challengeObject.put("name", "ClientCert0-Challenge");

					JSONArray challengesArray = new JSONArray();
					challengesArray.put(challengeObject);
					jsonChallengeRequest.put("requests", challengesArray);

				} catch (Exception e) {
					PaladinLog.d("JSON Authenticator", "Error Building Challenge JSON");
				}

				StringEntity jsonEntity = new StringEntity(jsonChallengeRequest.toString(),
						"UTF-8");
				if (sslEnabled) {
					urlConnection.setSSLSocketFactory(sslContext
							.getSocketFactory());
					urlConnection.setReadTimeout(10000 /* milliseconds */);
					urlConnection.setConnectTimeout(15000 /* milliseconds */);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Accept", "application/json");
					urlConnection.setRequestProperty("Content-type", "application/json");
					OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
					writer.write(jsonChallengeRequest.toString());
					writer.flush();
					writer.close();
					inputStream = urlConnection.getInputStream();

				} else {

					httppost.setEntity(jsonEntity);
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");
					HttpResponse response = httpClient.execute(httppost);
					inputStream = response.getEntity().getContent();
				}

				// Receiving the response in inputStream

				String jsonResult = convertInputStreamToString(inputStream);
				JSONObject jsonObj = new JSONObject(jsonResult);
				PaladinLog.d("JSON Authenticator", "received response from the server!!!");
				transactionId = (String) jsonObj.get("transaction-id");

				// challenges from json
				JSONObject jsonObjChallenges = jsonObj.getJSONObject("challenges");
				String jsonStringChallenge = (String) jsonObjChallenges.get("ClientCert0-Challenge");

				// decoding the server challenge
				byte byteChallengeArray[] = Base64.decode(jsonStringChallenge.getBytes(), Base64.DEFAULT);

				// The signed buffer is the server challenge followed by 64 random nonce bytes, so
				// a 64-byte challenge gives 128 bytes. It is signed SHA1withRSA with the first
				// existing certificate's private key, showing possession of the key being renewed.
				int clientNonceSize = 64;
				// generating client nonce
				byte clientNonceArray[] = new byte[clientNonceSize];
				SecureRandom random = new SecureRandom();
				random.nextBytes(clientNonceArray);

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byteArrayOutputStream.write(byteChallengeArray);
				byteArrayOutputStream.write(clientNonceArray);
				byte byteArray[] = byteArrayOutputStream.toByteArray();
				clientNonce = clientNonceArray;
				byteArrayOutputStream.close();

				PrivateKey privateKey;

				// signing the challenge
				try {
					Signature signEngine = Signature.getInstance("SHA1withRSA");
					privateKey = mClientCertificateInfoList.get(0).getPrivateKey();
					signEngine.initSign(privateKey);
					signEngine.update(byteArray);
					signatureValue = signEngine.sign();
				} catch (Exception e1) {
					PaladinLog.d("Error", "cannot sign the message");
				}

				PaladinLog.d("JSON Authenticator", "Created Challege structure for renew");
			}

			// CSR request sending
			X500Principal subject = new X500Principal("CN=" + params[0]);
			X500Principal issuer = new X500Principal("CN=" + params[0]);

			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "SC");
				kpg.initialize(tlsEnrollmentCredentials.getTLSEnrollment()
						.getKeySize());
				mKeyPair = kpg.generateKeyPair();
			} catch (Exception e) {
				e.printStackTrace();
				PaladinLog.d("JSON Authenticator", "error creating keys");
			}

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			Date startDate = cal.getTime();

			cal.add(Calendar.DATE, 1);
			Date endDate = cal.getTime();

			JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(
					issuer, BigInteger.ONE, startDate, endDate, subject,
					mKeyPair.getPublic());

			try {
				ContentSigner sigGen = new JcaContentSignerBuilder("SHA1withRSA")
						.build(mKeyPair.getPrivate());
				X509CertificateHolder holder = cb.build(sigGen);
				JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
				converter.getCertificate(holder);
			} catch (Exception e) {
				e.printStackTrace();
				PaladinLog.d("JSON Authenticator", "Unable to sign the certificate");
			}

			// The CSR has subject CN=<identity> and is signed SHA1withRSA. Unlike the SCEP one, it
			// adds no challenge-password or extension attributes.
			PKCS10CertificationRequestBuilder csrReqBuilder = new JcaPKCS10CertificationRequestBuilder(
					subject, mKeyPair.getPublic());
			ContentSigner sigGen2 = new JcaContentSignerBuilder("SHA1withRSA")
					.build(mKeyPair.getPrivate());

			PKCS10CertificationRequest csr = csrReqBuilder.build(sigGen2);

			// The challenge list always holds the password as type 0. Renewal adds a type 1 entry
			// with the Base64 signature, the challenge name and the client nonce. The whole list
			// is JSON-encoded and then Base64-encoded.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObjIdentity = new JSONObject();
			jsonObjIdentity.put("type", 0);
			jsonObjIdentity.put("value", params[1]);
			jsonArray.put(jsonObjIdentity);

			if (enrollType == "renew") {
				JSONObject jsonObjSignature = new JSONObject();
				jsonObjSignature.put("type", 1);
				jsonObjSignature.put("value",
						Base64.encodeToString(signatureValue, Base64.DEFAULT));
				jsonObjSignature.put("challenge", "ClientCert0-Challenge");
				jsonObjSignature.put("clientNonce", Base64.encodeToString(
						clientNonce, Base64.DEFAULT));
				jsonArray.put(jsonObjSignature);
			}

			base64ChallengeString = Base64.encodeToString(jsonArray.toString()
					.getBytes(), Base64.DEFAULT);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("version", version);

			if (enrollType == "renew")
				jsonObj.put("type", "renew");
			else
				jsonObj.put("type", "enroll");

			jsonObj.put("identity", params[0]);
			String csrString = Base64.encodeToString(csr.getEncoded(),
					Base64.DEFAULT);
			PaladinLog.d("JSON Authenticator", "Created Certificate Requests!!!!");

			// A single Base64 CSR string is sent here, not an array.
			jsonObj.put("certificateRequests", csrString);
			jsonObj.put("deviceAttributes", DeviceUtil.getDeviceAttributes(mPaladinContext, version, params[0],  params[2]));

			// configInfo is sent only for version 1.3 or higher. An empty identity, as on the
			// OAuth path, adds the redirect URI.
			if(Double.parseDouble(version)>=1.3)
			{
				JSONObject configInfo = new JSONObject();
				configInfo.put("organizationId", mPaladinContext.getOrganization().getUID());
				configInfo.put("deviceConfigId", mPaladinContext.getCurrentDeviceConfiguration().getId());
				configInfo.put("deviceConfigName", mPaladinContext.getCurrentDeviceConfiguration().getName());
				if(mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID() != null && !mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID().isEmpty()){
					configInfo.put("profileId", mPaladinContext.getCurrentDeviceConfiguration().getProfileUUID());
				}
				if(tlsEnrollmentCredentials.getTLSEnrollment().getCAIdentity() != null)
				{
					configInfo.put("caIdentity", tlsEnrollmentCredentials.getTLSEnrollment().getCAIdentity());
				}
				if((params[0] == null || params[0].isEmpty())){
					configInfo.put("oAuthRedirectUri", CUSTOM_REDIRECT_URI);
				}

				jsonObj.put("configInfo", configInfo);
			}

			// Renewal echoes the server's transaction id and lists every existing certificate for
			// the identity as Base64 DER for revocation.
			if (enrollType == "renew") {
				jsonObj.put("transaction-id", transactionId);
				JSONArray revocationList = new JSONArray();
				for (ClientCertificateInfo clientCertInfo : mClientCertificateInfoList) {
					revocationList.put(Base64.encodeToString(clientCertInfo.getCertificate()
							.getEncoded(), Base64.DEFAULT));
				}
				PaladinLog.d("JSON Authenticator", "Adding " + revocationList.length() + " client certificate(s) for revocation in enrollment request ");
				jsonObj.put("clientCertificate", revocationList);
			}

			// The log line runs before the challenge is added, so the logged JSON leaves out the
			// encoded password and signature.
			PaladinLog.d("JSON Authenticator", "Created final enroll/renew structure:" + jsonObj.toString());
			jsonObj.put("challenge", base64ChallengeString);
			StringEntity jsonEntity = new StringEntity(jsonObj.toString(), "UTF-8");
			int responseCode;
			// A new connection is opened for this POST, and the earlier one is disconnected. Error
			// statuses of 400 and above are read from the error stream.
			if (sslEnabled) {
				urlConnection.disconnect();
				urlConnection = (HttpsURLConnection) postUrl.openConnection();
				urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Accept", "application/json");
				urlConnection.setRequestProperty("Content-type","application/json");
				OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
				writer.write(jsonObj.toString());
				writer.flush();
				writer.close();
				responseCode = urlConnection.getResponseCode();

				if (responseCode >= 400) { // check for 4xx, 5xx (BAD_REQUEST, UNAUTHORIZED, NOT_FOUND, etc)
					inputStream = urlConnection.getErrorStream();
				} else {
					inputStream = urlConnection.getInputStream();
				}
			} else {
				httppost.setEntity(jsonEntity);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				HttpResponse response = httpClient.execute(httppost);
				responseCode = response.getStatusLine().getStatusCode();
				inputStream = response.getEntity().getContent();
			}

			String base64EncodedCertificate = null;
			// Only 2xx and 3xx responses are parsed. Error 0 takes the first signedCertificates
			// entry, and any other error records the combined detailed code, for example error 2
			// with detail 1 giving 201.
			if (inputStream != null) {

				PaladinLog.d("JSON Authenticator", "Enroll/renew response received from the server");
				PaladinLog.d("JSON Authenticator", "Response Code:" + responseCode);

				if (responseCode >= 200 && responseCode < 400 ) { // only 2xx and 3xx responses are parsed
					String jsonResult = convertInputStreamToString(inputStream);
					PaladinLog.d("JSON Authenticator", "Response:" + jsonResult);

					try {
						jsonObj = new JSONObject(jsonResult);
					} catch (Exception e) {
						PaladinLog.d("JSON Authenticator", jsonResult);
						PaladinLog.d("JSON Authenticator", "Could not convert response from the server - enroll/renew");
						jsonObj = null;
					}
					if (jsonObj.get("error") != null) {
						int number = Integer.parseInt(jsonObj.get("error")
								.toString());
						if (number == 0) {
							if (jsonObj.optJSONArray("signedCertificates") != null) {
								JSONArray jsonArray2 = (JSONArray) jsonObj
										.get("signedCertificates");
								if (jsonArray2.length() > 0) {
									base64EncodedCertificate = (String) jsonArray2
											.get(0);
								}
							} else {
								PaladinLog
										.e("JSON Authenticator",
												"Enrollment failed [ Result:0 but no client certificate available in the Enrollment response ]");
							}

							try {
								// Revoked-Certificates lists fingerprints of certificates the
								// server revoked. Non-null entries are removed from the keystore
								// for this identity, and a failure here is only logged.
								if (jsonObj.optJSONObject("enrollAttributes") != null) {
									if (jsonObj.getJSONObject("enrollAttributes")
											.optJSONArray("Revoked-Certificates") != null) {
										PaladinLog.d("JSON Authenticator", "Found revoked-certificates in enrollment response");

										// get revoked certificates (Base64 encoded SHA1 fingerprints)
										JSONArray revListJSONArray = jsonObj.getJSONObject("enrollAttributes").getJSONArray("Revoked-Certificates");
										List<String> revocationList= new ArrayList<String>();
										if (revListJSONArray != null && revListJSONArray.length() > 0) {
											// convert into List collection
											for (int i = 0; i < revListJSONArray.length(); i++){
												if (!revListJSONArray.isNull(i)) {
													revocationList.add((String) revListJSONArray.get(i));
												}
											}
											if (!revocationList.isEmpty()) {
												PaladinLog.d("JSON Authenticator", "invoking keystore handler to remove the revoked certificates");
												mCertificateKeyStoreHandler.removeCertificates(revocationList, params[0]);
											} else {
												PaladinLog.w("JSON Authenticator", "could not find Base 64 encoded SHA1 hash in Revoked-Certificates.");
											}
										}
									}
								}
							} catch (Exception e) {
								PaladinLog.w("JSON Authenticator", "Error checking for Revoked-Certificates in Enrollment response", e);
							}

						} else {
							if (jsonObj.get("detailedError") != null) {
								errorCode = number;
								detailedError = Integer.parseInt(jsonObj
										.get("detailedError").toString());
								detailedError = number * 100 + detailedError;
				
							}
							PaladinLog.d("Response from the server enroll",
									"Error!!!"
											+ " Server responded with"
											+ Integer.toString(detailedError));
							base64EncodedCertificate = null;
						}
					} else {
						PaladinLog.d("Response from the server enroll",
								"Error!!!"
										+ " Response from the server not in JSON format");
						base64EncodedCertificate = null;

					}
				} else {
					PaladinLog.d("Response from the server enroll", "Error!!!"
							+ " invalid response code " + responseCode);
					base64EncodedCertificate = null;

				}
			} else {
				PaladinLog.d("Response from the server enroll", "Error!!!"
						+ " there is no response from the server");
				base64EncodedCertificate = null;

			}

			// The Base64 DER certificate is decoded and parsed with the SpongyCastle certificate
			// factory.
			if(base64EncodedCertificate != null){
			// converting the base64 encoded string to Certificates
				org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory certFatctory = new org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory();
				java.io.InputStream certbuffer = new ByteArrayInputStream(Base64
						.decode(base64EncodedCertificate.getBytes(),
								0));
				X509Certificate cert = (X509Certificate) certFatctory
						.engineGenerateCertificate(certbuffer);
				certbuffer.close();
				PaladinLog.d("JSON Authenticator", "Sending Response certificates");
				return cert;
			}
			else
			{
				return null;
			}
		}

		/**
		 * Tries versions 1.3, 1.2, 1.1 and 1.0 in that order, posting
		 * {"version":v,"type":"getVersion"}, and returns the first that gets status 200; the plain
		 * HTTP path also needs reason phrase "OK". Any exception ends the attempt with null.
		 * Example: a plain server rejecting 1.3 and accepting 1.2 gives "1.2".
		 */
		private String _negotiateVersionNew(String... params) {

			String versionArray[] = new String[] { "1.3", "1.2", "1.1", "1.0" };
			InputStream inputStream = null;

			try {
				TLSEnrollmentCredentials tlsEnrollmentCredentials = ((TLSEnrollmentCredentials) mCredentialsAction
						.getCredentials());
				Certificate csc = mCredentialsAction.getPinningCertificate();
				String URL = tlsEnrollmentCredentials.getTLSEnrollment().getURL();

				X509Certificate pinnedCertificate = null;
				if(csc != null && URL.toLowerCase().startsWith("https")) {
					CertificateFactory certificateFactory;
					certificateFactory = CertificateFactory.getInstance("X.509");
					ByteArrayInputStream bs = new ByteArrayInputStream(csc.getBytes());
					pinnedCertificate = (X509Certificate) certificateFactory.generateCertificate(bs);
				}

				//create trust manager and ssl socket factory
				javax.net.ssl.TrustManager[] trustManagerArray = null;
				SSLContext sslContext = null;	
				HttpClient httpClient = null;
				HttpPost httppost = null;

				boolean publicKeyPinning = false;
				boolean sslEnabled = false;

				if(pinnedCertificate != null){
					sslEnabled = true; 
					RSAPublicKey pinnedKey = (RSAPublicKey) pinnedCertificate.getPublicKey();
					byte[] encodedPublicKey = pinnedKey.getEncoded();
					BigInteger bi = new BigInteger(1, encodedPublicKey);
					final String pinnedKeyHashValue = bi.toString(16);

					Integer pinningType  = Integer.parseInt(mCredentialsAction.getPinningType().toString());

					if(pinningType.equals(com.ixrelix.paladin.common.dao.action.CredentialsAction.PINNINGTYPE.PUBLICKEYPINNING.ordinal()))
						publicKeyPinning = true;

					if(publicKeyPinning){
						PaladinLog.d(TAG, "Version negotiation through public key pinning");
						trustManagerArray = new javax.net.ssl.TrustManager[] { new PublicKeyManager(new String(pinnedKeyHashValue)) };
					}
					else{
						try {
							KeyStore pinnedCACertKeyStore = KeyStore.getInstance("BKS");
							pinnedCACertKeyStore.load(null, null); 
							X509Certificate[] chain = new X509Certificate[1];
							chain[0] = pinnedCertificate;
							pinnedCACertKeyStore.setCertificateEntry(params[0], chain[0]);

							PaladinLog.d(TAG, "Version negotiation through certificate pinning");
							trustManagerArray = new javax.net.ssl.TrustManager[] { new CertificatePinningManager(pinnedCACertKeyStore) };
						} catch (KeyStoreException e) {
							e.printStackTrace();
							throw new PaladinException("Certificate Key Store Issue");
						}
					}

					sslContext = SSLContext.getInstance("TLS");
				}else{
					httpClient = new DefaultHttpClient();		
					httppost = new HttpPost(tlsEnrollmentCredentials.getTLSEnrollment().getURL());
				}

				if(sslEnabled){
					try {
						sslContext.init(null,trustManagerArray, null);
					} catch (KeyManagementException e) {
						e.printStackTrace();
						throw new PaladinException("KEY MANAGEMENT ISSUE");

					}

					URL postUrl = new URL(tlsEnrollmentCredentials.getTLSEnrollment().getURL());
					HttpsURLConnection urlConnection = (HttpsURLConnection) postUrl.openConnection();

					for (int i = 0; i < 4; i++) {

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("version", versionArray[i]);
						jsonObj.put("type", "getVersion");

						urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
						urlConnection.setReadTimeout(10000 /* milliseconds */);
						urlConnection.setConnectTimeout(15000 /* milliseconds */);
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoOutput(true);
						urlConnection.setRequestProperty("Accept","application/json");
						urlConnection.setRequestProperty("Content-type","application/json");
						OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
						writer.write(jsonObj.toString());
						writer.flush();
						writer.close();
						inputStream=urlConnection.getInputStream();

						String jsonResult = null;
						Log.d(TAG, "version negotiation request");
						Log.d(TAG, jsonObj.toString());
						try {
							jsonResult = convertInputStreamToString(inputStream);
							Log.d(TAG, "Received Json response for Negotiate Version");
							Log.d(TAG, jsonResult);
						} catch (Exception e) {
							e.printStackTrace();
							Log.d(TAG, e.toString());
						}
						if(urlConnection.getResponseCode()==200){
							return versionArray[i];
						}
					}
				}else{
					for (int i = 0; i < 4; i++) {

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("version", versionArray[i]);
						jsonObj.put("type", "getVersion");

						StringEntity jsonEntity = new StringEntity(jsonObj.toString(), "UTF-8");
						httppost.setEntity(jsonEntity);
						httppost.setHeader("Accept", "application/json");
						httppost.setHeader("Content-type", "application/json");

						HttpResponse response = httpClient.execute(httppost);

						String jsonResult = null;
						Log.d(TAG, "version negotiation request");
						Log.d(TAG, jsonObj.toString());
						try {
							inputStream = response.getEntity().getContent();
							jsonResult = convertInputStreamToString(inputStream);
							Log.d(TAG, "Received Json response for Negotiate Version");
							Log.d(TAG, jsonResult);
						} catch (Exception e) {
						}
						int statusCode = response.getStatusLine().getStatusCode();
						String reasonPhrase = response.getStatusLine().getReasonPhrase();

						if ( (statusCode == 200) && (reasonPhrase.equals("OK"))) {
							return versionArray[i];
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * True finishes with RESULT_TLS_OK, and a cancelled false finishes with RESULT_CANCELED.
		 * Any other false builds report extras when reporting is enabled, then either returns
		 * detailed code 310 directly or shows an error dialog whose OK returns result 130.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				_dismissProgressDialog();
				setResult(RESULT_TLS_OK);
				finish();
			} else if (success == false && taskCancelled == true) {
				_dismissProgressDialog();
				setResult(RESULT_CANCELED);
				finish();
			} else if (success == false) {
				_dismissProgressDialog();

				PaladinLog.e(TAG, "TLS enrollment failed");

				Intent extraData = new Intent();

				if (mPaladinContext.getCurrentDeviceConfiguration() != null
						&& (mPaladinContext.getCurrentDeviceConfiguration()
								.getEnableReporting() != null)
						&& (mPaladinContext.getCurrentDeviceConfiguration()
								.getEnableReporting())) {

					try {
						// A positive errorCode means the server sent an error, so its codes are
						// reported. Otherwise generic ENROLLMENT_FAILED and UNKNOWN_ERROR codes
						// are used.
						if (errorCode > 0) {
							extraData.putExtra("errorCode", errorCode);
							extraData.putExtra("detailedError",	detailedError);
							extraData.putExtra("actionType",	mPaladinContext.getCurrentAction().getType().ordinal());
							extraData.putExtra("identity", identity);
							extraData.putExtra("errorMessage", "TLS Enrollment Failed");
						} else {
							extraData.putExtra("errorCode", PaladinException.GENERAL_ERRORS.ENROLLMENT_FAILED.getCode());
							extraData.putExtra("errorMessage", "TLS Enrollment Failed");
							extraData.putExtra("detailedError", PaladinException.GENERAL_ERRORS.UNKNOWN_ERROR.getCode());
							extraData.putExtra("actionType",	mPaladinContext.getCurrentAction().getType().ordinal());
							extraData.putExtra("identity",identity);
						}
						extraData.putExtra("userDescription", mCredentialsAction.getUserDescription());
					} catch (Exception e) {
						PaladinLog.e(TAG,"failed to send JSON Configuration request");
						e.printStackTrace();
					}
				}

				String dialogMsg = null ;
	
				if(detailedError == 310){
					setResult(310, extraData);
		            finish();
				}
				else {
					// Detailed codes 201 and 210 show the alternate credentials message with the
					// code appended in parentheses.
					if (detailedError == 201 || detailedError == 210) {
						dialogMsg = (getString(R.string.invalid_credentials_message1) + "( " + detailedError + " )" + ".");
					} else {
						dialogMsg = getString(R.string.invalid_credentials_message);
					}

					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CredentialsActivity.this, R.style.AlertDialogStyle);
					View layout = getLayoutInflater().inflate(R.layout.alert_dialog, null);

					ImageView image = (ImageView) layout.findViewById(R.id.image_alert_icon);
					image.setImageResource(R.drawable.ic_dialog_alert_black);
					TextView titleText = (TextView) layout.findViewById(R.id.textView_alert_title);
					titleText.setText("Error!");
					TextView text = (TextView) layout.findViewById(R.id.textView_alert_content);
					text.setText(dialogMsg);
					final Button okButton = (Button) layout.findViewById(R.id.button_positive);
					Button cancelButton = (Button) layout.findViewById(R.id.button_negative);
					cancelButton.setVisibility(View.INVISIBLE);
					okButton.setText(R.string.button_ok);
					builder.setView(layout);
					builder.setCancelable(false);
					final android.app.AlertDialog alertDialog = builder.create();

					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent returnIntent = new Intent(
									CredentialsActivity.this,
									ConfigurationActivity.class);
							setResult(130,
									returnIntent);
							alertDialog.dismiss();
							finish();
						}
					});

					// Avoids showing a dialog on an activity that is already finishing.
					if (CredentialsActivity.this != null
							&& !CredentialsActivity.this.isFinishing())
						alertDialog.show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		public String getCommonName() {
			return commonName;
		}

		public boolean isTaskCancelled() {
			return this.taskCancelled;
		}

		/**
		 * Must be called before execute: onPreExecute picks its message from this flag, and
		 * doInBackground returns false at once when it is set.
		 */
		public void setTaskCancelled(boolean taskCancelled) {
			this.taskCancelled = taskCancelled;
		}
	}

	/**
	 * Reports the pre-auth outcome by replacing the current configuration's report actions with
	 * this single action and setting the general error code and IP address. It then posts the JSON
	 * configuration request through a SendTask to the configured reporting URL, or to the default
	 * report URL when none is set.
	 */
	private void sendPreAuthReport(PaladinXML.ACTION_TYPE action, Integer resultCode, PaladinException.GENERAL_ERRORS gerrors, String msg, String username) {

		Action actionReport = new Action();
		actionReport.setType(action);
		actionReport.setErrorCode(resultCode);
		actionReport.setErrorMsg(msg);


		Set<Action> actions = new HashSet<Action>();
		actions.add(actionReport);
		mPaladinContext.getCurrentDeviceConfiguration().setActionForReport(actions);
		mPaladinContext.getCurrentDeviceConfiguration().setGeneralErrorCode(gerrors.getCode());
		try 
		{
			String ipAddress = mPaladinContext.getIPAddress(gerrors.toString());
			mPaladinContext.getCurrentDeviceConfiguration().setIPAddress(ipAddress);
		} catch (Exception e) {
			PaladinLog.d(TAG, "Failed to get IPAddress for "+gerrors.toString());
			e.printStackTrace();
		}
		
		try {
			String jsonStringConfiguration = PaladinRequest.buildJSONConfigurationRequest(mPaladinContext.getDevice(), mPaladinContext.getOrganization(),mPaladinContext.getCurrentDeviceConfiguration(), username);
			SendTask sendTask = new SendTask((PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL() != null) ? PaladinContext.getInstance().getCurrentDeviceConfiguration().getReportingURL()
							: PaladinContext.getInstance().PALADIN_REPORT_URL,
							jsonStringConfiguration, null, null, true);
			sendTask.execute(new String[0]);

		} catch (PaladinException e) {
			e.printStackTrace();
		}
	}

	private WifiManager mWifiManager;
	/**
	 * Cleared at the start of each EnrollTask run.
	 */
	byte[] mPKCS12;
	private DBhelper mDBhelper;
	private TLSEnrollment mTLSEnrollment = null;
	/**
	 * Substituted for NATIVE_REDIRECT_URI in the sign-in URL, and sent as oAuthRedirectUri in
	 * enrollment requests with an empty identity.
	 */
	public static final String CUSTOM_REDIRECT_URI = "https://portal.example/sso/";
	public static final String NATIVE_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob:auto";
	public static final String TRANSACTION_ID = "transactionId";
	/**
	 * Extra set by createResponseHandlingIntent. onResume acts on a redirect only when this extra
	 * is true.
	 */
	public static final String WEBSSO_COMPLETED = "webssoCompleted";
	public static final String CREDENTIALS_ACTIVITY_PREFERENCES = "credentialsPreferences";
	private Boolean mWEBSSO_INVOKED = false;
	/**
	 * Bound to the main looper when the activity is constructed, so background code can update the
	 * progress dialog (what 0) or show a toast (what 1) on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 0:
					_updateProgressDialog((String) msg.obj);
					break;
				case 1:
					Toast.makeText(CredentialsActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Each call creates a new non-cancelable dialog and keeps only the latest one in
	 * mProgressDialog for the update and dismiss helpers.
	 */
	private void _showProgressDialog(String message) {
		try {
			mProgressDialog = new ProgressDialog(CredentialsActivity.this,SearchCloudActivity.getProgressStyle());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
				}
			});
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, "showProgressDialog", e);
		}
	}

	private void _updateProgressDialog(String message) {
		try {

			// Updates only a dialog that is still showing, so late progress messages after
			// dismissal are ignored.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.setMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, "dismissProgressDialog", e);
		}
	}

	private void _dismissProgressDialog() {
		try {

			// Clears the reference after dismissing, so a second call does nothing.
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
	 * readLine drops the line terminators and the lines are joined without separators, so a body
	 * of "{", "\"error\":0", "}" on three lines becomes {"error":0}. The platform default charset
	 * is used, and the stream is closed afterwards.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	private void setCredentialsActionAttributes(String identity,
			X509Certificate cert) {

		// UPN precedence: the subject alternative names, then the RFC value, then the
		// certificate's common name, then "". The identity falls back to the adjusted common name
		// when the enrollment identity is empty, as on the OAuth path.
		String commonName = X509Util.getCommonName(cert, true);
		String upn = X509Util.getSubjectAlternativeNames(cert);
		String rfc = X509Util.getRFCFromCert(cert);
		mEnrollTask.commonName = CredentialsUtil
				.getCommonNameForICSAndJellyBean(X509Util.getCommonName(cert,
						false), identity);

		if (identity != null && identity.length() > 0) {
			mCredentialsAction.setUserIdentity(identity);
		} else {
			mCredentialsAction.setUserIdentity(mEnrollTask.commonName);
		}

		if (upn != null && upn.length() > 0) {
			mCredentialsAction.setUPN(upn);
		} else if (rfc != null && rfc.length() > 0) {
			mCredentialsAction.setUPN(rfc);
		} else if (commonName != null && commonName.length() > 0) {
			mCredentialsAction.setUPN(commonName);
		} else {
			mCredentialsAction.setUPN("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from _unlock. While the keystore test fails, the dialog offers to
		// give up, which returns CONFIGURATION_FAILED, or to try again, which reopens the unlock
		// screen and returns here.
		if (requestCode == 0 || requestCode == 1) {
			if (myKeyStore.test(this) != MyKeyStore.NO_ERROR) {

				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						CredentialsActivity.this,R.style.AlertDialogStyle);
				View layout = getLayoutInflater().inflate(R.layout.alert_dialog,null);
				TextView title = (TextView) layout.findViewById(R.id.textView_alert_title);
				title.setText(CredentialsActivity.this
						.getString(R.string.dialog_are_you_sure));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				title.setLayoutParams(params);

				TextView text = (TextView) layout.findViewById(R.id.textView_alert_content);
				Button okButton = (Button) layout.findViewById(R.id.button_positive);
				okButton.setText(getString(R.string.button_yes_cancel));
				Button cancelButton = (Button) layout.findViewById(R.id.button_negative);
				cancelButton.setText(getString(R.string.button_try_again));

				text.setText(getString(R.string.message_screen_lock));

				builder.setView(layout);
				builder.setCancelable(false);
				final android.app.AlertDialog alertDialog = builder.create();

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setResult(PaladinException.ERROR.CONFIGURATION_FAILED
								.ordinal());
						finish();
						alertDialog.dismiss();
					}

				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_unlock();
						alertDialog.dismiss();
					}
				});

				alertDialog.show();
			}
		}
	}

	private void _unlock() {
		// Uses request code 1 so that the result comes back to onActivityResult and the keystore
		// is tested again.
		Intent intent = new Intent("com.android.credentials.UNLOCK");
		startActivityForResult(intent, 1);
	}

	/**
	 * Uses the application context for the Wi-Fi service and caches the result. Any exception
	 * returns null, which callers treat as Wi-Fi unavailable.
	 */
	private WifiManager _getWifiManager() {
		try {
			if (mWifiManager == null) {
				mWifiManager = (WifiManager) getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
			}

			return mWifiManager;

		} catch (Exception e) {
			e.printStackTrace();
			PaladinLog.e(TAG, "Unable to set WifiManager");
			return null;
		}
	}

	/**
	 * Builds the intent that brings the WEBSSO redirect back to this activity
	 * (clear top, single top).
	 * @param ctx
	 * @param url
	 * @return
	 */
	public static Intent createResponseHandlingIntent(Context ctx, Uri url) {
		// CLEAR_TOP with SINGLE_TOP delivers the redirect to the running instance through
		// onNewIntent. That keeps mWEBSSO_INVOKED, which a new instance would not have.
		Intent intent = createBaseIntent(ctx);
		intent.setData(url);
		intent.putExtra(WEBSSO_COMPLETED, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private static Intent createBaseIntent(Context ctx) {
		return new Intent(ctx, CredentialsActivity.class);
	}

	/**
	 * Creating a transaction id to send and verify it in the WEBSSO operation
	 */
	private String transactionId;
	private CustomTabsClient mClient;
	private String mPackageName = "com.android.chrome";
	// credentials kept for use after pre-authentication
	private String mPreauthIdentity;
	/**
	 * Read by PreAuthTask.onPostExecute; set only by the main path of the continue handler.
	 */
	private String mPreauthPassword;
	private String mPreauthUserDescription;

	/**
	 * commit writes synchronously, so the id is persisted before the browser opens.
	 */
	private void saveTransactionId() {
		SharedPreferences prefs = getSharedPreferences(CREDENTIALS_ACTIVITY_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(TRANSACTION_ID, transactionId);
		ed.commit();
	}

	/**
	 * Returns null when nothing was saved, which never equals a received state.
	 */
	private String getTransactionId() {
		SharedPreferences prefs = getSharedPreferences(CREDENTIALS_ACTIVITY_PREFERENCES,
				Context.MODE_PRIVATE);
		return prefs.getString(TRANSACTION_ID, null);
	}
	
	private	String showUserDescription = null;
	private Button continueButton = null;
	
	/**
	 * True only for an empty or null string while the device language is not English, because
	 * retrying "en" on an English device would return the same string. Example: "de" and "" gives
	 * true; "en" and "" gives false.
	 */
	private boolean isDefaultCustomizationRequired(String customizationString){
		if(customizationString == null || customizationString.length() <= 0)
		{
			if(!(Locale.getDefault().getLanguage().equalsIgnoreCase("en")))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set by each Wi-Fi check. WLANAdapterStateCount counts the failed checks so that the adapter
	 * warning appears only on the first failure.
	 */
	private boolean WLANAdapterAvailable = false;
	private int WLANAdapterStateCount = 0;
	/* Used to check for the ADAPTER check for PSK credentials.*/
	private boolean adapterCheckForPSKPreconfigured = false;
	/**
	 * Result code returned to the caller after a certificate has been enrolled or reused and
	 * attached to the action.
	 */
	private int RESULT_TLS_OK = 111;
	private int RESULT_MAX_CERTIFICATE_ERROR = 117;
	
	private Boolean mDeviceAlreadyConfigured;
	private int mPreviousDeviceConfigId;
    
	/**
	 * Returns the action loaded in onCreate from PaladinContext.
	 */
	public CredentialsAction getCredentialsAction() {
		return mCredentialsAction;
	}

	/**
	 * Replaces the action that the listeners and tasks read, so it must be called before they run
	 * to take effect.
	 */
	public void setCredentialsAction(CredentialsAction mCredentialsAction) {
		this.mCredentialsAction = mCredentialsAction;
	}
}
