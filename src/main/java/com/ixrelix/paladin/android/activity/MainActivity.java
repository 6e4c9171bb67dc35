/*
 * Entry activity that stays hidden and hands control to CloudActivity. When the class loads, it
 * registers the SpongyCastle provider and lifts StrictMode thread checks. onCreate records in
 * "ConfigurationPreferences" whether this launch follows an app update, then starts CloudActivity
 * with the DNS action and waits for its result. Any result, from that launch or from the button's
 * launch, finishes this activity.
 */
package com.ixrelix.paladin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import com.ixrelix.paladin.R;
import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.configuration.DatabaseHelper;
import com.ixrelix.paladin.common.error.PaladinException;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Defines constant value for intent action
     */
    final static int PALADIN_INTENT_DEFAULT = 0;

    /**
     * Defines constant value passed on intent to filter out the DNS access processing.
     */
    final static int PALADIN_INTENT_DNS_CHECK = 1;

    /**
     * 'Main' statement to initialize BouncyCastle provider in AndroidSecurity classes.
     */
    static {
        // The static block runs once per class load, before any onCreate, so later crypto calls
        // can find this provider.
        Security.addProvider(new BouncyCastleProvider());

        // permitAll turns off StrictMode's checks, such as the one on network access, for the
        // thread running this block.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PaladinLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        StatusBarColor statusBar = new StatusBarColor();
        statusBar.setStatusBarColor(getWindow(), this);
        // Later class lookups on this thread that use the context loader will resolve against the
        // app's loader.
        fixClassLoaderIssue();

        setContentView(R.layout.main);
        // The activity stays invisible; it only routes to CloudActivity.
        setVisible(false);
        Intent intent;

        try {

            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ConfigurationPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            SharedPreferences sharedPreferences_forAppUpdate = getSharedPreferences("AppUpdatePreferences", Context.MODE_PRIVATE);
            boolean isAppUpdated = sharedPreferences_forAppUpdate.getBoolean("isAppUpdated", false);
            // isAppOpenedDirectly is the inverse of isAppUpdated. Example: with isAppUpdated true,
            // isAppOpenedDirectly becomes false and isAppUpdated is then reset, so the next plain
            // launch writes true.
            if (isAppUpdated) {
                editor.putBoolean("isAppOpenedDirectly", false);
            } else {
                editor.putBoolean("isAppOpenedDirectly", true);
            }
            editor.apply();
            if (isAppUpdated) {
                PaladinLog.d(TAG, "Resetting isAppUpdated to false");
                SharedPreferences.Editor editor_forAppUpdate = sharedPreferences_forAppUpdate.edit();
                editor_forAppUpdate.putBoolean("isAppUpdated", false);
                editor_forAppUpdate.apply();
            }
            // apply writes to disk in the background but updates the in-memory values at once, so
            // this read already sees the new flag.
            PaladinLog.d(TAG, "isAppOpenedDirectly : " + sharedPreferences.getBoolean("isAppOpenedDirectly", false));
            intent = new Intent(this, CloudActivity.class);
            intent.setAction(PaladinContext.PALADIN_INTENT_ACTION_DNS);
            // The request code is passed, but onActivityResult ignores it.
            startActivityForResult(intent, PALADIN_INTENT_DNS_CHECK);
            // These run only if launching CloudActivity did not throw.
            _init();
            _layout();
        } catch (Exception e) {
            // Errors are only logged, and the hidden activity stays open until a result arrives.
            PaladinLog.e(TAG, e);
        }

    }

    /**
     * Do intialization stuff in this method
     */
    private void _init() {

        DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);
    }

    /**
     * Do initialization related to layout in this method
     */
    private void _layout() throws PaladinException {

        // If the layout lacks this id, findViewById returns null, and the resulting exception is
        // caught and logged in onCreate.
        Button BtnZeroSdk = ((Button) findViewById(R.id.button_wlan));

        BtnZeroSdk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the launch in onCreate, this intent carries no action.
                Intent intent = new Intent(MainActivity.this,CloudActivity.class);


                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Every result finishes the activity, whatever the request or result code, so returning
        // from either CloudActivity launch ends it.
        finish();
    }

    /**
     * Sets the current thread's context class loader to the one that loaded this class.
     */
    private static void fixClassLoaderIssue() {
        // Uses the loader that loaded this class, so classes bundled with the app resolve on the
        // calling thread.
        ClassLoader classLoader = MainActivity.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
    }
}
