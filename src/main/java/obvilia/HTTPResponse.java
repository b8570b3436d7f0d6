/*
 * Wraps a response body string held natively by refnum. The body is the only field, so it alone
 * decides equality, hashing and text output.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class HTTPResponse implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    HTTPResponse(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    public HTTPResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native String getBody();
    public final native void setBody(String v);
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof HTTPResponse)) {
            return false;
        }
        HTTPResponse that = (HTTPResponse)o;
        // Both bodies are read through the native getters on every call, so the result reflects
        // what the bodies hold at that moment.
        String thisValue = this.getBody();
        String thatValue = that.getBody();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        // Wrapping one body gives 31 + body.hashCode(), or 31 when the body is null.
        return Arrays.hashCode(new Object[] {this.getBody()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("HTTPResponse").append("{");
        b.append("Body:").append(getBody()).append(",");
        return b.append("}").toString();
    }
}
