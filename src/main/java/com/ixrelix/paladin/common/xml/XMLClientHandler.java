package com.ixrelix.paladin.common.xml;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.FailureConnectSSIDRemediationAction;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.Customization;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.HotspotTwo;
import com.ixrelix.paladin.common.dao.WLAN.OAuthTLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PSKCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PersonalWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.PreAuth;
import com.ixrelix.paladin.common.dao.WLAN.RemoveSSID;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.TLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddCertificateAction;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.action.BackupAction;
import com.ixrelix.paladin.common.dao.action.CameraAction;
import com.ixrelix.paladin.common.dao.action.ConnectAction;
import com.ixrelix.paladin.common.dao.action.CopyFileAction;
import com.ixrelix.paladin.common.dao.action.CredentialsAction;
import com.ixrelix.paladin.common.dao.action.DisableWirelessOnWiredAction;
import com.ixrelix.paladin.common.dao.action.EnableWLANAction;
import com.ixrelix.paladin.common.dao.action.GroupAction;
import com.ixrelix.paladin.common.dao.action.InstallSoftwareAction;
import com.ixrelix.paladin.common.dao.action.NACAction;
import com.ixrelix.paladin.common.dao.action.RemoveSSIDAction;
import com.ixrelix.paladin.common.dao.action.RestoreAction;
import com.ixrelix.paladin.common.dao.action.RunCommandAction;
import com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction;
import com.ixrelix.paladin.common.dao.action.SyscheckAction;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.GlobalCustomization;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.device.DeviceMatch;
import com.ixrelix.paladin.common.dao.device.DeviceMatchAttribute;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.policy.ApplicationsPolicy;
import com.ixrelix.paladin.common.dao.policy.Policy;
import com.ixrelix.paladin.common.dao.report.ReportHandler;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a cloud reply into an XMLCloudResponse: the PKCS7 and error of the outer reply, or the
 * organisation and device configurations of the signed content. The element names are those that the
 * DAOs' generateXML methods write.
 *
 * Elements that stand for an object (organization, deviceConfiguration, action, WLANProfile, SSID,
 * certificate, credentials ...) push it on a stack at their start tag; the text of a leaf element goes to
 * the setValue of the innermost object at its end tag. An object joins its parent at its own end tag, when
 * the fields that sets sort and hash on are set. Elements that only group (actions, EAP, SSIDs ...) and
 * the root are passed through.
 *
 * Element names are taken from qName: readers from a default SAXParserFactory are not namespace aware.
 * Readers and handlers are reused, so every document starts from a fresh state and a new response.
 */
public class XMLClientHandler extends DefaultHandler {

	private XMLCloudResponse mResponse = new XMLCloudResponse();
	private DeviceConfiguration mConfiguration = null;
	/** The objects of the open elements, innermost first. */
	private final Deque<Object> mObjects = new ArrayDeque<Object>();
	/** One entry per open element: whether it pushed an object onto mObjects. */
	private final Deque<Boolean> mPushed = new ArrayDeque<Boolean>();
	private final StringBuilder mText = new StringBuilder();
	/** Whether the element that ends now had no child elements. */
	private boolean mLeaf = false;

	public XMLCloudResponse getXMLResponse() {
		return mResponse;
	}

	@Override
	public void startDocument() {
		mResponse = new XMLCloudResponse();
		mConfiguration = null;
		mObjects.clear();
		mPushed.clear();
		mText.setLength(0);
		mLeaf = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		Object object;
		try {
			object = createObject(qName, attributes, mObjects.peek());
		} catch (RuntimeException e) {
			throw new SAXException("<" + qName + ">: " + e, e);
		}
		if (object != null) {
			mObjects.push(object);
		}
		mPushed.push(object != null);
		mText.setLength(0);
		mLeaf = true;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			if (mPushed.pop()) {
				Object object = mObjects.pop();
				attach(qName, object, mObjects.peek());
			} else if (mLeaf) {
				setValue(mObjects.peek(), qName, mText.toString());
			}
		} catch (RuntimeException e) {
			throw new SAXException("</" + qName + ">: " + e, e);
		}
		mText.setLength(0);
		mLeaf = false;
	}

	/** The object that the element stands for, or null for leaves and elements that only group. */
	private Object createObject(String qName, Attributes attributes, Object parent) {
		if (qName.equals("organization")) {
			return new Organization();
		} else if (qName.equals("deviceConfiguration")) {
			String id = attributes.getValue("id");
			mConfiguration = new DeviceConfiguration(id == null ? null : Integer.valueOf(id.trim()));
			return mConfiguration;
		} else if (qName.equals("handler") && parent instanceof DeviceConfiguration) {
			return new ReportHandler(ReportHandler.TYPE.values()[type(attributes)]);
		} else if (qName.equals("customization") && parent instanceof DeviceConfiguration) {
			return new GlobalCustomization();
		} else if (qName.equals("customization") && parent instanceof CredentialsAction) {
			return new Customization();
		} else if (qName.equals("action")) {
			return createAction(attributes);
		} else if (qName.equals("deviceMatch") && parent instanceof Action) {
			return new DeviceMatch((Action) parent);
		} else if (qName.equals("deviceMatchAttribute")) {
			return new DeviceMatchAttribute();
		} else if (qName.equals("remediationAction")) {
			RemediationAction.REMEDIATIONACTION_TYPE type = RemediationAction.REMEDIATIONACTION_TYPE.values()[type(attributes)];
			if (type == RemediationAction.REMEDIATIONACTION_TYPE.FAILURECONNECTSSID) {
				return new FailureConnectSSIDRemediationAction();
			}
			return new RemediationAction(type);
		} else if (qName.equals("WLANProfile")) {
			if (WLANProfile.TYPE.values()[type(attributes)] == WLANProfile.TYPE.Personal) {
				return new PersonalWLANProfile();
			}
			return new EnterpriseWLANProfile();
		} else if (qName.equals("SSID") && parent instanceof WLANProfile) {
			return new SSID();
		} else if (qName.equals("proxyConfiguration")) {
			return new ProxyConfiguration();
		} else if (qName.equals("hotspot2")) {
			return new HotspotTwo();
		} else if (qName.equals("certificate") || qName.equals("pinningCertificate")) {
			return new Certificate();
		} else if (qName.equals("credentials")) {
			return createCredentials(type(attributes));
		} else if (qName.equals("TLSEnrollment")) {
			// the getter, not a new object: OAuthTLSEnrollmentCredentials keeps its own
			if (parent instanceof TLSEnrollmentCredentials) {
				return ((TLSEnrollmentCredentials) parent).getTLSEnrollment();
			}
			return new TLSEnrollment();
		} else if (qName.equals("preAuth")) {
			return new PreAuth();
		} else if (qName.equals("removeSSID")) {
			return new RemoveSSID();
		} else if (qName.equals("policy")) {
			// the only type attribute written by name
			PaladinXML.POLICY_TYPE type = PaladinXML.POLICY_TYPE.valueOf(attributes.getValue("type").trim());
			Policy policy = type == PaladinXML.POLICY_TYPE.APPLICATION ? new ApplicationsPolicy() : new Policy(type);
			policy.setActive(true);
			policy.setDeviceConfiguration(mConfiguration);
			return policy;
		}
		return null;
	}

	private Action createAction(Attributes attributes) {
		PaladinXML.ACTION_TYPE type = PaladinXML.ACTION_TYPE.values()[type(attributes)];
		Action action;
		switch (type) {
		case ADDCERTIFICATE:
			action = new AddCertificateAction();
			break;
		case ADDWLAN:
			action = new AddWLANAction();
			break;
		case BACKUP:
			action = new BackupAction();
			break;
		case CAMERA:
			action = new CameraAction(null, true);
			break;
		case CONNECT:
			action = new ConnectAction();
			break;
		case COPYFILE:
			action = new CopyFileAction();
			break;
		case CREDENTIALS:
			action = new CredentialsAction();
			break;
		case DISABLEWIRELESSONWIRED:
			action = new DisableWirelessOnWiredAction();
			break;
		case ENABLEWLAN:
			action = new EnableWLANAction();
			break;
		case GROUPACTION:
			action = new GroupAction();
			break;
		case INSTALLSOFTWARE:
			action = new InstallSoftwareAction();
			break;
		case NAC:
			action = new NACAction();
			break;
		case REMOVESSID:
			action = new RemoveSSIDAction();
			break;
		case RESTORE:
			action = new RestoreAction();
			break;
		case RUNCOMMAND:
			action = new RunCommandAction();
			break;
		case SETPROXYCONFIGURATION:
			action = new SetProxyConfigurationAction();
			break;
		case SYSCHECK:
			action = new SyscheckAction();
			break;
		default:
			// LOCKSCREEN, SETNEWPASSWORD, WIPEDATA, REPORT: run by their type alone
			action = new Action(type);
			break;
		}
		String id = attributes.getValue("id");
		if (id != null) {
			action.setId(Integer.valueOf(id.trim()));
		}
		action.setActive(true);
		action.setDeviceConfiguration(mConfiguration);
		return action;
	}

	/** The constructors of the credentials classes pass these type numbers. */
	private static Credentials createCredentials(int type) {
		switch (type) {
		case 1:
			return new TLSEnrollmentCredentials();
		case 2:
			return new OAuthTLSEnrollmentCredentials();
		case 3:
			return new PSKCredentials();
		default:
			return new Credentials(type);
		}
	}

	/** Joins a finished object to the object of the enclosing element (null at the top level). */
	private void attach(String qName, Object object, Object parent) {
		if (object instanceof Organization) {
			mResponse.setOrganization((Organization) object);
		} else if (object instanceof DeviceConfiguration) {
			mResponse.getConfigurationQueue().add((DeviceConfiguration) object);
			mConfiguration = null;
		} else if (object instanceof ReportHandler) {
			applyReportHandler((ReportHandler) object, (DeviceConfiguration) parent);
		} else if (object instanceof GlobalCustomization) {
			((DeviceConfiguration) parent).setGlobalCustomization((GlobalCustomization) object);
		} else if (object instanceof Customization) {
			((CredentialsAction) parent).setCustomization((Customization) object);
		} else if (object instanceof Action) {
			Action action = (Action) object;
			if (parent instanceof GroupAction) {
				action.setGroupAction((GroupAction) parent);
				((GroupAction) parent).getActions().add(action);
			} else if (parent instanceof DeviceConfiguration) {
				((DeviceConfiguration) parent).getActions().add(action);
			}
		} else if (object instanceof DeviceMatch) {
			((Action) parent).getDeviceMatches().add((DeviceMatch) object);
		} else if (object instanceof DeviceMatchAttribute && parent instanceof DeviceMatch) {
			((DeviceMatchAttribute) object).setDeviceMatch((DeviceMatch) parent);
			((DeviceMatch) parent).getDeviceMatchAttributes().add((DeviceMatchAttribute) object);
		} else if (object instanceof RemediationAction && parent instanceof Action) {
			((RemediationAction) object).setAction((Action) parent);
			((Action) parent).getRemediationActions().add((RemediationAction) object);
		} else if (object instanceof WLANProfile && parent instanceof AddWLANAction) {
			((AddWLANAction) parent).setWLANProfile((WLANProfile) object);
		} else if (object instanceof SSID) {
			((SSID) object).setWLANProfile((WLANProfile) parent);
			((WLANProfile) parent).getSSIDs().add((SSID) object);
		} else if (object instanceof ProxyConfiguration) {
			if (parent instanceof SetProxyConfigurationAction) {
				((SetProxyConfigurationAction) parent).setProxyConfiguration((ProxyConfiguration) object);
			} else if (parent instanceof WLANProfile) {
				// the writer sends the one proxy configuration that applies to this device
				((WLANProfile) parent).setProxyAndroidConfiguration((ProxyConfiguration) object);
				((WLANProfile) parent).setProxyGlobalConfiguration((ProxyConfiguration) object);
			}
		} else if (object instanceof HotspotTwo && parent instanceof WLANProfile) {
			((WLANProfile) parent).setHotspotTwo((HotspotTwo) object);
		} else if (object instanceof Certificate) {
			attachCertificate(qName, (Certificate) object, parent);
		} else if (object instanceof Credentials && parent instanceof CredentialsAction) {
			((CredentialsAction) parent).setCredentials((Credentials) object);
		} else if (object instanceof PreAuth && parent instanceof CredentialsAction) {
			((CredentialsAction) parent).setPreAuth((PreAuth) object);
		} else if (object instanceof RemoveSSID && parent instanceof RemoveSSIDAction) {
			((RemoveSSIDAction) parent).setRemoveSSID((RemoveSSID) object);
		} else if (object instanceof Policy && parent instanceof DeviceConfiguration) {
			((DeviceConfiguration) parent).getPolicies().add((Policy) object);
		}
		// a TLSEnrollment is its credentials' own object already
	}

	private static void attachCertificate(String qName, Certificate certificate, Object parent) {
		if (qName.equals("pinningCertificate") && parent instanceof CredentialsAction) {
			((CredentialsAction) parent).setPinningCertificate(certificate);
		} else if (parent instanceof AddCertificateAction) {
			((AddCertificateAction) parent).setCertificate(certificate);
		} else if (parent instanceof EnterpriseWLANProfile) {
			certificate.setEnterpriseWLANProfile((EnterpriseWLANProfile) parent);
			((EnterpriseWLANProfile) parent).getCACertificates().add(certificate);
		} else if (parent instanceof TLSEnrollment) {
			((TLSEnrollment) parent).getCACertificates().add(certificate);
		}
	}

	/**
	 * The writer splits the reporting URL into server, service, port and useSSL of handler 0; the URL is
	 * put together again, without the port when it is the scheme's default. Handler 1 is syslog.
	 */
	private static void applyReportHandler(ReportHandler handler, DeviceConfiguration configuration) {
		String url = null;
		if (handler.getServer() != null) {
			String scheme = Boolean.TRUE.equals(handler.getUseSSL()) ? "https" : "http";
			int defaultPort = scheme.equals("https") ? 443 : 80;
			url = scheme + "://" + handler.getServer();
			if (handler.getPort() != null && handler.getPort() != defaultPort) {
				url = url + ":" + handler.getPort();
			}
			if (handler.getService() != null && handler.getService().length() > 0) {
				url = url + "/" + handler.getService();
			}
		}
		if (handler.getType() == ReportHandler.TYPE.SYSLOG) {
			configuration.setSysLogEnableReporting(handler.getEnable());
			configuration.setSysLogReportUserIdentity(handler.getReportUserIdentity());
			configuration.setSysLogReportingURL(url);
		} else {
			configuration.setEnableReporting(handler.getEnable());
			configuration.setReportUserIdentity(handler.getReportUserIdentity());
			configuration.setReportingURL(url);
		}
	}

	/** Hands the text of a leaf element to the innermost object (null at the top level). */
	private void setValue(Object target, String key, String value) {
		if (target == null) {
			if (key.equals("PKCS7")) {
				mResponse.setPKCS7(value);
			} else if (key.equals("error")) {
				mResponse.setError(value);
			}
		} else if (target instanceof Organization) {
			((Organization) target).setValue(key, value);
		} else if (target instanceof DeviceConfiguration) {
			((DeviceConfiguration) target).setValue(key, value);
		} else if (target instanceof ReportHandler) {
			// clients before 1.0.5 are sent enableReporting
			((ReportHandler) target).setValue(key.equals("enableReporting") ? "enable" : key, value);
		} else if (target instanceof GlobalCustomization) {
			((GlobalCustomization) target).setValue(key, value);
		} else if (target instanceof Customization) {
			((Customization) target).setValue(key, value);
		} else if (target instanceof CredentialsAction && key.equals("pinningType")) {
			((CredentialsAction) target).setPinningType(value);
		} else if (target instanceof Action) {
			((Action) target).setValue(key, value);
		} else if (target instanceof DeviceMatchAttribute) {
			((DeviceMatchAttribute) target).setValue(key, value);
		} else if (target instanceof FailureConnectSSIDRemediationAction) {
			((FailureConnectSSIDRemediationAction) target).setValue(key, value);
		} else if (target instanceof RemediationAction) {
			setRemediationValue((RemediationAction) target, key, value);
		} else if (target instanceof PersonalWLANProfile && key.equals("preSharedKey")) {
			((PersonalWLANProfile) target).setPreSharedKey(value);
		} else if (target instanceof WLANProfile) {
			((WLANProfile) target).setValue(key, value);
		} else if (target instanceof SSID) {
			((SSID) target).setValue(key, value);
		} else if (target instanceof ProxyConfiguration) {
			((ProxyConfiguration) target).setValue(key, value);
		} else if (target instanceof HotspotTwo) {
			((HotspotTwo) target).setValue(key, value);
		} else if (target instanceof Certificate) {
			((Certificate) target).setValue(key, value);
		} else if (target instanceof Credentials) {
			((Credentials) target).setValue(key, value);
		} else if (target instanceof TLSEnrollment) {
			((TLSEnrollment) target).setValue(key, value);
		} else if (target instanceof PreAuth) {
			((PreAuth) target).setValue(key, value);
		} else if (target instanceof RemoveSSID) {
			((RemoveSSID) target).setValue(key, value);
		} else if (target instanceof Policy) {
			((Policy) target).setValue(key, value);
		}
	}

	/** RemediationAction has no setValue; a SHOWURL action's message is the caption of its URL. */
	private static void setRemediationValue(RemediationAction remediationAction, String key, String value) {
		if (key.equals("url")) {
			remediationAction.setUrl(value);
		} else if (key.equals("message")) {
			if (remediationAction.getType() == RemediationAction.REMEDIATIONACTION_TYPE.SHOWURL) {
				remediationAction.setUrlCaption(value);
			} else {
				remediationAction.setMessage(value);
			}
		}
	}

	private static int type(Attributes attributes) {
		return Integer.parseInt(attributes.getValue("type").trim());
	}
}
