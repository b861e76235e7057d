/*
 * Exposes HTTP endpoints under device/data/opc for two jobs. One job stores the newest data point
 * per device in the central cache and reads it back. The other creates, updates and removes device
 * parameter records. Each handler passes its body to OpcDataServiceImpl or OpcDeviceService and
 * turns an exception from that call into a failure Result carrying the exception message.
 * Parameter handlers first reject a null body with their own failure message. Parameter writes go
 * to the store and then to ParamCache, which OpcDataServiceImpl reads when it routes incoming
 * data.
 */
package com.valdanix.opc.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.DeviceDeleteDto;
import com.valdanix.opc.data.api.dto.OpcDeviceParamDto;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.service.OpcDataServiceImpl;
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
public class OpcCacheController {
    private static Logger logger = LoggerFactory.getLogger(OpcCacheController.class);

    @Autowired
    private OpcDataServiceImpl dataService;

    @Autowired
    private OpcDeviceService deviceService;

    @RequestMapping(value = "/cacheDatapoint", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> cacheDatapoint(@RequestBody List<SimpleDataDto> dataDtos) {
        logger.debug("cacheDatapoint: {}" + JSON.toJSONString(dataDtos));

        try {

            // Only the newest point of each device in the list is cached; an empty list stores
            // nothing and still returns success.
            dataService.send2RedisCache(dataDtos);
            logger.info("cacheDatapoint success: {}", JSON.toJSONString(dataDtos));

            return Result.newSuccess();
        } catch (Exception e) {
            logger.error("cacheDatapoint error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @RequestMapping(value = "/getCacheDatapoint", method = RequestMethod.GET)
    @ResponseBody
    public Result<SimpleDataDto> getCacheDatapoint(String deviceId, String systemCode) {
        try {
           logger.debug("getCacheDatapoint: {}" + JSON.toJSONString(deviceId));
           // If no point was cached for this device id, the service returns null and the response
           // is still a success Result, with null data.
           SimpleDataDto dataDto =  dataService.getFromRedisCache(deviceId);
           return Result.newSuccess(dataDto);
        } catch (Exception e) {
            logger.error("getCacheDatapoint error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @RequestMapping(value = "/deviceParam/saveAll", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> saveDeviceParams(@RequestBody List<OpcDeviceParamDto> deviceParamDtoList) {
        logger.debug("saveDeviceParams: {}" + JSON.toJSONString(deviceParamDtoList));

        // Only null is rejected here. An empty list passes and is handed to saveAll, which then
        // caches nothing.
        if (checkIsNull(deviceParamDtoList)) {
            return Result.newFaild("deviceParamDtoList is null.");
        }

        try {

            // All items are saved in one saveAll call, and only after that are they cached. Items
            // without a device id are saved but not cached.
            deviceService.addDeviceParam(deviceParamDtoList);

            return Result.newSuccess();
        } catch (Exception e) {
            logger.error("saveDeviceParams error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @RequestMapping(value = "/deviceParam/save", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> saveDeviceParam(@RequestBody OpcDeviceParamDto deviceParamDto) {
        logger.debug("saveDeviceParam: {}" + JSON.toJSONString(deviceParamDto));

        if (checkIsNull(deviceParamDto)) {
            return Result.newFaild("deviceParamDto is null.");
        }

        try {

            // A record saved here is put in ParamCache right away, so routing sees its direction
            // on the next lookup without querying the store.
            deviceService.addDeviceParam(deviceParamDto);

            return Result.newSuccess();
        } catch (Exception e) {
            logger.error("saveDeviceParam error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }


    @RequestMapping(value = "/deviceParam/update", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> updateDeviceParam(@RequestBody OpcDeviceParamDto deviceParamDto) {
        logger.debug("updateDeviceParam: {}" + JSON.toJSONString(deviceParamDto));

        if (checkIsNull(deviceParamDto)) {
            return Result.newFaild("deviceParamDto is null.");
        }

        try {

            // This fails with a 'not exist' message when the store has no record for the id,
            // because the check reads the store and not the cache. Otherwise the record is saved
            // again and its cache entry is replaced.
            deviceService.updateDeviceParam(deviceParamDto);

            return Result.newSuccess();
        } catch (Exception e) {
            logger.error("updateDeviceParam error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }


    @RequestMapping(value = "/deviceParam/remove", method = RequestMethod.POST)
    @ResponseBody
    public Result<?> deleteDeviceParam(@RequestBody DeviceDeleteDto deviceDeleteDto) {
        logger.debug("deleteDeviceParam: {}" + JSON.toJSONString(deviceDeleteDto));

        if (checkIsNull(deviceDeleteDto)) {
            return Result.newFaild("deviceDeleteDto is null.");
        }

        try {

            // Only the device id from the body is used. An id with no stored record gives a
            // failure Result; an existing one is deleted from the store and then from ParamCache.
            deviceService.deleteDeviceParam(deviceDeleteDto.getDeviceId());

            return Result.newSuccess();
        } catch (Exception e) {
            logger.error("deleteDeviceParam error " + e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * This tests only for null. It does not check whether a list is empty or whether fields inside
     * the body are set.
     */
    private boolean checkIsNull(Object obj) {
        if (obj == null) {
            return true;
        }
        return false;
    }
}
