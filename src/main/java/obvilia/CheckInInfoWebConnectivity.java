/*
 * Proxy for a native list of URLInfo entries paired with a report ID. size and at give indexed
 * access, while equality, hashing and text output use only the report ID.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class CheckInInfoWebConnectivity implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    CheckInInfoWebConnectivity(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public CheckInInfoWebConnectivity() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native String getReportID();
    public final native void setReportID(String v);
    /**
     * Indexes by a long; pair it with size() to iterate, e.g. indexes 0 to 2 when size() returns
     * 3.
     */
    public native URLInfo at(long i);
    public native long size();
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CheckInInfoWebConnectivity)) {
            return false;
        }
        // The URLInfo entries take no part in equality, so two lists with the same report ID but
        // different entries compare equal.
        CheckInInfoWebConnectivity that = (CheckInInfoWebConnectivity)o;
        String thisValue = this.getReportID();
        String thatValue = that.getReportID();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getReportID()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CheckInInfoWebConnectivity").append("{");
        b.append("ReportID:").append(getReportID()).append(",");
        return b.append("}").toString();
    }
}
