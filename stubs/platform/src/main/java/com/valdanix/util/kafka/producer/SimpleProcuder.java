package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.IProducer;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the platform library's simple producer: string messages through kafka-clients'
 * KafkaProducer, which start() creates.
 */
public class SimpleProcuder implements IProducer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleProcuder.class);

    private final SimpleProducerConfig config;

    private KafkaProducer<String, String> producer;

    public SimpleProcuder(SimpleProducerConfig config) {
        this.config = config;
    }

    public void start() {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, config.getBootstrapServers());
        props.put(ProducerConfig.CLIENT_ID_CONFIG, config.getClientId());
        producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
    }

    @Override
    public void send(String topic, String message) {
        producer.send(new ProducerRecord<>(topic, message), (metadata, e) -> {
            if (e != null) {
                LOGGER.error("send to " + topic + " failed: " + message, e);
            }
        });
    }
}
