package com.valdanix.device.data.util;

import com.valdanix.device.util.bean.BeanUtil;

/**
 * Replaces the platform library's data helper.
 */
public class Utils {

    /**
     * Copies the properties of the source into a new instance of the target class.
     */
    public static <T> T copy(Object source, Class<T> targetClass) {
        return BeanUtil.copy(source, targetClass);
    }
}
