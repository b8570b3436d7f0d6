package obvilia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionTest {
    @Test
    void invalidConfigsFailAndActiveSessionsCountsOpenOnes() throws Exception {
        SessionConfig noName = ProbeServices.config();
        noName.setSoftwareName("");
        assertThrows(Exception.class, () -> Obvilia.newSession(noName));
        SessionConfig noVersion = ProbeServices.config();
        noVersion.setSoftwareVersion("");
        assertThrows(Exception.class, () -> new Session(noVersion));
        SessionConfig badProxy = ProbeServices.config();
        badProxy.setProxy("not a url");
        assertThrows(Exception.class, () -> Obvilia.newSession(badProxy));

        long before = Obvilia.getActiveSessions().load();
        Session session = Obvilia.newSession(ProbeServices.config());
        Session other = new Session(ProbeServices.config());
        assertEquals(before + 2, Obvilia.getActiveSessions().load());
        session.close();
        session.close();
        assertEquals(before + 1, Obvilia.getActiveSessions().load());
        other.close();
        assertEquals(before, Obvilia.getActiveSessions().load());
    }

    @Test
    void contextsCancelExpireAndAreCounted() throws Exception {
        HTTPRequest ip = ProbeServices.get(ProbeServices.URL + "/ip");
        long before = Obvilia.getActiveContexts().load();
        Session session = Obvilia.newSession(ProbeServices.config());
        Context cancelled = session.newContext();
        Context open = session.newContext();
        assertEquals(before + 2, Obvilia.getActiveContexts().load());
        cancelled.cancel();
        cancelled.cancel();
        assertEquals(before + 1, Obvilia.getActiveContexts().load());
        assertThrows(Exception.class, () -> session.httpDo(cancelled, ip));
        session.httpDo(open, ip);

        Context expiring = session.newContextWithTimeout(1);
        session.httpDo(expiring, ip);
        Thread.sleep(1200);
        assertThrows(Exception.class, () -> session.httpDo(expiring, ip));
        session.close();
        assertEquals(before, Obvilia.getActiveContexts().load());
        assertThrows(Exception.class, () -> session.httpDo(open, ip));

        Context parent = new Context();
        Session child = Obvilia.newSessionWithContext(parent, ProbeServices.config());
        Context ctx = child.newContext();
        child.httpDo(ctx, ip);
        parent.cancel();
        assertThrows(Exception.class, () -> child.httpDo(ctx, ip));
        child.close();
        assertEquals(before, Obvilia.getActiveContexts().load());
    }

    /** A Java Logger that records "level message" lines. */
    static final class RecordingLogger implements Logger {
        final List<String> lines = Collections.synchronizedList(new ArrayList<>());
        @Override public void debug(String message) { lines.add("debug " + message); }
        @Override public void info(String message) { lines.add("info " + message); }
        @Override public void warn(String message) { lines.add("warn " + message); }
    }

    @Test
    void loggerGetsOutcomesAndDebugOnlyWhenVerbose() throws Exception {
        for (boolean verbose : new boolean[] {false, true}) {
            RecordingLogger logger = new RecordingLogger();
            SessionConfig config = ProbeServices.config();
            config.setLogger(logger);
            config.setVerbose(verbose);
            Session session = Obvilia.newSession(config);
            Context ctx = session.newContext();
            session.httpDo(ctx, ProbeServices.get(ProbeServices.URL + "/ip"));
            assertThrows(Exception.class, () -> session.httpDo(ctx, ProbeServices.get(ProbeServices.URL + "/missing")));
            session.close();
            assertTrue(logger.lines.contains("info httpDo: done"), logger.lines.toString());
            assertTrue(logger.lines.stream().anyMatch(l -> l.startsWith("warn httpDo:") && l.contains("404")), logger.lines.toString());
            assertEquals(verbose, logger.lines.contains("debug GET " + ProbeServices.URL + "/ip"), logger.lines.toString());
        }
    }

    @Test
    void httpDoReturnsBodyFailsOnStatusAndUsesProxy() throws Exception {
        Session session = Obvilia.newSession(ProbeServices.config());
        Context ctx = session.newContext();
        assertEquals("{\"ip\":\"127.0.0.1\"}\n", session.httpDo(ctx, ProbeServices.get(ProbeServices.URL + "/ip")).getBody());
        Exception missing = assertThrows(Exception.class, () -> session.httpDo(ctx, ProbeServices.get(ProbeServices.URL + "/missing")));
        assertTrue(missing.getMessage().contains("404"), missing.getMessage());
        session.close();

        SessionConfig config = ProbeServices.config();
        config.setProxy(ProbeServices.URL);
        Session proxied = Obvilia.newSession(config);
        assertTrue(proxied.httpDo(proxied.newContext(), ProbeServices.get("http://probe.invalid/ip")).getBody().contains("127.0.0.1"));
        proxied.close();
    }

    @Test
    void geolocateReadsTheDatabase() throws Exception {
        Session session = Obvilia.newSession(ProbeServices.config());
        GeolocateResults results = session.geolocate(session.newContext());
        assertEquals("127.0.0.1", results.getIP());
        assertEquals("AS64496", results.getASN());
        assertEquals("ZZ", results.getCountry());
        assertEquals("Obvilia Test Network", results.getOrg());
        assertEquals(ProbeServices.GEOIP_DB, results.getGeoipDB());
        session.close();

        SessionConfig config = ProbeServices.config();
        config.setGeoipDB("target/missing.mmdb");
        Session missing = Obvilia.newSession(config);
        assertThrows(Exception.class, () -> missing.geolocate(missing.newContext()));
        missing.close();
    }
}
