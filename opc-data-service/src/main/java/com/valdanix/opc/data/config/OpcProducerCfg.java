/*
 * Builds the opcProducer bean: a message producer configured from the bootstrap servers and client
 * id bound in ProcProducerProperties.
 */
package com.valdanix.opc.data.config;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ProcProducerProperties.class)
public class OpcProducerCfg {
    private static final Logger LOGGER = LoggerFactory.getLogger(OpcProducerCfg.class);

    @Autowired
    private ProcProducerProperties properties;

    /**
     * 默认的简单生产者
     */
    @Bean
    @Qualifier("opcProducer")
    public IProducer opcProducer() throws Exception {
        LOGGER.info(">>>>> init producer for opc-data");
        SimpleProducerConfig config = new SimpleProducerConfig(properties.getBootstrapServers(), properties.getClientId());
        SimpleProcuder producer = new SimpleProcuder(config);
        // The producer is started before it is returned, so every bean that injects opcProducer
        // gets one that is already running. An exception from start is thrown out of this method
        // and stops bean creation.
        producer.start();
        return producer;
    }


}
