/*
 * Stands in for the device that runs the app: Robolectric hosts it, starting MainActivity (optionally with a
 * VIEW intent that carries a .cloudconfig URL), starting each screen that the app starts, handing each finished
 * screen's result to the screen that asked for it, and printing each screen that opens, until the flow rests.
 */
package com.ixrelix.paladin.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {
    /** How long the flow may stay without a new screen or result before it counts as resting. */
    private static final long REST_MILLIS = 10000;

    /** The open screens, the first started at the bottom. */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<ActivityController<? extends Activity>>();
    /** The screens in the order they opened. */
    public final List<Activity> opened = new ArrayList<Activity>();

    /** Starts the app as its launcher icon does, or as a link to a .cloudconfig URL does when there is one. */
    public AndroidHost start(String url) {
        Intent intent = url == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        open(build(intent.setClassName(intent.getPackage(), screen.activityInfo.name)));
        return this;
    }

    /** Runs the app until no screen opens or finishes for a while; returns the screen on top. */
    public Activity runUntilRest() {
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < REST_MILLIS && !mScreens.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                last = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return mScreens.isEmpty() ? null : mScreens.get(mScreens.size() - 1).get();
    }

    /** Opens a screen that some screen started, or hands a finished screen's result back; false when neither. */
    private boolean step() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            Activity activity = mScreens.get(i).get();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                open(build(started));
                return true;
            }
        }
        int top = mScreens.size() - 1;
        Activity activity = mScreens.get(top).get();
        if (activity.isFinishing()) {
            mScreens.remove(top).pause().stop().destroy();
            if (top > 0) {
                Activity parent = mScreens.get(top - 1).get();
                ShadowActivity.IntentForResult request = findRequest(parent, activity);
                if (request != null) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(parent).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
            }
            return true;
        }
        return false;
    }

    private static ShadowActivity.IntentForResult findRequest(Activity parent, Activity child) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            if (request.intent.getComponent() != null && request.intent.getComponent().getClassName().equals(child.getClass().getName())) {
                return request;
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(ActivityController<? extends Activity> controller) {
        mScreens.add(controller);
        Activity activity = controller.setup().get();
        opened.add(activity);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    /** The texts of the visible text views under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void run() {
        start(System.getProperty("paladin.url")).runUntilRest();
    }

    /** README: runs the app from MainActivity; the argument, if any, is a .cloudconfig URL to open. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("paladin.url", args[0]);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AndroidHost.class).wasSuccessful() ? 0 : 1);
    }
}
