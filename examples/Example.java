// The README's example: a session against the backend stand-in, then a web_connectivity task.
// After `mvn test`, with target/probeservices running:
//   java -cp target/classes -Djava.library.path=target/lib examples/Example.java BACKEND_URL GEOIP_DB
import obvilia.*;

public class Example {
    public static void main(String[] args) throws Exception {
        String backend = args[0], geoipDB = args[1];
        SessionConfig config = new SessionConfig();
        config.setSoftwareName("obvilia-example");
        config.setSoftwareVersion("0.1.0");
        config.setProbeServicesURL(backend);
        config.setGeoipDB(geoipDB);
        Session session = Obvilia.newSession(config);
        Context ctx = session.newContext();
        System.out.println(session.geolocate(ctx));

        CheckInConfig checkIn = new CheckInConfig();
        checkIn.setSoftwareName("obvilia-example");
        checkIn.setSoftwareVersion("0.1.0");
        CheckInConfigWebConnectivity categories = new CheckInConfigWebConnectivity();
        categories.addCategory("NEWS");
        categories.addCategory("HUMR");
        checkIn.setWebConnectivity(categories);
        CheckInInfoWebConnectivity urls = session.checkIn(ctx, checkIn).getWebConnectivity();
        System.out.println(urls + " with " + urls.size() + " URLs");

        Task task = Obvilia.startTask("{\"name\":\"web_connectivity\",\"inputs\":[\"" + urls.at(0).getURL()
            + "\",\"" + backend + "/ip\"],\"software_name\":\"obvilia-example\",\"software_version\":\"0.1.0\","
            + "\"probe_services_url\":\"" + backend + "\",\"geoip_db\":\"" + geoipDB + "\"}");
        while (!task.isDone()) {
            System.out.println(task.waitForNextEvent());
        }
        session.close();
    }
}
