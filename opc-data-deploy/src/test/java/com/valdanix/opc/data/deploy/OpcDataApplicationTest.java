/*
 * Drives the HTTP endpoints under BASE end to end and checks their effects in the Result replies,
 * the device repository, the parameter cache and captured standard output. Each test posts JSON
 * built by the param and point helpers. send2Opc routing is read back through getCacheDatapoint
 * and by searching the output for TSDB tag strings and SDS messages. The servers of StandInServers
 * start once before any test. Ids in the routing and cache tests carry RUN, so values left from
 * earlier runs cannot match.
 */
package com.valdanix.opc.data.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdanix.dto.Result;
import com.valdanix.opc.data.bean.ParamCache;
import com.valdanix.opc.data.dao.OpcDeviceDao;
import com.valdanix.opc.data.model.DeviceParams;
import com.valdanix.stubs.servers.StandInServers;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * The newer program's endpoints, with the stand-ins of stubs/servers in this JVM and Redis on
 * 127.0.0.1:6379.
 */
@SpringBootTest(classes = OpcDataApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class OpcDataApplicationTest {

    /**
     * Every endpoint path is appended to this prefix, e.g. BASE + "deviceParam/save".
     */
    private static final String BASE = "/device/data/opc/";

    /** Redis outlives a run, so each run uses ids of its own. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Spring Boot binds this to the random port the context started on, so the relative BASE paths
     * resolve.
     */
    @Autowired
    private TestRestTemplate rest;

    /**
     * Lets a test check what an endpoint stored, separately from what the endpoint replied.
     */
    @Autowired
    private OpcDeviceDao deviceDao;

    /**
     * Checked alongside the repository, so a test sees that update and remove change the cache as
     * well as the store.
     */
    @Autowired
    private ParamCache paramCache;

    /**
     * Runs once for the class, before any test method.
     */
    @BeforeAll
    static void startStandIns() throws Exception {
        StandInServers.main(new String[0]);
    }

    /**
     * The reply is bound to the raw Result type, so getData() comes back as Jackson's generic maps
     * and boxed numbers.
     */
    private Result<?> post(String path, String json) {
        return rest.postForObject(BASE + path, json(json), Result.class);
    }

    /**
     * Without the explicit content type, a String body would be sent as text/plain rather than
     * JSON.
     */
    private static HttpEntity<String> json(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new HttpEntity<>(body, headers);
    }

    /**
     * For example, param("HJ212x", "o", 0) gives systemCode "So", disposeCode "Do" and direction
     * 0, and these are the strings the output checks look for.
     */
    private static String param(String deviceId, String code, int direction) {
        return "{\"deviceId\":\"" + deviceId + "\",\"systemCode\":\"S" + code + "\",\"disposeCode\":\"D" + code
                + "\",\"direction\":" + direction + "}";
    }

    /**
     * The single data entry v equals the time, e.g. point("a", 2) has time 2 and datas {v:2}, so a
     * value found in the output identifies its point.
     */
    private static String point(String deviceId, long time) {
        return "{\"deviceId\":\"" + deviceId + "\",\"time\":" + time + ",\"datas\":{\"v\":" + time + "}}";
    }

    @Test
    void send2OpcRoutesEachItemByTheStoredDirection(CapturedOutput output) throws Exception {
        // There is one device per route: direction 0, direction 1, direction 2, and one with no
        // saved parameters.
        String opc = "o" + RUN, sds = "s" + RUN, both = "b" + RUN, unknown = "u" + RUN;
        // Parameters are saved under HJ212 followed by the raw id, which matches the deviceType
        // passed to send2Opc below.
        assertEquals(0, post("deviceParam/saveAll", "[" + param("HJ212" + opc, "o", 0) + ","
                + param("HJ212" + sds, "s", 1) + "," + param("HJ212" + both, "b", 2) + "]").getCode());

        // The list is not in time order, and the unknown device is sent even though it has no
        // parameters. Code 0 means success, as in every check here.
        assertEquals(0, post("send2Opc?deviceType=HJ212", "[" + point(opc, 2) + "," + point(sds, 3) + ","
                + point(both, 1) + "," + point(unknown, 4) + "]").getCode());

        // OPC: the newest OPC point is cached under the prefixed id, every OPC point goes to TSDB
        Map<?, ?> cached = (Map<?, ?>) rest.getForObject(BASE + "getCacheDatapoint?deviceId=HJ212" + opc,
                Result.class).getData();
        // The OPC device had one point, with time 2. Jackson reads the small number as an Integer,
        // so the expected value is an int literal.
        assertEquals(2, cached.get("time"));
        // The TSDB tags use the prefixed id and take their codes from the saved parameters.
        assertThat(output.getOut())
                .contains("\"system\":\"So\",\"dispose\":\"Do\",\"device\":\"HJ212" + opc + "\",\"point\":\"v\"")
                .contains("\"system\":\"Sb\",\"dispose\":\"Db\",\"device\":\"HJ212" + both + "\"")
                .doesNotContain("\"device\":\"HJ212" + sds).doesNotContain("\"device\":\"HJ212" + unknown);
        // SDS: a message with the raw id for directions 1 and 2 and for the device with no parameters
        for (int i = 0; i < 100 && !output.getOut().contains("\"deviceNum\":\"" + unknown); i++) {
            // The messages may appear after the call returns, so the test polls up to 100 times at
            // 200 ms, about 20 s in all, until the unknown device's message shows.
            Thread.sleep(200);
        }
        assertThat(output.getOut()).contains("\"deviceNum\":\"" + sds + "\"", "\"deviceNum\":\"" + both + "\"",
                "\"deviceNum\":\"" + unknown + "\"").doesNotContain("\"deviceNum\":\"" + opc);
        // a point that TSDB can't take fails the call
        assertEquals(1, post("send2Opc?deviceType=HJ212", "[{\"deviceId\":\"" + opc + "\",\"time\":6,\"datas\":"
                + "{\"v\":\"x\"}}]").getCode());
    }

    @Test
    void cacheDatapointKeepsTheNewestPointForGetCacheDatapoint() {
        String id = "c" + RUN;
        // One id gets times 5, 9 and 7, with a different device between them, so grouping and the
        // pick of the largest time are both exercised.
        assertEquals(0, post("cacheDatapoint", "[" + point(id, 5) + "," + point(id, 9) + "," + point("d" + RUN, 3)
                + "," + point(id, 7) + "]").getCode());

        Result<?> result = rest.getForObject(BASE + "getCacheDatapoint?deviceId=" + id, Result.class);
        // Of 5, 9 and 7, only a pick by largest time yields 9, since 9 is neither first nor last
        // in the list.
        assertEquals(9, ((Map<?, ?>) result.getData()).get("time"));
        // each device of the list keeps its own newest point
        Result<?> other = rest.getForObject(BASE + "getCacheDatapoint?deviceId=d" + RUN, Result.class);
        // The other device's single point, time 3, is its own newest.
        assertEquals(3, ((Map<?, ?>) other.getData()).get("time"));
        // This id was never cached.
        Result<?> missing = rest.getForObject(BASE + "getCacheDatapoint?deviceId=none" + id, Result.class);
        // A missing entry is a success with null data, not a failure code.
        assertEquals(0, missing.getCode());
        assertEquals(null, missing.getData());
    }

    @Test
    void deviceParamsAreSavedUpdatedAndRemovedInStoreAndCache() {
        // These fixed ids carry no RUN, and save replaces an existing record, so reruns start from
        // the same state.
        assertEquals(0, post("deviceParam/save", param("HJ212p1", "1", 0)).getCode());
        assertEquals(0, post("deviceParam/saveAll", "[" + param("HJ212p2", "2", 1) + "," + param("HJ212p3", "3", 2)
                + "]").getCode());
        // Direction 2 makes the round trip from JSON to the stored record.
        assertEquals(2, deviceDao.findById("HJ212p3").get().getDirection());

        // HJ212p1 goes from code 1 and direction 0 to code 9 and direction 2.
        assertEquals(0, post("deviceParam/update", param("HJ212p1", "9", 2)).getCode());
        DeviceParams stored = deviceDao.findById("HJ212p1").get();
        assertEquals("S9", stored.getSystemCode());
        // The cache holds the new direction as soon as the call returns.
        assertEquals(2, paramCache.get("HJ212p1").getDirection());

        // The body carries only deviceId.
        assertEquals(0, post("deviceParam/remove", "{\"deviceId\":\"HJ212p2\"}").getCode());
        assertEquals(false, deviceDao.existsById("HJ212p2"));
        // The cache gives null for the removed id.
        assertEquals(null, paramCache.get("HJ212p2"));
    }

    @Test
    void updateAndRemoveOfAnUnknownDeviceFail() {
        // HJ212missing is never saved by any test here, so both calls take the not-found path.
        Result<?> update = post("deviceParam/update", param("HJ212missing", "1", 0));
        assertEquals(1, update.getCode());
        // The message is compared in full, including the upper-case DEVICE_ID.
        assertEquals("can not update param, DEVICE_ID HJ212missing not exist.", update.getMsg());
        Result<?> remove = post("deviceParam/remove", "{\"deviceId\":\"HJ212missing\"}");
        assertEquals(1, remove.getCode());
        assertEquals("can not delete param, DEVICE_ID HJ212missing not exist.", remove.getMsg());
        // The failed update did not create the record.
        assertEquals(false, deviceDao.existsById("HJ212missing"));
    }
}
