/*
 * Serializable bean carrying a device id, a dispose code, a system code and an integer direction,
 * with a plain getter and setter for each and no checks on the values set.
 */
package com.valdanix.opc.data.api.dto;

import java.io.Serializable;

public class OpcDeviceParamDto  implements Serializable {

    //数据源关联的deviceId
    private String  deviceId ;

    //数据解析时对应的方法名称
    private String disposeCode;

    //系统唯一code
    private String systemCode;


    /**
     * A primitive, so it reads 0 until set, unlike the String fields, which stay null.
     */
    private  int direction;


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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
