/*
 * Serializable value object pairing an id and service type with a share flag and an optional
 * string-to-string parameter map. The constructor sets the three scalar fields, which setters can
 * later replace. Parameters accumulate through addParam. toString renders all four fields,
 * printing the map as null when none were added.
 */
package com.jalrovik.sdk.sample.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoCallItem implements Serializable {

    private String id;
    private String serviceType;

    private boolean isShare = false;

    /**
     * Stays null until the first addParam call, so getParams returns null for an item that never
     * received a parameter.
     */
    private Map<String, String> params;

    public VideoCallItem(String id, String serviceType, boolean isShare) {
        this.id = id;
        this.serviceType = serviceType;
        this.isShare = isShare;
    }


    public void addParam(String key, String value){
        if(null == params){
            params = new HashMap<>();
        }
        // A repeated key replaces its earlier value, and HashMap also accepts null keys and
        // values.
        params.put(key, value);
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    @Override
    public String toString() {
        return "VideoCallItem{" +
                "id='" + id + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", isShare=" + isShare +
                ", params=" + params +
                '}';
    }
}
