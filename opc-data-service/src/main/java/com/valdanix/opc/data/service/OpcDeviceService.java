/*
 * Keeps device parameter records in a store reached through OpcDeviceDao and keyed by _id, with
 * ParamCache in front for reads. Reads try the cache first and fall back to a query on _id. Writes
 * save to the store and then cache the object built from the DTO under its device id, and deletes
 * remove from both. Update and delete check the store directly, bypassing the cache, and throw
 * when no record exists.
 */
package com.valdanix.opc.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.opc.data.api.dto.OpcDeviceParamDto;
import com.valdanix.opc.data.bean.ParamCache;
import com.valdanix.opc.data.dao.OpcDeviceDao;
import com.valdanix.opc.data.model.DeviceParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class OpcDeviceService {

    private static final Logger LOG = LoggerFactory.getLogger(OpcDeviceService.class);

    @Autowired
    private OpcDeviceDao deviceDao;

    @Autowired
    private ParamCache paramCache;


    /**
     * On a cache miss, the record loaded from the store is not put into ParamCache. Every lookup
     * of an uncached id therefore queries the store again, and null means neither the cache nor
     * the store has the id.
     */
    public DeviceParams getByDeviceId(String deviceId) {
        DeviceParams result = paramCache.get(deviceId);

        if (result != null) {
            LOG.info("getByDeviceId get from cache: key - {}, value - {}", deviceId, result);
            return result;
        }

        return getByDeviceIdNoCache(deviceId);
    }

    private DeviceParams getByDeviceIdNoCache(String deviceId) {
        Query query = Query.query(Criteria.where("_id").is(deviceId));

        DeviceParams result = deviceDao.findOne(query);

        if (result == null) {
            LOG.warn("OpcDeviceService.getByDeviceId: can't find id {}", deviceId);
            return null;
        }

        return result;
    }

    public void addDeviceParam(OpcDeviceParamDto paramDto) throws Exception {
        DeviceParams deviceParams = BeanUtil.copy(paramDto, DeviceParams.class);
        DeviceParams result = deviceDao.save(deviceParams);
        // A null save result is only logged. The caller sees a normal return, and nothing is
        // cached.
        if (result == null) {
            LOG.warn("addDeviceParam failed:{}", deviceParams);
            return;
        }
        addCache(deviceParams);
    }

    public void addDeviceParam(List<OpcDeviceParamDto> deviceParamDto) throws Exception {
        List<DeviceParams> deviceParamsList = Lists.newArrayList();
        for (OpcDeviceParamDto dto : deviceParamDto) {
            DeviceParams deviceParams = BeanUtil.copy(dto, DeviceParams.class);
            deviceParamsList.add(deviceParams);
        }
        List<DeviceParams> result = deviceDao.saveAll(deviceParamsList);
        if (result == null) {
            LOG.warn("addDeviceParam failed:{}", JSON.toJSONString(deviceParamDto));
            return;
        }
        // Cache entries are put only after saveAll returns, so a failed save leaves none behind.
        for (DeviceParams deviceParams : deviceParamsList) {
            addCache(deviceParams);
        }
    }

    public void updateDeviceParam(OpcDeviceParamDto paramDto) throws Exception {

        // Updating an id that is not in the store throws instead of creating the record.
        if (getByDeviceIdNoCache(paramDto.getDeviceId()) == null) {
            throw new Exception("can not update param, DEVICE_ID " + paramDto.getDeviceId() + " not exist.");
        }

        addDeviceParam(paramDto);

        LOG.info("deleteDeviceParam delete: param - {}", paramDto);
    }

    public void deleteDeviceParam(String deviceId) throws Exception {
        if (getByDeviceIdNoCache(deviceId) == null) {
            throw new Exception("can not delete param, DEVICE_ID " + deviceId + " not exist.");
        }

        deviceDao.deleteById(deviceId);
        // The store is updated first and the cache second. If deleteById throws, the cache entry
        // stays and reads keep returning it.
        paramCache.remove(deviceId);

        LOG.info("deleteDeviceParam delete: key - {}", deviceId);
    }


    private void addCache(DeviceParams deviceParams) {
        // ParamCache cannot take a null key, so records without a device id are saved to the store
        // but not cached.
        if (deviceParams.getDeviceId() == null) {
            LOG.warn("addDeviceParam failed: key is null {}", deviceParams);
            return;
        }
        paramCache.put(deviceParams.getDeviceId(), deviceParams);

    }

}
