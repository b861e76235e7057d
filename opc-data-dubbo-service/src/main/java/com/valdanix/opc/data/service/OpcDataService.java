/*
 * Takes batches of device readings and publishes them two ways: each device's newest reading goes
 * to a central cache under a per-device key, and every reading parameter becomes a time-series
 * datapoint written through a client built at startup from configured credentials and endpoint.
 * send2Opc runs the cache step before the time-series write, so a write or parse failure still
 * leaves the cache updated. Datapoint tags depend on the device type, and for some types they come
 * from stored device parameters.
 */
package com.valdanix.opc.data.service;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;
import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Datapoint;
import com.google.common.collect.Lists;
import com.valdanix.common.service.ICentralCacheService;
import com.valdanix.opc.data.DataParam;
import com.valdanix.opc.data.config.OpcDataConfig;
import com.valdanix.opc.data.dto.SimpleDataDto;
import com.valdanix.opc.data.model.DeviceParams;
import com.valdanix.opc.data.service.tsdb.SimpleDatapoint;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service
@org.springframework.stereotype.Service("OpcDataService")
public class OpcDataService implements IOpcService {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    private TsdbClient tsdbClient;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private OpcDataConfig dataConfig;

    @Autowired
    private OpcDeviceService  opcDeviceService;

    private String cacheKey = "ccs:opc:upload:";

    /**
     * Runs after injection because dataConfig is only set then; until it runs, tsdbClient is null
     * and send2TSDB cannot write.
     */
    @PostConstruct
    private void init() {
        BceClientConfiguration config = new BceClientConfiguration()
                .withCredentials(
                        new DefaultBceCredentials(dataConfig.getAccessKeyId(), dataConfig.getSecretAccessKey()))
                .withEndpoint(dataConfig.getEndpoint());
        this.tsdbClient = new TsdbClient(config);
    }

    public void send2RedisCache(List<SimpleDataDto> simpleDataDtos) {
        LOG.info("send to redis cache:{}", simpleDataDtos.toString());
        // Grouping uses String.valueOf of the id, so a null device id forms its own "null" group,
        // and readings with ids 7 and 8 give two groups.
        for (List<SimpleDataDto> deviceDtos : simpleDataDtos.stream()
                .collect(Collectors.groupingBy(dto -> String.valueOf(dto.getDeviceId()))).values()) {
            SimpleDataDto dataDto = findLatestPoint(deviceDtos);
            if (dataDto == null) {
                continue;
            }
            // There is one key per device, and each batch overwrites it with that device's latest
            // record in the batch.
            String key = cacheKey + dataDto.getDeviceId();
            ccs.putObject(key, dataDto);
        }
    }

    /**
     * Returns null when the device has no cached entry, so callers must handle a device that never
     * sent data.
     */
    public SimpleDataDto getFromRedisCache(String deviceId) {
        LOG.debug("get from redis cache , deviceId = {}", deviceId);
        String key = cacheKey + deviceId;
        if (!ccs.containsKey(key)) {
            LOG.warn("can not get redis cache by key = {}", deviceId);
            return null;
        }
        return ccs.getObject(key, SimpleDataDto.class);
    }

    public void send2TSDB(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        List<Datapoint> datapoints = parse2DatapointList(simpleDataDtos, deviceType);
        LOG.info("simpleDataDtos: {}", JSON.toJSONString(simpleDataDtos));
        LOG.info("send to tsdb:{}", datapoints.toString());
        tsdbClient.writeDatapoints(datapoints);
    }

    public void send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        this.send2RedisCache(simpleDataDtos);
        this.send2TSDB(simpleDataDtos, deviceType);
    }

    /**
     * Each entry in a reading's data map becomes its own datapoint: a reading at time 1000 with
     * {temp: 21, flow: 3} yields two datapoints at 1000, tagged "temp" and "flow". A reading with
     * an empty map adds nothing.
     */
    private List<Datapoint> parse2DatapointList(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        List<Datapoint> datapoints = Lists.newArrayList();
        for (SimpleDataDto dataDto : simpleDataDtos) {
            Set<Map.Entry<String, Object>> paramMaps = dataDto.getDatas().entrySet();
            for (Map.Entry<String, Object> entry : paramMaps) {
                SimpleDatapoint datapoint = createDatapoint(dataDto, deviceType);
                datapoint.addTag(DataParam.POINT, entry.getKey());
                // Values are converted through their string form, so a non-numeric value throws
                // NumberFormatException and a null value throws NullPointerException, aborting the
                // whole batch before any write.
                datapoint.addValue(dataDto.getTime(), new Double(entry.getValue().toString()));
                datapoints.add(datapoint);
            }
        }
        return datapoints;
    }

    /**
     * Picks the reading with the largest time using a strict comparison, so among readings with
     * equal times the first in list order wins. An empty list returns null.
     */
    private SimpleDataDto findLatestPoint(List<SimpleDataDto> simpleDataDtos) {
        SimpleDataDto maxData = null;
        for (SimpleDataDto datapoint : simpleDataDtos) {
            if (maxData == null) {
                maxData = datapoint;
                continue;
            }
            if (maxData.getTime() < datapoint.getTime()) {
                maxData = datapoint;
            }
        }
        if (maxData == null) {
            LOG.error("List<SimpleDataDto> is null.");
            return null;
        }
        return maxData;
    }

    /**
     * The metric is always the same; only the tags vary. A null deviceType makes the switch throw
     * NullPointerException, and an unlisted type gets just the device id tag.
     */
    private SimpleDatapoint createDatapoint(SimpleDataDto dataDto, String deviceType) {
        SimpleDatapoint datapoint = new SimpleDatapoint();
        datapoint.withMetric(DataParam.OPC);
        switch (deviceType) {
        case "WEIGH": {
            datapoint.addTag(DataParam.systemCode, dataDto.getSystemCode());
            datapoint.addTag(DataParam.disposeCode, dataDto.getDisposeCode());
            break;
        }
        case "RTUSER":
        case "HJ212":{
            // these device types take their system/dispose codes from the stored device parameters
            DeviceParams result = opcDeviceService.getByDeviceId(dataDto.getDeviceId());
            // If no stored parameters exist for the device, the datapoint is still written, tagged
            // only with its device id.
            if(result == null) {
                break;
            }
            datapoint.addTag(DataParam.systemCode, result.getSystemCode());
            datapoint.addTag(DataParam.disposeCode, result.getDisposeCode());
            break;
        }
        default:
            break;
        }
        datapoint.addTag(DataParam.deviceId, dataDto.getDeviceId());
        return datapoint;
    }
}
