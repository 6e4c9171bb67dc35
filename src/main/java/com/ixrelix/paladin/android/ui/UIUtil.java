/*
 * Keeps one shared instance holding the screen density and a logo bitmap read from logo.png in the
 * app's private files directory; the Context passed to the first getInstance call fixes both
 * values, and later Contexts are ignored.
 */
package com.ixrelix.paladin.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UIUtil {

    private static UIUtil ourInstance;

    private float mScale;

    private Bitmap logo;
    private String path;

    private UIUtil(Context context) {
        mScale = context.getResources().getDisplayMetrics().density;
        path = context.getFilesDir().getPath() + "/logo.png";
        loadLogo();
    }

    public static UIUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new UIUtil(context);
        }
        return ourInstance;
    }

    /**
     * Calling this again rereads the file, for example after logo.png has been written; when the
     * file is absent the previous bitmap, initially null, is kept.
     */
    public void loadLogo() {
        File file = new File(path);
        if (file.exists()) {
            logo = BitmapFactory.decodeFile(path);
        }
    }

    public Bitmap getLogo() {
        return logo;
    }

    public float getScale() {
        return mScale;
    }

}
