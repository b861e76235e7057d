/*
 * Spring Boot fills these two fields through the setters from properties under opc.producer, such
 * as opc.producer.bootstrap-servers and opc.producer.client-id; a property that is not set stays
 * null.
 */
package com.valdanix.opc.data.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The Kafka producer settings, under opc.producer.
 */
@ConfigurationProperties(prefix = "opc.producer")
public class ProcProducerProperties {

    private String bootstrapServers;

    private String clientId;

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
