/*
 * Treats the map as a tree of nested maps and reads values from it by slash-separated paths.
 * getObjectByKey descends one map per path segment. getStringBykey builds on it and turns missing
 * values into an empty string. getListByKey builds on it and gathers sibling entries whose keys
 * are an element name with an optional numeric suffix.
 */
package com.garnonia.ccore.dataparser.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAHashMap<K, V> extends HashMap<K, V> implements Map<K, V> {

    private static final long serialVersionUID = -814238145128956406L;

    //遍历hashmap,获取符合节点名称key的list
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getListByKey(String key, String elementName) {
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        Map<String, Object> maps = null;
        try {
            // If the node at key exists but is not a Map, the cast fails and null is returned. A
            // missing or empty node returns an empty list instead.
            maps = (Map<String, Object>) getObjectByKey(key);
        }
        catch (ClassCastException e) {
            return null;
        }
        if (maps != null && maps.size() > 0) {
            Map<String, Object> tmpMap = (Map<String, Object>) maps.get(elementName);
            if (tmpMap != null) {
                lists.add(tmpMap);
            }

            // Looks for suffixes 1 through size-1 after the unsuffixed name. For example, a node
            // holding "Item", "Item1" and "Item2" has size 3, so i takes 1 and 2 and all three
            // maps are returned in that order.
            for (int i = 1; i < maps.size(); i++) {
                tmpMap = (Map<String, Object>) maps.get(elementName + i);
                if (tmpMap != null) {
                    lists.add(tmpMap);
                }
            }
            return lists;
        }
        return lists;
    }

    //通过key 获得节点下的所有元素
    public Object getObjectByKey(String key) {
        Object o = null;
        // A null or empty key finds nothing and returns null.
        if (!TextUtils.isEmpty(key)) {
            String[] keys = key.split("/");
            int keysLength = keys.length;
            // A key with no slash is a plain lookup in this map.
            if (keysLength == 1) {
                o = this.get(keys[0]);
            } else {
                Map<Object, Object> childMap = null;
                for (int i = 0; i < keysLength; i++) {
                    key = keys[i];
                    // Empty segments, such as the middle one in "a//b", are skipped without
                    // changing the current map.
                    if (!TextUtils.isEmpty(key)) {
                        if (i == 0) {
                            childMap = (Map<Object, Object>) this.get(key);
                        } else if (childMap == null) {
                            return null;
                        } else {
                            // Intermediate segments descend into child maps. The final segment
                            // returns its value as it is. For example, "Data/LogList/Element" gets
                            // the map under "Data", then its "LogList" map, then returns that
                            // map's "Element" entry.
                            if (i < keysLength - 1) {
                                childMap = (Map<Object, Object>) childMap.get(key);
                            } else {
                                return childMap.get(key);
                            }
                        }
                    }
                }
            }

        }
        return o;
    }

    //通过key 获得节点的字符串值,不存在或为"null"时返回空串
    public String getStringBykey(String key) {
        Object object = getObjectByKey(key);
        // A stored value whose text is "null" is treated like a missing one, so callers get "" in
        // both cases.
        if (object == null || "null".equals(object.toString())) {
            return "";
        }
        return object.toString();
    }
}
