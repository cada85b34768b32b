/*
 * Holds a parsed configuration node as a tag string plus a value, where the value is usually a
 * LinkedHashMap of child values. A tag of "array" means the children are stored under keys item0,
 * item1 and so on, and index lookups build those keys. A tag of "dict" means index lookups walk
 * the map in insertion order. Typed getters wrap objectForIndex or objectForKey, convert Float,
 * Integer, String or Boolean values, and swallow conversion errors, returning 0, false or null.
 * Setters only write when the value is a LinkedHashMap.
 */
package com.renvozo.core.parse;

import android.graphics.Color;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用一个类同时表示数组和字典:key为"array"时是数组,元素的键为item加下标;key为"dict"时是字典
 */
public class MteDict<T> {
    /**
     * type() returns TYPE_DICT only for the tag "dict"; any other tag, including the default empty
     * one, reads as TYPE_ARRAY.
     */
    public enum DICT_TYPE {TYPE_ARRAY,TYPE_DICT}
    
    /**
     * The tag that selects array or dict indexing.
     */
    public String key;
    /**
     * Either a LinkedHashMap of children or a single value; a map of another class counts as a
     * single value.
     */
    public T keyValue;

    public MteDict()
    {
        // With an empty tag and a null value, size() is 0 and every index or key lookup returns
        // null.
        key = "";
        keyValue = null;
    }

    public MteDict(String k, T value) {
        key = k;
        keyValue = value;
    }

    /**
     * 根据索引获取对应的值
     */
    public Object objectForIndex(int index) {
        // A negative index passes the size check, but the lookup of "item-1" then finds nothing
        // unless such a key was stored.
        if (key.equals("array"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                if (index < size()){
                    // Array access depends on the keys being exactly item0 to itemN-1; an entry
                    // stored under another name still counts in size() but cannot be reached by
                    // index.
                    return ((Map<String,T>) keyValue).get("item"+index);
                }
            }
        }
        else if (key.equals("dict"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                if (index < size())
                {
                    int i = 0;
                    // Dict access is a linear walk, so index 2 returns the third entry inserted;
                    // the cost grows with the index.
                    for (Map.Entry<String,T> item : ((LinkedHashMap<String,T>) keyValue).entrySet())
                    {
                        String s = item.getKey();
                        Object value = item.getValue();
                        if (index == i)
                            return value;

                        i++;
                    }
                }
            }
        }
        // Reached for an unknown tag, a non-map value or an out-of-range index.
        return null;
    }

    public String keyForIndex(int index) {
        if (key.equals("array"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                if (index < size()){
                    // The key is built from the index without checking that the map holds it.
                    return ("item"+index);
                }
            }
        }
        else if (key.equals("dict"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                if (index < size())
                {
                    int i = 0;
                    for (Map.Entry<String,T> item : ((LinkedHashMap<String,T>) keyValue).entrySet())
                    {
                        String s = item.getKey();
                        if (index == i)
                            return s;

                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The parameter hides the field, so the tag is read through this.key.
     */
    public int indexOfKey(String key) {
        int index = -1;
        int count=size();
        if (this.key.equals("array"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                // For arrays only the name pattern is checked: with 3 children, "item2" gives 2
                // and "item3" gives -1, whether or not the map holds that key.
                for(int i=0;i<count;i++){
                    String indexText="item"+i;
                    if(key.equals(indexText)){
                        return i;
                    }
                }
            }
        }
        else if (this.key.equals("dict"))
        {
            if (keyValue != null && keyValue instanceof  LinkedHashMap<?, ?> )
            {
                int i = 0;
                for (Map.Entry<String,T> item : ((LinkedHashMap<String,T>) keyValue).entrySet())
                {
                    String s = item.getKey();
                    if(key.equals(s)){
                        return i;
                    }
                    i++;
                }
            }
        }
        // Returns -1 when the key is not found or the tag is neither array nor dict.
        return index;
    }

    public float floatValueForIndex(int index) {
        float r = 0;
        try {
            Object obj = objectForIndex(index);
            if (obj != null)
            {
                if (obj instanceof Float)
                {
                    r = (Float) obj;
                }
                else if (obj instanceof Integer)
                {
                    r = (Integer)obj;
                }
                else if (obj instanceof String)
                {
                    String string = (String)obj;
                    // Strings are parsed, so "2.5" gives 2.5f; a bad string throws
                    // NumberFormatException, which is caught, leaving 0. Double, Boolean and
                    // nested values also give 0.
                    r = Float.parseFloat(string);
                }
            }
        } catch (Exception e) {
        }

        return r;
    }

    public int intValueForIndex(int i) {
        int r = 0;
        try {
            // The cast truncates toward zero, so "2.9" gives 2 and "-1.5" gives -1.
            r = (int) floatValueForIndex(i);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return r;
    }

    public String stringValueForIndex(int index) {
        String r = null;

        try {
             // A non-String value throws ClassCastException, which is caught, so the result is
             // null, as it is for a missing index.
             r = (String) objectForIndex(index);
        } catch (Exception e) {
        }

        return r;
    }

    public boolean booleanValueForIndex(int index) {
        boolean r = false;
        try {
            Object obj = objectForIndex(index);
            if (obj != null)
            {
                if (obj instanceof Boolean)
                {
                    r = (Boolean) obj;
                }
                else
                {
                    // Non-Boolean values go through the int path, so "0.7" truncates to 0 and
                    // gives false, while "3" gives true.
                    r = intValueForIndex(index) > 0;
                }
            }
        } catch (Exception e) {
        }

        return r;
    }

    public Object objectForKey(String k) {
        Object obj = null;

        try {
            if (keyValue != null) {
                if (keyValue instanceof  LinkedHashMap<?, ?> ) {
                    obj = ((Map<String, T>)keyValue).get(k);
                } else if(keyValue.equals(k)){
                    obj = keyValue;
                }
            }
        } catch (Exception e) {
        }
        return obj;
    }

    public MteDict dictForKey(String k) {
        Object obj;

        MteDict<T> rval = null;
        try {
            obj = objectForKey(k);
            // Only nested MteDict values are returned; plain values and missing keys give null.
            if(obj instanceof MteDict){
                rval = (MteDict<T>) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rval;
    }

    public float floatValueForKey(String k) {
        float r = 0;
        try {
            Object obj = objectForKey(k);
            if (obj != null)
            {
                if (obj instanceof Float)
                {
                    r = (Float) obj;
                }
                else if (obj instanceof Integer)
                {
                    r = (Integer)obj;
                }
                else if (obj instanceof String)
                {
                    String string = (String)obj;
                    r = Float.parseFloat(string);
                }
            }
        } catch (Exception e) {
        }

        return r;
    }

    public int intValueForKey(String k) {
        int r = 0;
        try {
            // Like intValueForIndex, this truncates the float result toward zero.
            r = (int) floatValueForKey(k);
        }catch (Exception ex){
        }

        return r;
    }

    public String stringValueForKey(String k) {
        String r = null;
        try {
            Object obj = objectForKey(k);//发现obj有时候为MteDict类型,此处强转会抛出异常,待后期优化
            r = (String) obj;
        } catch (Exception e) {
        }

        return r;
    }

    public boolean booleanValueForKey(String k) {
        boolean r = false;
        try {
            Object obj = objectForKey(k);
            if (obj != null)
            {
                if (obj instanceof Boolean)
                {
                    r = (Boolean) obj;
                }
                else
                {
                    r = intValueForKey(k) > 0;
                }
            }
        } catch (Exception e) {
        }

        return r;
    }

    public Date dateValueForKey(String k) {
        Date r = null;
        try {
            Object obj = objectForKey(k);
            // Only stored Date objects are returned; date strings are not parsed.
            if (obj != null && (obj instanceof Date))
            {
                r = (Date)obj;
            }
        } catch (Exception ex) {

        }

        return r;
    }

    public int colorValueForKey(String k) {
        int color = 0;
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A null or
            // unparsable string throws and is caught, so a failure returns 0, the same as a stored
            // fully transparent black.
            color = Color.parseColor(stringValueForKey(k));
        } catch (Exception ex) {
        }

        return color;
    }

    /**
     * A non-null value that is not a LinkedHashMap counts as one element.
     */
    public int size() {
        if (keyValue != null) {
            if (keyValue instanceof LinkedHashMap<?, ?>)
                return ((LinkedHashMap<String, T>) keyValue).size();
            else
                return 1;
        } else {
            return 0;
        }
    }

    public DICT_TYPE type() {
        DICT_TYPE type = DICT_TYPE.TYPE_ARRAY;
        if(key.equals("dict")){
            type = DICT_TYPE.TYPE_DICT;
        }
        return type;
    }

    public void setFloatValueForKey(float value, String k) {

        // Values are boxed so that the typed getters' instanceof checks find Float, Integer or
        // Boolean.
        setObjectForKey(new Float(value), k);
    }

    public void setIntValueFoStringrKey(int value, String k) {

        setObjectForKey(new Integer(value), k);
    }

    public void setBooleanValueForKey(boolean value, String k) {

        setObjectForKey(new Boolean(value), k);
    }

    public void setStringValueForKey(String value, String k) {

        setObjectForKey(value, k);
    }

    public void setObjectForKey(Object value, String k) {
        try {
            // If the value is null or not a LinkedHashMap, the write is dropped without any error.
            if(keyValue!=null) {
                if (keyValue instanceof LinkedHashMap<?, ?>) {
                    ((LinkedHashMap<String, Object>) keyValue).put(k, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
