package com.ixrelix.paladin.android.device;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.device.DeviceMatch;
import com.ixrelix.paladin.common.dao.device.DeviceMatchAttribute;

import java.util.Iterator;
import java.util.Set;

/**
 * Decides whether a profile's device-match rules accept a device.
 */
public class DeviceMatchHandler {
    public static final String TAG = "DeviceMatchHandler";

    private static String mBuildModel = "Android";

    /**
     * A null or empty rule set accepts every device. Otherwise the result is an OR across groups
     * and an AND within each group, and a group with no attributes matches.
     */
    public static Boolean handleDeviceMatches(com.ixrelix.paladin.common.dao.device.Device dev,
            Set<DeviceMatch> deviceMatches) {
        Boolean isDeviceMatch = true;

        if (deviceMatches == null || deviceMatches.isEmpty()) {
            PaladinLog.d(TAG, "Device Matches: none");

            // if no device match rules are added , just choose any profile
            return isDeviceMatch;
        }

        PaladinLog.d(TAG, "Device Matches:" + deviceMatches.toString());

        // evaluate all the device match groups. if at least one of them is satisfied then select
        // that profile. if none of them match  then proceed to next profile.
        // Note:- Each device match group is a separate DAO with its own attributes.
        isDeviceMatch = false;
        for (DeviceMatch deviceMatch : deviceMatches) {
            // flag to keep track of whether this group is satisfied.
            Boolean isDeviceMatchGroup = true;

            // evaluate all the device properties and ensure that all match.
            Set<DeviceMatchAttribute> deviceMatchAttrs = deviceMatch.getDeviceMatchAttributes();
            // Evaluation of a group stops at its first failing attribute.
            for (Iterator<DeviceMatchAttribute> i = deviceMatchAttrs.iterator(); i.hasNext()
                    && isDeviceMatchGroup; ) {
                DeviceMatchAttribute matchAttr = i.next();

                // Other attribute names, unknown operators, and buildModel or buildVersion with a
                // null device value leave the group result unchanged, so they count as satisfied.
                // EQ and NOTEQ compare exactly and case-sensitively, while SUB is a substring
                // test. A build model set by Device.gather carries the "Android " prefix.
                if (matchAttr.getAttribute().equals("buildModel") && dev.getBuildModel() != null) {
                    if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
                        isDeviceMatchGroup = dev.getBuildModel().equals(matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
                        isDeviceMatchGroup = !dev.getBuildModel().equals(matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
                        isDeviceMatchGroup = (dev.getBuildModel().contains(matchAttr.getValue()));
                    }
                } else if (matchAttr.getAttribute().equals("buildVersion") && dev.getBuildVersion() != null) {
                    if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
                        isDeviceMatchGroup = dev.getBuildVersion().equals(matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
                        isDeviceMatchGroup = !dev.getBuildVersion().equals(matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
                        isDeviceMatchGroup = (dev.getBuildVersion().contains(matchAttr.getValue()));
                    }
                } else if (matchAttr.getAttribute().equals("wirelessRadioType")) {
                    if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
                        isDeviceMatchGroup = handleWirelessRadioTypeDeviceMatchEquals(dev, matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
                        isDeviceMatchGroup = !handleWirelessRadioTypeDeviceMatchEquals(dev, matchAttr.getValue());
                    } else if (matchAttr.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
                        // substring matching does not affect the result for this attribute
                    }
                }
            }

            // add to the overall result each match group
            isDeviceMatch = isDeviceMatch || isDeviceMatchGroup;
        }

        // Every group is evaluated, even after one has already matched.
        return isDeviceMatch;
    }

    /**
     * Checks whether a wireless radio type setting applies to the device.
     *
     * @param dev device to check
     * @param value wireless radio type value
     * @return whether the setting applies to the device
     */
    public static Boolean handleWirelessRadioTypeDeviceMatchEquals(com.ixrelix.paladin.common.dao.device.Device dev,
            String value) {

        // handle setting DUAL
        if (value.equals(WirelessRadioType.DUAL.getData())) {
            // DUAL and 5 GHz always apply; the two branches differ only in their log text. As a
            // result, a NOTEQ rule on either value never matches.
            if (dev.isDualBandSupported() || dev.isFiveGhzSupported()) {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true");
                return true;
            } else {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true ( fallback )");
                return true;
            }
        }

        // handle setting 5 GHZ
        if (value.equals(WirelessRadioType.FIVE_GHZ.getData())) {
            if (dev.isDualBandSupported() || dev.isFiveGhzSupported()) {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true");
                return true;
            } else {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true ( fallback )");
                return true;
            }
        }

        // handle setting 2.4 GHZ
        if (value.equals(WirelessRadioType.TWO_DOT_FOUR_GHZ.getData())) {
            // 2.4 GHz is the only value that can give false, and it does so when the device
            // reports dual band or 5 GHz. A NOTEQ rule on 2.4 GHz therefore matches exactly those
            // devices.
            if (dev.isDualBandSupported() || dev.isFiveGhzSupported()) {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:false");
                return false;
            } else {
                PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true ( fallback )");
                return true;
            }
        }

        // return true as a default
        PaladinLog.d(TAG, "wireless radio type value:" + value + ", apply to device:true ( fallback )");
        return true;
    }

    /**
     * Always returns "Android", since nothing in this class reassigns mBuildModel.
     */
    public static String getBuildModel() {
        return mBuildModel;
    }
}
