package com.ixrelix.paladin.common.dao.organization;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.PersonalWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.RemoveSSID;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.nac.NAC;
import com.ixrelix.paladin.common.dao.nac.PostureAssessment;
import com.ixrelix.paladin.common.dao.software.Software;
import com.ixrelix.paladin.common.dao.subscription.Downloadable;
import com.ixrelix.paladin.common.dao.syscheck.SysCheck;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;

@Entity
@NamedQueries({
		@NamedQuery(name = "Profile.findById", query = "from Profile profile where profile.id = :id"),

		@NamedQuery(name = "Profile.findByOrganization", query = "from Profile profile where profile.name = :name and profile.organization.id = :organizationID"),

		@NamedQuery(name = "Profile.findAll", query = "from Profile profile"),

		@NamedQuery(name = "Profile.findByName", query = "from Profile profile where profile.name = :name") })
/**
 * Profile: a class to define wireless profile of a certain organization. It
 * contains the name, description of the profile. It also has items that defines
 * enable/disable of various wireless profiles configuration for Windows, iOS,
 * OSX
 * 
 */
public class Profile extends AbstractEntity {

	private static final long serialVersionUID = 5281337319269802720L;

	private Date mLastUpdate, mLastPublished;
	
	public enum Mac_OSX_10_5_10_6 {
	
		BOTH("Show both options"),CONFIGURE_VIA_DISSOLVABLE_AGENT(
		"Configure via dissolvable agent (Java not necessary)"),
		CONFIGURE_VIA_DISSOLVABLE_JAVA_AGENT( "Configure via dissolvable Java agent (Java needs to be installed)");
		
		private String name = null;
		private Mac_OSX_10_5_10_6(String name) {
			this.name = name;
		}
		private Mac_OSX_10_5_10_6() {
		}
		@Override
		public String toString() {
			return (this.name != null) ? this.name : super.toString();
		}
	}
	 
	private Mac_OSX_10_5_10_6 mMac_OSX_10_5_10_6 =Mac_OSX_10_5_10_6.BOTH;
	
	public enum Mac_OS_X_10_7{
	
		BOTH("Show both options"),CONFIGURE_VIA_DISSOLVABLE_AGENT(
		"Configure via dissolvable Agent (configure and connect)"),CONFIGURE_PROFILE_ONLY(
		"Configure Profile Only (configure only)");
		
		private String name = null;
		private Mac_OS_X_10_7(String name) {
			this.name = name;
		}
		private Mac_OS_X_10_7() {
		}
		@Override
		public String toString() {
			return (this.name != null) ? this.name : super.toString();
		}
	}
	 
  private Mac_OS_X_10_7 mMac_OS_X_10_7 = Mac_OS_X_10_7.BOTH;
  
  public enum Apk_Download{
	  
	  Show_Google_Play_and_Local_APK("Show Local APK and Google Play"),Show_Local_APK_only("Show Local APK only ") , Show_Google_Play_only("Show Google Play only");
	  private String name = null;
	  private Apk_Download (String name)
	  {
		  this.name = name;
	  }
	  private Apk_Download() {	
	  }
	  @Override
		public String toString() {
			return (this.name != null) ? this.name : super.toString();
		}
  }
  private Apk_Download mUseLocalAPK = Apk_Download.Show_Google_Play_and_Local_APK;
	private Integer mId = null;
	private String mName = null;
	private String mDescription = null;
	private Set<SSID> mSSIDs = new TreeSet<SSID>();
	private Set<RemoveSSID> mRemoveSSIDs = new LinkedHashSet<RemoveSSID>();
	private Set<WLANProfile> mWLANProfiles = new TreeSet<WLANProfile>();
	private Boolean mSearchable = Boolean.TRUE;
	private Boolean mSysCheckOffline = Boolean.TRUE;
	private String mSysCheckLabel = null;
	private Boolean mSysCheckOnline = Boolean.TRUE;
	private Boolean mDisableWirelessOnWired = Boolean.FALSE;
	private Boolean mHideTrayIcon = Boolean.TRUE;

	private Boolean mConfigureWindows = Boolean.TRUE;
	private String mWindowsURL = null;
	private Boolean mConfigureIOS = Boolean.TRUE;
	private String mIOSURL = null;
	private Boolean mConfigureAndroid = Boolean.TRUE;
	private String mAndroidURL = null;
	private String mWindowsPhoneURL = null;
	private String mMacOSXTigerURL = null;
	private Boolean mConfigureMacOSXLeopard = Boolean.TRUE;
	private String mMacOSXLeopardURL = null;
	private Boolean mConfigureMacOSXSnowLeopard = Boolean.TRUE;
	private String mMacOSXSnowLeopardURL = null;
	private Boolean mConfigureMacOSXLion = Boolean.TRUE;
	private String mMacOSXLionURL = null;
	private Boolean mConfigureMacOSXMountainLion = Boolean.TRUE;
	private String mMacOSXMountainLionURL = null;
	private Boolean mConfigureKindleFire = Boolean.TRUE;
	private String mKindleFireURL = null;
	private String mBlackBerryURL = null;
	private String mLinuxURL = null;
	private String mUnknownOSURL = null;

	private String mDeployedMessage = null;
	private String mErrorMessage = null;
	private String mLaunchingMessage = null;
	private String mConnectedURL = null;
	private String mFailedURL = null;
	private String mHelpURL = null;
	private Boolean mShowWelcomeScreen = Boolean.FALSE;

	// proxy
	private Boolean mEnableProxyGlobalConfiguration = Boolean.FALSE;
	private ProxyConfiguration mProxyGlobalConfiguration = new ProxyConfiguration();
	private Boolean mEnableProxyAndroidConfiguration = Boolean.FALSE;
	private ProxyConfiguration mProxyAndroidConfiguration = new ProxyConfiguration();
	private Boolean mEnableProxyIOSConfiguration = Boolean.FALSE;
	private ProxyConfiguration mProxyIOSConfiguration = new ProxyConfiguration();
	private Boolean mEnableProxyMacOSXConfiguration = Boolean.FALSE;
	private ProxyConfiguration mProxyMacOSXConfiguration = new ProxyConfiguration();
	private Boolean mEnableProxyWindowsConfiguration = Boolean.FALSE;
	private ProxyConfiguration mProxyWindowsConfiguration = new ProxyConfiguration();

	private DeviceConfiguration mDeviceConfiguration = null;
	private Downloadable mEnterpriseClientDownloadable = null;
	private Downloadable mCustomEnterpriseInfDownloadable = null;
	private Downloadable mCustomEnterpriseClientDownloadable = null;

	private Boolean mEnableReporting = Boolean.TRUE;
	private Boolean mReportUserIdentity = Boolean.FALSE;
	private String mConfigurationURL = null;
	private String mReportingURL = null;
	private Boolean mSysLogEnableReporting = Boolean.FALSE;
	private Boolean mSysLogReportUserIdentity = Boolean.FALSE;
	private String mSysLogReportingURL = null;

	private Boolean mRequestIOSUserIdentity = Boolean.TRUE;
	private Boolean mRequestIOSUserPassword = Boolean.FALSE;

	private Boolean mEnableSignMobileConfiguration = Boolean.FALSE;

	private String mSigningCertificate = null;
	private String mSigningCertificateChain = null;
	private String mSigningPrivateKey = null;
	private String mSigningPrivateKeyPassword = null;

	private Boolean mPublished = Boolean.FALSE;

	private Organization mOrganization = null;
	private Set<Downloadable> mDownloadables = new LinkedHashSet<Downloadable>();
	private Set<Software> mSoftwares = new LinkedHashSet<Software>();

	private Set<Credentials> mCredentials = new LinkedHashSet<Credentials>();

	private Set<NAC> mNacs = new LinkedHashSet<NAC>();
	private Boolean mEnableNAC;
	
	private Boolean mEnableSysCheck = Boolean.TRUE;
	
	private Set<SysCheck> mSysChecks = new LinkedHashSet<SysCheck>();

	public Profile() {
  }

  /**
   * @param pId
   */
  public Profile ( final Integer pId )
  {
    mId = pId;
  }
  
  public Profile ( final String pName, final String pDescription )
  {
    mName = pName;
    mDescription = pDescription;
  }
  
  /**
   * Constructor duplicating Profile.
   * 
   * @param pProfile The Profile of copying.
   * @param p_Organization The organization the copy belongs to.
   * @param systemURL Prefix of the custom downloadable locations.
   * @param uid The name of the copy.
   * @param pClientID Path segment of the custom downloadable locations.
   */
  public Profile ( final Profile pProfile, final Organization p_Organization, String systemURL, String uid, String pClientID ) throws Exception
  {
    super();
    if (pProfile == null)
    {
      throw new PaladinException("INTERNAL");
    }

    setName(uid);
    

    setDescription(pProfile.getDescription());

    Iterator<WLANProfile> wlanProfileIterator = pProfile.getWLANProfiles().iterator();
    WLANProfile wlanProfile = null;
    while (wlanProfileIterator.hasNext())
    {
      wlanProfile = wlanProfileIterator.next();
      if (wlanProfile instanceof EnterpriseWLANProfile)
      {
        getWLANProfiles().add(new EnterpriseWLANProfile((EnterpriseWLANProfile) wlanProfile, this));
      }
      else if (wlanProfile instanceof PersonalWLANProfile)
      {
        getWLANProfiles().add(new PersonalWLANProfile((PersonalWLANProfile) wlanProfile, this));
      }
      else
      {
        getWLANProfiles().add(new WLANProfile(wlanProfile, this));
      }
    }

    Iterator<RemoveSSID> sSIDIterator = pProfile.getRemoveSSIDs().iterator();
    while (sSIDIterator.hasNext())
    {
      getRemoveSSIDs().add(new RemoveSSID(sSIDIterator.next(), this));
    }


    {
      setSoftwares(new LinkedHashSet<Software>());

      Iterator<Software> softwareIterator = pProfile.getSoftwares().iterator();
      while ( softwareIterator.hasNext() )
      {
        /**
         * I need to separate Software bean from the original one and bind to the new.
         */
        Software software = PaladinUtil.copySoftware( softwareIterator.next(), this );
        getSoftwares().add( software );
      }
    }

    setSearchable(pProfile.getSearchable());
    setSysCheckOffline(pProfile.getSysCheckOffline());
    setSysCheckLabel(pProfile.getSysCheckLabel());
    setSysCheckOnline(pProfile.getSysCheckOnline());
    setDisableWirelessOnWired(pProfile.getDisableWirelessOnWired());
    setHideTrayIcon(pProfile.getHideTrayIcon());
    setUseLocalAPK(pProfile.getUseLocalAPK());
    setConfigureWindows(pProfile.getConfigureWindows());
    setWindowsURL(pProfile.getWindowsURL());
    setConfigureIOS(pProfile.getConfigureIOS());
    setIOSURL(pProfile.getIOSURL());
    setConfigureAndroid(pProfile.getConfigureAndroid());
    setAndroidURL(pProfile.getAndroidURL());
    setWindowsPhoneURL(pProfile.getWindowsPhoneURL());
    setMacOSXTigerURL(pProfile.getMacOSXTigerURL());
    setConfigureMacOSXLeopard(pProfile.getConfigureMacOSXLeopard());
    setMacOSXLeopardURL(pProfile.getMacOSXLeopardURL());
    setConfigureMacOSXSnowLeopard(pProfile.getConfigureMacOSXSnowLeopard());
    setMacOSXSnowLeopardURL(pProfile.getMacOSXSnowLeopardURL());      
    setConfigureMacOSXLion(pProfile.getConfigureMacOSXLion());
    setMacOSXLionURL(pProfile.getMacOSXLionURL());
    setConfigureMacOSXMountainLion(pProfile.getConfigureMacOSXMountainLion());
    setMacOSXMountainLionURL(pProfile.getMacOSXMountainLionURL());
    setConfigureKindleFire(pProfile.getConfigureKindleFire());
    setKindleFireURL(pProfile.getKindleFireURL());
    setBlackBerryURL(pProfile.getBlackBerryURL());
    setLinuxURL(pProfile.getLinuxURL());
    setUnknownOSURL(pProfile.getUnknownOSURL());
    setDeployedMessage(pProfile.getDeployedMessage());
    setErrorMessage(pProfile.getErrorMessage());
    setLaunchingMessage(pProfile.getLaunchingMessage());
    setConnectedURL(pProfile.getConnectedURL());
    setFailedURL(pProfile.getFailedURL());
    setHelpURL(pProfile.getHelpURL());
    setShowWelcomeScreen(pProfile.getShowWelcomeScreen());
    setEnableProxyGlobalConfiguration(pProfile.getEnableProxyGlobalConfiguration());
    setProxyGlobalConfiguration(new ProxyConfiguration(pProfile.getProxyGlobalConfiguration()));
    setEnableProxyAndroidConfiguration(pProfile.getEnableProxyAndroidConfiguration());
    setProxyAndroidConfiguration(new ProxyConfiguration(pProfile.getProxyAndroidConfiguration()));
    setEnableProxyIOSConfiguration(pProfile.getEnableProxyIOSConfiguration());
    setProxyIOSConfiguration(new ProxyConfiguration(pProfile.getProxyIOSConfiguration()));
    setEnableProxyMacOSXConfiguration(pProfile.getEnableProxyMacOSXConfiguration());
    setProxyMacOSXConfiguration(new ProxyConfiguration(pProfile.getProxyMacOSXConfiguration()));
    setEnableProxyWindowsConfiguration(pProfile.getEnableProxyWindowsConfiguration());
    setProxyWindowsConfiguration(new ProxyConfiguration(pProfile.getProxyWindowsConfiguration()));
    setEnterpriseClientDownloadable( pProfile.getEnterpriseClientDownloadable() );
    if (pProfile.getCustomEnterpriseInfDownloadable() != null)
    {
      // todo: need to be replaced the file name with new UID. it equals p_Organization.getUID() + "/" + pClientID + "/"
      setCustomEnterpriseInfDownloadable(
        new Downloadable(pProfile.getCustomEnterpriseInfDownloadable(), systemURL + p_Organization.getUID() + "/" + pClientID + "/", this));
    }
    if (pProfile.getCustomEnterpriseClientDownloadable() != null)
    {
      // todo: need to be replaced the file name with new UID. it equals p_Organization.getUID() + "/" + pClientID + "/"
      setCustomEnterpriseClientDownloadable(
        new Downloadable(pProfile.getCustomEnterpriseClientDownloadable(), systemURL + p_Organization.getUID() + "/" + pClientID + "/", this));
    }
    setEnableReporting(pProfile.getEnableReporting());
    setReportUserIdentity(pProfile.getReportUserIdentity());
    setReportingURL(pProfile.getReportingURL());
    setSysLogEnableReporting(pProfile.getSysLogEnableReporting());
    setSysLogReportUserIdentity(pProfile.getSysLogReportUserIdentity());
    setSysLogReportingURL(pProfile.getSysLogReportingURL());
    setRequestIOSUserIdentity(pProfile.getRequestIOSUserIdentity());
    setRequestIOSUserPassword(pProfile.getRequestIOSUserPassword());
    setOrganization(p_Organization);
    setMac_OSX_10_5_10_6(pProfile.getMac_OSX_10_5_10_6());
    setMac_OS_X_10_7(pProfile.getMac_OS_X_10_7());
    setEnableNAC(pProfile.getEnableNAC());

      // copy the NAC checks; system checks are only copied when the source has NAC checks
      if ( pProfile.getNacs() != null && pProfile.getNacs().size() > 0 )
      {
        Set<NAC> nacs = new LinkedHashSet<NAC>();
        final Iterator<NAC> nACIterator = pProfile.getNacs().iterator();
        NAC nAC = null;
        while (nACIterator.hasNext())
        {
          nAC = nACIterator.next();
          NAC nACCopy = new NAC();
          nACCopy.setOsType(nAC.getOsType());
          nACCopy.setProfile(this);
          nACCopy.setPostureAssessments(new LinkedHashSet<PostureAssessment>());
          nACCopy.setEnableAntiSpyware(nAC.isEnableAntiSpyware());
          nACCopy.setEnableAntivirus(nAC.isEnableAntivirus());
          nACCopy.setEnableCheckSafeDownloadsList(nAC.isEnableCheckSafeDownloadsList());
          nACCopy.setEnableFirewall(nAC.isEnableFirewall());
          nACCopy.setEnableMinimumOslevel(nAC.isEnableMinimumOslevel());
          nACCopy.setEnableOsUpdate(nAC.isEnableOsUpdate());
          if (nAC.getPostureAssessments() != null)
          {
            int size = nAC.getPostureAssessments().size();
            if (size > 0)
            {
              final Iterator<PostureAssessment> postureAssessmentIterator = nAC.getPostureAssessments().iterator();
              PostureAssessment postureAssessment = null;
              while (postureAssessmentIterator.hasNext())
              {
                postureAssessment = postureAssessmentIterator.next();
                nACCopy.getPostureAssessments().add(PaladinUtil.copyPostureAssessment(postureAssessment, nACCopy));
            }
            }
          }

          nACCopy.setRemediationActions(new LinkedHashSet<RemediationAction>());
          if ( nAC.getRemediationActions() != null && nAC.getRemediationActions().size() > 0 )
          {
            for ( RemediationAction remediationActionSrc : nAC.getRemediationActions() )
            {
              System.out.println("old Remediation Action"+ remediationActionSrc);
              if(remediationActionSrc != null){
            	  System.out.println("old Remediation Action :"+ remediationActionSrc.getType() +" messg : "+remediationActionSrc.getMessage());
            	  RemediationAction remediationActionDest = PaladinUtil.copyRemediationAction( remediationActionSrc, null, nACCopy );
            	  System.out.println("new Remediation Action :"+ remediationActionDest.getType() +" messg : "+remediationActionDest.getMessage());
            	  nACCopy.getRemediationActions().add( remediationActionDest );
              }
            }
          }
          nacs.add(nACCopy);
        }
        setNacs(nacs);

        
        {
          for ( SysCheck sysCheck : pProfile.getSysChecks() )
          {
            SysCheck sysCheckDest = PaladinUtil.copySysCheck( sysCheck );
            if ( sysCheckDest != null )
            {
              sysCheckDest.setProfile( this );
              getSysChecks().add( sysCheckDest );
            }
          }
        }
      }
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object p_P)
  {
    if (p_P == null)
    {
      return false;
    }
    if ( p_P instanceof Profile)
    {
	    Profile profile = (Profile) p_P;
	    if (getId() != null && profile.getId() != null)
	    {
	      if (getId().equals(profile.getId()))
	      {
	        return true;
	      }
	    }
    } else if (p_P instanceof ProfileUI) {
    	ProfileUI profileUI = (ProfileUI)p_P;
    	if ((getId() != null) && (profileUI.getId() != null)) {
    		if (getId().equals(profileUI.getId())) {
    			return true;
    		}
    	}
    }
    return false;
  }

  /**
   * @return the androidURL
   */
  public String getAndroidURL()
  {
    return mAndroidURL;
  }

  /**
   * @return the blackBerryURL
   */
  public String getBlackBerryURL()
  {
    return mBlackBerryURL;
  }

  /**
   * @return the configurationURL
   */
  public String getConfigurationURL()
  {
    return mConfigurationURL;
  }

  /**
   * @return the configureAndroid
   */
  public Boolean getConfigureAndroid()
  {
    return mConfigureAndroid;
  }

  /**
   * @return the configureIOS
   */
  public Boolean getConfigureIOS()
  {
    return mConfigureIOS;
  }

  /**
   * @return the configureKindleFire
   */
  public Boolean getConfigureKindleFire()
  {
    return mConfigureKindleFire;
  }

  /**
   * @return the configureMacOSXLeopard
   */
  public Boolean getConfigureMacOSXLeopard()
  {
    return mConfigureMacOSXLeopard;
  }

  /**
   * @return the configureMacOSXLion
   */
  public Boolean getConfigureMacOSXLion()
  {
    return mConfigureMacOSXLion;
  }

  /**
   * @return the configureMacOSXMountainLion
   */
  public Boolean getConfigureMacOSXMountainLion()
  {
    return mConfigureMacOSXMountainLion;
  }

  /**
   * @return the configureMacOSXSnowLeopard
   */
  public Boolean getConfigureMacOSXSnowLeopard()
  {
    return mConfigureMacOSXSnowLeopard;
  }

  /**
   * @return the configureWindows
   */
  public Boolean getConfigureWindows()
  {
    return mConfigureWindows;
  }

  /**
   * @return the connectedURL
   */
  public String getConnectedURL()
  {
    return mConnectedURL;
  }

  /**
   * @return the credentials
   */
  @OneToMany( cascade = CascadeType.ALL,
              mappedBy = "profile" )
  public Set<Credentials> getCredentials()
  {
    return mCredentials;
  }

  /**
   * @return the customEnterpriseClientDownloadable
   */
  @JoinColumn( name = "customEnterpriseClientDownloadable_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public Downloadable getCustomEnterpriseClientDownloadable()
  {
    return mCustomEnterpriseClientDownloadable;
  }

  /**
   * @return the customEnterpriseInfDownloadable
   */
  @JoinColumn( name = "customEnterpriseInfDownloadable_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public Downloadable getCustomEnterpriseInfDownloadable()
  {
    return mCustomEnterpriseInfDownloadable;
  }

  /**
   * @return the deployedMessage
   */
  public String getDeployedMessage()
  {
    return mDeployedMessage;
  }

  /**
   * @return the description
   */
  public String getDescription()
  {
    return mDescription;
  }

  /**
   * @return the deviceConfiguration
   */
  @OneToOne( cascade = CascadeType.ALL,
             orphanRemoval = true )
  public DeviceConfiguration getDeviceConfiguration()
  {
    return mDeviceConfiguration;
  }

  /**
   * @return the disableWirelessOnWired
   */
  public Boolean getDisableWirelessOnWired()
  {
    return mDisableWirelessOnWired;
  }

  /**
   * @return the downloadables
   */
  @OneToMany( cascade = { CascadeType.ALL, CascadeType.REMOVE },
              mappedBy = "profile",
              orphanRemoval = true )
  public Set<Downloadable> getDownloadables()
  {
    return mDownloadables;
  }

  /**
   * @return the enableNAC
   */
  public Boolean getEnableNAC()
  {
    return mEnableNAC;
  }

  /**
   * @return the enableProxyAndroidConfiguration
   */
  public Boolean getEnableProxyAndroidConfiguration()
  {
    return mEnableProxyAndroidConfiguration;
  }

  /**
   * @return the enableProxyGlobalConfiguration
   */
  public Boolean getEnableProxyGlobalConfiguration()
  {
    return mEnableProxyGlobalConfiguration;
  }

  /**
   * @return the enableProxyIOSConfiguration
   */
  public Boolean getEnableProxyIOSConfiguration()
  {
    return mEnableProxyIOSConfiguration;
  }

  /**
   * @return the enableProxyMacOSXConfiguration
   */
  public Boolean getEnableProxyMacOSXConfiguration()
  {
    return mEnableProxyMacOSXConfiguration;
  }

  /**
   * @return the enableProxyWindowsConfiguration
   */
  public Boolean getEnableProxyWindowsConfiguration()
  {
    return mEnableProxyWindowsConfiguration;
  }

  /**
   * @return the enableReporting
   */
  public Boolean getEnableReporting()
  {
    return mEnableReporting;
  }

  /**
   * @return the enableSignMobileConfiguration
   */
  public Boolean getEnableSignMobileConfiguration()
  {
    return mEnableSignMobileConfiguration;
  }

  /**
   * @return the enableSysCheck
   */
  public Boolean getEnableSysCheck()
  {
    return mEnableSysCheck;
  }

  /**
   * @return the enterpriseClientDownloadable
   */
  @JoinColumn( name = "enterpriseClientDownloadable_id" )
  @ManyToOne
  public Downloadable getEnterpriseClientDownloadable()
  {
    return mEnterpriseClientDownloadable;
  }

  /**
   * @return the errorMessage
   */
  public String getErrorMessage()
  {
    return mErrorMessage;
  }

  /**
   * @return the failedURL
   */
  public String getFailedURL()
  {
    return mFailedURL;
  }

  /**
   * @return the helpURL
   */
  public String getHelpURL()
  {
    return mHelpURL;
  }

  /**
   * @return the hideTrayIcon
   */
  public Boolean getHideTrayIcon()
  {
    return mHideTrayIcon;
  }

  /**
   * @return the iOSURL
   */
  public String getIOSURL()
  {
    return mIOSURL;
  }

  /**
   * @return the id
   */
  @Override
  @Id
  @GeneratedValue( strategy = GenerationType.IDENTITY )
  public Integer getId()
  {
    return mId;
  }

  /**
   * @return the kindleFireURL
   */
  public String getKindleFireURL()
  {
    return mKindleFireURL;
  }

  /**
   * @return the lastPublished
   */
  public Date getLastPublished()
  {
    return mLastPublished;
  }

  /**
   * @return the lastUpdate
   */
  public Date getLastUpdate()
  {
    return mLastUpdate;
  }

  /**
   * @return the launchingMessage
   */
  public String getLaunchingMessage()
  {
    return mLaunchingMessage;
  }

  /**
   * @return the linuxURL
   */
  public String getLinuxURL()
  {
    return mLinuxURL;
  }

  /**
   * @return the macOSXLeopardURL
   */
  public String getMacOSXLeopardURL()
  {
    return mMacOSXLeopardURL;
  }

  /**
   * @return the macOSXLionURL
   */
  public String getMacOSXLionURL()
  {
    return mMacOSXLionURL;
  }

  /**
   * @return the macOSXMountainLionURL
   */
  public String getMacOSXMountainLionURL()
  {
    return mMacOSXMountainLionURL;
  }

  /**
   * @return the macOSXSnowLeopardURL
   */
  public String getMacOSXSnowLeopardURL()
  {
    return mMacOSXSnowLeopardURL;
  }

  /**
   * @return the macOSXTigerURL
   */
  public String getMacOSXTigerURL()
  {
    return mMacOSXTigerURL;
  }

  /**
   * @return the mac_OSX_10_5_10_6
   */
  public Mac_OSX_10_5_10_6 getMac_OSX_10_5_10_6()
  {
    return mMac_OSX_10_5_10_6;
  }

  /**
   * @return the mac_OS_X_10_7
   */
  public Mac_OS_X_10_7 getMac_OS_X_10_7()
  {
    return mMac_OS_X_10_7;
  }

  /**
   * @return the nacs
   */
  @OneToMany( cascade = CascadeType.ALL,
              mappedBy = "profile",
              orphanRemoval = true )
  public Set<NAC> getNacs()
  {
    return mNacs;
  }

  /**
   * @return the name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * @return the organization
   */
  @JoinColumn( name = "organization_id" )
  @ManyToOne
  public Organization getOrganization()
  {
    return mOrganization;
  }

  /**
   * @return the proxyAndroidConfiguration
   */
  @JoinColumn( name = "proxyAndroidConfiguration_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public ProxyConfiguration getProxyAndroidConfiguration()
  {
    return mProxyAndroidConfiguration;
  }

  /**
   * @return the proxyGlobalConfiguration
   */
  @JoinColumn( name = "proxyGlobalConfiguration_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public ProxyConfiguration getProxyGlobalConfiguration()
  {
    return mProxyGlobalConfiguration;
  }

  /**
   * @return the proxyIOSConfiguration
   */
  @JoinColumn( name = "proxyIOSConfiguration_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public ProxyConfiguration getProxyIOSConfiguration()
  {
    return mProxyIOSConfiguration;
  }

  /**
   * @return the proxyMacOSXConfiguration
   */
  @JoinColumn( name = "proxyMacOSXConfiguration_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public ProxyConfiguration getProxyMacOSXConfiguration()
  {
    return mProxyMacOSXConfiguration;
  }

  /**
   * @return the proxyWindowsConfiguration
   */
  @JoinColumn( name = "proxyWindowsConfiguration_id" )
  @ManyToOne( cascade = CascadeType.ALL )
  public ProxyConfiguration getProxyWindowsConfiguration()
  {
    return mProxyWindowsConfiguration;
  }

  /**
   * @return the published
   */
  public Boolean getPublished()
  {
    return mPublished;
  }

  /**
   * @return the removeSSIDs
   */
  @OneToMany( cascade = { CascadeType.PERSIST, CascadeType.REMOVE },
              mappedBy = "profile",
              orphanRemoval = true )
  public Set<RemoveSSID> getRemoveSSIDs()
  {
    return mRemoveSSIDs;
  }

  /**
   * @return the reportUserIdentity
   */
  public Boolean getReportUserIdentity()
  {
    return mReportUserIdentity;
  }

  /**
   * @return the reportingURL
   */
  public String getReportingURL()
  {
    return mReportingURL;
  }

  /**
   * @return the requestIOSUserIdentity
   */
  public Boolean getRequestIOSUserIdentity()
  {
    return mRequestIOSUserIdentity;
  }

  /**
   * @return the requestIOSUserPassword
   */
  public Boolean getRequestIOSUserPassword()
  {
    return mRequestIOSUserPassword;
  }

  /**
   * @return the SSIDs
   */
  @OneToMany( cascade = CascadeType.REMOVE,
              mappedBy = "profile",
              orphanRemoval = true )
  @OrderBy( "priority DESC")
  public Set<SSID> getSSIDs()
  {
    return mSSIDs;
  }

  /**
   * @return the searchable
   */
  public Boolean getSearchable()
  {
    return mSearchable;
  }

  /**
   * @return the showWelcomeScreen
   */
  public Boolean getShowWelcomeScreen()
  {
    return mShowWelcomeScreen;
  }

  /**
   * @return the signingCertificate
   */
  public String getSigningCertificate()
  {
    return mSigningCertificate;
  }

  /**
   * @return the signingCertificateChain
   */
  public String getSigningCertificateChain()
  {
    return mSigningCertificateChain;
  }

  /**
   * @return the signingPrivateKey
   */
  public String getSigningPrivateKey()
  {
    return mSigningPrivateKey;
  }

  /**
   * @return the signingPrivateKeyPassword
   */
  public String getSigningPrivateKeyPassword()
  {
    return mSigningPrivateKeyPassword;
  }

  /**
   * @return the softwares
   */
  @OneToMany( cascade = { CascadeType.ALL, CascadeType.REMOVE },
              mappedBy = "profile",
              orphanRemoval = true )
  @OrderBy( "id")
  public Set<Software> getSoftwares()
  {
    return mSoftwares;
  }

  /**
   * @return the sysCheckLabel
   */
  public String getSysCheckLabel()
  {
    return mSysCheckLabel;
  }

  /**
   * @return the sysCheckOffline
   */
  public Boolean getSysCheckOffline()
  {
    return mSysCheckOffline;
  }

  /**
   * @return the sysCheckOnline
   */
  public Boolean getSysCheckOnline()
  {
    return mSysCheckOnline;
  }

  /**
   * @return the sysChecks
   */
  @OneToMany( cascade = CascadeType.ALL,
              mappedBy = "profile",
              orphanRemoval = true )
  public Set<SysCheck> getSysChecks()
  {
    return mSysChecks;
  }

  /**
   * @return the sysLogEnableReporting
   */
  public Boolean getSysLogEnableReporting()
  {
    return mSysLogEnableReporting;
  }

  /**
   * @return the sysLogReportUserIdentity
   */
  public Boolean getSysLogReportUserIdentity()
  {
    return mSysLogReportUserIdentity;
  }

  /**
   * @return the sysLogReportingURL
   */
  public String getSysLogReportingURL()
  {
    return mSysLogReportingURL;
  }

  /**
   * @return the unknownOSURL
   */
  public String getUnknownOSURL()
  {
    return mUnknownOSURL;
  }

  /**
   * @return the useLocalAPK
   */
  public Apk_Download getUseLocalAPK() {
		return mUseLocalAPK;
  }

  /**
   * @return the wLANProfiles
   */
  @OneToMany( cascade = CascadeType.ALL,
              mappedBy = "profile",
              orphanRemoval = true )
  @OrderBy( "ordering ASC,id ASC")
  public Set<WLANProfile> getWLANProfiles()
  {
    return mWLANProfiles;
  }

  /**
   * @return the windowsPhoneURL
   */
  public String getWindowsPhoneURL()
  {
    return mWindowsPhoneURL;
  }

  /**
   * @return the windowsURL
   */
  public String getWindowsURL()
  {
    return mWindowsURL;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return 1;
  }

  /**
   * @param pAndroidURL the androidURL to set
   */
  public void setAndroidURL(String pAndroidURL)
  {
    mAndroidURL = pAndroidURL;
  }

  /**
   * @param pBlackBerryURL the blackBerryURL to set
   */
  public void setBlackBerryURL(String pBlackBerryURL)
  {
    mBlackBerryURL = pBlackBerryURL;
  }

  /**
   * @param pConfigurationURL the configurationURL to set
   */
  public void setConfigurationURL(String pConfigurationURL)
  {
    mConfigurationURL = pConfigurationURL;
  }

  /**
   * @param pConfigureAndroid the configureAndroid to set
   */
  public void setConfigureAndroid(Boolean pConfigureAndroid)
  {
    mConfigureAndroid = pConfigureAndroid;
  }

  /**
   * @param pConfigureIOS the configureIOS to set
   */
  public void setConfigureIOS(Boolean pConfigureIOS)
  {
    mConfigureIOS = pConfigureIOS;
  }

  /**
   * @param pConfigureKindleFire the configureKindleFire to set
   */
  public void setConfigureKindleFire(Boolean pConfigureKindleFire)
  {
    mConfigureKindleFire = pConfigureKindleFire;
  }

  /**
   * @param pConfigureMacOSXLeopard the configureMacOSXLeopard to set
   */
  public void setConfigureMacOSXLeopard(Boolean pConfigureMacOSXLeopard)
  {
    mConfigureMacOSXLeopard = pConfigureMacOSXLeopard;
  }

  /**
   * @param pConfigureMacOSXLion the configureMacOSXLion to set
   */
  public void setConfigureMacOSXLion(Boolean pConfigureMacOSXLion)
  {
    mConfigureMacOSXLion = pConfigureMacOSXLion;
  }

  /**
   * @param pConfigureMacOSXMountainLion the configureMacOSXMountainLion to set
   */
  public void setConfigureMacOSXMountainLion(Boolean pConfigureMacOSXMountainLion)
  {
    mConfigureMacOSXMountainLion = pConfigureMacOSXMountainLion;
  }

  /**
   * @param pConfigureMacOSXSnowLeopard the configureMacOSXSnowLeopard to set
   */
  public void setConfigureMacOSXSnowLeopard(Boolean pConfigureMacOSXSnowLeopard)
  {
    mConfigureMacOSXSnowLeopard = pConfigureMacOSXSnowLeopard;
  }

  /**
   * @param pConfigureWindows the configureWindows to set
   */
  public void setConfigureWindows(Boolean pConfigureWindows)
  {
    mConfigureWindows = pConfigureWindows;
  }

  /**
   * @param pConnectedURL the connectedURL to set
   */
  public void setConnectedURL(String pConnectedURL)
  {
    mConnectedURL = pConnectedURL;
  }

  /**
   * @param pCredentials the credentials to set
   */
  public void setCredentials(Set<Credentials> pCredentials)
  {
    mCredentials = pCredentials;
  }

  /**
   * @param pCustomEnterpriseClientDownloadable the customEnterpriseClientDownloadable to set
   */
  public void setCustomEnterpriseClientDownloadable(Downloadable pCustomEnterpriseClientDownloadable)
  {
    mCustomEnterpriseClientDownloadable = pCustomEnterpriseClientDownloadable;
  }

  /**
   * @param pCustomEnterpriseInfDownloadable the customEnterpriseInfDownloadable to set
   */
  public void setCustomEnterpriseInfDownloadable(Downloadable pCustomEnterpriseInfDownloadable)
  {
    mCustomEnterpriseInfDownloadable = pCustomEnterpriseInfDownloadable;
  }

  /**
   * @param pDeployedMessage the deployedMessage to set
   */
  public void setDeployedMessage(String pDeployedMessage)
  {
    mDeployedMessage = pDeployedMessage;
  }

  /**
   * @param pDescription the description to set
   */
  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

  /**
   * @param pDeviceConfiguration the deviceConfiguration to set
   */
  public void setDeviceConfiguration(DeviceConfiguration pDeviceConfiguration)
  {
    mDeviceConfiguration = pDeviceConfiguration;
  }

  /**
   * @param pDisableWirelessOnWired the disableWirelessOnWired to set
   */
  public void setDisableWirelessOnWired(Boolean pDisableWirelessOnWired)
  {
    mDisableWirelessOnWired = pDisableWirelessOnWired;
  }

  /**
   * @param pDownloadables the downloadables to set
   */
  public void setDownloadables(Set<Downloadable> pDownloadables)
  {
    mDownloadables = pDownloadables;
  }

  /**
   * @param pEnableNAC the enableNAC to set
   */
  public void setEnableNAC(Boolean pEnableNAC)
  {
    mEnableNAC = pEnableNAC;
  }

  /**
   * @param pEnableProxyAndroidConfiguration the enableProxyAndroidConfiguration to set
   */
  public void setEnableProxyAndroidConfiguration(Boolean pEnableProxyAndroidConfiguration)
  {
    mEnableProxyAndroidConfiguration = pEnableProxyAndroidConfiguration;
  }

  /**
   * @param pEnableProxyGlobalConfiguration the enableProxyGlobalConfiguration to set
   */
  public void setEnableProxyGlobalConfiguration(Boolean pEnableProxyGlobalConfiguration)
  {
    mEnableProxyGlobalConfiguration = pEnableProxyGlobalConfiguration;
  }

  /**
   * @param pEnableProxyIOSConfiguration the enableProxyIOSConfiguration to set
   */
  public void setEnableProxyIOSConfiguration(Boolean pEnableProxyIOSConfiguration)
  {
    mEnableProxyIOSConfiguration = pEnableProxyIOSConfiguration;
  }

  /**
   * @param pEnableProxyMacOSXConfiguration the enableProxyMacOSXConfiguration to set
   */
  public void setEnableProxyMacOSXConfiguration(Boolean pEnableProxyMacOSXConfiguration)
  {
    mEnableProxyMacOSXConfiguration = pEnableProxyMacOSXConfiguration;
  }

  /**
   * @param pEnableProxyWindowsConfiguration the enableProxyWindowsConfiguration to set
   */
  public void setEnableProxyWindowsConfiguration(Boolean pEnableProxyWindowsConfiguration)
  {
    mEnableProxyWindowsConfiguration = pEnableProxyWindowsConfiguration;
  }

  /**
   * @param pEnableReporting the enableReporting to set
   */
  public void setEnableReporting(Boolean pEnableReporting)
  {
    mEnableReporting = pEnableReporting;
  }

  /**
   * @param pEnableSignMobileConfiguration the enableSignMobileConfiguration to set
   */
  public void setEnableSignMobileConfiguration(Boolean pEnableSignMobileConfiguration)
  {
    mEnableSignMobileConfiguration = pEnableSignMobileConfiguration;
  }

  /**
   * @param pEnableSysCheck the enableSysCheck to set
   */
  public void setEnableSysCheck(Boolean pEnableSysCheck)
  {
    mEnableSysCheck = pEnableSysCheck;
  }

  /**
   * @param pEnterpriseClientDownloadable the enterpriseClientDownloadable to set
   */
  public void setEnterpriseClientDownloadable(Downloadable pEnterpriseClientDownloadable)
  {
    mEnterpriseClientDownloadable = pEnterpriseClientDownloadable;
  }

  /**
   * @param pErrorMessage the errorMessage to set
   */
  public void setErrorMessage(String pErrorMessage)
  {
    mErrorMessage = pErrorMessage;
  }

  /**
   * @param pFailedURL the failedURL to set
   */
  public void setFailedURL(String pFailedURL)
  {
    mFailedURL = pFailedURL;
  }

  /**
   * @param pHelpURL the helpURL to set
   */
  public void setHelpURL(String pHelpURL)
  {
    mHelpURL = pHelpURL;
  }

  /**
   * @param pHideTrayIcon the hideTrayIcon to set
   */
  public void setHideTrayIcon(Boolean pHideTrayIcon)
  {
    mHideTrayIcon = pHideTrayIcon;
  }

  /**
   * @param pIOSURL the iOSURL to set
   */
  public void setIOSURL(String pIOSURL)
  {
    mIOSURL = pIOSURL;
  }

  /**
   * @param pId the id to set
   */
  public void setId(Integer pId)
  {
    mId = pId;
  }

  /**
   * @param pKindleFireURL the kindleFireURL to set
   */
  public void setKindleFireURL(String pKindleFireURL)
  {
    mKindleFireURL = pKindleFireURL;
  }

  /**
   * @param pLastPublished the lastPublished to set
   */
  public void setLastPublished(Date pLastPublished)
  {
    mLastPublished = pLastPublished;
  }

  /**
   * @param pLastUpdate the lastUpdate to set
   */
  public void setLastUpdate(Date pLastUpdate)
  {
    mLastUpdate = pLastUpdate;
  }

  /**
   * @param pLaunchingMessage the launchingMessage to set
   */
  public void setLaunchingMessage(String pLaunchingMessage)
  {
    mLaunchingMessage = pLaunchingMessage;
  }

  /**
   * @param pLinuxURL the linuxURL to set
   */
  public void setLinuxURL(String pLinuxURL)
  {
    mLinuxURL = pLinuxURL;
  }

  /**
   * @param pMacOSXLeopardURL the macOSXLeopardURL to set
   */
  public void setMacOSXLeopardURL(String pMacOSXLeopardURL)
  {
    mMacOSXLeopardURL = pMacOSXLeopardURL;
  }

  /**
   * @param pMacOSXLionURL the macOSXLionURL to set
   */
  public void setMacOSXLionURL(String pMacOSXLionURL)
  {
    mMacOSXLionURL = pMacOSXLionURL;
  }

  /**
   * @param pMacOSXMountainLionURL the macOSXMountainLionURL to set
   */
  public void setMacOSXMountainLionURL(String pMacOSXMountainLionURL)
  {
    mMacOSXMountainLionURL = pMacOSXMountainLionURL;
  }

  /**
   * @param pMacOSXSnowLeopardURL the macOSXSnowLeopardURL to set
   */
  public void setMacOSXSnowLeopardURL(String pMacOSXSnowLeopardURL)
  {
    mMacOSXSnowLeopardURL = pMacOSXSnowLeopardURL;
  }

  /**
   * @param pMacOSXTigerURL the macOSXTigerURL to set
   */
  public void setMacOSXTigerURL(String pMacOSXTigerURL)
  {
    mMacOSXTigerURL = pMacOSXTigerURL;
  }

  /**
   * @param pMac_OSX_10_5_10_6 the mac_OSX_10_5_10_6 to set
   */
  public void setMac_OSX_10_5_10_6(Mac_OSX_10_5_10_6 pMac_OSX_10_5_10_6)
  {
    mMac_OSX_10_5_10_6 = pMac_OSX_10_5_10_6;
  }

  /**
   * @param pMac_OS_X_10_7 the mac_OS_X_10_7 to set
   */
  public void setMac_OS_X_10_7(Mac_OS_X_10_7 pMac_OS_X_10_7)
  {
    mMac_OS_X_10_7 = pMac_OS_X_10_7;
  }

  /**
   * @param pNacs the nacs to set
   */
  public void setNacs(Set<NAC> pNacs)
  {
    mNacs = pNacs;
  }

  /**
   * @param pName the name to set
   */
  public void setName(String pName)
  {
    mName = pName;
  }

  /**
   * @param pOrganization the organization to set
   */
  public void setOrganization(Organization pOrganization)
  {
    mOrganization = pOrganization;
  }

  /**
   * @param pProxyAndroidConfiguration the proxyAndroidConfiguration to set
   */
  public void setProxyAndroidConfiguration(ProxyConfiguration pProxyAndroidConfiguration)
  {
    mProxyAndroidConfiguration = pProxyAndroidConfiguration;
  }

  /**
   * @param pProxyGlobalConfiguration the proxyGlobalConfiguration to set
   */
  public void setProxyGlobalConfiguration(ProxyConfiguration pProxyGlobalConfiguration)
  {
    mProxyGlobalConfiguration = pProxyGlobalConfiguration;
  }

  /**
   * @param pProxyIOSConfiguration the proxyIOSConfiguration to set
   */
  public void setProxyIOSConfiguration(ProxyConfiguration pProxyIOSConfiguration)
  {
    mProxyIOSConfiguration = pProxyIOSConfiguration;
  }

  /**
   * @param pProxyMacOSXConfiguration the proxyMacOSXConfiguration to set
   */
  public void setProxyMacOSXConfiguration(ProxyConfiguration pProxyMacOSXConfiguration)
  {
    mProxyMacOSXConfiguration = pProxyMacOSXConfiguration;
  }

  /**
   * @param pProxyWindowsConfiguration the proxyWindowsConfiguration to set
   */
  public void setProxyWindowsConfiguration(ProxyConfiguration pProxyWindowsConfiguration)
  {
    mProxyWindowsConfiguration = pProxyWindowsConfiguration;
  }

  /**
   * @param pPublished the published to set
   */
  public void setPublished(Boolean pPublished)
  {
    mPublished = pPublished;
  }

  /**
   * @param pRemoveSSIDs the removeSSIDs to set
   */
  public void setRemoveSSIDs(Set<RemoveSSID> pRemoveSSIDs)
  {
    mRemoveSSIDs = pRemoveSSIDs;
  }

  /**
   * @param pReportUserIdentity the reportUserIdentity to set
   */
  public void setReportUserIdentity(Boolean pReportUserIdentity)
  {
    mReportUserIdentity = pReportUserIdentity;
  }

  /**
   * @param pReportingURL the reportingURL to set
   */
  public void setReportingURL(String pReportingURL)
  {
    mReportingURL = pReportingURL;
  }

  /**
   * @param pRequestIOSUserIdentity the requestIOSUserIdentity to set
   */
  public void setRequestIOSUserIdentity(Boolean pRequestIOSUserIdentity)
  {
    mRequestIOSUserIdentity = pRequestIOSUserIdentity;
  }

  /**
   * @param pRequestIOSUserPassword the requestIOSUserPassword to set
   */
  public void setRequestIOSUserPassword(Boolean pRequestIOSUserPassword)
  {
    mRequestIOSUserPassword = pRequestIOSUserPassword;
  }

  /**
   * @param pSSIDs the SSIDs to set
   */
  public void setSSIDs(Set<SSID> pSSIDs)
  {
    mSSIDs = pSSIDs;
  }

  /**
   * @param pSearchable the searchable to set
   */
  public void setSearchable(Boolean pSearchable)
  {
    mSearchable = pSearchable;
  }

  /**
   * @param pShowWelcomeScreen the showWelcomeScreen to set
   */
  public void setShowWelcomeScreen(Boolean pShowWelcomeScreen)
  {
    mShowWelcomeScreen = pShowWelcomeScreen;
  }

  /**
   * @param pSigningCertificate the signingCertificate to set
   */
  public void setSigningCertificate(String pSigningCertificate)
  {
    mSigningCertificate = pSigningCertificate;
  }

  /**
   * @param pSigningCertificateChain the signingCertificateChain to set
   */
  public void setSigningCertificateChain(String pSigningCertificateChain)
  {
    mSigningCertificateChain = pSigningCertificateChain;
  }

  /**
   * @param pSigningPrivateKey the signingPrivateKey to set
   */
  public void setSigningPrivateKey(String pSigningPrivateKey)
  {
    mSigningPrivateKey = pSigningPrivateKey;
  }

  /**
   * @param pSigningPrivateKeyPassword the signingPrivateKeyPassword to set
   */
  public void setSigningPrivateKeyPassword(String pSigningPrivateKeyPassword)
  {
    mSigningPrivateKeyPassword = pSigningPrivateKeyPassword;
  }

  /**
   * @param pSoftwares the softwares to set
   */
  public void setSoftwares(Set<Software> pSoftwares)
  {
    mSoftwares = pSoftwares;
  }

  /**
   * @param pSysCheckLabel the sysCheckLabel to set
   */
  public void setSysCheckLabel(String pSysCheckLabel)
  {
    mSysCheckLabel = pSysCheckLabel;
  }

  /**
   * @param pSysCheckOffline the sysCheckOffline to set
   */
  public void setSysCheckOffline(Boolean pSysCheckOffline)
  {
    mSysCheckOffline = pSysCheckOffline;
  }

  /**
   * @param pSysCheckOnline the sysCheckOnline to set
   */
  public void setSysCheckOnline(Boolean pSysCheckOnline)
  {
    mSysCheckOnline = pSysCheckOnline;
  }

  /**
   * @param pSysChecks the sysChecks to set
   */
  public void setSysChecks(Set<SysCheck> pSysChecks)
  {
    mSysChecks = pSysChecks;
  }

  /**
   * @param pSysLogEnableReporting the sysLogEnableReporting to set
   */
  public void setSysLogEnableReporting(Boolean pSysLogEnableReporting)
  {
    mSysLogEnableReporting = pSysLogEnableReporting;
  }

  /**
   * @param pSysLogReportUserIdentity the sysLogReportUserIdentity to set
   */
  public void setSysLogReportUserIdentity(Boolean pSysLogReportUserIdentity)
  {
    mSysLogReportUserIdentity = pSysLogReportUserIdentity;
  }

  /**
   * @param pSysLogReportingURL the sysLogReportingURL to set
   */
  public void setSysLogReportingURL(String pSysLogReportingURL)
  {
    mSysLogReportingURL = pSysLogReportingURL;
  }

  /**
   * @param pUnknownOSURL the unknownOSURL to set
   */
  public void setUnknownOSURL(String pUnknownOSURL)
  {
    mUnknownOSURL = pUnknownOSURL;
  }

  /**
   * @param pUseLocalAPK the useLocalAPK to set
   */
  public void setUseLocalAPK(Apk_Download pUseLocalAPK)
  {
    mUseLocalAPK = pUseLocalAPK;
  }

  /**
   * @param pWLANProfiles the wLANProfiles to set
   */
  public void setWLANProfiles(Set<WLANProfile> pWLANProfiles)
  {
    mWLANProfiles = pWLANProfiles;
  }

  /**
   * @param pWindowsPhoneURL the windowsPhoneURL to set
   */
  public void setWindowsPhoneURL(String pWindowsPhoneURL)
  {
    mWindowsPhoneURL = pWindowsPhoneURL;
  }

  /**
   * @param pWindowsURL the windowsURL to set
   */
  public void setWindowsURL(String pWindowsURL)
  {
    mWindowsURL = pWindowsURL;
  }

}
