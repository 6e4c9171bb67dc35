/*
 * Carries the outcome of a cloud configuration load: a success flag, the signed bytes, their
 * parsed XML form, the source URI and a download method. ConfigDownloadTask and ConfigFileUtil
 * build it either with the success flag alone for failures or with all fields except the method
 * for successes. downloadMethod is set only through its setter, since no constructor sets it.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.net.Uri;

import com.ixrelix.paladin.common.xml.XMLCloudResponse;

public class DownloadResponse {

    /**
     * Boxed Boolean, so it is null after the no-argument constructor, and unboxing isSuccess()
     * then throws a NullPointerException.
     */
    Boolean success;
    byte[] signedCloudConfig;
    XMLCloudResponse cloudResponse;
    DownloadMethod downloadMethod;
    Uri cloudConfigDownloadURI;

    public DownloadResponse() {
    }

    public DownloadResponse(Boolean success) {
        this.success = success;
    }

    /**
     * Delegates to the one-argument constructor for the flag and then fills the other fields
     * through their setters.
     */
    public DownloadResponse(Boolean success, byte[] signedCloudConfig, XMLCloudResponse cloudResponse,Uri uri){
        this(success);
        this.setSignedCloudConfig(signedCloudConfig);
        this.setCloudResponse(cloudResponse);
        this.setCloudConfigDownloadURI(uri);
    }

    public Uri getCloudConfigDownloadURI() {
        return cloudConfigDownloadURI;
    }

    public XMLCloudResponse getCloudResponse() {
        return cloudResponse;
    }

    public DownloadMethod getDownloadMethod() {
        return downloadMethod;
    }

    public byte[] getSignedCloudConfig() {
        return signedCloudConfig;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setCloudConfigDownloadURI(Uri cloudConfigDownloadURI) {
        this.cloudConfigDownloadURI = cloudConfigDownloadURI;
    }

    public void setCloudResponse(XMLCloudResponse cloudResponse) {
        this.cloudResponse = cloudResponse;
    }

    public void setDownloadMethod(DownloadMethod downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setSignedCloudConfig(byte[] signedCloudConfig) {
        this.signedCloudConfig = signedCloudConfig;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
