/*
 * Drives a fallback chain of cloud config download methods on a background HandlerThread. The
 * constructor reads a comma-separated method list from config.properties and starts the thread.
 * startDownload posts a message that runs download(), which starts the chain by passing a failed
 * response into processFinish. Each failure advances processedMethodCount and posts a task that
 * builds the provider for the next method and calls its download with this object as the callback,
 * so providers report back through processFinish. The chain stops at the first success or after
 * every method is tried; either way the activity is called back and the thread is told to quit 10
 * ms later.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.activity.CloudActivity;
import com.ixrelix.paladin.android.activity.SearchCloudActivity;
import com.ixrelix.paladin.android.download.cloudconfig.factory.ConfigProviderFactoryImpl;
import com.ixrelix.paladin.android.download.cloudconfig.factory.IConfigProviderFactory;
import com.ixrelix.paladin.android.download.cloudconfig.provider.ClipboardConfigProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class DownloadManager implements ConfigDownloadTask.ConfigDownloadResponse {

    public static final String TAG = "DownloadManager";
    public static final String DOWNLOAD_METHODS_KEY = "downloadMethods";
    /**
     * Static, so it is shared by all instances; entries come from a plain comma split, so spaces
     * around commas stay part of each name.
     */
    public static List<String> downloadMethods;
    IConfigProviderFactory providerFactory = null;
    public IConfigProvider configProvider;
    private Intent intent;
    private Context context;
    /**
     * Holds the 1-based position of the method currently running, because it is incremented before
     * the provider is posted.
     */
    public int processedMethodCount = 0;
    private DatabaseManager databaseManager;
    private CloudActivity cloudActivity;
    ProgressDialog mProgressDialog;
    /**
     * Handler that executes messages on the worker thread.
     */
    public ManagerHandler managerHandler;

    /**
     * An ID to indicate the type of the message that should run on the worker thread.
     */
    private final Integer HANDLER_MSG_KILL_THREAD = 0;
    private final Integer HANDLER_MSG_START_DOWNLOAD = 1;

    public DownloadManager(Context context, Intent intent) {
        PaladinLog.d(TAG, "Download Manager initialized");
        this.context = context;
        this.intent = intent;
        // The context must be a CloudActivity, since every result is delivered to its
        // configDownloadCallback; any other context makes this cast throw.
        this.cloudActivity = (CloudActivity) context;
        this.databaseManager = new DatabaseManager(this.context);
        // Both the start message and each provider attempt run on this thread's looper, so
        // providers begin their work off the main thread.
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        managerHandler = new ManagerHandler(handlerThread.getLooper());
        providerFactory = new ConfigProviderFactoryImpl();
        ConfigPropertyUtil configPropertyUtil = new ConfigPropertyUtil(this.context);
        Properties properties = configPropertyUtil.getProperties("config.properties");
        if (properties != null) {
            // Only replaced when the properties load; otherwise the previous static value,
            // possibly null, is kept, and download() treats null or empty as failure.
            downloadMethods = new ArrayList<String>(Arrays.asList(properties.getProperty(DOWNLOAD_METHODS_KEY).split(",")));
        }
    }

    /**
     * StartDownload: Downloading cloud configuration
     */
    public void startDownload() {
        managerHandler.sendEmptyMessage(HANDLER_MSG_START_DOWNLOAD);
    }

    /**
     * Downloading cloud config through implemented strategies
     */
    public void download() {
        PaladinLog.d(TAG, "Cloud Config Download Process starts");
        // With no methods, the failure callback is sent straight to the activity and the worker
        // thread is left running.
        if (downloadMethods == null || downloadMethods.isEmpty()) {
            PaladinLog.e(TAG, "No valid cloud config download method found");
            cloudActivity.configDownloadCallback(new DownloadResponse(Boolean.FALSE));
        } else {
            PaladinLog.d(TAG, "Number of Download methods:" + downloadMethods.size());
            // A synthetic failure starts the first method through the same path used after each
            // real failure.
            processFinish(new DownloadResponse(Boolean.FALSE));
        }

    }


    /**
     * Handles the result of a download attempt; on failure the next download method is tried.
     *
     * @param response result of the last download attempt
     */
    @Override
    public void processFinish(DownloadResponse response) {

        try {
            PaladinLog.d(TAG, "Result:" + response.isSuccess());
            //if success shown the progress dialog
            if (response.isSuccess()) {
                // The dialog toggles, so it is shown here only if none is showing; it is posted to
                // the main thread and may appear after the callback below.
                showOrDismissProgressDialog();
                //saving the URL to database and clipboard
                if (response.getCloudConfigDownloadURI() != null) {
                    databaseManager.saveLandingPageURL(response.getCloudConfigDownloadURI());
                    ClipboardConfigProvider.saveContentToClipboard(context, response.getCloudConfigDownloadURI().toString());
                    // configProvider is the provider whose attempt just reported success, so its
                    // method is recorded on the response.
                    response.setDownloadMethod(this.configProvider.implementedDownloadMethod());
                }
                //kill thread with a 10 ms delay
                managerHandler.sendEmptyMessageDelayed(HANDLER_MSG_KILL_THREAD, 10);
                //callback to cloudActivity to download cloud config
                cloudActivity.configDownloadCallback(response);
            }
            //if failed, check whether there are any downloadMethods left and process. If no then callback.
            else if (processedMethodCount++ < downloadMethods.size()) {
                 //post the handler to recursively call the getProvider method.
                 managerHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             // This bound check keeps the list lookup in range, since the count
                             // may change again before this task runs.
                             if (processedMethodCount > 0 && processedMethodCount <= downloadMethods.size()) {
                                 configProvider = providerFactory.getProvider(downloadMethods.get(processedMethodCount - 1));
                                 PaladinLog.d(TAG, "Executing [" + processedMethodCount + "] " + configProvider.implementedDownloadMethod().value());
                                 configProvider.download(context, intent, DownloadManager.this);
                             }
                         } catch (Exception ex) {
                             PaladinLog.e(TAG, "Exception Occurred : ", ex);
                             // A failure to create or start a provider counts as a failed attempt,
                             // so the chain moves on to the next method.
                             processFinish(new DownloadResponse(Boolean.FALSE));
                         }
                     }
                 });
            } else {
                //Kill thread with a 10 ms delay.
                managerHandler.sendEmptyMessageDelayed(HANDLER_MSG_KILL_THREAD, 10);
                //callback to cloudActivity to download cloud config
                cloudActivity.configDownloadCallback(response);
            }
        } catch (Exception ex) {
            PaladinLog.e(TAG, "Exception in processFinish :", ex);
            // Any exception while handling a result ends the chain with a failure callback.
            cloudActivity.configDownloadCallback(new DownloadResponse(Boolean.FALSE));
        }
    }

    /**
     * Quitting Thread
     */
    private void quitThread() {
        // quitSafely lets messages already due run but drops later ones, so this manager cannot
        // start another download afterwards.
        managerHandler.getLooper().quitSafely();
    }

    /**
     * Progress Dialog Show and dismiss
     */
    public void showOrDismissProgressDialog() {
        // The dialog is created and touched only on the main looper, and each call flips it
        // between shown and dismissed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    } else {
                        mProgressDialog = new ProgressDialog(context, SearchCloudActivity.getProgressStyle());
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage(context.getString(R.string.string_downloading_configuration));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }
                } catch (Exception e) {
                    PaladinLog.e(TAG, "Exception in Progess Dialog" + e.getMessage());
                }
            }
        });
    }
    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    /**
     * Extension of {@code Handler} that executes the messages for the enumerations.
     */
    private final class ManagerHandler extends Handler {

        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // The Integer ids are unboxed for comparison with message.what.
            if (message.what == HANDLER_MSG_START_DOWNLOAD) {
                download();
            } else if (message.what == HANDLER_MSG_KILL_THREAD) {
                quitThread();
            }
        }
    }

}
