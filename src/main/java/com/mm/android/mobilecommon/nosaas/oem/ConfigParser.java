/*
 * Loads settings from an asset into the shared OEMMoudle. parseConfigXml opens the asset and hands
 * the stream to parse. parse walks the XML events and sends each element's text either to the
 * P2PInfo fields or to OEMMoudle.set, chosen by element name. The stream is closed on every path
 * once it has been opened.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the build's settings file (assets/oem_config.xml) into OEMMoudle. Each element names a
 * setting and holds its value, e.g. <tokenSvrAddr>127.0.0.1</tokenSvrAddr>; p2PServer, p2pPort and
 * p2pPassword set the P2P server. Without the file the defaults stay.
 */
public class ConfigParser {
    static final String FILE = "oem_config.xml";

    public static void parseConfigXml(Context context) {
        InputStream in;
        try {
            in = context.getAssets().open(FILE);
        } catch (IOException e) {
            return;
        }
        try {
            parse(in, OEMMoudle.instance());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to read
            }
        }
    }

    static void parse(InputStream in, OEMMoudle oem) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Holds the name of the element being read, so each piece of text is matched to the
        // element that encloses it.
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.TEXT && tag != null) {
                // Surrounding whitespace is dropped, so an element holding " 8800 " gives the port
                // 8800.
                String value = parser.getText().trim();
                P2PInfo p2p = oem.getP2pInfo();
                if ("p2PServer".equals(tag)) {
                    p2p.p2PServer = value;
                } else if ("p2pPort".equals(tag)) {
                    p2p.port = Integer.parseInt(value);
                } else if ("p2pPassword".equals(tag)) {
                    p2p.password = value;
                } else {
                    // A name that matches no OEMMoudle field makes set return false and is
                    // ignored. This covers the whitespace inside a root element that encloses the
                    // settings.
                    oem.set(tag, value);
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing the name here means text after a closing tag, such as the line break
                // before the next element, is not taken as a setting.
                tag = null;
            }
        }
    }
}
