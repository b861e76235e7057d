/*
 * Carries a single deviceId, which is bound from a request body through the setter; no check stops
 * it being null.
 */
package com.valdanix.opc.data.api.dto;

import java.io.Serializable;

/**
 * The device whose parameters are removed.
 */
public class DeviceDeleteDto implements Serializable {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
