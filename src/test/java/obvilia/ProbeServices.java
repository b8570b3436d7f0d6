package obvilia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

/** Starts the backend stand-in target/probeservices once, on a free port of 127.0.0.1. */
final class ProbeServices {
    static final String GEOIP_DB = "target/test-geoip.mmdb";
    static final String URL;

    static {
        try {
            Process process = new ProcessBuilder("target/probeservices", "-addr", "127.0.0.1:0", "-geoipdb", GEOIP_DB)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            URL = line.substring("listening on ".length());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ProbeServices() {}

    /** A valid configuration for a session against the stand-in. */
    static SessionConfig config() {
        SessionConfig config = new SessionConfig();
        config.setSoftwareName("obvilia-test");
        config.setSoftwareVersion("0.1.0");
        config.setProbeServicesURL(URL);
        config.setGeoipDB(GEOIP_DB);
        return config;
    }

    static HTTPRequest get(String url) {
        HTTPRequest request = new HTTPRequest();
        request.setMethod("GET");
        request.setUrl(url);
        return request;
    }
}
