/*
 * A JPA entity that stores one proxy setup: an automatic configuration script URL, a manual proxy
 * host and port, or no proxy at all. Two Boolean flags choose the mode. getProxyType and
 * setProxyType turn those flags into the enum and back, and the script flag wins when both flags
 * are true. getURL and setURL read and write a single string whose meaning depends on the current
 * mode, so the mode has to be set before setURL is called. setValue fills fields from attribute
 * name and value strings, and generateXML writes the same fields out as SAX events.
 */
package com.ixrelix.paladin.common.dao.configuration;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries( {
	// The :id parameter must be bound before the query runs. Both queries refer to the entity by
	// its class name.
	@NamedQuery(name = "ProxyConfiguration.findById", query = "from ProxyConfiguration proxyConfiguration where proxyConfiguration.id = :id"),
	@NamedQuery(name = "ProxyConfiguration.findAll", query = "from ProxyConfiguration")
})
public class ProxyConfiguration extends AbstractEntity {
	
	private static final long serialVersionUID = -6131930943682384367L;
	public enum PROXY_TYPE { MANUAL, AUTO, NONE };
	private Integer mId = null;
	// With both mode flags false by default, a newly built instance reports PROXY_TYPE.NONE.
	private Boolean mAutomaticallyDetectSettings = false;
	private Boolean mUseAutomaticConfigurationScript = false;
	private String mAutomaticConfigurationScriptURL = null;
	private Boolean mUseProxyServer = false;
	private String mProxyServer = null;
	// The port defaults to 80 until setURL, setValue or the setter changes it.
	private Integer mProxyServerPort = 80;
	// LinkedHashSet keeps the actions in the order they were added. Each action points back
	// through its proxyConfiguration property, which the mappedBy mapping names.
	private Set<SetProxyConfigurationAction> mProxyConfigurationActions = new LinkedHashSet<SetProxyConfigurationAction>();
	
	public ProxyConfiguration() {
		
	}
	
	public ProxyConfiguration(Integer id) {
		mId = id;
	}
	
	public ProxyConfiguration(Integer id, Boolean generateParents) {
		mId = id;
	}
	
	// Copies the settings but neither the id nor the actions, so the copy is saved as a new row. A
	// null argument leaves the copy at the defaults.
	public ProxyConfiguration(ProxyConfiguration proxyConfiguration) {
		if(proxyConfiguration!=null) {
			setAutomaticallyDetectSettings(proxyConfiguration.getAutomaticallyDetectSettings());
			setUseAutomaticConfigurationScript(proxyConfiguration.getUseAutomaticConfigurationScript());
			setAutomaticConfigurationScriptURL(proxyConfiguration.getAutomaticConfigurationScriptURL());
			setUseProxyServer(proxyConfiguration.getUseProxyServer());
			setProxyServer(proxyConfiguration.getProxyServer());
			setProxyServerPort(proxyConfiguration.getProxyServerPort());
		}
	}
	
	@Transient
	public PROXY_TYPE getProxyType() {
		// Both flags are unboxed here, so they must not be null when this is called.
		if(getUseAutomaticConfigurationScript()) {
			return PROXY_TYPE.AUTO;
		} else if(getUseProxyServer()) {
			return PROXY_TYPE.MANUAL;
		}
		return PROXY_TYPE.NONE;
	}
	
	@Transient
	public void setProxyType(PROXY_TYPE proxyType) {
		// proxyType must not be null. Each branch sets both flags, so afterwards at most one of
		// them is true.
		if(proxyType.equals(PROXY_TYPE.AUTO)) {
			setUseAutomaticConfigurationScript(true);
			setUseProxyServer(false);
		} else if(proxyType.equals(PROXY_TYPE.MANUAL)) {
			setUseAutomaticConfigurationScript(false);
			setUseProxyServer(true);
		} else {
			setUseAutomaticConfigurationScript(false);
			setUseProxyServer(false);
		}
	}
	
	@Transient
	public String getURL() {
		String url = null;
		// In manual mode with proxyServer "gw" and port 3128, this returns "gw:3128". With a null
		// port it returns just "gw". In NONE mode it returns null.
		if(getUseAutomaticConfigurationScript()) {
			url = getAutomaticConfigurationScriptURL();
		} else if(getUseProxyServer()) {
			url = getProxyServer();
			if(url != null && mProxyServerPort!=null) {
				url = url + ":" + getProxyServerPort().toString();
			}
		}
		return url;
	}
	
	@Transient
	public void setURL(String url) {
		// The current mode decides which fields the string goes into, so call setProxyType before
		// this method.
		if(getUseAutomaticConfigurationScript()) {
			setAutomaticConfigurationScriptURL(url);
		} else if(getUseProxyServer()) {
			if(url!=null) {
				// Removes a trailing colon and digits: "gw:3128" becomes "gw". A string with no
				// colon is kept whole.
				String proxyServer = url.split(":[0-9]*$")[0];
				setProxyServer(proxyServer);
				try {
					// The greedy pattern removes everything up to the last colon, so "gw:3128"
					// yields "3128". If there is no colon, or the rest is not a number, an
					// exception is thrown and caught, and the earlier port is kept.
					String serverPort = url.split("^.*:")[1];
					setProxyServerPort(Integer.valueOf(serverPort));
				} catch (Exception e) {
					
				}
			} else {
				setProxyServer(null);
				setProxyServerPort(null);
			}
		} else {
			// In NONE mode, any value passed in clears all three address fields.
			setAutomaticConfigurationScriptURL(null);
			setProxyServer(null);
			setProxyServerPort(null);
		}
	}
	
	// Names that are not listed are ignored. Boolean.valueOf returns true only for "true", in any
	// case. A port that is not numeric throws NumberFormatException.
	public void setValue(String attribute, String value) {
		if(attribute.equals("automaticallyDetectSettings")) {
			mAutomaticallyDetectSettings = Boolean.valueOf(value);
		} else if(attribute.equals("useAutomaticConfigurationScript")) {
			mUseAutomaticConfigurationScript = Boolean.valueOf(value);
		} else if(attribute.equals("automaticConfigurationScriptURL")) {
			mAutomaticConfigurationScriptURL = value;
		} else if(attribute.equals("useProxyServer")) {
			mUseProxyServer = Boolean.valueOf(value);
		} else if(attribute.equals("proxyServer")) {
			mProxyServer = value;
		} else if(attribute.equals("proxyServerPort")) {
			mProxyServerPort = Integer.valueOf(value);
		}
	}
		
	@Transient
	public void generateXML(String argProfileObjectVersion, ContentHandler ch) throws Exception {
		// The root element gets no attributes. argProfileObjectVersion is not used to build the
		// output.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		ch.startElement("", "", "proxyConfiguration", atts);
		// Only flags that are true are written; false or null flags produce no element. The URL is
		// written only inside the script branch, and the host and port only inside the manual
		// branch.
		if(getAutomaticallyDetectSettings()!=null && getAutomaticallyDetectSettings()) {
			ch.startElement("","","automaticallyDetectSettings", null);
			// Writes the flag's text, which is always "true" here because of the check above.
			ch.characters(getAutomaticallyDetectSettings().toString().toCharArray(), 0, getAutomaticallyDetectSettings().toString().toCharArray().length);
			ch.endElement("","","automaticallyDetectSettings");
		}
		if(getUseAutomaticConfigurationScript()!=null && getUseAutomaticConfigurationScript()) {
			ch.startElement("","","useAutomaticConfigurationScript", null);
			ch.characters(getUseAutomaticConfigurationScript().toString().toCharArray(), 0, getUseAutomaticConfigurationScript().toString().toCharArray().length);
			ch.endElement("","","useAutomaticConfigurationScript");
			if(getAutomaticConfigurationScriptURL()!=null) {
				ch.startElement("","","automaticConfigurationScriptURL", null);
				ch.characters(getAutomaticConfigurationScriptURL().toCharArray(), 0, getAutomaticConfigurationScriptURL().toCharArray().length);
				ch.endElement("","","automaticConfigurationScriptURL");
			}
		}
		if(getUseProxyServer()!=null && getUseProxyServer()) {
			ch.startElement("","","useProxyServer", null);
			ch.characters(getUseProxyServer().toString().toCharArray(), 0, getUseProxyServer().toString().toCharArray().length);
			ch.endElement("","","useProxyServer");
			if(getProxyServer()!=null) {
				ch.startElement("","","proxyServer", null);
				ch.characters(getProxyServer().toCharArray(), 0, getProxyServer().toCharArray().length);
				ch.endElement("","","proxyServer");
			}
			if(getProxyServerPort()!=null) {
				ch.startElement("","","proxyServerPort", null);
				ch.characters(getProxyServerPort().toString().toCharArray(), 0, getProxyServerPort().toString().toCharArray().length);
				ch.endElement("","","proxyServerPort");
			}
		}
		ch.endElement("", "", "proxyConfiguration");
	}
	
	@Transient
	public Boolean isValid() {
		return true;
	}
		
	public String getAutomaticConfigurationScriptURL() {
		return mAutomaticConfigurationScriptURL;
	}

	public Boolean getAutomaticallyDetectSettings() {
		return mAutomaticallyDetectSettings;
	}

	// The database assigns the id when the row is inserted, so it stays null until the entity is
	// persisted.
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	// Deleting this configuration also deletes its actions. Actions removed from the set are
	// deleted as orphans.
	@OneToMany(cascade={CascadeType.REMOVE}, mappedBy="proxyConfiguration", orphanRemoval=true)
	public Set<SetProxyConfigurationAction> getProxyConfigurationActions() {
		return mProxyConfigurationActions;
	}

	public String getProxyServer() {
		return mProxyServer;
	}

	public Integer getProxyServerPort() {
		return mProxyServerPort;
	}

	public Boolean getUseAutomaticConfigurationScript() {
		return mUseAutomaticConfigurationScript;
	}

	public Boolean getUseProxyServer() {
		return mUseProxyServer;
	}

	public void setAutomaticConfigurationScriptURL(
			String automaticConfigurationScriptURL) {
		mAutomaticConfigurationScriptURL = automaticConfigurationScriptURL;
	}

	public void setAutomaticallyDetectSettings(
			Boolean automaticallyDetectSettings) {
		mAutomaticallyDetectSettings = automaticallyDetectSettings;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public void setProxyConfigurationActions(
			Set<SetProxyConfigurationAction> proxyConfigurationActions) {
		mProxyConfigurationActions = proxyConfigurationActions;
	}

	public void setProxyServer(String proxyServer) {
		mProxyServer = proxyServer;
	}

	public void setProxyServerPort(Integer proxyServerPort) {
		mProxyServerPort = proxyServerPort;
	}

	public void setUseAutomaticConfigurationScript(
			Boolean useAutomaticConfigurationScript) {
		mUseAutomaticConfigurationScript = useAutomaticConfigurationScript;
	}

	public void setUseProxyServer(Boolean useProxyServer) {
		mUseProxyServer = useProxyServer;
	}	
}
