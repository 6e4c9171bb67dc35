/*
 * Works out where a logo image lives, starting from the cloud config download URI. getImageURI
 * keeps the scheme and host, drops the last two path segments, and appends /images/logo.png. If
 * building that URI throws, it falls back to getImageURIDNS, which returns a fixed image URL
 * constant only when a fixed host name resolves.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;

import java.net.InetAddress;

public class LogoDownloadManager {

    private Uri cloudConfigDownloadURI;
    public static final String TAG = "LogoDownloadManager";
    private Context context;

    public LogoDownloadManager(Context context,Uri cloudConfigDownloadURI){
        this.cloudConfigDownloadURI = cloudConfigDownloadURI;
        this.context = context;
    }

    public Uri getImageURIDNS(){
        PaladinLog.d(TAG,"attempting to resolve host 'config-host.example'");
        try {
            // getAllByName throws when the name does not resolve, which is caught below; a
            // successful lookup alone selects the constant URL, and the address itself is not
            // used.
            InetAddress addr = InetAddress.getAllByName("config-host.example")[0];
            if(addr!= null){
                Uri logoImgURL = Uri.parse(PaladinContext.PALADIN_IMAGE_URL);
                return logoImgURL;
            }
        } catch (Exception e) {
            PaladinLog.w(TAG, "resolution of host 'config-host.example' failed", e);
        }
        return null;
    }

    public Uri getImageURI(){
        Uri uri = null;
        try {
            String scheme = cloudConfigDownloadURI.getScheme();
            String host = cloudConfigDownloadURI.getHost();
            int namespaceSegment = cloudConfigDownloadURI.getPathSegments().size();
            String url = "";
            for(int i = 0; i < namespaceSegment - 2; i++){
                url += "/" + cloudConfigDownloadURI.getPathSegments().get(i);
            }
            if( url != "" ){
                url =  scheme+"://"+host+url+"/images/logo.png";
            }else{
                url = scheme+"://"+host+"/images/logo.png";
            }
            uri = Uri.parse(url);
        }
        catch(Exception e){
            PaladinLog.w(TAG, "logo uri extraction failed", e);
        }
        if(uri!= null){
            return uri;
        }else{
            // uri stays null only when the try block threw, for example when
            // cloudConfigDownloadURI is null.
            return getImageURIDNS();
        }
    }

}
