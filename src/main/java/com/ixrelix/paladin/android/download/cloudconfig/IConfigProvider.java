/*
 * Contract for a configuration source: reports its DownloadMethod and downloads using a context,
 * intent and DownloadManager.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;
import android.content.Intent;

import com.ixrelix.paladin.common.error.PaladinException;

public interface IConfigProvider {

    DownloadMethod implementedDownloadMethod();

    void download(Context context, Intent intent,DownloadManager downloadManager) throws PaladinException;
}
