/*
 * Holds geolocation data in a native object reached by refnum: five strings, each with a getter
 * and setter. Session.geolocate returns this type. equals, hashCode and toString read every field
 * through the native getters on each call.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class GeolocateResults implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    GeolocateResults(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public GeolocateResults() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native String getASN();
    public final native void setASN(String v);
    public final native String getCountry();
    public final native void setCountry(String v);
    public final native String getIP();
    public final native void setIP(String v);
    public final native String getOrg();
    public final native void setOrg(String v);
    public final native String getGeoipDB();
    public final native void setGeoipDB(String v);
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GeolocateResults)) {
            return false;
        }
        GeolocateResults that = (GeolocateResults)o;
        // Fields are compared in declaration order, ASN through GeoipDB, and false is returned at
        // the first mismatch. One pair of variables is reused for all five strings.
        String thisValue = this.getASN();
        String thatValue = that.getASN();
        // A null field equals only another null, so for example a null Country against "US" is
        // unequal.
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getCountry();
        thatValue = that.getCountry();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getIP();
        thatValue = that.getIP();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getOrg();
        thatValue = that.getOrg();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getGeoipDB();
        thatValue = that.getGeoipDB();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        // Arrays.hashCode accepts null elements, so null fields still hash, and the element order
        // matches equals.
        return Arrays.hashCode(new Object[] {this.getASN(), this.getCountry(), this.getIP(), this.getOrg(), this.getGeoipDB()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GeolocateResults").append("{");
        b.append("ASN:").append(getASN()).append(",");
        b.append("Country:").append(getCountry()).append(",");
        b.append("IP:").append(getIP()).append(",");
        b.append("Org:").append(getOrg()).append(",");
        b.append("GeoipDB:").append(getGeoipDB()).append(",");
        // Fields print in order, each followed by a comma, and a null prints as "null", e.g.
        // "GeolocateResults{ASN:null,Country:US,...,}".
        return b.append("}").toString();
    }
}
