/*
 * Wraps a Go object that pairs an HTTPResponse with a SpeedTestError, identified by an integer
 * reference number. Both fields are proxies themselves, so equals and hashCode recurse into their
 * field-by-field comparisons and hashes, and each step is a native read.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class SpeedTestResult implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Used when Go already owns the object; tracking the existing number instead of allocating
     * keeps both sides pointing at one object.
     */
    SpeedTestResult(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public SpeedTestResult() {
        refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    public final native HTTPResponse getResp();
    public final native void setResp(HTTPResponse v);
    
    public final native SpeedTestError getErr();
    public final native void setErr(SpeedTestError v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SpeedTestResult)) {
            return false;
        }
        SpeedTestResult that = (SpeedTestResult)o;
        boolean eq = true;
        HTTPResponse RespThis = getResp();
        HTTPResponse RespThat = that.getResp();
        // Null-safe: two results with no response compare equal here and fall through to the error
        // check.
        eq = eq && (RespThis == null ? RespThat == null : RespThis.equals(RespThat));
        SpeedTestError ErrThis = getErr();
        SpeedTestError ErrThat = that.getErr();
        eq = eq && (ErrThis == null ? ErrThat == null : ErrThis.equals(ErrThat));
        return eq;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {getResp(), getErr()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SpeedTestResult").append("{");
        // Nested proxies print through their own toString, so the output contains the full field
        // lists of the response and the error.
        b.append("Resp:").append(getResp()).append(",");
        b.append("Err:").append(getErr()).append(",");
        return b.append("}").toString();
    }
    
    private static native int __New();
    
}
