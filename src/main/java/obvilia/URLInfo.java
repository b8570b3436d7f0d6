/*
 * Java handle for a Go-side test-list entry with a category code, country code and URL, all stored
 * in the Go object named by refnum and reached only through native getters and setters.
 * Construction either allocates through __New or wraps a given refnum, registering with Seq in
 * both cases, and the Object methods compare, hash and print the current field values.
 */
package obvilia;

import go.Seq;

import java.util.Arrays;

public final class URLInfo implements Seq.Proxy {
    private final int refnum;

    static { Obvilia.touch(); }

    @Override
    public final int incRefnum() {
        // Each call adds one Go-side reference for refnum before returning it.
        Seq.incGoRef(refnum, this);
        return(refnum);
    }

    URLInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public URLInfo() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /** CategoryCode is the URL's category. */
    public final native String getCategoryCode();
    public final native void setCategoryCode(String v);

    /** CountryCode is the URL's country code. */
    public final native String getCountryCode();
    public final native void setCountryCode(String v);

    /** URL is the test lists URL. */
    public final native String getURL();
    public final native void setURL(String v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof URLInfo)) {
            return false;
        }
        // Checks category code, then country code, then URL; two nulls match, and each comparison
        // costs two native reads.
        URLInfo that = (URLInfo)o;
        String thisCategoryCode = this.getCategoryCode();
        String thatCategoryCode = that.getCategoryCode();
        if (thisCategoryCode == null) {
            if (thatCategoryCode != null) {
                return false;
            }
        } else if (!thisCategoryCode.equals(thatCategoryCode)) {
            return false;
        }
        String thisCountryCode = this.getCountryCode();
        String thatCountryCode = that.getCountryCode();
        if (thisCountryCode == null) {
            if (thatCountryCode != null) {
                return false;
            }
        } else if (!thisCountryCode.equals(thatCountryCode)) {
            return false;
        }
        String thisURL = this.getURL();
        String thatURL = that.getURL();
        if (thisURL == null) {
            if (thatURL != null) {
                return false;
            }
        } else if (!thisURL.equals(thatURL)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Using the same values as equals keeps the hash consistent with it; each null contributes
        // 0.
        return Arrays.hashCode(new Object[]{
            this.getCategoryCode(),
            this.getCountryCode(),
            this.getURL(),
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Output ends with a comma before the brace; with all fields null it reads
        // URLInfo{CategoryCode:null,CountryCode:null,URL:null,}.
        b.append("URLInfo").append("{");
        b.append("CategoryCode:").append(this.getCategoryCode()).append(",");
        b.append("CountryCode:").append(this.getCountryCode()).append(",");
        b.append("URL:").append(this.getURL()).append(",");
        return b.append("}").toString();
    }

}
