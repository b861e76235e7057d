/*
 * Keeps DeviceParams records in Mongo through OpcDeviceDao. Incoming DTOs are copied into
 * DeviceParams with Utils.copy and saved by deviceId, so saving an existing id overwrites it.
 * Update and delete first call getByDeviceId and throw when the record is absent; that lookup also
 * logs a warning for a missing id.
 */
package com.valdanix.opc.data.service;

import com.google.common.collect.Lists;
import com.valdanix.device.data.util.Utils;
import com.valdanix.opc.data.dao.OpcDeviceDao;
import com.valdanix.opc.data.dto.OpcDeviceParamDto;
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


    /**
     * Matches the Mongo _id field, so the deviceId must equal the stored key exactly.
     */
    public DeviceParams getByDeviceId(String deviceId) {
        Query query = Query.query(Criteria.where("_id").is(deviceId));
        DeviceParams result = deviceDao.findOne(query);
        if (result == null) {
            LOG.warn("OpcDeviceService.getByDeviceId: can't find id {}", deviceId);
            return null;
        }
        return result;
    }

    /**
     * 每种只会后一个覆盖前一个
     *
     * @param paramDto
     */
    public void addDeviceParam(OpcDeviceParamDto paramDto) throws Exception {
        DeviceParams deviceParams = Utils.copy(paramDto, DeviceParams.class);
        DeviceParams result = deviceDao.save(deviceParams);
        if (result == null) {
            LOG.error("addDeviceParam failed:{}", deviceParams);
        }

    }

    /**
     * Copies every DTO first and then saves the whole list in one repository call; an empty list
     * saves nothing.
     */
    public void addDeviceParam(List<OpcDeviceParamDto> deviceParamDto) throws Exception {
        List<DeviceParams> deviceParamsList = Lists.newArrayList();
        for (OpcDeviceParamDto dto : deviceParamDto) {
            DeviceParams deviceParams = Utils.copy(dto, DeviceParams.class);
            deviceParamsList.add(deviceParams);
        }

        List<DeviceParams> result = deviceDao.save(deviceParamsList);
        if (result == null) {
            LOG.error("addDeviceParam failed:{}", deviceParamDto);
        }

    }

    public void updateDeviceParam(OpcDeviceParamDto paramDto) throws Exception {
        // The existence check comes first; the save then replaces the stored record with one
        // copied from the DTO.
        if (this.getByDeviceId(paramDto.getDeviceId()) == null) {
            throw new Exception("can not update param, deviceId " + paramDto.getDeviceId() + " not exist.");
        }
        this.addDeviceParam(paramDto);
    }

    public void deleteDeviceParam(String deviceId) throws Exception {
        if (this.getByDeviceId(deviceId) == null) {
            throw new Exception("can not delete param, deviceId " + deviceId + " not exist.");
        }
        // Reached only after the lookup found the record, so a missing id fails with an exception
        // instead of a silent no-op.
        deviceDao.delete(deviceId);
    }
}
