/*
 * Reads a button-visibility block of XML into a Buttons object holding four flags, three at the
 * top level and one in the nested Android9AndBelowButtons section. parseXml starts on the block's
 * start tag, walks its direct children, writes each recognised value into the caller's instance
 * and hands the nested section to the nested parseXml, which uses the same loop. Unknown children
 * go to the inherited doSkip, and a flag whose element is missing or holds other text keeps its
 * default of true.
 */
package com.ixrelix.paladin.android.xml.instructionActivity;

import com.ixrelix.paladin.android.xml.Base;
import com.ixrelix.paladin.common.PaladinXML;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Buttons extends Base {
    boolean wifiSettings = true;
    boolean helpGuides = true;
    boolean emailUs = true;
    /**
     * Created eagerly so the nested parser always has an object to fill and the getter returns
     * non-null unless a setter stores null.
     */
    Android9AndBelowButtons android9AndBelowButtons = new Android9AndBelowButtons();

    public static class Android9AndBelowButtons implements Serializable {
        boolean rateUs = true;

        /**
         * Mutates and returns the instance passed in. The loop ends at the first END_TAG reached
         * at this depth, which is the section's own closing tag, because every child element is
         * consumed in full inside the loop.
         */
        static Android9AndBelowButtons parseXml(final XmlPullParser parser, final Android9AndBelowButtons android9AndBelow)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, null, PaladinXML.Android9AndBelowButtons_InstructionActivity);
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and whitespace events between child elements are passed over.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(PaladinXML.RateUs_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.RateUs_InstructionActivity);
                    String isRateUs = readText(parser);
                    // Only the exact strings "true" and "false" change the flag; "TRUE", " true"
                    // or "1" leave the current value unchanged.
                    if(isRateUs != null &&
                              (isRateUs.equals("true") || isRateUs.equals("false"))) {
                        android9AndBelow.setRateUs(isRateUs.equals("true"));
                    }
                    // require throws XmlPullParserException unless readText left the parser on
                    // this element's end tag.
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.RateUs_InstructionActivity);
                } else {
                    doSkip(parser);
                }
            }
            return android9AndBelow;
        }

        public boolean isRateUs() {
            return rateUs;
        }

        public void setRateUs(boolean rateUs) {
            this.rateUs = rateUs;
        }
    }

    /**
     * Runs the same loop as the nested parser. A repeated element overwrites the earlier value:
     * two WifiSettings children holding "false" then "true" leave the flag true.
     */
    public static Buttons parseXml(final XmlPullParser parser, final Buttons buttons)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, PaladinXML.Buttons_InstructionActivity);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(PaladinXML.WifiSettings_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.WifiSettings_InstructionActivity);
                String isWifiSettings = readText(parser);
                if (isWifiSettings != null &&
                        (isWifiSettings.equals("true") || isWifiSettings.equals("false"))) {
                    buttons.setWifiSettings(isWifiSettings.equals("true"));
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.WifiSettings_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.HelpGuides_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.HelpGuides_InstructionActivity);
                String isHelpGuides = readText(parser);
                if (isHelpGuides != null &&
                        (isHelpGuides.equals("true") || isHelpGuides.equals("false"))) {
                    buttons.setHelpGuides(isHelpGuides.equals("true"));
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.HelpGuides_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.EmailUs_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.EmailUs_InstructionActivity);
                String isEmailUs = readText(parser);
                if (isEmailUs != null &&
                        (isEmailUs.equals("true") || isEmailUs.equals("false"))) {
                    buttons.setEmailUs(isEmailUs.equals("true"));
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.EmailUs_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.Android9AndBelowButtons_InstructionActivity)) {
                // The nested parser fills the existing object in place, so this setter stores the
                // same reference back.
                buttons.setAndroid9AndBelowButtons(Android9AndBelowButtons.parseXml(parser, buttons.getAndroid9AndBelowButtons()));
            } else {
                doSkip(parser);
            }
        }
        return buttons;
    }

    public Android9AndBelowButtons getAndroid9AndBelowButtons() {
        return android9AndBelowButtons;
    }

    public boolean isEmailUs() {
        return emailUs;
    }

    public boolean isHelpGuides() {
        return helpGuides;
    }

    public boolean isWifiSettings() {
        return wifiSettings;
    }

    public void setAndroid9AndBelowButtons(Android9AndBelowButtons android9AndBelowButtons) {
        this.android9AndBelowButtons = android9AndBelowButtons;
    }

    public void setEmailUs(boolean emailUs) {
        this.emailUs = emailUs;
    }

    public void setHelpGuides(boolean helpGuides) {
        this.helpGuides = helpGuides;
    }

    public void setWifiSettings(boolean wifiSettings) {
        this.wifiSettings = wifiSettings;
    }
}
