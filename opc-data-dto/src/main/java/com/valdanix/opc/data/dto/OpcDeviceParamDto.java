/*
 * Carries the identifiers and a direction value for one device parameter, as a plain serializable
 * bean whose getters and setters do no checks.
 */
package com.valdanix.opc.data.dto;

import java.io.Serializable;

public class OpcDeviceParamDto implements Serializable {

    /**
     * 现场id
     */
    private String deviceId;

    /**
     * 监控类型
     */
    private String disposeCode;

    /**
     * Like the other string fields it stays null until its setter is called.
     */
    private String systemCode;

    /**
     * 方向
     */
    private int direction;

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

    /**
     * Being a primitive int, direction reads 0 when never set, so 0 cannot be told apart from
     * unset.
     */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
