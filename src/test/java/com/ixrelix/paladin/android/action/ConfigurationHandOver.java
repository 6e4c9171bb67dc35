package com.ixrelix.paladin.android.action;

import android.app.ActivityManager;
import android.content.Context;

import com.ixrelix.paladin.android.PaladinContext;
import com.ixrelix.paladin.android.activity.ConfigurationActivity;
import com.ixrelix.paladin.android.device.Device;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.request.PaladinRequest;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.XMLReader;

/**
 * Parses a configuration fixture of src/test/resources/config and hands it to ConfigurationActivity the
 * way CloudActivity does: organisation, gathered device and configuration in PaladinContext, then
 * ConfigurationActivity started (it reads no extras). Tests of the screens after it stop at PaladinContext.
 */
public final class ConfigurationHandOver {

    private ConfigurationHandOver() {
    }

    public static ConfigurationActivity start(String fixture) throws Exception {
        return start(fixture, Collections.<String, String>emptyMap());
    }

    /** As start(fixture), with each ${name} in the fixture replaced by values.get(name) (e.g. the stand-in's base URL). */
    public static ConfigurationActivity start(String fixture, Map<String, String> values) throws Exception {
        hand(fixture, values);
        return Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
    }

    /** Sets PaladinContext as CloudActivity does before ConfigurationActivity; the screens that follow read it. */
    public static DeviceConfiguration hand(String fixture) throws Exception {
        return hand(fixture, Collections.<String, String>emptyMap());
    }

    private static DeviceConfiguration hand(String fixture, Map<String, String> values) throws Exception {
        String xml;
        try (InputStream in = ConfigurationHandOver.class.getResourceAsStream("/config/" + fixture)) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            xml = xml.replace("${" + value.getKey() + "}", value.getValue());
        }
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        XMLClientHandler handler = new XMLClientHandler();
        reader.setContentHandler(handler);
        XMLCloudResponse response = PaladinRequest.parseXMLResponse(reader, handler, xml);
        DeviceConfiguration configuration = response.getConfigurationQueue().get(0);

        Context context = RuntimeEnvironment.getApplication();
        PaladinContext paladinContext = PaladinContext.getInstance();
        Device device = new Device();
        device.gather(context, (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        paladinContext.setDevice(device);
        paladinContext.setOrganization(response.getOrganization());
        configuration.setOrganization(response.getOrganization());
        paladinContext.setCurrentDeviceConfiguration(configuration);
        paladinContext.getCredentialsMap().clear();
        return configuration;
    }
}
