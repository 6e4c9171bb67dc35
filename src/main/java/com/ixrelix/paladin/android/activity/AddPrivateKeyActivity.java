/*
 * Installs a private key and its X.509 certificate into the system credential store. Both come in
 * the launching intent and are sent to the installer PEM-encoded. When the key store check reports
 * an error, the unlock screen runs first. Here request code 0 is the unlock result and 1 is the
 * installer result, the reverse of the certificate activity's codes. Both extras use the fixed
 * JoinNow suffix, so every install uses the same credential names.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrelix.paladin.android.MyKeyStore;
import com.ixrelix.paladin.android.PaladinLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.spongycastle.openssl.PEMWriter;

public class AddPrivateKeyActivity extends Activity {
    private static final String TAG = "AddPrivateKeyActivity";
    private KeyPair mKeyPair;
    private X509Certificate mCertificate;
    private MyKeyStore mMyKeyStore = MyKeyStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Display Status Bar Color
        new StatusBarColor().setStatusBarColor(getWindow(), this);

        try {

            // A missing bundle or a wrong type throws here, and a missing key pair fails later at
            // getPrivate; both land in the catch below, which finishes the activity.
            mKeyPair = (KeyPair) getIntent().getExtras().get("keypair");
            mCertificate = (X509Certificate) getIntent().getExtras().get("certificate");

            if (this.mMyKeyStore.test(this) != MyKeyStore.NO_ERROR) {
                PaladinLog.d(TAG, "needs unlock");
                startActivityForResult(new Intent(AddPrivateKeyActivity.this,
                        UnlockActivity.class), 0);
            } else {
                Intent installIntent = new Intent("android.credentials.SYSTEM_INSTALL");
                installIntent.putExtra("USRPKEY_JoinNow", convertToPem(mKeyPair.getPrivate()));
                installIntent.putExtra("USRCERT_JoinNow", convertToPem(mCertificate));
                startActivityForResult(installIntent, 1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            PaladinLog.e(TAG, ex.toString());
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 0) {
                // Only a successful unlock goes on to the install request; any other unlock result
                // ends the activity as cancelled.
                if(resultCode == RESULT_OK){
                    Intent installIntent = new Intent("android.credentials.SYSTEM_INSTALL");
                    installIntent.putExtra("USRPKEY_JoinNow", convertToPem(mKeyPair.getPrivate()));
                    installIntent.putExtra("USRCERT_JoinNow", convertToPem(mCertificate));
                    startActivityForResult(installIntent, 1);
                }else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                // a cancelled result from the installer is reported as success
                if(resultCode == RESULT_CANCELED){
                    setResult(RESULT_OK);
                }else{
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Writes each object in order as a PEM block through one writer and returns the bytes of all
     * blocks together. Closing the writer flushes it into the byte stream, so the array is read
     * only after close. An IOException is logged and rethrown unchecked, so callers see a
     * RuntimeException, which their own catch blocks handle.
     */
    private byte[] convertToPem(Object... objects) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(bos);
            PEMWriter pw = new PEMWriter(osw);
            for (Object o : objects) {
                pw.writeObject(o);
            }
            pw.close();
            return bos.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "convertToPem(): " + e);
            throw new RuntimeException(e);
        }
    }
}
