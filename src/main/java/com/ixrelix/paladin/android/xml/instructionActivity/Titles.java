/*
 * Reads a block of screen titles into a Titles object: a hotspot title and an SSID title at the
 * top level, and a second SSID title inside the nested Android9AndBelowTitles section. parseXml
 * starts on the block's start tag, walks the direct children, writes recognised text into the
 * caller's instance and delegates the nested section to the nested parseXml, which runs the same
 * loop. Unknown children go to the inherited doSkip, and titles missing from the XML keep their
 * prior values, null on a fresh object.
 */
package com.ixrelix.paladin.android.xml.instructionActivity;

import com.ixrelix.paladin.android.xml.Base;
import com.ixrelix.paladin.common.PaladinXML;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Titles extends Base implements Serializable {
    String hotSpotTitle;
    String ssidTitle;
    /**
     * Allocated eagerly so the nested parser receives an object to fill and the getter returns
     * non-null by default.
     */
    Android9AndBelowTitles android9AndBelowTitles = new Android9AndBelowTitles();

    public static class Android9AndBelowTitles implements Serializable {
        /**
         * Independent of the outer ssidTitle; both are read from elements named by
         * SsidTitle_InstructionActivity, and nesting alone decides which field is set.
         */
        String ssidTitle;

        /**
         * Package-private; it mutates and returns the instance given. The loop ends at this
         * section's closing tag, since each child element is read through its own end tag.
         */
        static Android9AndBelowTitles parseXml(final XmlPullParser parser, final Android9AndBelowTitles android9AndBelowTitles)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, null, PaladinXML.Android9AndBelowTitles_InstructionActivity);
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(PaladinXML.SsidTitle_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.SsidTitle_InstructionActivity);
                    String ssidTitle = readText(parser);
                    if (ssidTitle != null) {
                        android9AndBelowTitles.setSsidTitle(ssidTitle);
                    }
                    // require throws XmlPullParserException if readText did not stop on the
                    // SsidTitle end tag.
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.SsidTitle_InstructionActivity);
                } else {
                    doSkip(parser);
                }
            }
            return android9AndBelowTitles;
        }

        public String getSsidTitle() {
            return ssidTitle;
        }

        public void setSsidTitle(String ssidTitle) {
            this.ssidTitle = ssidTitle;
        }
    }

    public static Titles parseXml(final XmlPullParser parser, final Titles titles)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, PaladinXML.Titles_InstructionActivity);

        // Text and whitespace events between children are ignored, and the loop ends at the Titles
        // closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(PaladinXML.HotspotTitle_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.HotspotTitle_InstructionActivity);
                String hotSpotTitle = readText(parser);
                // A repeated HotspotTitle element overwrites the earlier one, while a null text
                // leaves the stored title unchanged.
                if (hotSpotTitle != null) {
                    titles.setHotSpotTitle(hotSpotTitle);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.HotspotTitle_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.SsidTitle_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.SsidTitle_InstructionActivity);
                String ssidTitle = readText(parser);
                if (ssidTitle != null) {
                    titles.setSsidTitle(ssidTitle);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.SsidTitle_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.Android9AndBelowTitles_InstructionActivity)) {
                // The nested object is updated in place, and the same reference is stored back.
                titles.setAndroid9AndBelowTitles(Android9AndBelowTitles.parseXml(parser, titles.getAndroid9AndBelowTitles()));
            } else {
                doSkip(parser);
            }
        }
        return titles;
    }

    public Android9AndBelowTitles getAndroid9AndBelowTitles() {
        return android9AndBelowTitles;
    }

    public String getHotSpotTitle() {
        return hotSpotTitle;
    }

    public String getSsidTitle() {
        return ssidTitle;
    }

    public void setAndroid9AndBelowTitles(Android9AndBelowTitles android9AndBelowTitles) {
        this.android9AndBelowTitles = android9AndBelowTitles;
    }

    public void setHotSpotTitle(String hotSpotTitle) {
        this.hotSpotTitle = hotSpotTitle;
    }

    public void setSsidTitle(String ssidTitle) {
        this.ssidTitle = ssidTitle;
    }
}
