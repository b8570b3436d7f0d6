/*
 * Describes an HTTP request as a method string and a URL string stored natively by refnum.
 * Session.httpDo takes it and returns an HTTPResponse.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class HTTPRequest implements Seq.Proxy {
    static { Obvilia.touch(); } // for package-wide init
    private final int refnum;
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    HTTPRequest(int refnum) { Seq.trackGoRef(this.refnum = refnum, this); }
    /**
     * The new native object is registered before any setter runs, so setMethod and setUrl act on a
     * tracked refnum.
     */
    public HTTPRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    public final native String getMethod();
    public final native void setMethod(String v);
    public final native String getUrl();
    public final native void setUrl(String v);
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof HTTPRequest)) {
            return false;
        }
        HTTPRequest that = (HTTPRequest)o;
        // Method and URL are compared with null-safe String.equals, which is case-sensitive, so
        // "get" and "GET" differ.
        String thisValue = this.getMethod();
        String thatValue = that.getMethod();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        thisValue = this.getUrl();
        thatValue = that.getUrl();
        if ((thisValue == null) ? thatValue != null : !thisValue.equals(thatValue)) {
            return false;
        }
        return true;
    }
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getMethod(), this.getUrl()});
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("HTTPRequest").append("{");
        b.append("Method:").append(getMethod()).append(",");
        b.append("Url:").append(getUrl()).append(",");
        // Yields e.g. "HTTPRequest{Method:GET,Url:null,}", with a comma after each field.
        return b.append("}").toString();
    }
}
