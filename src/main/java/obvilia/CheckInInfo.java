/*
 * Carries a check-in result as a native object reached by refnum, exposing one nested
 * web-connectivity value through a getter and setter.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class CheckInInfo implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    CheckInInfo(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public CheckInInfo() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native CheckInInfoWebConnectivity getWebConnectivity();
    public final native void setWebConnectivity(CheckInInfoWebConnectivity v);
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckInInfo)) {
            return false;
        }
        CheckInInfo that = (CheckInInfo)o;
        // Equality rests on the nested values, which compare by report ID alone. Two nulls match;
        // a null against a non-null does not.
        CheckInInfoWebConnectivity thisConnectivity = this.getWebConnectivity();
        CheckInInfoWebConnectivity thatConnectivity = that.getWebConnectivity();
        if ((thisConnectivity == null) ? thatConnectivity != null : !thisConnectivity.equals(thatConnectivity)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        // Hashes the nested value, which in turn hashes only its report ID, keeping hashCode
        // consistent with equals.
        return Arrays.hashCode(new Object[] {this.getWebConnectivity()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CheckInInfo").append("{");
        // Nests the child's toString, e.g.
        // "CheckInInfo{WebConnectivity:CheckInInfoWebConnectivity{ReportID:abc,},}".
        b.append("WebConnectivity:").append(getWebConnectivity()).append(",");
        return b.append("}").toString();
    }
}
