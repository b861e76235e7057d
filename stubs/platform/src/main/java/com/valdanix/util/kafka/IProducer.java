package com.valdanix.util.kafka;

/**
 * Replaces the platform library's Kafka producer interface.
 */
public interface IProducer {

    /**
     * Sends one message to the topic.
     */
    void send(String topic, String message);
}
