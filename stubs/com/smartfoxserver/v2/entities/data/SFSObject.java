// Stand-in for SmartFox's SFSObject (the SmartFox client API is not served): a typed key/value
// object for request and answer parameters, with the members the SDK calls.
package com.smartfoxserver.v2.entities.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every value sits in one insertion-ordered map, and each getter casts whatever the key holds. A
 * missing key gives null, and a value of another type throws ClassCastException.
 */
public class SFSObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static SFSObject newInstance() {
        return new SFSObject();
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void putUtfString(String key, String value) {
        values.put(key, value);
    }

    public String getUtfString(String key) {
        return (String) values.get(key);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public Integer getInt(String key) {
        return (Integer) values.get(key);
    }

    public void putShort(String key, short value) {
        values.put(key, value);
    }

    public Short getShort(String key) {
        return (Short) values.get(key);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public Long getLong(String key) {
        return (Long) values.get(key);
    }

    public void putBool(String key, boolean value) {
        values.put(key, value);
    }

    public Boolean getBool(String key) {
        return (Boolean) values.get(key);
    }

    public void putSFSObject(String key, SFSObject value) {
        values.put(key, value);
    }

    public SFSObject getSFSObject(String key) {
        return (SFSObject) values.get(key);
    }

    public void putSFSArray(String key, SFSArray value) {
        values.put(key, value);
    }

    public SFSArray getSFSArray(String key) {
        return (SFSArray) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
