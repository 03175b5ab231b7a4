/*
 * Wraps a Go object that holds a response first line and a numeric status code, identified by an
 * integer reference number. Field access goes through native getters and setters on each call.
 * Equality, hashing and the text form all read the same two fields, which keeps equals and
 * hashCode consistent.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class HTTPResponse implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    /**
     * Raises the Go-side reference count when this proxy is handed to Go, then returns the number
     * that identifies the object there.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    HTTPResponse(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public HTTPResponse() {
        refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    public final native String getFirstLine();
    public final native void setFirstLine(String v);
    
    public final native long getStatusCode();
    public final native void setStatusCode(long v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof HTTPResponse)) {
            return false;
        }
        HTTPResponse that = (HTTPResponse)o;
        boolean eq = true;
        String FirstLineThis = getFirstLine();
        String FirstLineThat = that.getFirstLine();
        eq = eq && (FirstLineThis == null ? FirstLineThat == null : FirstLineThis.equals(FirstLineThat));
        long StatusCodeThis = getStatusCode();
        long StatusCodeThat = that.getStatusCode();
        eq = eq && (StatusCodeThis == StatusCodeThat);
        return eq;
    }
    
    @Override public int hashCode() {
        // The status code is boxed to Long, whose hash for 200 is 200, so with a null first line
        // the result is 961+200 = 1161.
        return Arrays.hashCode(new Object[] {getFirstLine(), getStatusCode()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("HTTPResponse").append("{");
        b.append("FirstLine:").append(getFirstLine()).append(",");
        b.append("StatusCode:").append(getStatusCode()).append(",");
        return b.append("}").toString();
    }
    
    private static native int __New();
    
}
