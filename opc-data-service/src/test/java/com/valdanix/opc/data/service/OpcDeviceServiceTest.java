/*
 * Checks, with a mocked DAO and a spied real ParamCache, that a failed save in addDeviceParam
 * reaches the caller and leaves no cache entry for the device.
 */
package com.valdanix.opc.data.service;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.when;

import com.valdanix.opc.data.api.dto.OpcDeviceParamDto;
import com.valdanix.opc.data.bean.ParamCache;
import com.valdanix.opc.data.dao.OpcDeviceDao;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.Spy;
import org.mockito.junit.jupiter.MockitoExtension;

@ExtendWith(MockitoExtension.class)
class OpcDeviceServiceTest {

    @Mock
    private OpcDeviceDao deviceDao;

    /**
     * The spy wraps a real instance, so the cache keeps its own behaviour and the test can read
     * what was actually put in it.
     */
    @Spy
    private ParamCache paramCache = new ParamCache();

    /**
     * Mockito injects the mocked DAO and the spied cache into the service it creates.
     */
    @InjectMocks
    private OpcDeviceService deviceService;

    @Test
    void aFailedSaveAllLeavesNoParametersInTheCache() {
        // Under MockitoExtension's strict stubs, the test also fails if the service never calls
        // saveAll with a list.
        when(deviceDao.saveAll(anyList())).thenThrow(new IllegalStateException("store down"));
        OpcDeviceParamDto dto = new OpcDeviceParamDto();
        dto.setDeviceId("HJ212d1");

        assertThrows(IllegalStateException.class, () -> deviceService.addDeviceParam(Collections.singletonList(dto)));
        // The exception alone is not enough: the id set on the DTO must also find nothing in the
        // cache afterwards.
        assertNull(paramCache.get("HJ212d1"));
    }
}
