package com.valdanix.opc.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**设备参数表
 * @id deviceid
 * Per-device system and dispose codes, read when tagging data for TSDB, and the direction that
 * routes the newer generation's data.
 */
@Document
public class DeviceParams {
    /**
     * Maps to _id. The value is deviceType followed by the raw device id, which is the key
     * send2Opc builds for its lookup. Saving the same id replaces the earlier record.
     */
    @Id
    private String deviceId;

    private String disposeCode;

    private String systemCode;

    /**
     * 设备数据流向
     * 0 = OPC
     * 1 = SDS
     * 2 = SDS + OPC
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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "DeviceParams{" +
                "DEVICE_ID='" + deviceId + '\'' +
                ", DISPOSE_CODE='" + disposeCode + '\'' +
                ", SYSTEM_CODE='" + systemCode + '\'' +
                ", direction=" + direction +
                '}';
    }
}
