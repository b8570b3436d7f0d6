package obvilia;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TaskTest {
    static String settings(String name, String... inputs) {
        return "{\"name\":\"" + name + "\",\"inputs\":[\"" + String.join("\",\"", inputs) + "\"],"
            + "\"software_name\":\"obvilia-test\",\"software_version\":\"0.1.0\","
            + "\"probe_services_url\":\"" + ProbeServices.URL + "\",\"geoip_db\":\"" + ProbeServices.GEOIP_DB + "\"}";
    }

    static String key(String event) {
        return event.substring("{\"key\":\"".length(), event.indexOf('"', "{\"key\":\"".length()));
    }

    /** Reads events up to the first terminated, into all and, leaving out log and progress, the list returned. */
    static List<String> events(Task task, List<String> all) {
        List<String> events = new ArrayList<>();
        String event;
        do {
            assertFalse(task.isDone());
            event = task.waitForNextEvent();
            all.add(event);
            if (!key(event).equals("log") && !key(event).equals("progress")) {
                events.add(event);
            }
        } while (!key(event).equals("terminated"));
        assertTrue(task.isDone());
        assertEquals("terminated", key(task.waitForNextEvent()));
        return events;
    }

    @Test
    void webConnectivityMeasuresAndSubmitsEachInput() throws Exception {
        Task task = Obvilia.startTask(settings("web_connectivity", ProbeServices.URL + "/ip", ProbeServices.URL + "/missing"));
        List<String> all = new ArrayList<>();
        List<String> events = events(task, all);
        assertTrue(all.contains("{\"key\":\"log\",\"value\":{\"level\":\"info\",\"message\":\"geolocate: done\"}}"), all.toString());
        assertTrue(all.contains("{\"key\":\"progress\",\"value\":{\"message\":\"measuring " + ProbeServices.URL
            + "/missing\",\"percentage\":50}}"), all.toString());
        assertEquals(List.of("geolocation", "measurement", "submission", "measurement", "submission", "end", "terminated"),
            events.stream().map(TaskTest::key).toList(), events.toString());
        assertTrue(events.get(0).contains("\"asn\":\"AS64496\""), events.get(0));
        assertTrue(events.get(1).contains("\\\"status_code\\\":200"), events.get(1));
        assertTrue(events.get(1).contains("\\\"probe_asn\\\":\\\"AS64496\\\""), events.get(1));
        assertTrue(events.get(3).contains("\\\"status_code\\\":404"), events.get(3));
        assertTrue(events.get(2).matches(".*\"idx\":0,\"measurement_uid\":\"[0-9a-f-]{36}\",\"report_id\":\"[0-9a-f-]{36}\".*"), events.get(2));
        String reportID = events.get(2).replaceAll(".*\"report_id\":\"([^\"]+)\".*", "$1");
        assertTrue(events.get(4).contains("\"idx\":1,\"measurement_uid\":"), events.get(4));
        assertTrue(events.get(4).contains(reportID), events.get(4));
    }

    @Test
    void unknownNameFailsAndInvalidJSONThrows() throws Exception {
        List<String> events = events(Obvilia.startTask(settings("dnscheck", ProbeServices.URL + "/ip")), new ArrayList<>());
        assertEquals(List.of("failure", "end", "terminated"), events.stream().map(TaskTest::key).toList());
        assertTrue(events.get(0).contains("unknown experiment"), events.get(0));
        assertThrows(Exception.class, () -> Obvilia.startTask("{\"name\":"));
    }

    @Test
    @Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void interruptDropsTheMeasurementInFlight() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Task task = Obvilia.startTask(settings("web_connectivity", url, ProbeServices.URL + "/ip"));
            String event;
            do {
                event = task.waitForNextEvent();
            } while (!key(event).equals("progress"));
            assertTrue(event.contains(url), event);
            Thread.sleep(200);
            task.interrupt();
            assertEquals(List.of("end", "terminated"), events(task, new ArrayList<>()).stream().map(TaskTest::key).toList());
        }
    }
}
