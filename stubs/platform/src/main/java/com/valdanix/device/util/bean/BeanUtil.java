package com.valdanix.device.util.bean;

import org.springframework.beans.BeanUtils;

/**
 * Replaces the platform library's bean helper.
 */
public class BeanUtil {

    /**
     * Copies the properties of the source into a new instance of the target class.
     */
    public static <T> T copy(Object source, Class<T> targetClass) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
