/*
 * Reads a cloud config URI from the system clipboard, where it sits between the joinnow:[ marker
 * and the next closing bracket, and passes it to a ConfigDownloadTask. saveContentToClipboard
 * writes text in the same wrapped form, so getContentFromClipboard can extract it later. When no
 * matching text is found, download sends a failed DownloadResponse to the DownloadManager instead
 * of starting a task.
 */
package com.ixrelix.paladin.android.download.cloudconfig.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.download.cloudconfig.ConfigDownloadTask;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadManager;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadMethod;
import com.ixrelix.paladin.android.download.cloudconfig.DownloadResponse;
import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public class ClipboardConfigProvider implements IConfigProvider {

    public static final String TAG = "ClipboardConfigProvider";

    /**
     * This 9-character marker opens the wrapped value and is skipped when extracting; the value
     * ends at the first ] after it.
     */
    public static final String CLIPBOARD_IDENTIFIER = "joinnow:[";

    @Override
    public DownloadMethod implementedDownloadMethod() {
        return DownloadMethod.CLIPBOARD;
    }

    @Override
    public void download(Context context, Intent intent, DownloadManager downloadManager) throws PaladinException {

        String contentFromClipboard = ClipboardConfigProvider.getContentFromClipboard(context);

        if (contentFromClipboard != null) {
            PaladinLog.d(TAG, "content from clipboard:" + contentFromClipboard);
            // The progress dialog is toggled only on this path; the else branch finishes at once
            // through processFinish without starting a task.
            downloadManager.showOrDismissProgressDialog();

            // proceed to config download task
            Uri uri = Uri.parse(contentFromClipboard);
            ConfigDownloadTask configDownloadTask = new ConfigDownloadTask(context, uri, downloadManager);
            configDownloadTask.execute();
        } else {
            PaladinLog.w(TAG, "cannot find cloud config url in clipboard");
            downloadManager.processFinish(new DownloadResponse(Boolean.FALSE));
        }
    }

    public static void saveContentToClipboard(Context context, String contentToSave) {
        // For example "abc" becomes "joinnow:[abc]"; a value that itself contains ] is cut short
        // at that bracket when read back.
        String content = CLIPBOARD_IDENTIFIER + contentToSave + "]";
        // A clipboard failure is only logged, so the caller gets no sign that the copy did not
        // happen.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, content);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            PaladinLog.e(TAG, "Clipboard error when copy cloud config uri");
        }
    }

    public static String getContentFromClipboard(Context context) {
        try {
            String contentToCheck = null;
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            // take the text of the first clip item, if any
            if (clipboard.hasPrimaryClip()) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item.getText() != null) {
                    contentToCheck = item.getText().toString();
                }

            }

            // Only the first occurrence of the marker is used, and any text before it or after the
            // closing bracket is ignored.
            if (contentToCheck != null && contentToCheck.contains(CLIPBOARD_IDENTIFIER)) {
                int startLength = CLIPBOARD_IDENTIFIER.length();
                int startIndex = contentToCheck.indexOf(CLIPBOARD_IDENTIFIER) + startLength;
                int endIndex = contentToCheck.indexOf("]", startIndex);
                // For example "joinnow:[abc]" gives startIndex 0+9=9 and endIndex 12, which
                // returns "abc"; with no closing ] endIndex is -1, substring throws, and the catch
                // turns that into null.
                return contentToCheck.substring(startIndex, endIndex);
            }
        } catch (Exception e) {
            PaladinLog.e(TAG, "Error fetching content from clipboard", e);
        }
        // Null covers no clip, no text in the first item, no marker, or any error.
        return null;
    }

}
