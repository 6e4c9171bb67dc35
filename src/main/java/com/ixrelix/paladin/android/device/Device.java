/*
 * Collects identity and platform facts about the running Android device into the inherited device
 * record through gather, which needs a Context and fills everything in one pass. Wi-Fi capability
 * flags and a single built-in adapter holding the wlan0 hardware address are set first. That
 * address, together with the secure Android ID, feeds a UUID that becomes the device id. OS
 * release, architecture, a release label from the nested enum, a manufacturer-and-model name, the
 * app's version and a hostname follow. The static helpers read network interfaces, a system
 * property through reflection and /proc/version, and fall back to empty or placeholder values when
 * those reads fail.
 */
package com.ixrelix.paladin.android.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.device.Adapter;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends the shared device record, so the setters and getters used below, such as setDeviceId and
 * getAdapters, come from that parent.
 */
public class Device extends com.ixrelix.paladin.common.dao.device.Device {

    //////////////////////////////////////////////////////////////////////////
    // constants

    // serialization
    private static final long serialVersionUID = -4375055927491325374L;

    private static final String TAG = "Device";

    /**
     * Maps the running SDK level to a release label; each constant carries the string returned by
     * getVersion, which for Android 10 and later is just the number, such as "12".
     */
    enum Codenames {
        BASE("BASE"),
        BASE_1("BASE_1"),
        CUPCAKE("CUPCAKE"),
        DONUT("DONUT"),
        ECLAIR("ECLAIR"),
        ECLAIR_0_1("ECLAIR_0_1"),
        ECLAIR_MR1("ECLAIR_MR1"),
        ECLAIR_MR2("ECLAIR_MR2"),
        FROYO("FROYO"),
        GINGERBREAD("GINGERBREAD"),
        GINGERBREAD_MR1("GINGERBREAD_MR1"),
        HONEYCOMB("HONEYCOMB"),
        HONEYCOMB_MR1("HONEYCOMB_MR1"),
        HONEYCOMB_MR2("HONEYCOMB_MR2"),
        ICE_CREAM_SANDWICH("ICE_CREAM_SANDWICH"),
        ICE_CREAM_SANDWICH_MR1("ICE_CREAM_SANDWICH_MR1"),
        JELLY_BEAN("JELLY_BEAN"),
        JELLY_BEAN_MR1("JELLY_BEAN_MR1"),
        JELLY_BEAN_MR2("JELLY_BEAN_MR2"),
        KITKAT("KITKAT"),
        KITKAT_WATCH("KITKAT_WATCH"),
        LOLLIPOP("LOLLIPOP"),
        LOLLIPOP_MR1("LOLLIPOP_MR1"),
        Marshmallow("Marshmallow"),
        Nougat("Nougat"),
        N_MR1("N_MR1"),
        Oreo("Oreo"),
        Pie("Pie"),
        Android10("10"),
        Android11("11"),
        Android12("12"),
        Android13("13"),
        Android14("14"),
        Android15("15");

        private String version;
        Codenames(String version) {
            this.version = version;
        }

        public static String getCodename(){
            String codeName = "";
            // Both Oreo levels share one label and both Android 12 levels share "12"; any SDK
            // level not listed here falls to the default and yields "15".
            switch (Build.VERSION.SDK_INT){
                case Build.VERSION_CODES.M: codeName = Codenames.Marshmallow.getVersion(); break;
                case Build.VERSION_CODES.N: codeName = Codenames.Nougat.getVersion(); break;
                case Build.VERSION_CODES.N_MR1: codeName = Codenames.N_MR1.getVersion(); break;
                case Build.VERSION_CODES.O: codeName = Codenames.Oreo.getVersion(); break;
                case Build.VERSION_CODES.O_MR1: codeName = Codenames.Oreo.getVersion(); break;
                case Build.VERSION_CODES.P: codeName = Codenames.Pie.getVersion(); break;
                case Build.VERSION_CODES.Q: codeName = Codenames.Android10.getVersion(); break;
                case Build.VERSION_CODES.R: codeName = Codenames.Android11.getVersion(); break;
                case Build.VERSION_CODES.S:
                case Build.VERSION_CODES.S_V2: codeName = Codenames.Android12.getVersion(); break;
                case Build.VERSION_CODES.TIRAMISU: codeName = Codenames.Android13.getVersion(); break;
                case Build.VERSION_CODES.UPSIDE_DOWN_CAKE: codeName = Codenames.Android14.getVersion(); break;
                default: codeName = Codenames.Android15.getVersion();
            }
            return codeName;
        }
        public String getVersion() {
            return this.version;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // methods

    @SuppressLint("DefaultLocale")
    @SuppressWarnings("deprecation")
    public void gather( Context context, ActivityManager activityManager ) throws PaladinException {

        // One outer try turns any failure outside the inner guarded blocks, such as a missing
        // package entry from getPackageInfo, into PaladinException("INTERNAL") after logging, so a
        // caller gets either a filled record or that single error.
        try {

            // get the os version
            String osVersionString = Build.VERSION.RELEASE;

            // get mac address
            String macAddress = null;
            WifiManager wifiManager = null;
            // Wi-Fi problems are caught here and only logged, so the device id below is still
            // built, with the MAC address then treated as empty.
            try {

                // get wifi manager
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );

                // continue only if the manager was actually retrieved
                if( wifiManager != null ) {

                    // check if device supports dual band connection
                    try {
                        // Looks up the framework's boolean resource by name in the "android"
                        // package; if the name is unknown the identifier is 0, getBoolean throws,
                        // and the flag keeps whatever value it already had.
                        setDualBandSupported( context.getApplicationContext()
                                .getResources()
                                .getBoolean( Resources.getSystem().getIdentifier(
                                        "config_wifi_dual_band_support",
                                        "bool",
                                        "android") ) );
                    } catch( Exception e ) {
                        PaladinLog.w( TAG, "error determining dual band support" );
                    }

                    // check if device supports 5ghz
                    if( wifiManager.is5GHzBandSupported() ) {
                        // This only ever sets the flag to true, so a true left by an earlier
                        // gather on the same object stays even if the check later returns false.
                        setFiveGhzSupported( true );
                    }

                    // log supported features
                    PaladinLog.d( TAG, "Dual Band supported: " + isDualBandSupported() );
                    PaladinLog.d( TAG, "5ghz supported: " + isFiveGhzSupported() );

                    // The address comes from the wlan0 network interface rather than from
                    // WifiManager; it is "" when that interface or its hardware address is absent.
                    macAddress = getWifiMacAddress();

                    // set adapter information
                    Adapter adapter = new Adapter();
                    adapter.setMACAddress( macAddress );
                    adapter.setDescription( "built-in" );

                    // clear/add device adapter
                    getAdapters().clear();
                    // Clearing first keeps exactly one adapter in the list, so a repeated gather
                    // replaces the adapter rather than appending another.
                    getAdapters().add( adapter );
                }

            } catch( Exception e ) {

                e.printStackTrace();

                PaladinLog.e( TAG, "failed gathering information for device: " + e.getMessage() );
            }

            // generate a unique identifier for this device id
            // 1. try to determine if there is a android id
            String androidId = null;

            try {

                // A failure reading the secure setting is logged and leaves androidId null.
                androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
            } catch ( Exception e  ){
                PaladinLog.e( TAG, e);
            }

            // Nulls become empty strings so that the hashCode calls below cannot fail.
            if( androidId == null ) androidId = "";
            if( macAddress == null ) macAddress = "";

            // The Android ID hash, sign-extended from int, fills the high 64 bits. The MAC hash
            // shifted left by 32 fills the top half of the low 64 bits, whose bottom 32 bits stay
            // zero; a MAC hash of 1 gives low bits 0x0000000100000000. The id is stable across
            // runs while both inputs stay the same, but different inputs with equal hashes produce
            // the same id.
            final UUID uuid = new UUID( androidId.hashCode(),
                    ( (long) macAddress.hashCode() << 32 ) );

            // set the device id
            setDeviceId( uuid.toString() );

            PaladinLog.d( TAG, "deviceId: " + getDeviceId() );

            // set the build model
            setBuildModel( "Android " + Build.MODEL );

            // determine the os version and architecture of the device
            setOSVersion( Build.VERSION.RELEASE );
            // os.arch is the JVM's system property, not an Android build field.
            setOSArchitecture( System.getProperty( "os.arch" ) );
            setOSVersionFriendlyName( Codenames.getCodename().toString() );

            // set the build version
            setBuildVersion( Build.VERSION.RELEASE );

            // format the device name
            String deviceModel = Build.MODEL;
            String deviceManufacturer = Build.MANUFACTURER;
            String deviceName;
            // A case-insensitive prefix test avoids repeating the maker: model "XYZ 100" with
            // maker "xyz" stays "XYZ 100", while model "M1" becomes "xyz M1".
            if ( deviceModel.toUpperCase().startsWith(deviceManufacturer.toUpperCase() ) ) {
                deviceName = deviceModel;
            } else {
                deviceName = deviceManufacturer + " " + deviceModel;
            }
            setDeviceName(deviceName);

            // get package info
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );

            // set the version of the application
            setApplicationVersionCode( packageInfo.versionCode );
            setApplicationVersionName( packageInfo.versionName );

            // hostname
            String hostname = getHostname( androidId );
            // getHostname returns null when neither the property nor an Android ID is available;
            // the record then gets an empty string.
            setComputerIdentity( ( hostname != null ) ? hostname : "" );

        } catch( Exception e ) {

            PaladinLog.e( TAG, "gather()::" + e.getMessage() );

            // throw exception
            throw new PaladinException( "INTERNAL" );
        }
    }

    /**
     * Scans the interfaces and returns for the first one named wlan0 in any letter case, writing
     * each byte as two uppercase hex digits followed by a colon. Bytes 0x0A and 0x1B give
     * "0A:1B:", and the trailing colon is then removed to leave "0A:1B". No such interface, a null
     * address or any exception yields "".
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ignored) { } // exceptions are ignored, an empty address is returned
        return "";
    }

    public String getDeviceManufaturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Calls Build's private static getString through reflection, with a null receiver, to read the
     * net.hostname system property. A null, empty or "unknown" (any case) result is replaced by
     * "android-" plus the Android ID when one is given; otherwise that null or blank value is
     * returned as is.
     */
    public static String getHostname(String androidId) {
        String computerIdentity = null;
        try  {
            @SuppressLint("PrivateApi") Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            computerIdentity = getString.invoke(null, "net.hostname").toString();
        } catch (Exception ex) {
            PaladinLog.w( TAG, "unable to fetch computer identity" );
        }

        if( computerIdentity == null || computerIdentity.isEmpty() || computerIdentity.equalsIgnoreCase("unknown") ){
            if( androidId != null && !androidId.isEmpty() ){
                computerIdentity = "android-" + androidId;
            }
        }
        return computerIdentity;
    }

    /***
     * Reads /proc/version and formats the information about the current kernel
     */
    private String getFormattedKernelVersion() {
        // Returns three lines built from the first line of /proc/version, or "Unavailable" when
        // the file cannot be read or the text does not fit the pattern.
        String procVersionStr;

        try {
            // Only the first line is read; the finally block closes the reader even if readLine
            // throws.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
            try {
                procVersionStr = reader.readLine();
            } finally {
                reader.close();
            }

            // The whole line must match. Group 2 keeps the user name plus the host up to its first
            // dot, and the compiler parenthesis is skipped.
            final String PROC_VERSION_REGEX =
                    "\\w+\\s+" + /* ignore: Linux */
                            "\\w+\\s+" + /* ignore: version */
                            "([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
                            "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (xxxxxx@xxxxx.constant) */
                            "\\([^)]+\\)\\s+" + /* ignore: (gcc ..) */
                            "([^\\s]+)\\s+" + /* group 3: #26 */
                            "(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
                            "(.+)"; /* group 4: date */

            Pattern pattern = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = pattern.matcher(procVersionStr);

            if (!m.matches()) {
                PaladinLog.e( TAG, "Regex did not match on /proc/version: " + procVersionStr);
                return "Unavailable";
            } else if (m.groupCount() < 4) {
                PaladinLog.e( TAG, "Regex match on /proc/version only returned " + m.groupCount() + " groups");
                return "Unavailable";
            } else {
                return (new StringBuilder(m.group(1)).append("\n").append(
                        m.group(2)).append(" ").append(m.group(3)).append("\n")
                        .append(m.group(4))).toString();
            }
        } catch (IOException e) {
            PaladinLog.e( TAG, "IO Exception when getting kernel version for Device Info screen", e);

            return "Unavailable";
        }
    }

}
