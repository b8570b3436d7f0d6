package obvilia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import org.junit.jupiter.api.Test;

class CheckInSubmitTest {
    @Test
    void checkInReturnsTheAskedCategoriesOrAll() throws Exception {
        Session session = Obvilia.newSession(ProbeServices.config());
        Context ctx = session.newContext();
        CheckInConfig config = new CheckInConfig();
        config.setSoftwareName("obvilia-test");
        config.setSoftwareVersion("0.1.0");
        CheckInConfigWebConnectivity categories = new CheckInConfigWebConnectivity();
        categories.addCategory("NEWS");
        categories.addCategory("HUMR");
        config.setWebConnectivity(categories);
        CheckInInfoWebConnectivity some = session.checkIn(ctx, config).getWebConnectivity();
        assertFalse(some.getReportID().isEmpty());
        assertEquals(3, some.size());
        for (long i = 0; i < some.size(); i++) {
            assertTrue(Set.of("NEWS", "HUMR").contains(some.at(i).getCategoryCode()), some.at(i).toString());
            assertEquals("XX", some.at(i).getCountryCode());
            assertTrue(some.at(i).getURL().startsWith("https://example."));
        }
        assertNull(some.at(some.size()));

        config.setWebConnectivity(null);
        assertEquals(5, session.checkIn(ctx, config).getWebConnectivity().size());
        session.close();
    }

    @Test
    void submitOpensOneReportPerTestNameAndKeepsAGivenOne() throws Exception {
        Session session = Obvilia.newSession(ProbeServices.config());
        Context ctx = session.newContext();
        String measurement = "{\"test_name\":\"web_connectivity\",\"report_id\":\"\",\"n\":12345678901234567890}";
        SubmitMeasurementResults first = session.submit(ctx, measurement);
        SubmitMeasurementResults second = session.submit(ctx, measurement);
        assertFalse(first.getUpdatedReportID().isEmpty());
        assertEquals(first.getUpdatedReportID(), second.getUpdatedReportID());
        assertNotEquals(first.getMeasurementUID(), second.getMeasurementUID());
        assertEquals("{\"n\":12345678901234567890,\"report_id\":\"" + first.getUpdatedReportID()
            + "\",\"test_name\":\"web_connectivity\"}", first.getUpdatedMeasurement());
        SubmitMeasurementResults other = session.submit(ctx, "{\"test_name\":\"dnscheck\"}");
        assertNotEquals(first.getUpdatedReportID(), other.getUpdatedReportID());

        String checkInReport = session.checkIn(ctx, new CheckInConfig()).getWebConnectivity().getReportID();
        SubmitMeasurementResults given = session.submit(ctx,
            "{\"test_name\":\"web_connectivity\",\"report_id\":\"" + checkInReport + "\"}");
        assertEquals(checkInReport, given.getUpdatedReportID());
        assertFalse(given.getMeasurementUID().isEmpty());
        session.close();
    }

    @Test
    void submitRejectsNonObjectsAndUnknownReports() throws Exception {
        Session session = Obvilia.newSession(ProbeServices.config());
        Context ctx = session.newContext();
        assertThrows(Exception.class, () -> session.submit(ctx, "{not json"));
        assertThrows(Exception.class, () -> session.submit(ctx, "[1]"));
        Exception unknown = assertThrows(Exception.class,
            () -> session.submit(ctx, "{\"test_name\":\"web_connectivity\",\"report_id\":\"no-such-report\"}"));
        assertTrue(unknown.getMessage().contains("404"), unknown.getMessage());
        session.close();
    }
}
