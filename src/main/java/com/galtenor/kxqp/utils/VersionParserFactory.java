package com.galtenor.kxqp.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the version check's answer (chkversion.php), the XML that the update library's check reads
 * too: &lt;infopack&gt;&lt;upl vc vn url md5 showDialog content sz/&gt;&lt;/infopack&gt;; null when
 * it holds no upl.
 */
public class VersionParserFactory {

    public interface Parser {
        VersionInfo parse(InputStream in) throws IOException;
    }

    public static Parser getParser() {
        return in -> {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "upl".equals(parser.getName())) {
                        VersionInfo info = new VersionInfo();
                        info.versionCode = parser.getAttributeValue(null, "vc");
                        info.versionName = parser.getAttributeValue(null, "vn");
                        info.url = parser.getAttributeValue(null, "url");
                        info.md5 = parser.getAttributeValue(null, "md5");
                        info.showDialog = parser.getAttributeValue(null, "showDialog");
                        info.content = parser.getAttributeValue(null, "content");
                        info.size = parser.getAttributeValue(null, "sz");
                        return info;
                    }
                }
            } catch (XmlPullParserException e) {
                return null;
            }
            return null;
        };
    }
}
