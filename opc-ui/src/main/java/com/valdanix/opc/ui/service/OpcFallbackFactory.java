/*
 * Hystrix fallback for IOpcFeignClient: it logs each failure cause, then returns an anonymous
 * client whose send2Opc answers with the shared default failed Result.
 */
package com.valdanix.opc.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * fallback implement
 */
@Component
public class OpcFallbackFactory extends AbstractFallbackFactory implements FallbackFactory<IOpcFeignClient>{

    @Override
    public IOpcFeignClient create(final Throwable cause) {
        logger.error("create error " + cause.getMessage(), cause);
        return new IOpcFeignClient(){

            @Override
            public Result send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType) {
                // The list and deviceType are ignored; only the captured cause shapes the reply.
                return getDefaultResult(cause);
            }
        };
    }

}
