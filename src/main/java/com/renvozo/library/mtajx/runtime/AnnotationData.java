/*
 * Collects annotation attribute values by key in a HashMap, and MethodInfo keeps one instance per
 * annotation class.
 */
package com.renvozo.library.mtajx.runtime;

import java.util.HashMap;
import java.util.Map;

public class AnnotationData
{
    private Map<String, Object> mData = new HashMap<>();

    public AnnotationData() { }

    /**
     * 新增方法
     * @param key 存储的key
     * @param value 存储的value
     */
    public AnnotationData add(String key, Object value)
    {
        // Each add returns this so calls chain, and a repeated key replaces the earlier value:
        // add("n", 5).add("n", 7) leaves get("n") equal to 7.
        mData.put(key, value);
        return this;
    }

    /**
     * The primitive overloads box the value, so get returns a wrapper such as Integer or Boolean
     * that the caller must cast.
     */
    public AnnotationData add(String key, int value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, long value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, short value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, byte value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, boolean value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, char value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, double value)
    {
        mData.put(key, value);
        return this;
    }

    public AnnotationData add(String key, float value)
    {
        mData.put(key, value);
        return this;
    }

    /**
     * 获取存储的数据
     * @param key 存储的key
     * @return 存储的value
     */
    public Object get(String key)
    {
        return mData.get(key);
    }

    /**
     * 获取所有的存储的数据
     * @return 所有的存储的数据
     */
    public Map<String, Object> getAll()
    {
        // Returns the backing map itself, so changes made through it show up in later get calls.
        return mData;
    }
}
