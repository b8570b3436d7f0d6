/*
 * Java handle for a Go object holding an updated measurement, an updated report ID and a
 * measurement UID, each read and written through native accessors tied to refnum. Instances come
 * either from __New or from an existing refnum, and equals, hashCode and toString work on the
 * three current values, not on the refnum.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

/**
 * Proxy for a Go object holding three strings. The static block calls Obvilia.touch() so that
 * class is initialized before any native method here runs.
 */
public final class SubmitMeasurementResults implements Seq.Proxy {
    private final int refnum;

    static { Obvilia.touch(); }

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return(refnum);
    }

    /**
     * Adopts an existing Go object by number; unlike the public constructor it does not allocate
     * one.
     */
    SubmitMeasurementResults(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public SubmitMeasurementResults() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native String getUpdatedMeasurement();
    /**
     * Setting any field changes equals and hashCode, so an instance must not be mutated while it
     * is a key in a hash-based collection.
     */
    public final native void setUpdatedMeasurement(String v);

    public final native String getUpdatedReportID();
    public final native void setUpdatedReportID(String v);

    public final native String getMeasurementUID();
    public final native void setMeasurementUID(String v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SubmitMeasurementResults)) {
            return false;
        }
        SubmitMeasurementResults that = (SubmitMeasurementResults)o;
        // Compares the three strings in order, stopping at the first mismatch; a pair of nulls
        // counts as equal, a null against a string does not.
        String thisUpdatedMeasurement = this.getUpdatedMeasurement();
        String thatUpdatedMeasurement = that.getUpdatedMeasurement();
        if (thisUpdatedMeasurement == null) {
            if (thatUpdatedMeasurement != null) {
                return false;
            }
        } else if (!thisUpdatedMeasurement.equals(thatUpdatedMeasurement)) {
            return false;
        }
        String thisUpdatedReportID = this.getUpdatedReportID();
        String thatUpdatedReportID = that.getUpdatedReportID();
        if (thisUpdatedReportID == null) {
            if (thatUpdatedReportID != null) {
                return false;
            }
        } else if (!thisUpdatedReportID.equals(thatUpdatedReportID)) {
            return false;
        }
        String thisMeasurementUID = this.getMeasurementUID();
        String thatMeasurementUID = that.getMeasurementUID();
        if (thisMeasurementUID == null) {
            if (thatMeasurementUID != null) {
                return false;
            }
        } else if (!thisMeasurementUID.equals(thatMeasurementUID)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three values as equals so equal objects hash alike; with all three
        // null Arrays.hashCode gives 31*31*31 = 29791.
        return Arrays.hashCode(new Object[]{
            this.getUpdatedMeasurement(),
            this.getUpdatedReportID(),
            this.getMeasurementUID(),
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SubmitMeasurementResults").append("{");
        b.append("UpdatedMeasurement:").append(this.getUpdatedMeasurement()).append(",");
        b.append("UpdatedReportID:").append(this.getUpdatedReportID()).append(",");
        b.append("MeasurementUID:").append(this.getMeasurementUID()).append(",");
        return b.append("}").toString();
    }

}
