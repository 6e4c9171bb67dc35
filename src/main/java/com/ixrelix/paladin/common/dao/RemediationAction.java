/*
 * JPA entity for one remediation step. It optionally links to a component, a product check, a
 * driver check, a NAC and an action, and it carries a message, a URL and a URL caption.
 * generateXML writes one remediationAction element whose type attribute is the enum ordinal. Its
 * child content depends on the type: a message for NOTIFYUSER, and a url and/or caption for
 * SHOWURL. All other types produce an empty element.
 */
package com.ixrelix.paladin.common.dao;

import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.nac.NAC;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.syscheck.DriverCheck;
import com.ixrelix.paladin.common.dao.syscheck.ProductCheck;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class RemediationAction extends AbstractEntity{
    private static final long serialVersionUID = 4814551388543659616L;
    private Integer mId = null;
	private Component mComponent = null;
	private ProductCheck mProductCheck = null;
	private DriverCheck mDriverCheck = null;
	private REMEDIATIONACTION_TYPE mType;
	private String mMessage;
	private String mUrl;
	private String mUrlCaption;
	private NAC mNAC = null;
	private Action mAction = null;
	
	public RemediationAction(){

	}
	
	public RemediationAction(REMEDIATIONACTION_TYPE type){
		mType = type;
	}
	
	public RemediationAction(REMEDIATIONACTION_TYPE type, String message, String url){
		mType = type;
		mMessage = message;
		mUrl = url;
	}
	
	@Transient
	public void generateXML(final String version, final Organization organization,final 
			Device device,final String macAddress, ContentHandler hd) throws Exception {
	    // atts carries only the type attribute of the outer element, and atts1 stays empty for
	    // every child element.
	    AttributesImpl atts = new AttributesImpl();						
		atts.clear();						
	    AttributesImpl atts1 = new AttributesImpl();						
		atts1.clear();
		// The ordinal is written rather than the name, so NOTIFYUSER becomes "2" and SHOWURL "3".
		// Reordering REMEDIATIONACTION_TYPE changes the output. A null type throws here.
		atts.addAttribute("", "", "type", "CDATA" ,String.valueOf(this.getType()
				.ordinal()));
		hd.startElement("", "", "remediationAction",atts);
		// NOTHING, REPORT and ENFORCE only pass a zero-length character event. FAILURECONNECTSSID
		// matches no branch, so its element is empty as well.
		if (String.valueOf(this.getType().toString()).equals(RemediationAction.REMEDIATIONACTION_TYPE.NOTHING.toString())) {
			hd.characters(null, 0, 0);
		}
		if (String.valueOf(this.getType().toString()).equals(RemediationAction.REMEDIATIONACTION_TYPE.REPORT
		.toString())) {
			hd.characters(null, 0, 0);
		}
		if (this.getMessage() != null && String.valueOf(this.getType().toString()).equals(RemediationAction.REMEDIATIONACTION_TYPE.NOTIFYUSER
		.toString())) {
			hd.startElement("", "", "message",atts1);
			String remediationMessage = this.getMessage();
			// Each CRLF pair becomes the four literal characters backslash, r, backslash, n, so
			// "a\r\nb" is emitted as a\r\nb on one line. A lone \n is left as is.
			if (remediationMessage.contains("\r\n")) {
				remediationMessage = remediationMessage.replace("\r\n", "\\r\\n");
			}
			hd.characters(remediationMessage.toCharArray(), 0,
					remediationMessage.toCharArray().length);
			hd.endElement("", "", "message");
		}
		//ShowUrl will contain URL and optional caption 
		if ((this.getUrl()!=null || this.getUrlCaption() !=null) && String.valueOf(this.getType().toString()).equals(RemediationAction.REMEDIATIONACTION_TYPE.SHOWURL
				.toString())) {
			if (this.getUrl() !=null){
			    hd.startElement("", "", "url",atts1);
	    		hd.characters(this.getUrl().toCharArray(), 0, this.getUrl().toCharArray().length);
			    hd.endElement("", "", "url");
			}
			if (this.getUrlCaption() !=null){
		    	hd.startElement("", "", "message",atts1);
	    		hd.characters(this.getUrlCaption().toCharArray(), 0, this.getUrlCaption().toCharArray().length);
			    hd.endElement("", "", "message");
			}
		}
		if (String.valueOf(this.getType().toString()).equals(RemediationAction.REMEDIATIONACTION_TYPE.ENFORCE
				.toString())) {
			hd.characters(null, 0, 0);
		}
		hd.endElement("", "", "remediationAction");	
	}
	
	/**
	 * Lazy fetch lets the provider load the linked action on first access instead of with this
	 * row.
	 */
	@JoinColumn(name="action_id")
	@ManyToOne(fetch=FetchType.LAZY)
	public Action getAction(){
		return mAction;
	}
	
	/**
	 * This is the owning side of Component.getRemediationActions, and component_id is written from
	 * this field.
	 */
	@JoinColumn(name="component_id")
	@ManyToOne
	public Component getComponent() {
		return mComponent;
	}
	
	@JoinColumn(name="driverCheck_id")
	@ManyToOne
	public DriverCheck getDriverCheck(){
		return mDriverCheck;
	}
	
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	@JoinColumn(name="nac_id")
	@ManyToOne
	public NAC getNac(){
		return mNAC;
	}
	
	@JoinColumn(name="productCheck_id")
	@ManyToOne
	public ProductCheck getProductCheck(){
		return mProductCheck;
	}
	
	public REMEDIATIONACTION_TYPE getType(){
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}
	
	public String getUrlCaption() {
		return mUrlCaption;
	}
	
	public void setAction(Action action){
		mAction = action;
	}

	public void setComponent(Component pc) {
		mComponent = pc;
	}
	
	public void setDriverCheck(DriverCheck driverCheck){
		mDriverCheck = driverCheck;
	}
	
	public void setId(Integer id) {
		mId = id;
	}
	
	public void setMessage(String message){
		mMessage = message;
	}
	
	public void setNac(NAC nac) {
		this.mNAC = nac;
	}
	
	public void setProductCheck(ProductCheck check) {
		mProductCheck = check;
	}
	
	public void setType(REMEDIATIONACTION_TYPE type){
		mType = type;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setUrlCaption(String urlCaption) {
		mUrlCaption = urlCaption;
	}
	
	/**
	 * The constant order is part of the XML format, because generateXML emits ordinals.
	 */
	public enum REMEDIATIONACTION_TYPE {
		NOTHING, REPORT, NOTIFYUSER, SHOWURL,ENFORCE, FAILURECONNECTSSID
	}

}
