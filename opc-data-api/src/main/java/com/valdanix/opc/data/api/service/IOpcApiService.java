package com.valdanix.opc.data.api.service;

import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;

import java.util.List;

public interface IOpcApiService {

    /**
     * One deviceType applies to the whole datas list.
     */
    Result  send2Opc(List<SimpleDataDto> datas, String deviceType);
}
