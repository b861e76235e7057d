package com.valdanix.opc.data.api.service.impl;

import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.api.service.IOpcApiService;
import com.valdanix.opc.data.service.OpcDataServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpcApiServiceImpl implements IOpcApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpcApiServiceImpl.class);

    @Autowired
    private OpcDataServiceImpl dataService;

    @Override
    public Result send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        try {
            // Exceptions from routing and from the tsdb send are turned into a failure result here;
            // failures in the sds and redis sends are logged inside send2Opc and still return success.
            dataService.send2Opc(simpleDataDtos, deviceType);
            return Result.newSuccess();
        } catch (Exception e) {
            LOGGER.error("send2Opc error " + e.getMessage(), e);
        }
        return Result.newFaild();
    }
}
