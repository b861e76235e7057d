/*
 * Tests the older program from two sides: its HTTP endpoints through TestRestTemplate, and its
 * IOpcService through a Dubbo reference connected directly to a local port. Effects are read back
 * from the Result replies, the device repository, getFromRedisCache, and TSDB lines picked out of
 * captured standard output by tsdbLine. Parameters are saved straight through OpcDeviceService
 * rather than over HTTP. The MongoDB and TSDB servers of StandInServers start once before the
 * tests. Ids in the service and cache tests carry RUN, so runs do not see each other's data.
 */
package com.valdanix.opc.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.dao.OpcDeviceDao;
import com.valdanix.opc.data.dto.OpcDeviceParamDto;
import com.valdanix.opc.data.dto.SimpleDataDto;
import com.valdanix.opc.data.service.IOpcService;
import com.valdanix.opc.data.service.OpcDeviceService;
import com.valdanix.stubs.servers.StandInServers;

import java.util.Arrays;
import java.util.Collections;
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
 * The older program's HTTP endpoints and its Dubbo service, called through a Dubbo reference, with
 * the MongoDB and TSDB stand-ins of stubs/servers in this JVM and Redis on 127.0.0.1:6379.
 */
@SpringBootTest(classes = OpcDataApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class OpcDataApplicationTest {

    /**
     * Endpoint paths are appended to this prefix.
     */
    private static final String BASE = "/device/data/opc/";

    /** Redis outlives a run, so each run uses ids of its own. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Static, because JUnit creates a new test instance per method, and the proxy should be built
     * only once for the class.
     */
    private static IOpcService opcService;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private OpcDeviceDao deviceDao;

    /**
     * Used by saveParam to store parameters without going through HTTP.
     */
    @Autowired
    private OpcDeviceService deviceService;

    @BeforeAll
    static void startStandIns() throws Exception {
        // Only MongoDB and TSDB are started here, not the full main entry point.
        StandInServers.startMongo();
        StandInServers.startTsdb();
    }

    /**
     * The reference is built lazily inside a test, after the Spring context that exports the
     * provider has started.
     */
    private IOpcService opcService() {
        if (opcService == null) {
            ReferenceConfig<IOpcService> reference = new ReferenceConfig<>();
            reference.setApplication(new ApplicationConfig("opc-data-test"));
            reference.setInterface(IOpcService.class);
            // A direct URL connects without a registry lookup.
            reference.setUrl("dubbo://127.0.0.1:20880");
            reference.setTimeout(10000);
            // get() makes the proxy, and every later call reuses it.
            opcService = reference.get();
        }
        return opcService;
    }

    private Result<?> post(String path, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForObject(BASE + path, new HttpEntity<>(body, headers), Result.class);
    }

    /**
     * datas holds one entry v equal to the time, so the TSDB output of a point reads [[time, time
     * as double]], e.g. time 7 gives [[7,7.0]].
     */
    private static SimpleDataDto point(String deviceId, long time, String system) {
        SimpleDataDto dto = new SimpleDataDto();
        dto.setDeviceId(deviceId);
        dto.setTime(time);
        dto.setSystemCode(system);
        dto.setDatas(Collections.singletonMap("v", time));
        return dto;
    }

    /**
     * The id is stored exactly as given, with no deviceType prefix, and the codes become S and D
     * plus code, e.g. code r gives Sr and Dr.
     */
    private void saveParam(String deviceId, String code) throws Exception {
        OpcDeviceParamDto param = new OpcDeviceParamDto();
        param.setDeviceId(deviceId);
        param.setSystemCode("S" + code);
        param.setDisposeCode("D" + code);
        deviceService.addDeviceParam(param);
    }

    /**
     * This keeps only captured lines that start with TSDB and carry this exact device tag. The
     * closing quote stops id r1 from matching r12.
     */
    private static String tsdbLine(CapturedOutput output, String deviceId) {
        return Arrays.stream(output.getOut().split("\n"))
                .filter(line -> line.startsWith("TSDB") && line.contains("\"device\":\"" + deviceId + "\""))
                .collect(Collectors.joining("\n"));
    }

    @Test
    void cacheDatapointKeepsTheNewestPointForGetCacheDatapoint() {
        String id = "c" + RUN;
        // There are two points for one device, at times 5 and 9; the cache must keep the one at 9.
        String json = "[{\"deviceId\":\"" + id + "\",\"time\":5,\"datas\":{\"v\":1}},"
                + "{\"deviceId\":\"" + id + "\",\"time\":9,\"datas\":{\"v\":2}}]";
        assertEquals(0, post("cacheDatapoint", json).getCode());

        Result<?> result = rest.getForObject(BASE + "getCacheDatapoint?deviceId=" + id, Result.class);
        // Jackson reads the small number as an Integer, hence the int literal.
        assertEquals(9, ((Map<?, ?>) result.getData()).get("time"));
    }

    @Test
    void deviceParamsAreSavedUpdatedAndRemoved() {
        // The fixed ids p1 to p3 carry no RUN, and save replaces an existing record, so reruns
        // work.
        assertEquals(0, post("deviceParam/save", "{\"deviceId\":\"p1\",\"systemCode\":\"S1\"}").getCode());
        // Entries that carry only deviceId are accepted.
        assertEquals(0, post("deviceParam/saveAll", "[{\"deviceId\":\"p2\"},{\"deviceId\":\"p3\"}]").getCode());
        assertEquals(true, deviceDao.existsById("p3"));
        // update succeeds only because the save above created p1.
        assertEquals(0, post("deviceParam/update", "{\"deviceId\":\"p1\",\"systemCode\":\"S9\"}").getCode());
        assertEquals("S9", deviceDao.findById("p1").get().getSystemCode());
        assertEquals(0, post("deviceParam/remove", "{\"deviceId\":\"p2\"}").getCode());
        assertEquals(false, deviceDao.existsById("p2"));

        // p2 has just been removed, so update and remove both fail, and their messages name
        // deviceId in lower case.
        Result<?> update = post("deviceParam/update", "{\"deviceId\":\"p2\"}");
        assertEquals("can not update param, deviceId p2 not exist.", update.getMsg());
        Result<?> remove = post("deviceParam/remove", "{\"deviceId\":\"p2\"}");
        assertEquals("can not delete param, deviceId p2 not exist.", remove.getMsg());
    }

    @Test
    void send2OpcOverDubboCachesTheNewestPointAndWritesTaggedDatapoints(CapturedOutput output) throws Exception {
        String id = "r" + RUN, other = "o" + RUN;
        // The parameters are saved under the raw id, which is the key the older createDatapoint
        // looks up for RTUSER.
        saveParam(id, "r");

        // id is sent at times 7 and 3, with 3 listed last and other between them.
        opcService().send2Opc(Arrays.asList(point(id, 7, null), point(other, 1, null), point(id, 3, null)), "RTUSER");

        // The result is 7, not 3, so the cache kept the larger time even though 3 came later.
        assertEquals(7L, opcService().getFromRedisCache(id).getTime());
        assertEquals(1L, opcService().getFromRedisCache(other).getTime());
        // Both points of id are written, and each carries the stored codes.
        assertThat(tsdbLine(output, id)).contains("\"system\":\"Sr\",\"dispose\":\"Dr\"")
                .contains("\"values\":[[7,7.0]]").contains("\"values\":[[3,3.0]]");
        // a point that TSDB can't take fails the call
        SimpleDataDto bad = point(id, 8, null);
        // The value "x" cannot become a Double. send2Opc writes the cache before this failure,
        // then rethrows it, and it surfaces here as a RuntimeException.
        bad.setDatas(Collections.singletonMap("v", "x"));
        assertThrows(RuntimeException.class, () -> opcService().send2Opc(Collections.singletonList(bad), "RTUSER"));
    }

    @Test
    void send2TsdbTagsByDeviceType(CapturedOutput output) throws Exception {
        // There is one device for each branch of the deviceType switch.
        String weigh = "w" + RUN, unstored = "h" + RUN, other = "m" + RUN;
        // other has stored parameters, which MBRTU never reads.
        saveParam(other, "m");

        // Each payload carries its own system code, but only the WEIGH branch reads it.
        opcService().send2TSDB(Collections.singletonList(point(weigh, 1, "Sw")), "WEIGH");
        // unstored has no saved parameters, so the HJ212 lookup finds nothing.
        opcService().send2TSDB(Collections.singletonList(point(unstored, 1, "Sh")), "HJ212");
        opcService().send2TSDB(Collections.singletonList(point(other, 1, "Sm")), "MBRTU");

        // WEIGH takes the payload's codes; HJ212 takes only stored ones; other types take none
        assertThat(tsdbLine(output, weigh)).contains("\"system\":\"Sw\"");
        // Checking for the point tag first shows the line exists, so doesNotContain cannot pass on
        // an empty match.
        assertThat(tsdbLine(output, unstored)).contains("\"point\":\"v\"").doesNotContain("system");
        // The stored Sm code is absent, even though parameters exist for this device.
        assertThat(tsdbLine(output, other)).contains("\"point\":\"v\"").doesNotContain("system");
    }
}
