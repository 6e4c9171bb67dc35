/*
 * Fetches a signed cloud configuration from a URI in doInBackground, checks it through
 * PaladinContext.verifySignedResponse, parses the verified XML and then tries to fetch and store a
 * logo before building a DownloadResponse. The constructor calls init, which builds the SAX reader
 * and handler that doInBackground later uses for parsing. A failed logo step is only logged and
 * still yields a successful response. Any failure while fetching, verifying or parsing the
 * configuration yields a response whose only field is success set to false. onPostExecute passes
 * the result to the delegate.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.SearchCloudActivity;
import com.ixrelix.paladin.android.ui.UIUtil;
import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.io.FileOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

public class ConfigDownloadTask extends CustomAsyncTask<String, Void, DownloadResponse> {

    public static final String TAG = "ConfigDownloadTask";
    public static final String LogoName = "logo.png";
    private Context context;
    public ConfigDownloadResponse delegate = null;
    private Uri uri;
    private XMLReader mXMLReader;
    private XMLClientHandler mXMLCloudHandler;
    /**
     * Created by _showProgressDialog and set back to null by _dismissProgressDialog once a showing
     * dialog is dismissed.
     */
    ProgressDialog mProgressDialog;

    public ConfigDownloadTask(Context context, Uri uri, ConfigDownloadResponse delegate) {
        this.context = context;
        this.uri = uri;
        this.delegate = delegate;
        init();

    }

    /**
     * If the parser cannot be created, the exception is only printed, so mXMLReader and
     * mXMLCloudHandler stay null and no error reaches the constructor's caller.
     */
    public void init() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            mXMLReader = sp.getXMLReader();
            mXMLCloudHandler = new XMLClientHandler();
            mXMLReader.setContentHandler(mXMLCloudHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected DownloadResponse doInBackground(String... params) {
        try {
            // The raw signed bytes are kept, because the success response carries them along with
            // the parsed form.
            byte[] cloudSignedResponse = PaladinUtil.sendHTTPRequest(uri.toString(), null, null, null, true);
            PaladinLog.d(TAG, "signed response: " + new String(cloudSignedResponse));
            // If verification throws, the outer catch turns the whole download into a failure
            // response.
            byte[] cloudResponse = PaladinContext.getInstance().verifySignedResponse(cloudSignedResponse);
            // new String here uses the platform default charset to turn the verified bytes into
            // XML text.
            XMLCloudResponse cloudResp = PaladinRequest.parseXMLResponse(mXMLReader, mXMLCloudHandler, new String(cloudResponse));
            //retrieve logo image URL
            LogoDownloadManager logoDownloadManager = new LogoDownloadManager(context, uri);
            // A null logo URI skips the logo step entirely, and the configuration result is
            // unaffected.
            Uri logoURI = logoDownloadManager.getImageURI();
            if (logoURI != null) {
                PaladinLog.d(TAG, "uri to download logo:" + logoURI.toString());
                //download logo
                try {
                    byte[] logoImg = PaladinUtil.sendHTTPRequest(logoURI.toString(), null, null, null, true);
                    if (logoImg.length > 0 && logoImg != null) {
                        Bitmap logo = BitmapFactory.decodeByteArray(logoImg, 0, logoImg.length);
                        // MODE_PRIVATE replaces any earlier logo.png in the app's private files
                        // directory; the stream is closed before loadLogo runs, so the file is
                        // fully written when it is reloaded.
                        FileOutputStream fileOutputStream = context.openFileOutput(LogoName, Context.MODE_PRIVATE);
                        logo.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                        UIUtil.getInstance(context).loadLogo();
                    }
                } catch (Exception e) {
                    PaladinLog.w(TAG, "Logo download failed", e);
                    e.printStackTrace();
                }
            }
            // The URI passed to the constructor is kept in the response as the source of this
            // configuration.
            return new DownloadResponse(Boolean.TRUE, cloudSignedResponse, cloudResp, uri);
        } catch (Exception e) {
            PaladinLog.w(TAG, "cloud config download failed", e);
            return new DownloadResponse(Boolean.FALSE);
        }
    }

    @Override
    protected void onPostExecute(DownloadResponse response) {
        super.onPostExecute(response);
        // The delegate set in the constructor must be non-null here, or this call throws a
        // NullPointerException.
        delegate.processFinish(response);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Builds an indeterminate dialog the user cannot cancel; any failure while creating or showing
     * it is only printed.
     */
    private void _showProgressDialog(String msg) {
        try {
            mProgressDialog = new ProgressDialog(context, SearchCloudActivity.getProgressStyle());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was actually showing, so a dialog that was built
     * but not shown stays referenced.
     */
    private void _dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfigDownloadResponse {
        void processFinish(DownloadResponse result);
    }
}
