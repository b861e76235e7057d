/*
 * Contract for routing one batch of data points that share a single device type.
 */
package com.valdanix.opc.data.service;

import com.valdanix.opc.data.api.dto.SimpleDataDto;

import java.util.List;

public interface IOpcService {

    void send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType);
}
