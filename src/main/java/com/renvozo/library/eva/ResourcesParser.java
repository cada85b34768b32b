/*
 * parse walks the XML pull events and gathers the text between tags. At the end tag of a named
 * element, put converts that text into a typed value chosen by the tag and stores it under
 * buildTypedName. Array elements first collect their item texts in a list. Colors become packed
 * ARGB ints, while dimensions and fractions become TypedValue complex data.
 */
package com.renvozo.library.eva;

import android.graphics.Color;
import android.util.TypedValue;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads an Android values file (resources with string, bool, integer, color, dimen, fraction,
 * string-array and integer-array entries) into a map keyed by "type/name".
 */
final class ResourcesParser {

    private ResourcesParser() {
        throw new AssertionError();
    }

    static String buildTypedName(String type, String key) {
        return type + "/" + key;
    }

    static void parse(InputStream in, Map<String, Object> data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, Eva.DEFAULT_CHARSET);
        String tag = null;
        String name = null;
        List<String> items = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Starting any tag clears the text, so only the text just before the matching end
                // tag counts.
                text.setLength(0);
                // An item inside an open array leaves the array's tag and name in place, so its
                // end tag adds to the list instead of closing the array.
                if ("item".equals(parser.getName()) && items != null) {
                    continue;
                }
                tag = parser.getName();
                name = parser.getAttributeValue(null, "name");
                // Any tag ending in "array" starts a fresh item list and other tags drop it. An
                // item outside an array is therefore handled as an ordinary element and matches no
                // case in put.
                items = tag.endsWith("array") ? new ArrayList<>() : null;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String value = text.toString().trim();
                if ("item".equals(parser.getName()) && items != null) {
                    items.add(value);
                } else if (name != null && tag != null && tag.equals(parser.getName())) {
                    put(data, tag, name, value, items);
                    name = null;
                    items = null;
                }
                text.setLength(0);
            }
        }
    }

    private static void put(Map<String, Object> data, String tag, String name, String value, List<String> items) {
        switch (tag) {
            case "string":
                data.put(buildTypedName(tag, name), value);
                break;
            case "bool":
                // parseBoolean gives true only for "true" in any letter case; any other text gives
                // false.
                data.put(buildTypedName(tag, name), Boolean.parseBoolean(value));
                break;
            case "integer":
                // Integer.decode also accepts hex such as "0x10" (16) and octal such as "010" (8);
                // text it cannot read throws out of parse.
                data.put(buildTypedName(tag, name), Integer.decode(value));
                break;
            case "color":
                data.put(buildTypedName(tag, name), Color.parseColor(expandColor(value)));
                break;
            case "dimen":
                data.put(buildTypedName(tag, name), complexDimension(value));
                break;
            case "fraction":
                data.put(buildTypedName(tag, name), complexFraction(value));
                break;
            // Plain and string arrays share the "array/" key prefix, and empty arrays are not
            // stored.
            case "array":
            case "string-array":
                if (items != null && !items.isEmpty()) {
                    data.put(buildTypedName("array", name), items.toArray(new String[0]));
                }
                break;
            case "integer-array":
                if (items != null && !items.isEmpty()) {
                    int[] r = new int[items.size()];
                    for (int i = 0; i < r.length; i++) {
                        r[i] = Integer.decode(items.get(i));
                    }
                    data.put(buildTypedName(tag, name), r);
                }
                break;
            default:
                break;
        }
    }

    /** Widens the short "#RGB" and "#ARGB" forms to "#RRGGBB" and "#AARRGGBB". */
    private static String expandColor(String value) {
        // For example, "#f0a" becomes "#ff00aa"; any other length goes unchanged to
        // Color.parseColor.
        if (value.startsWith("#") && (value.length() == 4 || value.length() == 5)) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < value.length(); i++) {
                char c = value.charAt(i);
                sb.append(c).append(c);
            }
            return sb.toString();
        }
        return value;
    }

    /**
     * UNIT_TYPES holds the matching unit at the same index, and "dip" and "dp" both map to
     * COMPLEX_UNIT_DIP.
     */
    private static final String[] UNITS = {"px", "dip", "dp", "sp", "pt", "in", "mm"};
    private static final int[] UNIT_TYPES = {TypedValue.COMPLEX_UNIT_PX, TypedValue.COMPLEX_UNIT_DIP,
            TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_SP, TypedValue.COMPLEX_UNIT_PT,
            TypedValue.COMPLEX_UNIT_IN, TypedValue.COMPLEX_UNIT_MM};

    /** A dimension text such as "12dp" as TypedValue complex data. */
    private static int complexDimension(String value) {
        for (int i = 0; i < UNITS.length; i++) {
            if (value.endsWith(UNITS[i])) {
                // For example, "12dp" loses "dp", parses as 12.0 and is packed with the dip unit;
                // text ending in no listed unit throws below.
                float f = Float.parseFloat(value.substring(0, value.length() - UNITS[i].length()));
                return toComplex(f, UNIT_TYPES[i]);
            }
        }
        throw new IllegalArgumentException("Bad dimension: " + value);
    }

    /** A fraction text such as "50%" or "50%p" as TypedValue complex data. */
    private static int complexFraction(String value) {
        boolean parent = value.endsWith("%p");
        // "50%p" drops two chars and "50%" drops one, then the percent becomes a fraction, so 50
        // gives 0.5.
        String number = value.substring(0, value.length() - (parent ? 2 : 1));
        return toComplex(Float.parseFloat(number) / 100f,
                parent ? TypedValue.COMPLEX_UNIT_FRACTION_PARENT : TypedValue.COMPLEX_UNIT_FRACTION);
    }

    /** Packs the value with the 16.7 radix: 7 bits after the point. */
    private static int toComplex(float value, int unit) {
        // Scaling by 128 keeps 7 fraction bits, so 12.0 gives mantissa 1536 and 0.5 gives 64.
        int mantissa = Math.round(value * (1 << 7));
        return ((mantissa & TypedValue.COMPLEX_MANTISSA_MASK) << TypedValue.COMPLEX_MANTISSA_SHIFT)
                | (TypedValue.COMPLEX_RADIX_16p7 << TypedValue.COMPLEX_RADIX_SHIFT)
                | (unit << TypedValue.COMPLEX_UNIT_SHIFT);
    }
}
