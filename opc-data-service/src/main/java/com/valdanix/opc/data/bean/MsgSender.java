/*
 * Turns each device data message into a JSON string with fastjson and passes it to the producer
 * bean named opcProducer, addressed to the topic read from opc.dms.topic.
 */
package com.valdanix.opc.data.bean;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.util.kafka.IProducer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends device data to DMS as JSON messages on its Kafka topic.
 */
@Component
public class MsgSender {

    @Autowired
    @Qualifier("opcProducer")
    private IProducer producer;

    @Value("${opc.dms.topic}")
    private String dmsTopic;

    public void sendToDms(DeviceDataMsg dataMsg) {
        // Nothing here retries or catches, so any failure shows only as the injected producer
        // reports it.
        producer.send(dmsTopic, JSON.toJSONString(dataMsg));
    }
}
