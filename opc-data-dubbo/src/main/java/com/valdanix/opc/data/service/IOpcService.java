package com.valdanix.opc.data.service;

import com.valdanix.opc.data.dto.SimpleDataDto;

import java.util.List;

/**
 * The OPC data service of the older generation, exported over Dubbo by dubbo-provider.xml.
 */
public interface IOpcService {

    void send2RedisCache(List<SimpleDataDto> simpleDataDtos);

    SimpleDataDto getFromRedisCache(String deviceId);

    void send2TSDB(List<SimpleDataDto> simpleDataDtos, String deviceType);

    void send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType);
}
