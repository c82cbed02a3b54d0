/*
 * Serializable holder for a string-keyed map.
 */
package com.lm.app.li.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用 Bundle 传递 Map (保存的是一份 HashMap 拷贝)
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, ?> map) {
        // Copies into a new HashMap, so later changes to the passed map are not seen; a null map
        // stays null.
        this.map = map == null ? null : new HashMap<String, Object>(map);
    }
}
