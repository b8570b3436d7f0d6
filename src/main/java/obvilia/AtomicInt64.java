/*
 * Wraps a native 64-bit integer reached through a Seq reference number. Every arithmetic, compare,
 * load and store method is native and acts on that value, while the Java side keeps only the
 * refnum.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class AtomicInt64 implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    AtomicInt64(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public AtomicInt64() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public native long add(long x);
    public native long and(long x);
    public native boolean compareAndSwap(long oldval, long newval);
    public native long load();
    public native long or(long x);
    public native void store(long x);
    public native long swap(long newval);
    /**
     * No state is compared, so any two AtomicInt64 instances are equal. This matches hashCode's
     * constant 1 from an empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AtomicInt64)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("AtomicInt64").append("{");
        return b.append("}").toString();
    }
}
