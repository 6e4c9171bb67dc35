/*
 * Reads a block of tip texts into a Tips object: a top-level tip plus two nested sections,
 * Android9AndBelowTips with two strings and Android12AndAboveTips with its own tip. parseXml
 * starts on the block's start tag, walks the direct children, stores recognised text in the
 * instance passed in and delegates each nested section to that class's parseXml, which runs the
 * same loop over its own children. Unknown elements go to the inherited doSkip, and strings whose
 * element is absent stay as they were, null on a fresh object.
 */
package com.ixrelix.paladin.android.xml.instructionActivity;

import com.ixrelix.paladin.android.xml.Base;
import com.ixrelix.paladin.common.PaladinXML;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tips extends Base {
    String tip;
    /**
     * Both nested sections are allocated here so their parsers always receive an object to fill.
     */
    Android9AndBelowTips android9AndBelowTips = new Android9AndBelowTips();
    Android12AndAboveTips android12AndAboveTips = new Android12AndAboveTips();

    public static class Android9AndBelowTips implements Serializable {
        String withOutRemoveSSIDTip;
        String withRemoveSSIDTip;

        /**
         * Package-private; it mutates and returns the given instance. The loop exits at the
         * section's own end tag because each child is consumed up to its end tag inside the loop.
         */
        static Android9AndBelowTips parseXml(final XmlPullParser parser, final Android9AndBelowTips android9AndBelowTips)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, null, PaladinXML.Android9AndBelowTips_InstructionActivity);
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(PaladinXML.WithOutRemoveSSIDTip_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithOutRemoveSSIDTip_InstructionActivity);
                    String withOutRemoveSSIDTip = readText(parser);
                    // A null from readText keeps the previous value, so it never clears a tip read
                    // earlier.
                    if (withOutRemoveSSIDTip != null) {
                        android9AndBelowTips.setWithOutRemoveSSIDTip(withOutRemoveSSIDTip);
                    }
                    // require throws XmlPullParserException unless the parser now sits on this
                    // element's end tag.
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithOutRemoveSSIDTip_InstructionActivity);
                } else if (parser.getName().equals(PaladinXML.WithRemoveSSIDTip_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithRemoveSSIDTip_InstructionActivity);
                    String withRemoveSSIDTip = readText(parser);
                    if (withRemoveSSIDTip != null) {
                        android9AndBelowTips.setWithRemoveSSIDTip(withRemoveSSIDTip);
                    }
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithRemoveSSIDTip_InstructionActivity);
                } else {
                    doSkip(parser);
                }
            }
            return android9AndBelowTips;
        }

        public String getWithOutRemoveSSIDTip() {
            return withOutRemoveSSIDTip;
        }

        public String getWithRemoveSSIDTip() {
            return withRemoveSSIDTip;
        }

        public void setWithOutRemoveSSIDTip(String withOutRemoveSSIDTip) {
            this.withOutRemoveSSIDTip = withOutRemoveSSIDTip;
        }

        public void setWithRemoveSSIDTip(String withRemoveSSIDTip) {
            this.withRemoveSSIDTip = withRemoveSSIDTip;
        }
    }

    public static class Android12AndAboveTips implements Serializable {
        /**
         * Separate from the outer Tips.tip, even though both are read from elements named by
         * Tip_InstructionActivity; only the element's position decides which field is set.
         */
        String tip;

        /**
         * Public, unlike the Android9AndBelowTips parser; the same loop ends at this section's
         * closing tag.
         */
        public static Android12AndAboveTips parseXml(final XmlPullParser parser, final Android12AndAboveTips android12AndAboveTips)
                throws XmlPullParserException, IOException {

            parser.require(XmlPullParser.START_TAG, null, PaladinXML.Android12AndAboveTips_InstructionActivity);
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Only Tip children are read here; anything else in this section is skipped.
                if (parser.getName().equals(PaladinXML.Tip_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.Tip_InstructionActivity);
                    String tip = readText(parser);
                    if (tip != null) {
                        android12AndAboveTips.setTip(tip);
                    }
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.Tip_InstructionActivity);
                } else {
                    doSkip(parser);
                }
            }

            return android12AndAboveTips;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public static Tips parseXml(final XmlPullParser parser, final Tips tips)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, PaladinXML.Tips_InstructionActivity);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Take a Tips block holding a Tip with text A and an Android12AndAboveTips section
            // holding a Tip with text B. This branch sees only A, so getTip returns A, while
            // getAndroid12AndAboveTips().getTip() returns B.
            if (parser.getName().equals(PaladinXML.Tip_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.Tip_InstructionActivity);
                String tip = readText(parser);
                if (tip != null) {
                    tips.setTip(tip);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.Tip_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.Android9AndBelowTips_InstructionActivity)) {
                // Nested parsers fill the held object in place, so each setter stores the same
                // reference back.
                tips.setAndroid9AndBelowTips(Android9AndBelowTips.parseXml(parser, tips.getAndroid9AndBelowTips()));
            } else if (parser.getName().equals(PaladinXML.Android12AndAboveTips_InstructionActivity)) {
                tips.setAndroid12AndAboveTips(Android12AndAboveTips.parseXml(parser, tips.getAndroid12AndAboveTips()));
            } else {
                doSkip(parser);
            }
        }
        // Returns the same instance it received, now updated.
        return tips;
    }

    public Android12AndAboveTips getAndroid12AndAboveTips() {
        return android12AndAboveTips;
    }

    public Android9AndBelowTips getAndroid9AndBelowTips() {
        return android9AndBelowTips;
    }

    public String getTip() {
        return tip;
    }

    public void setAndroid12AndAboveTips(Android12AndAboveTips android12AndAboveTips) {
        this.android12AndAboveTips = android12AndAboveTips;
    }

    public void setAndroid9AndBelowTips(Android9AndBelowTips android9AndBelowTips) {
        this.android9AndBelowTips = android9AndBelowTips;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
