// Stand-in for the ZX device-ID SDK: the device identifiers that ZXManager.getZXID hands out.
package com.zx.sdk.api;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ZXID {
    private final String value;
    private final JSONObject aids;
    private final String openid;
    private final long expiredTime;

    ZXID(String value, JSONObject aids, String openid, long expiredTime) {
        this.value = value;
        this.aids = aids;
        this.openid = openid;
        this.expiredTime = expiredTime;
    }

    public String getValue() {
        return value;
    }

    public JSONObject getAids() {
        return aids;
    }

    public String getOpenid() {
        return openid;
    }

    /** The stand-in knows no basic tags. */
    public JSONArray getTags() {
        return new JSONArray();
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
