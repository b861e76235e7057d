/*
 * Keeps DeviceParams in memory keyed by device id, using a Guava cache capped at 500 entries with
 * no expiry. A miss returns null, and entries stay until size eviction or remove.
 */
package com.valdanix.opc.data.bean;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdanix.opc.data.model.DeviceParams;

import org.springframework.stereotype.Component;

@Component
public class ParamCache {

    private Cache<String, DeviceParams> cache = CacheBuilder.newBuilder()
            .maximumSize(500)
            .concurrencyLevel(4)
            .build();

    public DeviceParams get(String deviceId) {
        return cache.getIfPresent(deviceId);
    }

    public void put(String deviceId, DeviceParams item) {
        cache.put(deviceId, item);
    }

    public void remove(String deviceId) {
        cache.invalidate(deviceId);
    }
}
