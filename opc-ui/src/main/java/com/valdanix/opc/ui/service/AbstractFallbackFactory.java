/*
 * Builds the failed Result that fallback subclasses return instead of a remote reply, and logs
 * under the concrete subclass's name.
 */
package com.valdanix.opc.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * abstract fallbackfactory
 */
public abstract class AbstractFallbackFactory {
    protected  final Logger logger =  LoggerFactory.getLogger(getClass());

    protected Result getDefaultResult(Throwable cause){
        // The cause's message is formatted into the API error's message template.
        return Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(), cause.getMessage()));
    }
}
