/*
 * Reads a block of connection-step texts into a ConnectionSteps object: two strings at the top
 * level and the same two again in a nested Android10ConnectionSteps section. parseXml must be
 * called with the parser on the block's start tag; it walks the direct children, stores recognised
 * text in the caller's instance and hands the nested section to the nested parseXml, which uses
 * the same loop. Unrecognised children go to the inherited doSkip, and fields whose element is
 * absent keep their previous value, which is null on a fresh object.
 */
package com.ixrelix.paladin.android.xml.instructionActivity;

import com.ixrelix.paladin.android.xml.Base;
import com.ixrelix.paladin.common.PaladinXML;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConnectionSteps extends Base {
    String withRemoveSSID;
    String withoutRemoveSSID;
    /**
     * Allocated up front so the nested parser always receives a non-null object to fill.
     */
    Android10ConnectionSteps android10ConnectionSteps = new Android10ConnectionSteps();

    public static class Android10ConnectionSteps implements Serializable {
        /**
         * These fields are separate from the outer class's fields of the same names, so values
         * read inside the nested section never reach the outer getters.
         */
        String withRemoveSSID;
        String withoutRemoveSSID;

        static Android10ConnectionSteps parseXml(final XmlPullParser parser, final Android10ConnectionSteps android10ConnectionSteps)
                throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, null, PaladinXML.Android10ConnectionSteps_InstructionActivity);
            // Ends at the first END_TAG seen at this depth, the section's own closing tag, since
            // each child is read up to its end tag within the loop.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(PaladinXML.WithRemoveSSID_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithRemoveSSID_InstructionActivity);
                    String withRemoveSSID = readText(parser);
                    // A null from readText leaves the stored text unchanged, so it never
                    // overwrites a value read earlier.
                    if (withRemoveSSID != null) {
                        android10ConnectionSteps.setWithRemoveSSID(withRemoveSSID);
                    }
                    // Confirms that readText stopped on this element's closing tag; otherwise
                    // require throws XmlPullParserException.
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithRemoveSSID_InstructionActivity);
                } else if (parser.getName().equals(PaladinXML.WithoutRemoveSSID_InstructionActivity)) {
                    parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithoutRemoveSSID_InstructionActivity);
                    String withoutRemoveSSID = readText(parser);
                    if (withoutRemoveSSID != null) {
                        android10ConnectionSteps.setWithoutRemoveSSID(withoutRemoveSSID);
                    }
                    parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithoutRemoveSSID_InstructionActivity);
                } else {
                    doSkip(parser);
                }
            }

            return android10ConnectionSteps;
        }

        public String getWithRemoveSSID() {
            return withRemoveSSID;
        }

        public String getWithoutRemoveSSID() {
            return withoutRemoveSSID;
        }

        public void setWithRemoveSSID(String withRemoveSSID) {
            this.withRemoveSSID = withRemoveSSID;
        }

        public void setWithoutRemoveSSID(String withoutRemoveSSID) {
            this.withoutRemoveSSID = withoutRemoveSSID;
        }
    }

    /**
     * Package-private, so it is reached from classes in this package such as
     * InstructionActivityCustomization. It mutates and returns the instance passed in.
     */
    static ConnectionSteps parseXml(final XmlPullParser parser, final ConnectionSteps connectionSteps)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, PaladinXML.ConnectionSteps_InstructionActivity);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // A WithRemoveSSID child directly under this block sets the outer field, while one
            // inside the Android10 section sets only the nested field.
            if (parser.getName().equals(PaladinXML.WithRemoveSSID_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithRemoveSSID_InstructionActivity);
                String withRemoveSSID = readText(parser);
                if (withRemoveSSID != null) {
                    connectionSteps.setWithRemoveSSID(withRemoveSSID);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithRemoveSSID_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.WithoutRemoveSSID_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.WithoutRemoveSSID_InstructionActivity);
                String withoutRemoveSSID = readText(parser);
                if (withoutRemoveSSID != null) {
                    connectionSteps.setWithoutRemoveSSID(withoutRemoveSSID);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.WithoutRemoveSSID_InstructionActivity);
            } else if (parser.getName().equals(PaladinXML.Android10ConnectionSteps_InstructionActivity)) {
                // The nested object is filled in place, and the same reference is stored back.
                connectionSteps.setAndroid10ConnectionSteps(Android10ConnectionSteps.parseXml(parser, connectionSteps.getAndroid10ConnectionSteps()));
            } else {
                doSkip(parser);
            }
        }

        return connectionSteps;
    }

    public Android10ConnectionSteps getAndroid10ConnectionSteps() {
        return android10ConnectionSteps;
    }

    public String getWithRemoveSSID() {
        return withRemoveSSID;
    }

    public String getWithoutRemoveSSID() {
        return withoutRemoveSSID;
    }

    public void setAndroid10ConnectionSteps(Android10ConnectionSteps android10ConnectionSteps) {
        this.android10ConnectionSteps = android10ConnectionSteps;
    }

    public void setWithRemoveSSID(String withRemoveSSID) {
        this.withRemoveSSID = withRemoveSSID;
    }

    public void setWithoutRemoveSSID(String withoutRemoveSSID) {
        this.withoutRemoveSSID = withoutRemoveSSID;
    }
}
