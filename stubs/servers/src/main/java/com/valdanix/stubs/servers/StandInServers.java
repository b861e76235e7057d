package com.valdanix.stubs.servers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Stand-ins of the servers that the OPC data service talks to, on loopback only:
 * MongoDB (mongo-java-server, memory backend) on 27017, a Kafka broker (spring-kafka-test's
 * embedded broker) on 9092 with a consumer of the DMS topic that prints each message, standing in
 * for DMS, and a TSDB HTTP server on 8086 that prints each datapoint it is sent.
 * Redis is not stood in for: the programs use a real redis-server.
 */
public class StandInServers {

    /**
     * The DMS topic, as opc.dms.topic in opc-data-deploy's application.properties names it.
     */
    public static final String DMS_TOPIC = "opc-dms-data";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        startMongo();
        startKafka();
        startTsdb();
        System.out.println("stand-ins ready: MongoDB 127.0.0.1:27017, Kafka 127.0.0.1:9092, TSDB 127.0.0.1:8086");
    }

    public static void startMongo() {
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
    }

    /**
     * Starts the broker with the DMS topic, and the consumer that prints what reaches it.
     */
    public static void startKafka() {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, DMS_TOPIC).kafkaPorts(9092);
        broker.afterPropertiesSet();
        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, broker.getBrokersAsString());
        props.put(ConsumerConfig.GROUP_ID_CONFIG, "dms-stand-in");
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        Thread dms = new Thread(() -> {
            try (KafkaConsumer<String, String> consumer =
                         new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer())) {
                consumer.subscribe(Collections.singletonList(DMS_TOPIC));
                while (true) {
                    for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                        System.out.println("DMS message: " + record.value());
                    }
                }
            }
        }, "dms-stand-in");
        dms.setDaemon(true);
        dms.start();
    }

    /**
     * Takes POST /v1/datapoint as TsdbClient.writeDatapoints sends it (gzip-compressed JSON), prints
     * each datapoint and answers 204.
     */
    public static void startTsdb() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8086), 0);
        server.createContext("/v1/datapoint", StandInServers::writeDatapoints);
        server.start();
    }

    private static void writeDatapoints(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        int status = 204;
        try {
            for (JsonNode datapoint : MAPPER.readTree(body).path("datapoints")) {
                System.out.println("TSDB datapoint: " + datapoint);
            }
        } catch (IOException e) {
            System.out.println("TSDB bad request: " + e);
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
