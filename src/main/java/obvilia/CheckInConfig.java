/*
 * Holds check-in settings whose values live in native storage. Each getter and setter pair reads
 * or writes one field through the refnum, so the Java object keeps no field values of its own.
 * equals, hashCode and toString read fields through those getters, so each call goes into native
 * code and sees the current values.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class CheckInConfig implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    /**
     * Raises the native reference count before handing out the refnum, so the referenced object
     * stays alive while the number is held elsewhere.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    /**
     * Wraps a refnum obtained elsewhere; trackGoRef registers it with Seq against this proxy.
     */
    CheckInConfig(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    /**
     * Allocates a new native object through __New, then registers the returned refnum the same way
     * as the package-private constructor.
     */
    public CheckInConfig() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native boolean getCharging();
    public final native void setCharging(boolean v);
    public final native boolean getOnWiFi();
    public final native void setOnWiFi(boolean v);
    public final native String getPlatform();
    public final native void setPlatform(String v);
    public final native String getRunType();
    public final native void setRunType(String v);
    public final native String getSoftwareName();
    public final native void setSoftwareName(String v);
    public final native String getSoftwareVersion();
    public final native void setSoftwareVersion(String v);
    public final native CheckInConfigWebConnectivity getWebConnectivity();
    public final native void setWebConnectivity(CheckInConfigWebConnectivity v);
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckInConfig)) {
            return false;
        }
        CheckInConfig that = (CheckInConfig)o;
        // Booleans compare directly; the checks run in field order and stop at the first
        // difference.
        if (this.getCharging() != that.getCharging())
            return false;
        if (this.getOnWiFi() != that.getOnWiFi())
            return false;
        String thisValue = this.getPlatform();
        String thatValue = that.getPlatform();
        // Null-safe: two nulls match, a null against a non-null does not, and otherwise
        // String.equals decides.
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getRunType();
        thatValue = that.getRunType();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getSoftwareName();
        thatValue = that.getSoftwareName();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getSoftwareVersion();
        thatValue = that.getSoftwareVersion();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        CheckInConfigWebConnectivity thisConnectivity = this.getWebConnectivity();
        CheckInConfigWebConnectivity thatConnectivity = that.getWebConnectivity();
        // This delegates to the nested object's equals, which compares no fields, so any two
        // non-null values match here.
        if ((thisConnectivity == null) ? thatConnectivity != null : !thisConnectivity.equals(thatConnectivity)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        // Hashes the same seven values that equals compares, boxed in the same order, so equal
        // configs hash alike.
        return Arrays.hashCode(new Object[] {this.getCharging(), this.getOnWiFi(), this.getPlatform(), this.getRunType(), this.getSoftwareName(), this.getSoftwareVersion(), this.getWebConnectivity()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CheckInConfig").append("{");
        b.append("Charging:").append(getCharging()).append(",");
        b.append("OnWiFi:").append(getOnWiFi()).append(",");
        b.append("Platform:").append(getPlatform()).append(",");
        b.append("RunType:").append(getRunType()).append(",");
        b.append("SoftwareName:").append(getSoftwareName()).append(",");
        b.append("SoftwareVersion:").append(getSoftwareVersion()).append(",");
        b.append("WebConnectivity:").append(getWebConnectivity()).append(",");
        // Each field is followed by a comma, so output ends like "WebConnectivity:null,}" when no
        // nested value is set.
        return b.append("}").toString();
    }
}
