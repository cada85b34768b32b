/*
 * Reads a property-list XML file from disk or, failing that, from the app's assets, and turns it
 * into nested MteDict trees whose maps keep document order. The public parse picks the source.
 * openPlist first tries the bytes as plain XML and, if that fails, rereads the file through
 * CryptUtil and parses the decrypted text, leaving the result in a static document field. The
 * private parse then walks the root element's children through parseArray and parseDict, which
 * recurse into each other and hand leaf elements to parseCustomValue. The builder and the parsed
 * document are static, so every instance shares them and each parse must finish before the next
 * one starts.
 */
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MtePlistParser {
    public static final String TAG_STRING = "string";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_DICT = "dict";
    public static final String TAG_ITEM = "item";
    public static final String TAG_DATA = "data";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    public static final String TAG_KEY = "key";
    public static final String TAG_DATE = "date";
    public static final String TAG_REAL = "real";
    private static final String END_LINE = "\r";
    /**
     * Set by detectCrypt or openPlist and read afterwards by the private parse; it is never
     * cleared, so it holds the last document that parsed.
     */
    private static Document xmlDocument = null;
    /**
     * Built once on the first call to openPlist and reused for every later file; detectCrypt
     * relies on it already being set.
     */
    private static DocumentBuilder xmlBuilder = null;

    public MtePlistParser(){}

    /**
     * Returns the root MteDict, or null when no source can be opened or parsing fails. A path that
     * exists on disk wins over an asset of the same name. Here isCrypt only records that the asset
     * route was taken, which later selects the assets variant of decryption.
     */
    public MteDict parse(String path, AssetManager assetsManager) {
        boolean isCrypt = false;
        InputStream ins;

        if(new File(path).exists()){
            try {
                ins = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A null stream is still passed on; detectCrypt treats it as encrypted, so
                // decryption is then tried from the path alone.
                ins = null;
            }
        }else{
            if(assetsManager != null) {
                isCrypt = true;
                try {
                    ins = assetsManager.open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    ins = null;
                }
            }else {
                NDebug.e("ERROR: parse plist file: " + path + " failed; file is notexist or assetsManager is null.");
                return null;
            }
        }

        try {
            // ParserConfigurationException only comes from creating the shared builder; other
            // failures come back as null from the inner parse.
            return parse(ins, path, assetsManager,isCrypt);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return null;
    }

    private MteDict parse(InputStream ins, String path, AssetManager assetsManager, boolean isCrypt) throws ParserConfigurationException {
        // openPlist returns the stream to close later, not the parsed data; the tree it produced
        // is read from xmlDocument below.
        if ((ins = openPlist(ins, path, assetsManager, isCrypt)) == null) {
            return null;
        }

        if (xmlDocument == null) {
            return null;
        }

        MteDict rootDict = null;
        try {
            xmlDocument.normalize();
            Element rootElment = xmlDocument.getDocumentElement();
            if (rootElment != null) {
                NodeList nodes = rootElment.getChildNodes();
                if (nodes != null) {
                    int count = nodes.getLength();
                    // Counts only dict children of the root, so a root holding two dicts yields
                    // item0 and item1.
                    int itemIndex = 0;
                    for (int i = 0; i < count; i++) {
                        Node node = nodes.item(i);
                        String nodeName = node.getNodeName();
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            if (nodeName.equals(TAG_ARRAY)) {
                                // An array child becomes the whole result and replaces anything
                                // built from earlier siblings.
                                rootDict = (MteDict)parseArray(node);
                            } else if (nodeName.equals(TAG_DICT)) {
                                // The first dict child creates a wrapper tagged as an array. If an
                                // array came first, its map is reused, and dict entries are keyed
                                // by this loop's own counter from item0.
                                if (rootDict == null) {
                                    rootDict = new MteDict();
                                    rootDict.key = TAG_ARRAY;
                                    rootDict.keyValue = new LinkedHashMap<>();
                                }

                                LinkedHashMap rootMap = (LinkedHashMap)rootDict.keyValue;
                                MteDict subDict = (MteDict)parseDict(node);
                                rootMap.put(TAG_ITEM + itemIndex, subDict);
                                itemIndex++;
                            } else {
                                /**
                                 * Array结点下，有一个value值
                                 * 类似：  <key>ForceMin</key>
                                 *        <string>–10</string>
                                 * 暂不支持
                                 */
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; whatever rootDict holds at this point, possibly null or
            // partly filled, is returned.
            e.printStackTrace();
        } finally {
            try {
                // ins cannot be null here, and this closes either the original file stream or the
                // in-memory decrypted copy.
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rootDict;
    }

    /**
     * 解析array结点
     * 以"item"加子结点索引作为key，将子结点的值存入map
     */
    private final static Object parseArray(Node node) {

        // If node is null or not an element, the result is an empty array MteDict rather than
        // null.
        LinkedHashMap childHashMap = new LinkedHashMap();

        /* 仅解析元素结点 */
        if (node != null
                && node.getNodeType() == Node.ELEMENT_NODE) {
            /* 搜索全部子结点,将子结点添加到childHashMap中 */
            NodeList keyNodeList = node.getChildNodes();
            int count = keyNodeList.getLength();
            // Counts only element children, so whitespace text between items leaves no gaps: three
            // values give item0, item1 and item2.
            int itemIndex = 0;

            for (int i = 0; i < count; i++) {
                Node subNode = keyNodeList.item(i);
                if (subNode.getNodeType() == Node.ELEMENT_NODE) {

                    String elementName = subNode.getNodeName();
                    // Read for every child but used only for leaf values; nested dicts and arrays
                    // ignore it.
                    String elmentValue = subNode.getTextContent();

                    if (elementName.equals(TAG_DICT)) {
                        //处理子结点
                        MteDict tempDict = (MteDict)parseDict(subNode);
                        childHashMap.put(TAG_ITEM + itemIndex, tempDict);
                    } else if (elementName.equals(TAG_ARRAY)) {
                        //处理子结点
                        MteDict tempArray = (MteDict)parseArray(subNode);
                        childHashMap.put(TAG_ITEM + itemIndex, tempArray);
                    } else {
                        // Unknown tags, data and unparsable values are stored as null under their
                        // item key, and the index still advances.
                        Object customValue = parseCustomValue(elementName, elmentValue);
                        childHashMap.put(TAG_ITEM + itemIndex, customValue);
                    }

                    itemIndex++;
                }
            }
        }

        return new MteDict(TAG_ARRAY, childHashMap);
    }

    /**
     * Pairs each key element with the next value element: the key text is remembered until a value
     * arrives, and the value is stored under it. A value before any key goes under a null key. A
     * repeated key overwrites the earlier value but keeps its first position, and a key with no
     * value adds nothing.
     */
    private final static Object parseDict(Node node) {
        Object value;
        String key = null;

        /**
         * 1.当前结点为dict结点,此时需要解析子结点中的信息.
         * 2.子结点children也有可能是dict的情况，父节点下可能有多个子节点
         */
        NodeList keyNodeList = node.getChildNodes();
        int keyNodeCount = keyNodeList.getLength();
        LinkedHashMap hashMap = new LinkedHashMap();

        if (keyNodeCount > 0) {
            for (int i = 0; i < keyNodeCount; i++) {
                Node keyNode = keyNodeList.item(i);

                /* 如果不是结点节点,直接进入下一个结点的解析 */
                if (keyNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                String keyName = keyNode.getNodeName();
                String keyValue = keyNode.getTextContent();

                if (keyName.equals(TAG_ARRAY)) {
                    Object array = parseArray(keyNode);
                    hashMap.put(key, array);
                } else if (keyName.equals(TAG_KEY)) {
                    key = keyValue;
                } else if (keyName.equals(TAG_DICT)) {
                    value = (MteDict) parseDict(keyNode);
                    hashMap.put(key, value);
                } else {
                    value = parseCustomValue(keyName, keyValue);
                    hashMap.put(key, value);
                }
            }
        }

        // Tagged TAG_DICT, unlike the wrapper that parse builds for root-level dicts, which uses
        // TAG_ARRAY.
        return new MteDict(TAG_DICT, hashMap);
    }

    /**
     * parse self-define data
     * <string>anything</string> anything
     * <integer>anything</integer> anything->int
     * <data>anything</data> ignore
     * <true /> Boolean true
     * <false /> Boolean false
     * <date>dateString</date> dateString->date
     * <real>anything</real> anything
     *
     * @param elementName - tag name
     * @param elementValue - tag value
     */
    private static Object parseCustomValue(String elementName, String elementValue) {
        // Any exception, such as a NumberFormatException for an integer outside the int range, is
        // swallowed and gives null, the same as an unknown tag.
        try {
            if (!isTextEmpty(elementName)) {
                if (elementName.equals(TAG_STRING)) {
                    return elementValue;
                }

                if (elementName.equals(TAG_INTEGER)) {
                    // Integer.decode accepts signs and radix prefixes: "-12" gives -12, "0x1F"
                    // gives 31, and "010" gives 8 because a leading zero means octal.
                    return Integer.decode(elementValue);
                }

                if (elementName.equals(TAG_TRUE)) {
                    return new Boolean(true);
                }

                if (elementName.equals(TAG_FALSE)) {
                    return new Boolean(false);
                }

                if (elementName.equals(TAG_DATA)) {
                    return null; // 由于不模拟data节点；这里先忽略data的解析
                }

                if (elementName.equals(TAG_DATE)) {
                    return strToDate(elementValue);
                }

                if (elementName.equals(TAG_REAL)) {
                    // Real numbers come back as the raw String, not as a Double, so callers must
                    // convert them.
                    return elementValue;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * <date>3000-01-01T00:00:00Z</date>
     */
    private static Date strToDate(String sourceString) {
        boolean isUtc = false;
        if (sourceString != null) {
            // "3000-01-01T00:00:00Z" becomes "3000-01-01 00:00:00". A trailing Z makes
            // SimpleDateFormat read it as UTC; otherwise the default time zone is used. Text
            // that does not match the pattern gives null.
            isUtc = sourceString.endsWith("Z");
            sourceString = sourceString.replace("T", " ").replace("Z", "");
        }
        // A fresh formatter per call keeps the UTC zone set for one value from carrying over to
        // the next.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (isUtc) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over:
            // "2020-13-01 00:00:00" is read as January 2021.
            date = sdf.parse(sourceString);
        } catch (ParseException e) {
        }
        return date;
    }

    private static boolean isTextEmpty(String text) {
        // A single space counts as empty, but longer blank text such as two spaces does not.
        return text == null || text.length() <= 0
                || text.equals(" ");
    }

    /**
     * Parses the stream as plain XML; returns true if that fails, i.e. the file is assumed encrypted.
     * The stream is closed only when parsing fails.
     */
    private static boolean detectCrypt(final InputStream is) {
        // A null stream also counts as encrypted, which sends openPlist straight to the decryption
        // route.
        boolean isCrypt = true;

        if (is != null) {
            try {
                // On success the parsed tree is left in the static xmlDocument for the private
                // parse to read.
                xmlDocument = xmlBuilder.parse(is);
                isCrypt = false;
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (isCrypt) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isCrypt;
    }

    private static InputStream openPlist(InputStream is, final String path, AssetManager assetsManager, boolean isCrypt) throws ParserConfigurationException {
        /**
         * 实例化解析器
         */
        if (xmlBuilder == null) {
            // The factory is configured only once. With validation off, whitespace between
            // elements can still arrive as text nodes, and the tree walkers skip every non-element
            // node.
            DocumentBuilderFactory docuFactory = DocumentBuilderFactory.newInstance();
            // Keep external entities and DTDs from being resolved where the parser supports it
            try {
                docuFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docuFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docuFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // If a parser rejects one of these features, the remaining settings in the block
                // are skipped, but the builder is still created.
                e.printStackTrace();
            }
            docuFactory.setIgnoringComments(true);
            docuFactory.setIgnoringElementContentWhitespace(true);
            docuFactory.setValidating(false);
            xmlBuilder = docuFactory.newDocumentBuilder();
        }

        /*
         * step1: 检测文件是否加密
         * step2: 如果是加密；则对文件进行解密解析,
         *        否则直接进行普通文件解析
         */
        if (detectCrypt(is)) {
            String fileContent = new String();
            boolean encrypt = false;
            try {
                // Picks CryptUtil's assets variant when the file came from assets and the path
                // variant otherwise; both get the same false flag.
                if(isCrypt){
                    fileContent = CryptUtil.deCryptFile2StringFromAssets(path, encrypt, assetsManager);
                }else {
                    fileContent = CryptUtil.deCryptFile2String(path, encrypt);
                }
                // When decryption yields null or empty text, is keeps the value passed in.
                if (fileContent != null && fileContent.length() > 0) {
                    is = new ByteArrayInputStream(fileContent.getBytes("UTF-8"));
                }

                if (is != null) {
                    try {
                        // The decrypted document replaces xmlDocument; on a SAX error the stream
                        // is closed and null is returned, so the caller stops.
                        xmlDocument = xmlBuilder.parse(is);
                    } catch (SAXException e) {
                        e.printStackTrace();
                        is.close();
                        is = null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Read or decode failures return null, and the caller then returns null without
                // reading xmlDocument.
                return null;
            }
        }

        // The caller owns the returned stream and closes it after walking the document.
        return is;
    }
}
