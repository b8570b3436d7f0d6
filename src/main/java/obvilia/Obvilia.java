/*
 * Package entry point whose static initializer runs Seq.touch() and then native _init(). Every
 * other class calls touch() from its own static block, so loading any of them runs this one-time
 * setup first. The remaining static methods are native: active counters, engine name and version,
 * session creation, UUIDs and task start.
 */
package obvilia;

import go.Seq;

public abstract class Obvilia {
    static { Seq.touch(); _init(); }
    private Obvilia() {}
    /**
     * The method is empty; calling it only forces class initialization of Obvilia.
     */
    public static void touch() {}
    private static native void _init();
    public static native void setActiveContexts(AtomicInt64 v);
    public static native AtomicInt64 getActiveContexts();
    public static native void setActiveSessions(AtomicInt64 v);
    public static native AtomicInt64 getActiveSessions();
    public static native String engineName();
    public static native String engineVersion();
    public static native Session newSession(SessionConfig config) throws Exception;
    public static native Session newSessionWithContext(Context ctx, SessionConfig config) throws Exception;
    public static native String newUUID4();
    public static native Task startTask(String input) throws Exception;
    /**
     * Native-backed ExperimentCallbacks: the refnum constructor registers it with Seq, and
     * onProgress runs in native code.
     */
    private static final class proxyExperimentCallbacks implements Seq.Proxy, ExperimentCallbacks {
        private final int refnum;
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        proxyExperimentCallbacks(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
        @Override public native void onProgress(double percentage, String message);
    }
    /**
     * Native-backed Logger, built the same way; all three levels run in native code.
     */
    private static final class proxyLogger implements Seq.Proxy, Logger {
        private final int refnum;
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        proxyLogger(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
        @Override public native void debug(String message);
        @Override public native void info(String message);
        @Override public native void warn(String message);
    }
}
