package com.valdanix.util.redis;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Replaces the platform library's central cache on Redis: each object is stored as JSON under its
 * key. It serves both ICentralCacheService interfaces.
 */
@Component
public class RedisCentralCacheService implements ICentralCacheService,
        com.valdanix.common.service.ICentralCacheService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public void putObject(String key, Object value) {
        redisTemplate.opsForValue().set(key, JSON.toJSONString(value));
    }

    @Override
    public boolean containsKey(String key) {
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return JSON.parseObject(redisTemplate.opsForValue().get(key), clazz);
    }
}
