/*
 * Parses the check response as XML into an XmlUpdateInfo and passes it to host.download; when
 * parsing throws, onParseFailed runs instead. Only the attributes of upl elements are read, as in
 * <infopack><upl vc="12" vn="1.2" md5="..." sz="..."/></infopack>; all values stay strings, and
 * the raw response text is passed along too.
 */
package com.galtenor.update.task;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.galtenor.update.check.ResponseParser;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * Xml升级信息解析器
 */
public class XmlUpdateParser implements ResponseParser {
    @Override
    public void parse(String responseText, UpdateHost host) {
        UpdateInfo updateInfo = parseXml(responseText);
        if (updateInfo != null) {
            host.download(updateInfo);
        } else {
            // Reached only when parseXml threw; the hook is empty here, so a failure does nothing
            // unless a subclass overrides it.
            onParseFailed();
        }
    }

    /**
     * 解析失败回调
     */
    public void onParseFailed() {

    }

    /**
     * 解析更新信息xml的升级信息
     */
    private UpdateInfo parseXml(final String resultStr) {
        // getBytes uses the platform charset while the parser is told UTF-8; on Android both are
        // UTF-8.
        ByteArrayInputStream bis = new ByteArrayInputStream(resultStr.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(bis, "UTF-8");
            int eventType = parser.getEventType();
            String pkg = null;//应用包名
            String versionCode = null;//版本号
            String md5 = null;//md5
            String versionName = null;//版本名称
            String url = null;//下载地址
            String size = null;//apk大小
            String showDialog = null;
            String content = null;
            // Walks every event to the end; start tags other than upl, including the infopack
            // root, are skipped.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    if ("infopack".equals(name)) {
                        //do nothing
                    } else if ("upl".equals(name)) {
                        // A missing attribute comes back null, and if upl appears more than once
                        // the last one wins.
                        pkg = parser.getAttributeValue(null, "pkg");
                        versionCode = parser.getAttributeValue(null, "vc");
                        md5 = parser.getAttributeValue(null, "md5");
                        versionName = parser.getAttributeValue(null, "vn");
                        url = parser.getAttributeValue(null, "url");
                        size = parser.getAttributeValue(null, "sz");
                        showDialog = parser.getAttributeValue(null, "showDialog");
                        content = parser.getAttributeValue(null, "content");
                    }
                }
                eventType = parser.next();
            }
            // Returned even when no upl tag was found, with every field null, so parse still calls
            // host.download in that case.
            return new XmlUpdateInfo(pkg, versionCode, md5, versionName, url, size, showDialog, content, resultStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
