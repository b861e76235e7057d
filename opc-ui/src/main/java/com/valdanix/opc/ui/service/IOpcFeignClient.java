/*
 * Feign client that posts data lists to device/data/opc/send2Opc on the service named by
 * feign.service.opc (default opc-data); OpcFallbackFactory supplies replies when calls fail.
 */
package com.valdanix.opc.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.api.service.IOpcApiService;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * opc feign client
 */
@FeignClient(name = "${feign.service.opc:opc-data}", path = "device/data/opc", fallbackFactory = OpcFallbackFactory.class)
public interface IOpcFeignClient extends IOpcApiService {

    /**
     * The list is sent as the request body and deviceType as a required query parameter.
     */
    @PostMapping("send2Opc")
    Result send2Opc(@RequestBody List<SimpleDataDto> simpleDataDtos, @RequestParam(value = "deviceType", required = true) String deviceType);
}
