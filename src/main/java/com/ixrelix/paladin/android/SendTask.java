package com.ixrelix.paladin.android;

import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.request.PaladinRequest;

/**
 * Sends a report (JSON or XML) to the given URL in the background; failures are logged only.
 */
public class SendTask extends CustomAsyncTask<String, Void, Boolean> {
    private static final String TAG = "SendTask";

    private final String mURL;
    private final String mRequest;
    private final String mSetting1;
    private final String mCard1100;
    private final Boolean mP12;

    public SendTask(String url, String request, String setting1, String card1100, Boolean p12) {
        mURL = url;
        mRequest = request;
        mSetting1 = setting1;
        mCard1100 = card1100;
        mP12 = p12;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            byte[] response = PaladinRequest.sendXMLRequest(mURL, mRequest, mSetting1, mCard1100, mP12);
            return response != null;
        } catch (PaladinException e) {
            PaladinLog.w(TAG, "sending the report failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        PaladinLog.d(TAG, "report sent to " + mURL + ": " + sent);
    }
}
