package com.valdanix.das.pojo;

import java.io.Serializable;

/**
 * Replaces the platform library's device identity: a device type and number, and the cloud's own.
 */
public class DeviceGuid implements Serializable {

    private static final String CLOUD_TYPE = "CLOUD";

    private static final String CLOUD_NUM = "0";

    private String deviceType;

    private String deviceNum;

    public DeviceGuid(String deviceType, String deviceNum) {
        this.deviceType = deviceType;
        this.deviceNum = deviceNum;
    }

    public static String getCloudType() {
        return CLOUD_TYPE;
    }

    public static String getCloudNum() {
        return CLOUD_NUM;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceNum() {
        return deviceNum;
    }
}
