/*
 * Builds the whole instruction-screen customization from XML: one description string plus Titles,
 * ConnectionSteps, Tips and Buttons sections, each parsed by its own class's parseXml into the
 * object already held here. parseXml expects the parser on the root element named by
 * SuccessScreen_InstructionActivity and walks its direct children. It returns nothing, since the
 * results land in the instance passed in. Sections missing from the XML keep their defaults.
 */
package com.ixrelix.paladin.android.xml.instructionActivity;

import com.ixrelix.paladin.android.xml.Base;
import com.ixrelix.paladin.common.PaladinXML;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstructionActivityCustomization extends Base implements Serializable {
    private String description;
    /**
     * Section objects are created here so each section parser has an instance to merge into, and
     * the getters return non-null values unless a setter stores null.
     */
    private Titles titles = new Titles();
    private ConnectionSteps connectionSteps = new ConnectionSteps();
    private Tips tips = new Tips();
    private Buttons buttons = new Buttons();

    public static void parseXml(final XmlPullParser parser, final InstructionActivityCustomization ic)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, PaladinXML.SuccessScreen_InstructionActivity);

        // Stops at the root's closing tag. Each branch consumes its whole child element, so no
        // inner END_TAG ends the loop early.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(PaladinXML.Titles_InstructionActivity)) {
                ic.setTitles(Titles.parseXml(parser, ic.getTitles()));
            } else if (parser.getName().equals(PaladinXML.Description_InstructionActivity)) {
                parser.require(XmlPullParser.START_TAG, null, PaladinXML.Description_InstructionActivity);
                String description = readText(parser);
                // A null text leaves the description as it was, which is null on a new object.
                if (description != null) {
                    ic.setDescription(description);
                }
                parser.require(XmlPullParser.END_TAG, null, PaladinXML.Description_InstructionActivity);

            } else if (parser.getName().equals(PaladinXML.ConnectionSteps_InstructionActivity)) {
                ic.setConnectionSteps(ConnectionSteps.parseXml(parser, ic.getConnectionSteps()));
            } else if (parser.getName().equals(PaladinXML.Tips_InstructionActivity)) {
                ic.setTips(Tips.parseXml(parser, ic.getTips()));
            } else if (parser.getName().equals(PaladinXML.Buttons_InstructionActivity)) {
                ic.setButtons(Buttons.parseXml(parser, ic.getButtons()));
            } else {
                // Children with any other name are handed to the inherited doSkip.
                doSkip(parser);
            }
        }
    }

    public Buttons getButtons() {
        return buttons;
    }

    public ConnectionSteps getConnectionSteps() {
        return connectionSteps;
    }

    public String getDescription() {
        return description;
    }

    public Tips getTips() {
        return tips;
    }

    public Titles getTitles() {
        return titles;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public void setConnectionSteps(ConnectionSteps connectionSteps) {
        this.connectionSteps = connectionSteps;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public void setTitles(Titles titles) {
        this.titles = titles;
    }
}
