/*
 * Exposes HTTP endpoints under device/data/opc that cache each device's latest data point and
 * manage the stored device parameter records. Each handler logs its input and rejects a null body
 * before it calls OpcDataService for cached data or OpcDeviceService for parameter records. Any
 * Exception from a service comes back as a failed Result carrying the exception's message, not as
 * an HTTP error. Save endpoints overwrite a record with the same deviceId, while update and remove
 * first require that record to exist.
 */
package com.valdanix.opc.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.dto.DeviceDeleteDto;
import com.valdanix.opc.data.dto.OpcDeviceParamDto;
import com.valdanix.opc.data.dto.SimpleDataDto;
import com.valdanix.opc.data.service.OpcDataService;
import com.valdanix.opc.data.service.OpcDeviceService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("device/data/opc")
public class opcCacheController {

    private static Logger logger = LoggerFactory.getLogger(opcCacheController.class);

    @Autowired
    private OpcDataService dataService;

    @Autowired
    private OpcDeviceService deviceService;

    /**
     * Only the entry with the newest time of each device is cached. An empty list still returns
     * success without writing anything.
     */
    @RequestMapping(value = "/cacheDatapoint", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> cacheDatapoint(@RequestBody List<SimpleDataDto> dataDtos) {
        logger.debug("cacheDatapoint: {}" + JSON.toJSONString(dataDtos));
        try {
            dataService.send2RedisCache(dataDtos);
            logger.info("cacheDatapoint success: {}", JSON.toJSONString(dataDtos));
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }

    }

    @RequestMapping(value = "/getCacheDatapoint", method = RequestMethod.GET)
    @ResponseBody
    public Result<SimpleDataDto> getCacheDatapoint(String deviceId, String systemCode) {
        try {
            logger.debug("getCacheDatapoint: {}" + JSON.toJSONString(deviceId));
            SimpleDataDto dataDto = dataService.getFromRedisCache(deviceId);
            return Result.newSuccess(dataDto);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }


    /**
     * A null list is refused here, but an empty list goes on to the service and succeeds without
     * storing anything; each record replaces any earlier one with the same deviceId.
     */
    @RequestMapping(value = "/deviceParam/saveAll", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> saveDeviceParams(@RequestBody List<OpcDeviceParamDto> deviceParamDtoList) {
        logger.debug("saveDeviceParams: {}" + JSON.toJSONString(deviceParamDtoList));
        if (this.checkIsNull(deviceParamDtoList)) {
            return Result.newFaild("deviceParamDtoList is null.");
        }
        try {
            deviceService.addDeviceParam(deviceParamDtoList);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Unlike update, this does not check that the deviceId already exists, so it both creates and
     * overwrites.
     */
    @RequestMapping(value = "/deviceParam/save", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> saveDeviceParam(@RequestBody OpcDeviceParamDto deviceParamDto) {
        logger.debug("saveDeviceParam: {}" + JSON.toJSONString(deviceParamDto));
        if (this.checkIsNull(deviceParamDto)) {
            return Result.newFaild("deviceParamDto is null.");
        }
        try {
            deviceService.addDeviceParam(deviceParamDto);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Fails with a message naming the deviceId when no record with that id is stored yet, because
     * the service checks existence before saving.
     */
    @RequestMapping(value = "/deviceParam/update", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> updateDeviceParam(@RequestBody OpcDeviceParamDto deviceParamDto) {
        logger.debug("updateDeviceParam: {}" + JSON.toJSONString(deviceParamDto));
        if (this.checkIsNull(deviceParamDto)) {
            return Result.newFaild("deviceParamDto is null.");
        }
        try {
            deviceService.updateDeviceParam(deviceParamDto);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Only the deviceId of the body is used; removing an id that is not stored comes back as a
     * failed Result.
     */
    @RequestMapping(value = "/deviceParam/remove", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> deleteDeviceParam(@RequestBody DeviceDeleteDto deviceDeleteDto) {
        logger.debug("deleteDeviceParam: {}" + JSON.toJSONString(deviceDeleteDto));
        if (this.checkIsNull(deviceDeleteDto)) {
            return Result.newFaild("deviceDeleteDto is null.");
        }
        try {
            deviceService.deleteDeviceParam(deviceDeleteDto.getDeviceId());
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Checks only the top-level body; fields such as deviceId are not validated here.
     */
    private boolean checkIsNull(Object obj) {
        if (obj == null) {
            return true;
        }
        return false;
    }
}
