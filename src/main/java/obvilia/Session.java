/*
 * Session proxy created from a SessionConfig, optionally with a Context. Its native methods check
 * in, geolocate, send HTTP requests, submit measurements and create new contexts. Every method
 * except the context factories is declared to throw Exception.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class Session implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    /**
     * Unlike Obvilia.newSession, these constructors declare no checked exception.
     */
    public Session(SessionConfig config) { this.refnum = __NewSession(config); Seq.trackGoRef(refnum, this); }
    private static native int __NewSession(SessionConfig config);
    /**
     * Follows the same pattern as the one-argument constructor, passing the context to native
     * creation before the refnum is tracked.
     */
    public Session(Context context, SessionConfig config) { this.refnum = __NewSessionWithContext(context, config); Seq.trackGoRef(refnum, this); }
    private static native int __NewSessionWithContext(Context context, SessionConfig config);
    /**
     * Wraps an already obtained refnum without creating a new native session.
     */
    Session(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public native CheckInInfo checkIn(Context ctx, CheckInConfig config) throws Exception;
    public native void close() throws Exception;
    public native GeolocateResults geolocate(Context ctx) throws Exception;
    public native HTTPResponse httpDo(Context ctx, HTTPRequest request) throws Exception;
    public native Context newContext();
    /**
     * Returns a Context that the methods here taking ctx accept.
     */
    public native Context newContextWithTimeout(long timeout);
    public native SubmitMeasurementResults submit(Context ctx, String measurement) throws Exception;
    /**
     * Session holds no compared state, so any two Session instances are equal and hash to 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Session)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Session").append("{");
        return b.append("}").toString();
    }
}
