/*
 * Proxy for a native context object reached by refnum. cancel is its only operation, and the
 * Session methods accept it as their first argument.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class Context implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    Context(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public Context() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public native void cancel();
    /**
     * No state is compared, so any two Context instances are equal and share hashCode 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Context)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Context").append("{");
        return b.append("}").toString();
    }
}
