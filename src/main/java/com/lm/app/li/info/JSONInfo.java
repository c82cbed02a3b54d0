/*
 * Wraps a fastjson JSONObject in a Serializable holder so that it can go into a Bundle with
 * putSerializable, as HhrListActivity reads it.
 */
package com.lm.app.li.info;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 用 Bundle 传递 JSONObject
 */
public class JSONInfo implements Serializable {

    private JSONObject jsonInfo;

    public JSONObject getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(JSONObject jsonInfo) {
        this.jsonInfo = jsonInfo;
    }
}
