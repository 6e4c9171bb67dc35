package com.ixrelix.paladin.android;

import android.util.Log;

public class PaladinLog {

    public static void w(String tag, String msg) {
        Log.w(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg, throwable);
    }

    public static void w(String tag, Throwable throwable) {
                Log.w(PaladinContext.PALADIN_MAINTAG, tag, throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg, throwable);
    }

    public static void e(String tag, Throwable throwable) {
            Log.e(PaladinContext.PALADIN_MAINTAG, tag, throwable);
    }

    public static void i(String tag, String msg) {
            Log.i(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
            Log.e(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg, throwable);
    }

    public static void i(String tag, Throwable throwable) {
            Log.i(PaladinContext.PALADIN_MAINTAG, tag, throwable);
    }

    public static void d(String tag, String msg) {
        Log.d(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg, throwable);
    }

    public static void d(String tag, Throwable throwable) {
        Log.d(PaladinContext.PALADIN_MAINTAG, tag, throwable);
    }

    public static void v(String tag, String msg) {
        Log.v(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        Log.v(PaladinContext.PALADIN_MAINTAG, tag + "::" + msg, throwable);
    }

    public static void v(String tag, Throwable throwable) {
        Log.d(PaladinContext.PALADIN_MAINTAG, tag, throwable);
    }
}
