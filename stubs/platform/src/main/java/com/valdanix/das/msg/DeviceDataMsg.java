package com.valdanix.das.msg;

import com.valdanix.das.pojo.DeviceGuid;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Replaces the platform library's device data message, the one that goes to DMS: the data of one
 * source device for a target device at a time.
 */
public class DeviceDataMsg implements Serializable {

    private Long timestamp;

    private DeviceGuid sourceDevice;

    private DeviceGuid targetDevice;

    private final Map<String, Object> params = new HashMap<>();

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public DeviceGuid getSourceDevice() {
        return sourceDevice;
    }

    public void setSourceDevice(String deviceType, String deviceNum) {
        this.sourceDevice = new DeviceGuid(deviceType, deviceNum);
    }

    public DeviceGuid getTargetDevice() {
        return targetDevice;
    }

    public void setTargetDevice(String deviceType, String deviceNum) {
        this.targetDevice = new DeviceGuid(deviceType, deviceNum);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
