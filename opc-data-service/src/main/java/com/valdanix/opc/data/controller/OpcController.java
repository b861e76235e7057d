/*
 * Accepts a POST of data points at device/data/opc/send2Opc, with the device type bound as a plain
 * request parameter, and returns the Result from IOpcApiService.
 */
package com.valdanix.opc.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.api.service.IOpcApiService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "device/data/opc")
public class OpcController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpcController.class);

    @Autowired
    private IOpcApiService apiService;

    @PostMapping("send2Opc")
    public Result send2Opc(@RequestBody List<SimpleDataDto> simpleDataDtos, String deviceType) {
        LOGGER.debug("send2Opc data[{}],deviceType", JSON.toJSONString(simpleDataDtos), deviceType);
        // The service routes each point by its device's direction. A failure during routing or the
        // TSDB write comes back as a failure Result, not as an exception.
        return apiService.send2Opc(simpleDataDtos, deviceType);
    }
}
