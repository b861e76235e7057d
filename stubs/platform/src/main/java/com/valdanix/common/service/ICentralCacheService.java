package com.valdanix.common.service;

/**
 * Replaces the platform library's central cache: objects kept under a key.
 */
public interface ICentralCacheService {

    void putObject(String key, Object value);

    boolean containsKey(String key);

    <T> T getObject(String key, Class<T> clazz);
}
