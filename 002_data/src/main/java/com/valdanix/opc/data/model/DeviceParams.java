package com.valdanix.opc.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Per-device system and dispose codes, read when tagging RTUSER and HJ212 data for TSDB.
 */
@Document
public class DeviceParams {

    /**
     * deviceId is the Mongo _id, so saving the same id replaces the earlier record.
     */
    @Id
    private String deviceId;

    private String disposeCode;

    private String systemCode;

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

    @Override
    public String toString() {
        return "DeviceParams{" +
                "deviceId='" + deviceId + '\'' +
                ", disposeCode='" + disposeCode + '\'' +
                ", systemCode='" + systemCode + '\'' +
                '}';
    }
}
