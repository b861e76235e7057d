/*
 * Takes batches of device data points and writes them to a Redis-style central cache, a Baidu TSDB
 * time-series store, or both. The TSDB client is built once after injection from OpcDataConfig.
 * send2Opc runs the cache write first and the TSDB write second. The cache keeps only the newest
 * point per device. TSDB gets one datapoint per measured value, tagged with the point name, the
 * device id and, for some device types, system and dispose codes taken either from the payload or
 * from DeviceParams records read through OpcDeviceService.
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

import java.util.Date;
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

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Set only in init, so the TSDB methods depend on the bean having finished its post-construct
     * step.
     */
    private TsdbClient tsdbClient;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private OpcDataConfig dataConfig;

    @Autowired
    private OpcDeviceService opcDeviceService;

    /**
     * Prefix of every cache key; the device id is appended to it, so reads and writes must build
     * keys the same way.
     */
    private String cacheKey = "ccs:opc:upload:";

    @PostConstruct
    private void init() {
        BceClientConfiguration config = new BceClientConfiguration()
                .withCredentials(new DefaultBceCredentials(dataConfig.getAccessKeyId(), dataConfig.getSecretAccessKey()))
                .withEndpoint(dataConfig.getEndpoint());
        tsdbClient = new TsdbClient(config);
    }

    /**
     * For each device in the batch, only its point with the largest time is stored, under
     * cacheKey + deviceId, e.g. ccs:opc:upload:dev1.
     */
    @Override
    public void send2RedisCache(List<SimpleDataDto> simpleDataDtos) {
        LOG.info("send to redis cache:{}", simpleDataDtos.toString());
        // Grouping goes through String.valueOf, so points with a null deviceId form one group, and
        // their key becomes ccs:opc:upload:null. For example, dev1 at time 5, dev1 at time 9 and
        // dev2 at time 3 store dev1's time-9 point and dev2's time-3 point.
        for (List<SimpleDataDto> deviceDtos : simpleDataDtos.stream()
                .collect(Collectors.groupingBy(dto -> String.valueOf(dto.getDeviceId()))).values()) {
            SimpleDataDto dataDto = findLatestPoint(deviceDtos);
            if (dataDto == null) {
                continue;
            }
            String key = cacheKey + dataDto.getDeviceId();
            ccs.putObject(key, dataDto);
        }
    }

    @Override
    public SimpleDataDto getFromRedisCache(String deviceId) {
        LOG.debug("get from redis cache , deviceId = {}", deviceId);
        String key = cacheKey + deviceId;

        // A missing key gives null rather than an exception; the controller passes that on as a
        // successful empty result.
        if (!ccs.containsKey(key)) {
            LOG.warn("can not get redis cache by key = {}", deviceId);
            return null;
        }

        return ccs.getObject(key, SimpleDataDto.class);
    }


    @Override
    public void send2TSDB(List<SimpleDataDto> simpleDataDtos, String deviceType) {

        // Conversion runs before any logging or writing, so a bad value in any point throws and
        // nothing from the batch reaches TSDB.
        List<Datapoint> datapoints = parse2DatapointList(simpleDataDtos, deviceType);

        LOG.info("simpleDataDtos: {}", JSON.toJSONString(simpleDataDtos));
        LOG.info("send to tsdb:{}", datapoints.toString());

        // The whole batch goes to TSDB in a single write call.
        tsdbClient.writeDatapoints(datapoints);
    }

    /**
     * The cache write runs before the TSDB write. A failure in either is logged and neither stops
     * the other; only a TSDB failure then reaches the caller.
     */
    @Override
    public void send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType) {

        try {
            LOG.info("send2RedisCache start, timestamp: {}", new Date().getTime());
            send2RedisCache(simpleDataDtos);
            LOG.info("send2RedisCache end, timestamp: {}", new Date().getTime());
        } catch (Exception e) {
            LOG.error("send2RedisCache error: ", e);
        }

        try {
            LOG.info("send2TSDB start, timestamp: {}", new Date().getTime());
            send2TSDB(simpleDataDtos, deviceType);
            LOG.info("send2TSDB end, timestamp: {}", new Date().getTime());
        } catch (Exception e) {
            LOG.error("send2TSDB error: ", e);
            // Rethrown so a TSDB failure reaches the caller, while a cache failure above has
            // already been logged and swallowed.
            throw e;
        }

    }

    /**
     * Each key-value pair in a dto's datas becomes its own datapoint with one value at the dto's
     * time. For example, datas {a=1.5, b=2} at time t gives two datapoints tagged point=a and
     * point=b. Values are parsed from their toString as Double, so a non-numeric value throws
     * NumberFormatException and a null value throws NullPointerException.
     */
    private List<Datapoint> parse2DatapointList(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        List<Datapoint> datapoints = Lists.newArrayList();
        for (SimpleDataDto dataDto : simpleDataDtos) {
            Set<Map.Entry<String, Object>> paramMaps = dataDto.getDatas().entrySet();

            for (Map.Entry<String, Object> entry : paramMaps) {
                // Built anew for each entry, so for RTUSER and HJ212 devices the DeviceParams
                // lookup runs once per value, not once per dto.
                SimpleDatapoint datapoint = createDatapoint(dataDto, deviceType);
                datapoint.addTag(DataParam.POINT, entry.getKey());
                datapoint.addValue(dataDto.getTime(), new Double(entry.getValue().toString()));
                datapoints.add(datapoint);
            }
        }
        return datapoints;
    }

    /**
     * Uses a strict less-than comparison, so on equal times the earliest in the list wins; for
     * times 5, 9, 9 the first 9 is kept. Returns null only for an empty list.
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

    private SimpleDatapoint createDatapoint(SimpleDataDto dataDto, String deviceType) {
        SimpleDatapoint datapoint = new SimpleDatapoint();
        datapoint.withMetric(DataParam.OPC);
        // Switching on a null deviceType throws NullPointerException. WEIGH takes its codes from
        // the payload, while RTUSER and HJ212 read them from the DeviceParams record whose id
        // equals the dto's deviceId. When that record is missing, or for any other type, only the
        // deviceId and point tags are set.
        switch (deviceType) {
            case "WEIGH":
                datapoint.addTag(DataParam.systemCode, dataDto.getSystemCode());
                datapoint.addTag(DataParam.disposeCode, dataDto.getDisposeCode());
                break;
            case "RTUSER":
            case "HJ212":
                DeviceParams result = opcDeviceService.getByDeviceId(dataDto.getDeviceId());
                if (result == null) {
                    break;
                }
                datapoint.addTag(DataParam.systemCode, result.getSystemCode());
                datapoint.addTag(DataParam.disposeCode, result.getDisposeCode());
                break;
            default:
                break;
        }

        datapoint.addTag(DataParam.deviceId, dataDto.getDeviceId());

        return datapoint;
    }
}
