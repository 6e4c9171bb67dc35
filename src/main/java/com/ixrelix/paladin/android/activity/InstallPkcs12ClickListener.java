/*
 * Handles a dialog click by opening the system KeyChain installer with the enroll task's PKCS#12
 * data and common name, then dismisses the dialog.
 */
package com.ixrelix.paladin.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.security.KeyChain;
import android.view.View;

class InstallPkcs12ClickListener implements View.OnClickListener {
    final CredentialsActivity.EnrollTask enrollTask;
    final AlertDialog alertDialog;

    InstallPkcs12ClickListener(CredentialsActivity.EnrollTask enrollTask, AlertDialog alertDialog) {
        this.enrollTask = enrollTask;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = KeyChain.createInstallIntent();
        intent.putExtra("PKCS12", enrollTask.credentialsActivity.mPKCS12);
        intent.putExtra("name", enrollTask.commonName);
        // Request code 0 returns the installer's result to the credentials activity, not to this
        // listener.
        enrollTask.credentialsActivity.startActivityForResult(intent, 0);
        alertDialog.dismiss();
    }
}
