package com.valdanix.opc.ui.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.api.service.IOpcApiService;
import com.valdanix.platform.error.ErrorCode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * The example's Feign client and gateway against a small HTTP server in the place of the newer
 * program, which answers every request with a success Result and keeps what it got.
 */
@SpringBootTest(classes = OpcUiExample.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"opc-data.ribbon.listOfServers=127.0.0.1:18080",
                // the first call builds the client's context: keep a slow machine from timing it out
                "hystrix.command.default.execution.isolation.thread.timeoutInMilliseconds=10000"})
class OpcUiExampleTest {

    // Stays null in the test that never starts the server, which is why stopTarget checks it.
    private HttpServer target;

    // Written on the server's handler thread and read by the test after the call has returned.
    private String received;

    @Autowired
    private IOpcApiService apiService;

    @Autowired
    private TestRestTemplate rest;

    private void startTarget() throws IOException {
        // The port must match the listOfServers property; a backlog of 0 lets the system choose
        // its default.
        target = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        target.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token; an empty body has
            // no token, so the empty string is used.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // For example "POST /device/data/opc/send2Opc?deviceType=HJ212 " followed by the JSON
            // list.
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + (body.hasNext() ? body.next() : "");
            byte[] answer = "{\"code\":0,\"msg\":\"routed\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Giving the exact length sends a Content-Length header rather than a chunked body.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        target.start();
    }

    @AfterEach
    void stopTarget() {
        if (target != null) {
            // A delay of 0 frees port 18080 at once, so the next test can bind it again.
            target.stop(0);
        }
    }

    private static List<SimpleDataDto> datas() {
        SimpleDataDto dto = new SimpleDataDto();
        dto.setDeviceId("d0");
        dto.setTime(1L);
        dto.setDatas(Collections.singletonMap("v", 1));
        return Collections.singletonList(dto);
    }

    @Test
    void send2OpcPostsThroughTheFeignClient() throws IOException {
        startTarget();

        Result<?> result = apiService.send2Opc(datas(), "HJ212");

        assertEquals(0, result.getCode());
        // The msg routed shows the answer came from this server and not from a fallback.
        assertEquals("routed", result.getMsg());
        // The space after the query separates URI from body, and the body must carry the DTO's
        // JSON.
        assertThat(received).startsWith("POST /device/data/opc/send2Opc?deviceType=HJ212 ")
                .contains("\"deviceId\":\"d0\"");
    }

    @Test
    void send2OpcAnswersTheFallbackResultWhenTheTargetIsDown() {
        // Nothing listens on 18080 in this test, so the connection is refused and the client's
        // fallback answers instead of an exception.
        Result<?> result = apiService.send2Opc(datas(), "HJ212");

        assertEquals(ErrorCode.API_ERROR.getCode(), result.getCode());
        // The message follows ErrorCode.API_ERROR's template, with the cause's message in place of
        // its %s.
        assertThat(result.getMsg()).startsWith("api call failed: Connection refused");
    }

    @Test
    void gatewayProxiesTheRouteToTheService() throws IOException {
        startTarget();

        // The request goes to the example's own port; the assertion below requires the gateway to
        // drop the leading /opc before forwarding.
        String answer = rest.getForObject("/opc/device/data/opc/getCacheDatapoint?deviceId=d0", String.class);

        // The server's body must come back unchanged through the gateway.
        assertEquals("{\"code\":0,\"msg\":\"routed\"}", answer);
        assertThat(received).startsWith("GET /device/data/opc/getCacheDatapoint?deviceId=d0");
    }
}
