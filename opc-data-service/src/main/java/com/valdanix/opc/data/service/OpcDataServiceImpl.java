/*
 * Routes batches of device data points to three sinks according to each device's direction
 * parameter: a message sender, a central cache that holds the newest point per device, and a BCE
 * TSDB client. send2Opc looks up each point under deviceType plus its device id and sorts it into
 * an sds list, an opc list, or both. It then sends the sds list, caches the opc list, and writes
 * the opc list to TSDB, in that order. The TSDB client is built once at startup from OpcDataConfig
 * and shared by all calls. The cache controller also calls the cache write and read directly.
 */
package com.valdanix.opc.data.service;

import com.alibaba.fastjson.JSON;
import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Datapoint;
import com.google.common.collect.Lists;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.opc.data.DataParam;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.bean.MsgSender;
import com.valdanix.opc.data.config.OpcDataConfig;
import com.valdanix.opc.data.model.DeviceParams;
import com.valdanix.opc.data.service.tsdb.SimpleDatapoint;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备数据业务层
 **/
@Service
public class OpcDataServiceImpl implements IOpcService {

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Set only by init, so TSDB writes depend on this bean having finished construction.
     */
    private TsdbClient tsdbClient;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private OpcDataConfig dataConfig;

    @Autowired
    private OpcDeviceService opcDeviceService;

    @Autowired
    private MsgSender msgSender;

    /**
     * Prefix for central cache keys. Device id 42 is stored under ccs:opc:upload:42, and the
     * reader builds the same key.
     */
    private String cacheKey = "ccs:opc:upload:";


    /**
     * Runs once after injection and uses the access key, secret and endpoint from OpcDataConfig to
     * build the TSDB client.
     */
    @PostConstruct
    private void init() {
        BceClientConfiguration config = new BceClientConfiguration();
        config.withCredentials(new DefaultBceCredentials(dataConfig.getAccessKeyId(), dataConfig.getSecretAccessKey()));
        config.withEndpoint(dataConfig.getEndpoint());
        tsdbClient = new TsdbClient(config);
    }


    public void send2sds(List<SimpleDataDto> simpleDataDtos, String deviceType) {


        if (simpleDataDtos.size() <= 0) {
            LOG.info("send2sds: SimpleDataDto list size <= 0,{}", simpleDataDtos.toString());
            return;
        }

        LOG.info("send to sds:{}", simpleDataDtos.toString());

        // One message is sent per item, with no batching. The source is the device type plus the
        // item's raw id, the target is the cloud device, and the item's datas map is copied into
        // the message params.
        for (SimpleDataDto dataDto : simpleDataDtos) {
            DeviceDataMsg dataMsg = new DeviceDataMsg();
            dataMsg.setTimestamp(dataDto.getTime());
            dataMsg.setSourceDevice(deviceType, dataDto.getDeviceId());
            dataMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
            dataMsg.getParams().putAll(dataDto.getDatas());
            msgSender.sendToDms(dataMsg);
        }


    }

    public void send2RedisCache(List<SimpleDataDto> simpleDataDtos) {

        if (simpleDataDtos.size() <= 0) {
            LOG.info("send2RedisCache: SimpleDataDto list size <= 0,{}", simpleDataDtos.toString());
            return;
        }

        LOG.info("send to redis cache:{}", simpleDataDtos.toString());

        // For each device id in the list, its item with the greatest time is cached under that id.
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

    public SimpleDataDto getFromRedisCache(String deviceId) {

        LOG.debug("get from redis cache , DEVICE_ID = {}", deviceId);

        String key = cacheKey + deviceId;

        // An absent key is logged and returns null, so callers must handle a null point.
        if (!ccs.containsKey(key)) {
            LOG.warn("can not get redis cache by key = {}", deviceId);
            return null;
        }

        return ccs.getObject(key, SimpleDataDto.class);
    }

    public void send2Tsdb(List<SimpleDataDto> simpleDataDtos, String deviceType) {

        if (simpleDataDtos.size() <= 0) {
            LOG.info("send2Tsdb: SimpleDataDto list size <= 0,{}", simpleDataDtos.toString());
            return;
        }

        // All datapoints are built before anything is written. If one value fails to parse,
        // nothing from the batch reaches TSDB.
        List<Datapoint> datapoints = parse2DatapointList(simpleDataDtos, deviceType);

        LOG.info("simpleDataDtos: {}", JSON.toJSONString(simpleDataDtos));

        LOG.info("send to tsdb:{}", datapoints.toString());


        tsdbClient.writeDatapoints(datapoints);
    }

    /**
     * 按设备数据流向分发数据
     *
     * @param simpleDataDtos 数据集
     * @param deviceType     设备类型
     */
    @Override
    public void send2Opc(List<SimpleDataDto> simpleDataDtos, String deviceType) {
        LOG.info("opc current thread: {}", Thread.currentThread().getName());
        List<SimpleDataDto> opcList = Lists.newArrayList();
        List<SimpleDataDto> sdsList = Lists.newArrayList();
        for (SimpleDataDto dataDto : simpleDataDtos) {
            // The lookup id is the device type followed by the raw id; for example, type MBRTU and
            // id 42 give MBRTU42. ParamCache and the store are keyed by this combined form.
            String deviceId = deviceType + dataDto.getDeviceId();
            DeviceParams deviceParams = opcDeviceService.getByDeviceId(deviceId);
            // Devices with no parameter record are sent only to sds.
            if (deviceParams == null) {
                sdsList.add(dataDto);
                continue;
            }
            switch (deviceParams.getDirection()) {
                case 0:
                    // The incoming item itself is changed to the prefixed id, so the caller's list
                    // sees the change. Direction 0 sends it only to the cache and TSDB.
                    dataDto.setDeviceId(deviceId);
                    opcList.add(dataDto);
                    break;
                case 1:
                    sdsList.add(dataDto);
                    break;
                // Direction 2 sends to both sides. The original keeps its raw id for sds, and a
                // clone gets the prefixed id for the cache and TSDB.
                case 2:
                    sdsList.add(dataDto);
                    SimpleDataDto opcDataDto;
                    try {
                        opcDataDto = (SimpleDataDto) dataDto.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        break;
                    }
                    opcDataDto.setDeviceId(deviceId);
                    opcList.add(opcDataDto);
                    break;
                // Any other direction value drops the item from every sink.
                default:
                    break;
            }
        }
        // Failures from sds and the cache are logged here and do not stop the later sinks from
        // running.
        try {
            send2sds(sdsList, deviceType);
        } catch (Exception e) {
            LOG.error("send2RedisCache error: " + e.toString(), e);
        }
        try {
            send2RedisCache(opcList);
        } catch (Exception e) {
            LOG.error("send2RedisCache error: " + e.toString(), e);
        }
        try {
            // Runs after the redis write; opcList items already carry the prefixed id, which
            // createDatapoint uses for its lookup. A failed TSDB write is passed on to the caller.
            send2Tsdb(opcList, deviceType);
        } catch (Exception e) {
            LOG.error("send2Tsdb error: " + e.toString(), e);
            throw e;
        }
    }


    /**
     * Produces one datapoint per entry in each item's datas map. For example, one item with keys
     * a, b and c gives three datapoints, each tagged with its key as POINT and stamped with the
     * item's time.
     */
    private List<Datapoint> parse2DatapointList(List<SimpleDataDto> simpleDataDtos, String deviceType) {

        List<Datapoint> datapoints = Lists.newArrayList();

        // 解析param
        for (SimpleDataDto dataDto : simpleDataDtos) {
            Set<Map.Entry<String, Object>> paramMaps = dataDto.getDatas().entrySet();
            for (Map.Entry<String, Object> entry : paramMaps) {
                SimpleDatapoint datapoint = createDatapoint(dataDto, deviceType);
                datapoint.addTag(DataParam.POINT, entry.getKey());
                // The value is parsed from its text, so a value like 12.5 becomes 12.5. A null or
                // non-numeric value throws, and the exception propagates out of send2Tsdb.
                datapoint.addValue(dataDto.getTime(), new Double(entry.getValue().toString()));
                datapoints.add(datapoint);
            }
        }

        return datapoints;
    }

    /**
     * Only a strictly greater time replaces the current pick. With times 100, 300 and 300, the
     * first 300 is kept. An empty list gives null.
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
            LOG.warn("List<SimpleDataDto> is null.");
            return null;
        }

        return maxData;
    }

    private SimpleDatapoint createDatapoint(SimpleDataDto dataDto, String deviceType) {
        SimpleDatapoint datapoint = new SimpleDatapoint();
        datapoint.withMetric(DataParam.OPC);
        // This switch on a string throws NullPointerException when deviceType is null. Types not
        // listed get only the deviceId tag.
        switch (deviceType) {
            case "WEIGH":
                datapoint.addTag(DataParam.systemCode, dataDto.getSystemCode());
                datapoint.addTag(DataParam.disposeCode, dataDto.getDisposeCode());
                break;

            case "MBRTU":
            case "RTUSE":
            case "HJ212":

                // The id here is already prefixed by send2Opc, so it matches the key used in
                // routing. If no record is found, the system and dispose tags are left off.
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
        // Every datapoint carries the deviceId tag, which is the prefixed id on the send2Opc path.
        datapoint.addTag(DataParam.deviceId, dataDto.getDeviceId());

        return datapoint;
    }
}
