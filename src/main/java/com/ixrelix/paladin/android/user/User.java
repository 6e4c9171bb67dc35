/*
 * Extends the shared user record with a PKCS#10 certificate request and writes the user as SAX
 * events: a user element holding the Facebook access token and the request's encoded bytes as
 * Base64 text. Both values must be set before generateXML is called.
 */
package com.ixrelix.paladin.android.user;

import android.util.Base64;

import org.spongycastle.jce.PKCS10CertificationRequest;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class User extends com.ixrelix.paladin.common.dao.user.User {

    private static final long serialVersionUID = -9058237483901345587L;

    private PKCS10CertificationRequest mCertificateRequest;

    public void generateXML(ContentHandler serializer) throws SAXException {
        // One empty attribute set is reused for every element, so no element carries attributes.
        AttributesImpl attributes = new AttributesImpl();

        attributes.clear();
        serializer.startElement("", "", "user", attributes);
        serializer.startElement("", "", "fb_accessToken", attributes);
        // A null token fails here with a NullPointerException.
        char[] attributeValue = this.getFacebookAccessToken().toCharArray();
        serializer.characters(attributeValue, 0, attributeValue.length);
        serializer.endElement("", "", "fb_accessToken");
        serializer.startElement("", "", "certificateRequest", attributes);
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the element text
        // spans several lines.
        String encoded = Base64.encodeToString(this.getCertificateRequest().getEncoded(), Base64.DEFAULT);
        attributeValue = encoded.toCharArray();
        serializer.characters(attributeValue, 0, attributeValue.length);
        serializer.endElement("", "", "certificateRequest");
        serializer.endElement("", "", "user");
    }

    public PKCS10CertificationRequest getCertificateRequest() {
        return mCertificateRequest;
    }

    public void setCertificateRequest(PKCS10CertificationRequest certificateRequest) {
        this.mCertificateRequest = certificateRequest;
    }

}
