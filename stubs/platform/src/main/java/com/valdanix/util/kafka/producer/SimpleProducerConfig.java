package com.valdanix.util.kafka.producer;

/**
 * Replaces the platform library's producer settings: the brokers and the client id.
 */
public class SimpleProducerConfig {

    private final String bootstrapServers;

    private final String clientId;

    public SimpleProducerConfig(String bootstrapServers, String clientId) {
        this.bootstrapServers = bootstrapServers;
        this.clientId = clientId;
    }

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public String getClientId() {
        return clientId;
    }
}
