/*
 * Loads key-value text strings from an XML file kept in local storage and serves them by name
 * through one shared instance. init clears the map, reads the file into the xml field and parses
 * it as UTF-8. parse walks pull-parser events, storing each string element's name attribute and
 * text and recording the version element's text. getStr then looks strings up under a lock, and
 * getLiteralFileVersion returns the version last parsed.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * リテラル管理Managerクラス
 *
 */
public final class LiteralManager implements IfLiteral {
    // KeyValueマップ
    private Map<String, String> literalMap = new HashMap<String, String>();

    // 排他制御
    private Object lock = new Object();

    // タグ名
    private static final String TAG_NAME_STRING = "string";
    private static final String TAG_NAME_STRING_ID = "name";
    private static final String TAG_NAME_XML_START_END = "resources";

    /**
     * リテラルファイルバージョン格納
     */
    private String literalFileVersion;

    // バージョン_TAG
    private static final String TAG_VERSION = "LITERAL_SETTING_VERSION";

    // 自身のインスタンス
    private static LiteralManager instance = new LiteralManager();

    //Xml IO
    protected String xml;

    protected XmlPullParser xpp;

    // コンストラクタ
    private LiteralManager() {
    }

    /**
     * インスタンスを取得する (なければ生成する)
     */
    public synchronized static LiteralManager getInstance() {
        if (instance == null) {
            instance = new LiteralManager();
        }
        return instance;
    }

    /**
     * Returns null for a name that no string element defined; lookups are serialized on the lock
     * object.
     */
    public String getStr(String name) {
        synchronized (lock) {
            return literalMap.get(name);
        }
    }

    public void init(Context context) throws Exception {

        // The map is emptied before reading, so if the read or the parse throws, the map is left
        // empty or holds only the strings parsed before the failure.
        literalMap.clear();
        xml = LocalStorage.read(context, "Literal.xml");

        // リテラルファイルのパース
        this.parse("UTF-8");
        LogUtil.i("Litral Load OK");
    }

    public void parse(String characterCode) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stringToInputStrem(xml, characterCode),
                characterCode);
        int eventType = parser.getEventType();
        boolean isFinished = false;
        // Stops at the closing resources tag, matched without regard to case, or at the end of the
        // document, whichever comes first; start-tag names below are matched case-sensitively.
        while (eventType != XmlPullParser.END_DOCUMENT && !isFinished) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    String name = parser.getName();

                    // nextText moves the parser onto the element's end tag, so the next() call
                    // below steps past it; a string element that holds child elements makes
                    // nextText throw. A repeated name keeps the later value, and a missing name
                    // attribute stores the value under a null key.
                    if (name.equals(TAG_NAME_STRING)) {
                        String key = parser.getAttributeValue(null, TAG_NAME_STRING_ID);
                        String value = parser.nextText();
                        literalMap.put(key, value);
                    } else if (name.equals(TAG_VERSION)) {
                        // init does not clear this, so if a newly loaded file has no version
                        // element, the version from an earlier load is kept.
                        literalFileVersion = parser.nextText();
                    }

                    break;

                case XmlPullParser.END_TAG:

                    if (parser.getName().equalsIgnoreCase(TAG_NAME_XML_START_END)) {
                        isFinished = true;
                    }

                    break;
                default:
                    // Do nothing
            }

            eventType = parser.next(); // 次の要素へ
        }
    }

    protected InputStream stringToInputStrem(String str, String characterCode)
            throws UnsupportedEncodingException {
        ByteArrayInputStream stream = new ByteArrayInputStream(
                str.getBytes(characterCode));
        return stream;
    }

    public String getLiteralFileVersion() {
        return literalFileVersion;
    }
}
