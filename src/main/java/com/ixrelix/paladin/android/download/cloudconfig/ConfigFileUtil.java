/*
 * Reads a signed cloud configuration from an input stream, checks it through
 * PaladinContext.verifySignedResponse and parses the verified XML into a DownloadResponse. A
 * single SAX reader and handler pair, built once in the static initializer, is stored in static
 * fields and shared by every call. The stream is always closed when the method finishes. A failure
 * in reading, verifying or parsing gives a response with success false.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

public class ConfigFileUtil {

    /**
     * If the static initializer fails, these stay null for the life of the class, and a later
     * parse fails into the catch in getCloudConfig.
     */
    private static XMLReader mXMLReader;
    private static XMLClientHandler mXMLCloudHandler;
    public static final String TAG = "ConfigFileUtil";

    static {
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

    /**
     * Reads the stream to its end in 1024-byte chunks, so a 2500-byte stream takes three reads of
     * 1024, 1024 and 452 bytes when each read fills the buffer; the caller must not use the stream
     * afterwards.
     */
    public static DownloadResponse getCloudConfig(InputStream ins, Context context) {
        XMLCloudResponse xmlCloudResp = null;
        try {
            int read = -1;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            File file = context.getFilesDir();
            // The files directory is only logged and plays no part in the result.
            PaladinLog.d(TAG,"file path :" + file.toString());
            while ((read = ins.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] signedCloudResponse = byteArrayOutputStream.toByteArray();
            byte[] cloudResponse = PaladinContext.getInstance().verifySignedResponse(signedCloudResponse);
            xmlCloudResp = PaladinRequest.parseXMLResponse(mXMLReader, mXMLCloudHandler, new String(cloudResponse));
            // The download URI is null because the data came from a stream, not a URI.
            return new DownloadResponse(Boolean.TRUE, signedCloudResponse, xmlCloudResp,null);
        } catch (Exception ex) {
            PaladinLog.e(TAG, "cloud config not found", ex);
            return new DownloadResponse(Boolean.FALSE);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
