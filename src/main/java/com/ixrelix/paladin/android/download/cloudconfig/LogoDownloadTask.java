/*
 * Downloads an image from the URI given to the constructor and stores it, re-encoded as PNG, in
 * the app's private files under LogoName. A non-cancelable, indeterminate progress dialog is shown
 * while this runs. onPreExecute creates the dialog, and onPostExecute or onCancelled dismisses it;
 * all three go through the shared mProgressDialog field. The varargs url argument of
 * doInBackground is ignored, so only the constructor URI decides what is fetched.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.CustomAsyncTask;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.SearchCloudActivity;
import com.ixrelix.paladin.common.PaladinUtil;

import java.io.FileOutputStream;

public class LogoDownloadTask extends CustomAsyncTask<String,
        Void,
        Void> {
    public final static String TAG = "LogoDownloadTask";

    /**
     * The logo is written under this fixed name in private storage, and MODE_PRIVATE replaces any
     * earlier file with that name.
     */
    public final static String LogoName = "logo.png";

    private Context context;
    private Uri imageUri;

    ProgressDialog mProgressDialog;

    public LogoDownloadTask(Context context, Uri imageUri) {
        this.context = context;
        this.imageUri = imageUri;
    }

    @Override
    protected void onPreExecute() {
        _showProgressDialog(context.getString(R.string.string_downloading_configuration));
    }

    @Override
    protected Void doInBackground(String... url) {
        // With a null URI nothing is fetched or written, and the task simply finishes so the
        // dialog is dismissed.
        if (imageUri != null) {
            try {
                // fetch the logo image
                byte[] buffer =
                        PaladinUtil.sendHTTPRequest(imageUri.toString(), null,
                                null, null, true);
                // Only a non-empty response is decoded and written.
                if (buffer.length > 0 && buffer != null) {
                    // If the bytes are not a decodable image, decodeByteArray returns null, so the
                    // compress call below throws and the catch logs the failure.
                    Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0,
                            buffer.length);
                    FileOutputStream out = context.openFileOutput(LogoName, Context.MODE_PRIVATE);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
                // Failures are only logged; the task returns nothing, so callers cannot tell
                // whether the logo was saved.
                PaladinLog.d(TAG, "Logo download failed");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        _dismissProgressDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        _dismissProgressDialog();
    }

    /**
     * Errors while building or showing the dialog are swallowed, so mProgressDialog may be left
     * null; _dismissProgressDialog allows for that.
     */
    private void _showProgressDialog(String message) {
        try {
            mProgressDialog = new ProgressDialog(context,
                    SearchCloudActivity.getProgressStyle());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void _dismissProgressDialog() {
        try {
            // The field is cleared only when a showing dialog is dismissed, so repeated dismiss
            // calls do nothing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
