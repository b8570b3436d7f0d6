/*
 * Proxy for a native collection that accepts categories through addCategory. It has no getters, so
 * nothing added can be read back from Java.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class CheckInConfigWebConnectivity implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    CheckInConfigWebConnectivity(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public CheckInConfigWebConnectivity() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public native void addCategory(String v);
    /**
     * With no readable fields, any two instances are equal. hashCode is likewise the constant 1 of
     * an empty array, and toString is always "CheckInConfigWebConnectivity{}".
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckInConfigWebConnectivity)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CheckInConfigWebConnectivity").append("{");
        return b.append("}").toString();
    }
}
