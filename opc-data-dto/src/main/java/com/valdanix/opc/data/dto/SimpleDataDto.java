/*
 * Holds a set of named data values tagged with device, dispose and system codes and a time, and
 * can be shallow-copied or printed as text.
 */
package com.valdanix.opc.data.dto;

import java.io.Serializable;
import java.util.Map;

public class SimpleDataDto implements Cloneable, Serializable {

    private Map<String, Object> datas;

    private String                deviceId;

    private String                disposeCode;

    private String                systemCode;

    private Long                  time;

    public Map<String, Object> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show through
     * this object.
     */
    public void setDatas(Map<String, Object> datas) {
        this.datas = datas;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDisposeCode() {
        return disposeCode;
    }

    public void setDisposeCode(String disposeCode) {
        this.disposeCode = disposeCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Time is a boxed Long, so it may be null, and toString then prints "null".
     */
    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SimpleDataDto{" +
               "datas=" + datas +
               ", deviceId='" + deviceId + '\'' +
               ", disposeCode='" + disposeCode + '\'' +
               ", systemCode='" + systemCode + '\'' +
               ", time=" + time +
               '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
