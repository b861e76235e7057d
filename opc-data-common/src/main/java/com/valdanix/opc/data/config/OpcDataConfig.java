/*
 * Binds the time-series database access key id, secret key and endpoint from the tsdb.* Spring
 * properties, and OpcDataService builds its client from them at startup.
 */
package com.valdanix.opc.data.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OpcDataConfig {

    @Value("${tsdb.ACCESS_KEY_ID}")
    String accessKeyId;

    @Value("${tsdb.SECRET_ACCESS_KEY}")
    String secretAccessKey;

    @Value("${tsdb.ENDPOINT}")
    String endpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
