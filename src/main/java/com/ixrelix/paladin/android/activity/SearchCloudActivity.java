/*
 * Searches the cloud for device configuration profiles, either from a domain name or organization
 * UID the user types, or automatically for the Wi-Fi network the device is connected to when
 * launched with the "ssidLookup" extra set to true. SearchCloudTask builds an XML request from
 * gathered device details, sends it, parses the reply, Base64-decodes and verifies the signed
 * PKCS7 payload, and parses that inner content again with the same reader and handler. Several
 * configurations are sent to ProfilesListActivity for a choice, and onActivityResult turns the
 * choice into this activity's result. A single configuration is handled directly before finishing.
 * The lookup flag must be read before _layout, because in lookup mode _layout starts the task
 * itself.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.ProfileInformation;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadSharedPreferenceHelper;
import com.ixrelix.paladin.android.service.PaladinWifiManager;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

public class SearchCloudActivity extends Activity  {
	
	private static final String TAG = "SearchCloudActivity";

	/** Results of SearchCloudTask **/
	private static final int SUCCESS = 0;
	/**
	 * Outcomes returned by doInBackground and dispatched in onPostExecute; the task starts from
	 * ERROR_NO_PROFILES_AVALIABLE, so a reply with no signed payload or no configurations ends up
	 * with that code.
	 */
	private static final int ERROR_NO_PROFILES_AVALIABLE = 1;
	private static final int FAIL = 2;
	private static final int CONTINUE = 3;

	private Button mContinueButton;
	private Button mBackButton;
	
	private EditText mDomainName;
	private EditText mUID;

	/**
	 * Replaced by the task only when the reply holds more than one configuration; onPostExecute
	 * passes it to ProfilesListActivity.
	 */
	private List<ProfileInformation> mProfileInformationList = new ArrayList<ProfileInformation>();
	
	/**
	 * Reader and handler are created together in _init and reused for both parses of each reply,
	 * the outer response and the verified inner content.
	 */
	private XMLReader mXMLReader;
	private XMLClientHandler mXMLCloudHandler;
    private ProgressDialog mProgressDialog;
	private SearchCloudTask mSearchCloudTask;
	private ImageView mImageView;
	/**
	 * Decoded signed bytes kept from a multi-profile reply so onActivityResult can return them as
	 * "signedResponse" on the pre-1.2.0 path.
	 */
	private byte[] signedCloudConfig;
	private PaladinWifiManager mPaladinWifiManager;
    private ImageView listIcon;
    /**
     * Chooses manual search or automatic lookup of the connected network; it stays false when the
     * intent carries no extras.
     */
    private boolean mSsidLookupEnabled = false;
    /**
     * Holds the single SSID entry for the current connection, built in _layout and sent by the
     * lookup request.
     */
    private List<SSID> ssidList = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any failure during setup is logged here, and the activity stays open with whatever views
    	// were created.
    	try{
    	super.onCreate(savedInstanceState);

    	/** Assign color to status bar**/
    	new StatusBarColor().setStatusBarColor(getWindow(), SearchCloudActivity.this);

    	// Created before _layout, which reads the current connection info from it in lookup mode.
    	mPaladinWifiManager = new PaladinWifiManager(this);

    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		mSsidLookupEnabled = extras.getBoolean("ssidLookup");
    		if (mSsidLookupEnabled) {
    			PaladinLog.d(TAG,"Activity launched for ssid lookup");
    		}
    	}
    	/** Custom window title */
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
    	
		/** Initialize XMLParser **/
		_init();
		
		/** Initialize the layout elements **/
		_layout();
		
		try {
	    	Bitmap bitmap = UIUtil.getInstance(getApplicationContext()).getLogo();
	    	
    	    // The custom title layout is applied after _layout has set the content view, following
    	    // the FEATURE_CUSTOM_TITLE request made before it.
    	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customwindowtitle);
    	    	    
    	  	mImageView = (ImageView)findViewById(R.id.header_image);
    	  	// Falls back to the bundled logo drawable when UIUtil returns no bitmap.
    	  	if(bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
	    	  	mImageView.setImageResource(R.drawable.logo);
			}
	    	
		} catch (Exception e) {
			PaladinLog.e(TAG,"Logo not downloaded",e);
		}
		
        } catch (Exception e) {
        	PaladinLog.e(TAG,"Error in SearchCloudActivity",e);
        }
    	
    }
	
	/**
	 * Initialize the XML parser
	 * 
	 * @throws PaladinException
	 */
	private void _init() throws PaladinException {
		try {
			PaladinLog.d(TAG,"_init()");
	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp;
			sp = spf.newSAXParser();
			mXMLReader = sp.getXMLReader();
			mXMLCloudHandler = new XMLClientHandler();
			mXMLReader.setContentHandler(mXMLCloudHandler);
		} catch (Exception e) {
			PaladinLog.e(TAG,"_init()::" + e.getMessage());
			// Every parser setup error becomes PaladinException("INTERNAL"), which the caller only
			// logs.
			throw new PaladinException("INTERNAL");
		}
	}
	
	/**
	 * Initialize the layout elements
	 * 
	 * @throws PaladinException
	 */
	private void _layout() throws PaladinException {
		try {
			
			setContentView(R.layout.cloudsearch);
			
			
			// Continue starts enabled; the click handler below rejects the click with a toast when
			// both fields are empty.
			mContinueButton = (Button) findViewById(R.id.button_ok);
			mContinueButton.setText(R.string.button_continue);
			mContinueButton.setTypeface(Typeface.DEFAULT_BOLD);
			mContinueButton.setTextSize(14);
			mContinueButton.setEnabled(true);
			mContinueButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					try {
						
						
						// Search the cloud by domain name or organization UID.
						if ((mDomainName != null && mDomainName.getText().length() > 0) || (mUID != null && mUID.getText().length() > 0))  {		
							// Both texts are passed; doInBackground prefers the domain name when
							// it is non-empty, so domain "" with UID "abc" searches by UID.
							mSearchCloudTask = (SearchCloudTask) new SearchCloudTask(mDomainName.getText().toString(), mUID.getText().toString()).execute();
						}else {
							Toast.makeText(SearchCloudActivity.this, getString(R.string.invalid_entry), Toast.LENGTH_SHORT).show();
						}

					}catch (Exception e) {
						PaladinLog.e(TAG,"run()::",e);
					}
				}
			});
			
			mBackButton = (Button) findViewById(R.id.button_cancel);
			mBackButton.setText(R.string.button_back);
			// Back stays hidden in both modes, so leaving this screen is done by the system back
			// key or by finish calls.
			mBackButton.setVisibility(View.INVISIBLE);
			mBackButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
			mDomainName = (EditText) findViewById(R.id.edittext_enter_domain);
			mDomainName.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}					
				
				public void afterTextChanged(Editable s) {
					// The watchers only ever enable the button and never disable it, even when
					// both fields are cleared.
					if((mDomainName != null && mDomainName.getText().length() > 0) || (mUID != null && mUID.getText().length() > 0) ) {
						mContinueButton.setEnabled(true);
					}
				}
			});
			
			mUID = (EditText) findViewById(R.id.edittext_enter_uid);
			mUID.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}					
				
				public void afterTextChanged(Editable s) {
					mContinueButton.setEnabled(true);
				}
			});
			
			// Lookup mode hides the search form and buttons and starts the task at once without
			// user input.
			if (mSsidLookupEnabled) {
				// hide the searchcloud views
				// get the current connectionInfo
				WifiInfo wifiInfo = mPaladinWifiManager.getCurrentConnectionInfo();
				if (wifiInfo == null) {
					finish();
				}

				((LinearLayout)findViewById(R.id.cloud_search_layout)).setVisibility(View.GONE);
				mBackButton.setVisibility(View.INVISIBLE);
				mContinueButton.setVisibility(View.INVISIBLE);
				try {
					ssidList = new ArrayList<SSID>();
					String ssidName = wifiInfo.getSSID();
					// Android reports this placeholder when the SSID cannot be read, so the lookup
					// is skipped and the activity closes.
					if (ssidName != null && ssidName.equals("<unknown ssid>")) {
						PaladinLog.w(TAG,"Skipping ssidlookup, ssid name : " + ssidName);
						finish();
					} else {
						//check if it is of format "xyz" in that case remove ""
						if (ssidName.length() >= 2 && ssidName.charAt(0) == '"' && ssidName.charAt(ssidName.length() -1) == '"')
							ssidName = ssidName.substring(1,ssidName.length() -1);
						// A name wrapped in double quotes has them stripped first, for example
						// "office" with quotes becomes office.
						SSID ssid = new SSID();
						ssid.setName(ssidName);
						ssid.setBSSID(wifiInfo.getBSSID());
						ssidList.add(ssid);
						PaladinLog.d(TAG,"Connected SSID :"+ ssidName);
						// The no-argument constructor leaves domain and UID null; doInBackground
						// ignores them in lookup mode.
						mSearchCloudTask = (SearchCloudTask) new SearchCloudTask().execute();
					}
				} catch (Exception e) {
							PaladinLog.e(TAG,"error launching search cloud task for ssid lookup",e);
							finish();
				}
			}
		}catch(Exception ex) {
			PaladinLog.e(TAG,"_layout():",ex);
			throw new PaladinException("INTERNAL");
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		try {
			// Cancels a running search and rebuilds the parser and views for the new
			// configuration; in lookup mode the rebuilt layout starts a fresh lookup.
			cancellCollectTask();
			_init();
			_layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try {
			// Any other result code leaves a manual search open for another try, while lookup mode
			// simply closes.
			if(resultCode == Activity.RESULT_OK) {
				
				Bundle extras = data.getExtras();
				Intent results = new Intent();
				// From protocol version 1.2.0 upward, the selected profile becomes a saved
				// download URL rather than returned signed data.
				if (PaladinUtil.normalisedVersion(PaladinXML.VERSION) >= PaladinUtil.normalisedVersion("1.2.0")) {
					if (extras != null) {
						ProfileInformation profileInformation = (ProfileInformation) extras.getParcelable("selectedProfile");
						Log.i(TAG,"Org_id : "+profileInformation.getUid());
						Log.i(TAG,"Selected ProfileName : " + profileInformation.getName());
							
						// The trimmed name is URL-encoded and encoded spaces become underscores,
						// so "Guest Wifi " gives "Guest_Wifi" in the path.
						String profileName = Uri.encode(profileInformation.getName().trim()).replaceAll("%20", "_");
						String url = PaladinContext.getInstance().PALADIN_CLOUD_URL + "/public/" + profileInformation.getUid() + "/" + profileName + "/android/IxreLix.cloudconfig";
						DownloadSharedPreferenceHelper.save(this, url, TAG);
					}
				} else {
					// Older protocol: the signed bytes from the search plus every extra returned
					// by the profile list are passed back to the caller.
					if (signedCloudConfig != null) {
						results.putExtra("signedResponse", signedCloudConfig);
					}
					if (extras != null) {
						results.putExtras(extras);
					}
				}
				setResult(Activity.RESULT_OK, results);
				finish();
			} else if (mSsidLookupEnabled) {
				finish();
			}
				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Acts only on a task that is still running; the dialog is dismissed here together with the
	 * cancel.
	 */
	void cancellCollectTask() {
		if (mSearchCloudTask != null) {
			if (mSearchCloudTask.getStatus() == CustomAsyncTask.Status.RUNNING) {
				mSearchCloudTask.cancel(true);
				mSearchCloudTask = null;
				dismissProgressDialog();
			}
		}
	}

	/**
	 * Method to display a progress dialog
	 * 
	 * @param message
	 */
	void showProgressDialog(String message) {
		try {
			// Not cancelable by the user, so the cancel listener, which stops the task and closes
			// the activity, runs only when the dialog is cancelled in code.
			mProgressDialog = new ProgressDialog(this, getProgressStyle());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancellCollectTask();
					finish();
				}
			});
			mProgressDialog.show();
		} catch (Exception e) {
			PaladinLog.e(TAG, "showProgressDialog", e);
		}
	}
	
	/**
	 * Method to dismiss a progress dialog
	 */
	private void dismissProgressDialog() {
		try {
			// The reference is cleared after dismissal, so further calls do nothing.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			PaladinLog.e(TAG, "dismissProgressDialog", e);
		}
	}

    
    /**
     * Runs one request per execution on a background thread; the progress dialog is shown before
     * it and dismissed once it completes.
     */
    private class SearchCloudTask extends CustomAsyncTask<Void, Void, Integer>  {
    	
    	private String domainName;
    	private String organizationUID;
   	
		public SearchCloudTask(String domainName, String organizationUID) {
			this.domainName = domainName;
			this.organizationUID = organizationUID;
		}
		
		public SearchCloudTask() {
		}

		protected void onPreExecute() {

				showProgressDialog(getString(R.string.progressdialog_searching_configuration));
    	}
    	
    	@Override
		protected Integer doInBackground(Void... params) {
    		// Stays at "no profiles" unless a signed reply with at least one configuration is
    		// processed.
    		int returnMessage = ERROR_NO_PROFILES_AVALIABLE;
			try {
				
			    Organization organization = new Organization();
			    // The domain name takes precedence over the UID; in lookup mode the organization
			    // is sent empty.
			    if (!mSsidLookupEnabled) {
					if (domainName != null && !domainName.isEmpty())
					    organization.setDomainName(domainName);
					else if (organizationUID != null && !organizationUID.isEmpty()) {
						//Search cloud by using organization UID.
					    organization.setUID(organizationUID);
					}
				}
				Device device = new Device();
				device.gather(SearchCloudActivity.this,null);
				String requestUrl;
				String request;

				if (!mSsidLookupEnabled) {
					request = PaladinRequest.buildXMLOrganizationRequest(device, organization);
					requestUrl =PaladinContext.getInstance().PALADIN_SERVER_URL;
				} else {
					request = PaladinRequest.buildXMLSSIDLookupRequest(device, ssidList);
					//SSID lookups go to the lookup url instead of the cloud url
					requestUrl = PaladinContext.getInstance().PALADIN_LOOKUP_URL;
				}
				byte[] data = PaladinRequest.sendXMLRequest(requestUrl , request, null, null, true);
				
				/** Parse the response **/
				XMLCloudResponse cloudResponse = PaladinRequest.parseXMLResponse(mXMLReader, mXMLCloudHandler, new String(data));
	            // Only a non-empty PKCS7 element produces results; an absent or empty one keeps
	            // the default outcome.
	            if(cloudResponse.getPKCS7() != null) {
	            	if(cloudResponse.getPKCS7().length() > 0) {
	        			/** Get the content after verifying the content with the signature **/
	        			byte[] decoded_bytes = Base64.decode(cloudResponse.getPKCS7().getBytes(),Base64.DEFAULT);
	        			// Verification yields the signed content, which is parsed again and
	        			// replaces the outer response.
	        			byte[] encoded_data = PaladinContext.getInstance().verifySignedResponse(decoded_bytes);
	        			cloudResponse = PaladinRequest.parseXMLResponse(mXMLReader, mXMLCloudHandler, new String(encoded_data));
	            		
	            		
	            		
	            		// A missing or empty configuration queue also keeps the default "no
	            		// profiles" outcome.
	            		if (cloudResponse.getConfigurationQueue() != null && cloudResponse.getConfigurationQueue().size() > 0) {
	            			
	            			if (cloudResponse.getConfigurationQueue().size() > 1) {
	            			
	            				// Each configuration gets the response's organization before its
	            				// UID is read for the profile entry.
	            				List<ProfileInformation> tempProfileInformationList = new ArrayList<ProfileInformation>();
		            			Iterator<DeviceConfiguration> loop = cloudResponse.getConfigurationQueue().iterator();
								while(loop.hasNext()) {
									DeviceConfiguration deviceConfiguration = loop.next();
									deviceConfiguration.setOrganization(cloudResponse.getOrganization());
									GlobalCustomization globalCustomization = deviceConfiguration.getGlobalCustomization();
									// Description fallback: the locale string stored under key
									// "28", then the device configuration description string, then
									// a single space when both are null or empty.
									String value = " ";
									if(null != globalCustomization){
										value =globalCustomization.getStringFromLocale(Locale.getDefault().getLanguage(), "28");
										if(null == value || value.length() == 0)
											value =globalCustomization.getStringFromLocale(Locale.getDefault().getLanguage(), PaladinXML.STRING_TYPE.DEVICECONFIG_DESCRIPTION.toString());
										if(null == value || value.length() == 0)
											value = " ";
									}
									ProfileInformation profileInformation = new ProfileInformation(deviceConfiguration.getName(), value, deviceConfiguration.getId(),deviceConfiguration.getOrganization().getUID());
									tempProfileInformationList.add(profileInformation);
								}
								setProfileInformationList(tempProfileInformationList);
								// Stored so the older protocol path in onActivityResult can return
								// it.
								signedCloudConfig = decoded_bytes;
								returnMessage = SUCCESS;
	            			} else {
								// A single configuration skips the selection list; newer protocol
								// saves its download URL, older returns the decoded signed bytes.
								if(PaladinUtil.normalisedVersion(PaladinXML.VERSION) >= PaladinUtil.normalisedVersion("1.2.0")) {
									DeviceConfiguration deviceConfiguration = cloudResponse.getConfigurationQueue().iterator().next();
									deviceConfiguration.setOrganization(cloudResponse.getOrganization());
									
									String url = PaladinContext.getInstance().PALADIN_CLOUD_URL + "/public/" +
											 				 cloudResponse.getOrganization().getUID() + "/" +
											 				 Uri.encode(deviceConfiguration.getName().trim()).replaceAll("%20", "_") + "/android/IxreLix.cloudconfig";
									
				   					DownloadSharedPreferenceHelper.save(SearchCloudActivity.this, url, TAG);
									
									// The result is set here on the background thread;
									// onPostExecute then only has to finish.
									SearchCloudActivity.this.setResult(Activity.RESULT_OK);
								} else {
		            				Intent results = new Intent();
				   					results.putExtra("signedResponse",decoded_bytes);	
		            			
		            				SearchCloudActivity.this.setResult(Activity.RESULT_OK,results);
								}
								returnMessage = CONTINUE;
	            			}
	            			
	    				}
	            	} 
	            }
	            
			} catch (Exception e) {
				// Any exception, including a failed signature check or parse, reports FAIL.
				returnMessage = FAIL;
				PaladinLog.e(TAG,"run()::",e);
			}
			
			return returnMessage;
		}

		@Override
        protected void onPostExecute(Integer result) {
        	
        	dismissProgressDialog();
        	// SUCCESS opens the selection list, CONTINUE finishes with the result already set, and
        	// FAIL or no profiles show a toast in manual mode or close in lookup mode.
        	if (result == SUCCESS) {
				Intent intent = new Intent(SearchCloudActivity.this, ProfilesListActivity.class);
				Bundle bundle = new Bundle();
				// The cast holds because the task stores an ArrayList in this field.
				bundle.putParcelableArrayList("ProfileInformationList", (ArrayList<? extends Parcelable>) mProfileInformationList);
				intent.putExtras(bundle);
				
				// Request code 0; the selected profile comes back through onActivityResult.
				startActivityForResult(intent,0);
        	} else if(result == FAIL) {
        		if(mSsidLookupEnabled) {
        			finish();
        		} else {
					Toast.makeText(SearchCloudActivity.this, getString(R.string.string_failed_to_get_configurations), Toast.LENGTH_SHORT).show();
        		}
        		
        	} else if(result == ERROR_NO_PROFILES_AVALIABLE) {
        		if(mSsidLookupEnabled) {
					finish();
				}
				else
        		Toast.makeText(SearchCloudActivity.this, getString(R.string.string_no_configurations_available), Toast.LENGTH_SHORT).show();
        	} else if(result == CONTINUE) {
        		finish();
        	}
        	
        }
    }
    
    /**
     * Theme used when building the progress dialog in showProgressDialog.
     */
    public static int getProgressStyle()
    {
    	return R.style.ProgressDialogStyle;
    }

	public List<ProfileInformation> getProfileInformationList() {
		return mProfileInformationList;
	}

	/**
	 * Replaces the list reference; the task calls this from its background thread before posting
	 * SUCCESS.
	 */
	public void setProfileInformationList(
			List<ProfileInformation> profileInformationList) {
		this.mProfileInformationList = profileInformationList;
	}
    
    
}
