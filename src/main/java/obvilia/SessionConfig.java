/*
 * Java-side handle for a session configuration whose settings and verbose flag live in a Go object
 * identified by refnum; every getter and setter is native and reads or writes that object
 * directly. Construction either allocates a fresh Go object through __New or wraps an existing
 * refnum, and both paths register the proxy with Seq. Equality, hashing and the string form are
 * all computed from the values the getters return at call time, never from the refnum.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

/** SessionConfig contains configuration for a session. */
public final class SessionConfig implements Seq.Proxy {
    /**
     * Number of the Go-side object; it is fixed for the life of this proxy and is the only state
     * held in Java.
     */
    private final int refnum;

    static { Obvilia.touch(); }

    @Override
    public final int incRefnum() {
        // Registers one more Go-side reference to refnum before returning it; each call is a
        // separate increment.
        Seq.incGoRef(refnum, this);
        return(refnum);
    }

    /**
     * Wraps a Go object that already exists under refnum instead of creating one; being
     * package-private, only code in obvilia can build a proxy from a raw number.
     */
    SessionConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public SessionConfig() {
        // __New allocates a new Go-side config and yields its refnum, and trackGoRef must follow
        // so Seq tracks this proxy against that number.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /** Directory where we should store assets. */
    public final native String getAssetsDir();
    public final native void setAssetsDir(String v);

    /** Filepath to the Geoip MMDB database file. */
    public final native String getGeoipDB();
    public final native void setGeoipDB(String v);

    /** Logger used by the session. */
    public final native Logger getLogger();
    /**
     * The Logger set here is compared with its own equals and hashed in hashCode, so that class
     * decides whether two configs with different loggers can match.
     */
    public final native void setLogger(Logger v);

    /** Proxy setting of the session. */
    public final native String getProxy();
    public final native void setProxy(String v);

    /** Base URL of the OONI backend. */
    public final native String getProbeServicesURL();
    public final native void setProbeServicesURL(String v);

    /** Name of the application the user is testing. */
    public final native String getSoftwareName();
    public final native void setSoftwareName(String v);

    /** Version of the application the user is testing. */
    public final native String getSoftwareVersion();
    public final native void setSoftwareVersion(String v);

    /** Path under which persistent state files are stored. */
    public final native String getStateDir();
    public final native void setStateDir(String v);

    /** Directory where to create ooniprobe's temporary directory. */
    public final native String getTempDir();
    public final native void setTempDir(String v);

    /** Directory where we should store tunnel data. */
    public final native String getTunnelDir();
    public final native void setTunnelDir(String v);

    /** Whether verbose logging is enabled. */
    public final native boolean getVerbose();
    /**
     * Any setter changes the values equals and hashCode read, so a config held as a hash key must
     * not be modified or lookups will miss it.
     */
    public final native void setVerbose(boolean v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SessionConfig)) {
            return false;
        }
        // Fields are compared in declaration order, returning false at the first difference; each
        // getter is a native call on both objects, so a full match costs 22 calls.
        SessionConfig that = (SessionConfig)o;
        String thisAssetsDir = this.getAssetsDir();
        String thatAssetsDir = that.getAssetsDir();
        // Two nulls count as equal while null against a value does not; the same null-safe pattern
        // repeats for every string field and the Logger below.
        if (thisAssetsDir == null) {
            if (thatAssetsDir != null) {
                return false;
            }
        } else if (!thisAssetsDir.equals(thatAssetsDir)) {
            return false;
        }
        String thisGeoipDB = this.getGeoipDB();
        String thatGeoipDB = that.getGeoipDB();
        if (thisGeoipDB == null) {
            if (thatGeoipDB != null) {
                return false;
            }
        } else if (!thisGeoipDB.equals(thatGeoipDB)) {
            return false;
        }
        Logger thisLogger = this.getLogger();
        Logger thatLogger = that.getLogger();
        if (thisLogger == null) {
            if (thatLogger != null) {
                return false;
            }
        } else if (!thisLogger.equals(thatLogger)) {
            return false;
        }
        String thisProxy = this.getProxy();
        String thatProxy = that.getProxy();
        if (thisProxy == null) {
            if (thatProxy != null) {
                return false;
            }
        } else if (!thisProxy.equals(thatProxy)) {
            return false;
        }
        String thisProbeServicesURL = this.getProbeServicesURL();
        String thatProbeServicesURL = that.getProbeServicesURL();
        if (thisProbeServicesURL == null) {
            if (thatProbeServicesURL != null) {
                return false;
            }
        } else if (!thisProbeServicesURL.equals(thatProbeServicesURL)) {
            return false;
        }
        String thisSoftwareName = this.getSoftwareName();
        String thatSoftwareName = that.getSoftwareName();
        if (thisSoftwareName == null) {
            if (thatSoftwareName != null) {
                return false;
            }
        } else if (!thisSoftwareName.equals(thatSoftwareName)) {
            return false;
        }
        String thisSoftwareVersion = this.getSoftwareVersion();
        String thatSoftwareVersion = that.getSoftwareVersion();
        if (thisSoftwareVersion == null) {
            if (thatSoftwareVersion != null) {
                return false;
            }
        } else if (!thisSoftwareVersion.equals(thatSoftwareVersion)) {
            return false;
        }
        String thisStateDir = this.getStateDir();
        String thatStateDir = that.getStateDir();
        if (thisStateDir == null) {
            if (thatStateDir != null) {
                return false;
            }
        } else if (!thisStateDir.equals(thatStateDir)) {
            return false;
        }
        String thisTempDir = this.getTempDir();
        String thatTempDir = that.getTempDir();
        if (thisTempDir == null) {
            if (thatTempDir != null) {
                return false;
            }
        } else if (!thisTempDir.equals(thatTempDir)) {
            return false;
        }
        String thisTunnelDir = this.getTunnelDir();
        String thatTunnelDir = that.getTunnelDir();
        if (thisTunnelDir == null) {
            if (thatTunnelDir != null) {
                return false;
            }
        } else if (!thisTunnelDir.equals(thatTunnelDir)) {
            return false;
        }
        // Verbose is a primitive, so it is compared with != rather than equals.
        if (this.getVerbose() != that.getVerbose()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven values equals compares, so equal configs hash alike; verbose is
        // boxed, and with every other value null and verbose false the result is 31^11 + 1237 in
        // wrapping int arithmetic, since each null adds 0 and Boolean.FALSE hashes to 1237.
        return Arrays.hashCode(new Object[]{
            this.getAssetsDir(),
            this.getGeoipDB(),
            this.getLogger(),
            this.getProxy(),
            this.getProbeServicesURL(),
            this.getSoftwareName(),
            this.getSoftwareVersion(),
            this.getStateDir(),
            this.getTempDir(),
            this.getTunnelDir(),
            this.getVerbose(),
        });
    }

    @Override
    public String toString() {
        // Each value is written as Name:value plus a comma, null as the text null, so even the
        // last field is followed by a comma, e.g.
        // SessionConfig{AssetsDir:null,...,Verbose:false,}.
        StringBuilder b = new StringBuilder();
        b.append("SessionConfig").append("{");
        b.append("AssetsDir:").append(this.getAssetsDir()).append(",");
        b.append("GeoipDB:").append(this.getGeoipDB()).append(",");
        b.append("Logger:").append(this.getLogger()).append(",");
        b.append("Proxy:").append(this.getProxy()).append(",");
        b.append("ProbeServicesURL:").append(this.getProbeServicesURL()).append(",");
        b.append("SoftwareName:").append(this.getSoftwareName()).append(",");
        b.append("SoftwareVersion:").append(this.getSoftwareVersion()).append(",");
        b.append("StateDir:").append(this.getStateDir()).append(",");
        b.append("TempDir:").append(this.getTempDir()).append(",");
        b.append("TunnelDir:").append(this.getTunnelDir()).append(",");
        b.append("Verbose:").append(this.getVerbose()).append(",");
        return b.append("}").toString();
    }

}
