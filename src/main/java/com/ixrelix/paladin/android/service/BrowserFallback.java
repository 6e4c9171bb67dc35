/*
 * Opens a URI with an ACTION_VIEW intent by trying browsers in a fixed order: Chrome by package,
 * then Firefox by explicit component, then Silk by package, and finally an unrestricted intent so
 * the system picks a handler. Each fallback runs only when the previous startActivity throws
 * ActivityNotFoundException. Any other exception from the Chrome attempt skips straight to the
 * unrestricted intent.
 */
package com.ixrelix.paladin.android.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinLog;

public class BrowserFallback implements PaladinCustomTabService.CustomTabFallback{

  private static final String TAG = "BrowserFallback";

  public static final String CHROME_PACKAGE = "com.android.chrome";
  public static final String FIREFOX_PACKAGE = "org.mozilla.firefox";
  public static final String FIREFOX_CLASS = "org.mozilla.fenix.IntentReceiverActivity";
  public static final String SILK_PACKAGE = "com.amazon.cloud9";

  public BrowserFallback(){
    super();
  }

  @Override
  public void openUri (Activity activity, Uri uri){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    intent.setPackage(CHROME_PACKAGE);
    try{
      PaladinLog.d(TAG,"Attempting to open chrome browser");
      activity.startActivity(intent);
    }catch (ActivityNotFoundException anf){
      PaladinLog.w(TAG,"Chrome browser unavailable");
      try{
        PaladinLog.d(TAG,"Attempting to open firefox browser");
        intent.setComponent(new ComponentName(FIREFOX_PACKAGE,FIREFOX_CLASS));
        activity.startActivity(intent);
      } catch (ActivityNotFoundException anftwo){
        PaladinLog.w(TAG,"Firefox browser unavailable");
        // Clears the Firefox component so the Silk package restriction is used, because an
        // explicit component takes precedence over the package when the intent is resolved.
        intent.setComponent(null);
        intent.setPackage(SILK_PACKAGE);
        try{
          PaladinLog.d(TAG,"Attempting to open silk browser");
          activity.startActivity(intent);
        } catch (ActivityNotFoundException anfthree){
          PaladinLog.w(TAG, "Silk browser unavailable.Prompting user to choose option.");
          // With no package or component set, the intent resolves against any installed activity
          // that can view the URI.
          intent.setPackage(null);
          activity.startActivity(intent);
        }
      }
    }catch (Exception e){
      PaladinLog.w(TAG,"Unknown Error when attempting to launch browser(s)",e);
      PaladinLog.d(TAG,"Prompting user to choose browser option.");
      intent.setComponent(null);
      intent.setPackage(null);
      activity.startActivity(intent);
    }
  }
}
