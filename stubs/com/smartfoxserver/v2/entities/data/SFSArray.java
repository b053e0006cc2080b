// Stand-in for SmartFox's SFSArray (the SmartFox client API is not served): an ordered list of
// values for request and answer parameters, with the members the SDK calls.
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

public class SFSArray {
    private final List<Object> values = new ArrayList<>();

    public static SFSArray newInstance() {
        return new SFSArray();
    }

    public int size() {
        return values.size();
    }

    public void addInt(int value) {
        values.add(value);
    }

    public Integer getInt(int index) {
        return (Integer) values.get(index);
    }

    public void addSFSObject(SFSObject value) {
        values.add(value);
    }

    public SFSObject getSFSObject(int index) {
        return (SFSObject) values.get(index);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
