/*
 * Mongo repository for DeviceParams, keyed by its String _id; OpcDeviceService queries, saves and
 * deletes through it.
 */
package com.valdanix.opc.data.dao;

import com.valdanix.opc.data.model.DeviceParams;
import com.valdanix.util.mongo.BaseMongoRepository;

public interface OpcDeviceDao extends BaseMongoRepository<DeviceParams, String> {

}
